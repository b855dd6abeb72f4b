/*
 * Plain holder with no Gson annotations; total starts at 0 and date at null.
 */
package com.example.kulangxiaoyu.beans;

/**
 * A day whose detail data is to be fetched from the device, with its count of strokes.
 */
public class DetailFlagBean {
	public String date;//日期
	public int total;//详细数据条数
}
