package com.baidu.netdisk.util.encryption;

/**
 * BASE64编码类
 */
public class Base64Encoder {

	static String[] alphabet={"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"};
	
	/**
	 * 采用BASE64进行加密
	 * @param src 需要加密的消息串
	 * @return 加密后的消息串
	 */
	public static String encode(byte[] src) {
		return encode(src,0,src.length,null).toString();
	}
	
	/**
	 * 采用BASE64进行加密
	 * @param src 需要加密的消息串
	 * @return 加密后的消息串
	 */
	public static String encode(String src) {
		return encode(src.getBytes());
	}
	
	/**
	 * 采用BASE64进行加密
	 * @param buf 需要加密的消息串(字节数组)
	 * @param offset 需要加密的消息串偏移量
	 * @param length 需要加密的消息串总长
	 * @param s_buf 加密后缓冲区
	 * @return 加密后的消息串
	 */
	public static StringBuffer encode(byte[] buf,int offset,int length,StringBuffer s_buf){
		// Output base 64
		// ...turn 3 bytes into 4 printable characters
		// NO END OF LINE CODE, no padding characters
		char[] c_table = alphabet[0].toCharArray();
		if(null==s_buf)
			s_buf=new StringBuffer(buf.length*3/2);
		int i;
		// The loop runs while at least 3 bytes remain. It leaves i at the first byte it has not
		// encoded.
		for (i = offset; i <= (offset+length-3); i += 3) {
			int group = ((buf[i] & 0xFF) << 0x10)
					| ((buf[i + 1] & 0xFF) << 0x08)
					| (buf[i + 2] & 0xFF);

			s_buf.append(c_table[(group >> 0x12) & 0x3F]);
			s_buf.append(c_table[(group >> 0x0C) & 0x3F]);
			s_buf.append(c_table[(group >> 0x06) & 0x3F]);
			s_buf.append(c_table[(group) & 0x3F]);
		}

		// Leftover bytes produce no '=' padding. Two leftover bytes give 3 chars and one gives 2.
		// For example, "ab" → "YWI", and 5 bytes → 7 chars.
		if (i == offset+length - 2) {
			int group = ((buf[i] & 0xFF) << 0x10)
					| ((buf[i + 1] & 0xFF) << 0x08);

			s_buf.append(c_table[(group >> 0x12) & 0x3F]);
			s_buf.append(c_table[(group >> 0x0C) & 0x3F]);
			s_buf.append(c_table[(group >> 0x06) & 0x3F]);
		} else if (i == offset+length - 1) {
			int group = ((buf[i] & 0xFF) << 0x10);

			s_buf.append(c_table[(group >> 0x12) & 0x3F]);
			s_buf.append(c_table[(group >> 0x0C) & 0x3F]);
		}
		
		return s_buf;
	}
}
