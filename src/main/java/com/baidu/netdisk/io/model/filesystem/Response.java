/*
 * Base type for parsed server replies: every subclass inherits errno and action, and Action lists
 * the two action codes defined here.
 */
package com.baidu.netdisk.io.model.filesystem;

public abstract class Response {
	private static final String TAG = "Response";
	public int errno;
	public int action;
	
	public interface Action {
		public static final int GET_LOCK = 1;
		
		public static final int GET_MD5_LIST = 2;
	}
	
	@Override
	public String toString() {
		return "Response [errno=" + errno + "action=" + action + "]";
	}
}
