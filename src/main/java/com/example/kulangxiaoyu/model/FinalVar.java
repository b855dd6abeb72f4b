/*
 * Two int constants, MSG_TEXT = 0 and MSG_IMAGE = 1, that mark a message as text or image.
 */
package com.example.kulangxiaoyu.model;

public class FinalVar {

	public static final int MSG_TEXT = 0;
	public static final int MSG_IMAGE = 1;

}
