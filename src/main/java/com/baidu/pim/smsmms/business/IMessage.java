/*
 * Declares how messages are read by type and id range, as a single lookup, an enumeration or a
 * count, and what each message offers for upload: JSON, MD5 digests, multipart content and a
 * settable display name.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.pim.smsmms.dao.MessageEnumeration;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

public interface IMessage {
	
	public enum MsgType {TypeSMS, TypeMMS, TypeAll}
	
	IMessageData getMessage(MsgType mt, long id);
	MessageEnumeration enumMessage(MsgType mt, long sinceID, long maxID);
	int getMessageCount(MsgType mt, long sinceID, long maxID);
	
	public interface IMessageData {
		void applyEntity(MultipartEntity entity);
		JSONObject getJSON();
		String getMD5();
		byte[] getCuttleMD5();
		MsgType  getType();
		long getId();
		String getAddress();
		String getName();
		void setName(String name);
	}
	
	
}
