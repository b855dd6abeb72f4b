/*
 * Public fields with no logic; count is not derived from imageList, so whoever fills the list must
 * also set count.
 */
package com.example.kulangxiaoyu.model;

import java.util.List;

/**
 * 媒体库最外层文件夹
 */
public class ImageBucket {
	//图片数量
	public int count = 0;
	public String bucketName;
    //图片list
	public List<ImageItem> imageList;
	//该文件夹是否被选择
	public boolean selected=false;

}
