/*
 * Sends log messages to Android logcat and, when enabled, also appends timestamped lines to a text
 * file on external storage. init reads two flags from the config module. Logcat output needs only
 * the open flag. File output also needs the commit flag and mounted storage, and then a background
 * thread drains a bounded queue into the file. Every logging method feeds that queue through the
 * synchronized Log helper, and the flags are static, shared by all callers. init must run before
 * anything reaches the file.
 */
package com.baidu.commoncontact.tool;

import android.os.Environment;
import android.util.Log;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

public class BaiduLogUtil {
    private final static String OPEN_LOG_KEY = "pim_contact_log";
    private final static String COMMIT_LOG_KEY = "pim_contact_log_commit";
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes. It is checked only once, when the writer thread
     * starts; a larger file is then deleted and started fresh.
     */
    private final static int mMaxLogLength = 500 * 1024 * 1024;
    public final static boolean DEBUG_LOG = true;
    private final static int MESSAGE_LENGTH_MAX = 10 * 1024;
    /**
     * Holds at most 5000 pending lines. offer() in Log drops the line when the queue is full, so
     * Log never waits while holding the class lock.
     */
    private static ArrayBlockingQueue<String> mLogArray = new ArrayBlockingQueue<String>(5000);
    /**
     * One Calendar is shared by all callers; getNowTimeString is static synchronized, so its use
     * is serialized on the class lock.
     */
    private static Calendar mCalendar = Calendar.getInstance();
    
    private static boolean m_bCommitLog2 = false;
    private static boolean m_bOpenLog = false;
    
    /**
     * Built once at class load from the primary external storage directory.
     */
    private final static String LOG1_PATH = Environment.getExternalStorageDirectory() + File.separator + "pimsdkcontactlog1.txt";
    
    private final static String TAG = "PIM_CONTACT_LOG";

    /**
     * Checks only the commit flag, so public callers must test the open flag first. Each entry is
     * the timestamp, a tab and the message, ending in CRLF. If storage was not mounted, no thread
     * drains the queue, and lines past the 5000th are dropped.
     */
    private static synchronized void Log(String message){
        if(m_bCommitLog2){
            mLogArray.offer(getNowTimeString() + "\t" + message + "\r\n");
        }
    }
    
    public static void init(){
        // Flags are only ever set to true here and never reset. A second call with the commit flag
        // on starts another writer thread on the same file.
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        String openS = (String) config.get(OPEN_LOG_KEY);
        String commitS = (String) config.get(COMMIT_LOG_KEY);
        if("true".equalsIgnoreCase(openS)){
            m_bOpenLog = true;
        }
        if("true".equalsIgnoreCase(commitS)){
            m_bCommitLog2 = true;
        }
        
        if(m_bOpenLog){
            if(m_bCommitLog2 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileOutputStream fos = null;
                        try {
                            File file = new File(LOG1_PATH);
                            if (!file.exists()) {
                                file.createNewFile();
                            }else{
                                if(file.length() > mMaxLogLength){
                                    file.delete();
                                    file.createNewFile();
                                }
                            }
                            fos = new FileOutputStream(LOG1_PATH, true);
                            // The loop has no exit, and a failed write is logged before the loop
                            // goes on. So the finally block closes the stream only if opening or
                            // creating the file throws.
                            while (true) {
                                try {
                                    String message = mLogArray.take();
                                    // getBytes uses the platform default charset.
                                    fos.write(message.getBytes());
                                    
                                } catch (Exception e) {
                                    Log.w(TAG, e);
                                }
                            }
                        } catch (Exception e) {
                            printException(e);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    printException(e);
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }
   
    public static  boolean isOpen() {
    	return m_bOpenLog;
    }
    
    /**
     * The month is zero-based, hence the +1. Month and day are zero-padded but the time fields are
     * not. For example, March 5 at 9:07:04.032 gives "03-05 9:7:4 32 ", with a trailing space.
     */
    synchronized private static String getNowTimeString(){
        mCalendar.setTime(new Date(System.currentTimeMillis()));
        StringBuffer sb = new StringBuffer(20);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        sb.append(month >= 10 ? month : ("0" + month)).append("-");
        
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        sb.append(day >= 10 ? day : ("0" + day)).append(" ");
        
        sb.append(mCalendar.get(Calendar.HOUR_OF_DAY) + ":");
        sb.append(mCalendar.get(Calendar.MINUTE) + ":");
        
        sb.append(mCalendar.get(Calendar.SECOND) + " ");
        sb.append(mCalendar.get(Calendar.MILLISECOND) + " ");
       
        return sb.toString();
    }
    
    /**
     * Changes only the open gate. Turning it on after init does not start a file writer.
     */
    public static final void setOpenLog(boolean bOpen){
    	m_bOpenLog = bOpen;
    }
    
    /**
     * 打印错误信息
     * @param e
     */
    public static void printException(Throwable e) {
        // Prints the stack trace to standard error, then queues the message and one
        // "class.method<tabs>file:line" entry per frame, each ending in CRLF.
        if(e != null&&m_bOpenLog){
            e.printStackTrace();
            if (m_bCommitLog2) {
                StringBuilder sb = new StringBuilder();
                sb.append(e.getMessage()).append("\r\n");
                for (StackTraceElement s: e.getStackTrace()) {
                    sb.append(s.getClassName()+"."+s.getMethodName()+"\t\t"+s.getFileName()+":"+s.getLineNumber()).append("\r\n");
                }
                Log(sb.toString());
            }
        }
    }
    
    /**
     * A null message is ignored and a null tag becomes TAG. The line goes to logcat and to the
     * file queue. d, w, e and v below do the same at their own levels.
     */
    public static final void i(String tag, String msg) {
        if (m_bOpenLog) {
            if (msg != null) { 
                tag = tag == null ? TAG : tag;
                Log.i(tag, msg);
                Log(tag + "\t" + msg);
            }
        }
    }
    
    public static final void d(String tag, String msg) {
        if (m_bOpenLog) {
            if (msg != null) { 
                tag = tag == null ? TAG : tag;
                Log.d(tag, msg);
                Log(tag + "\t" + msg);
            }
        }
    }
    
    public static final void w(String tag, String msg) {
        if (m_bOpenLog) {
            if (msg != null) { 
                tag = tag == null ? TAG : tag;
                Log.w(tag, msg);
                Log(tag + "\t" + msg);
            }
        }
    }

    public static final void e(String tag, String msg) {
        if (m_bOpenLog) {
            if (msg != null) { 
                tag = tag == null ? TAG : tag;
                Log.e(tag, msg);
                Log(tag + "\t" + msg);
            }
        }
    }
    
    public static final void v(String tag, String msg) {
        if (m_bOpenLog) {
            if (msg != null) { 
                tag = tag == null ? TAG : tag;
                Log.v(tag, msg);
                Log(tag + "\t" + msg);
            }
        }
    }
    
    /**
     * Returns the same flag as isOpen.
     */
    public static final boolean getLogStatus(){
    	return m_bOpenLog;
    }
}
