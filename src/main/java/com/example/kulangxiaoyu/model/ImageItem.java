/*
 * A Serializable image entry with thumbnail and source paths, an ID, a long date and a selection
 * flag. The fixed serialVersionUID keeps stored instances readable as long as the fields stay
 * compatible.
 */
package com.example.kulangxiaoyu.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = -7188270558443739436L;
    public String thumbnailPath;
	public String sourcePath;
	//是否被选中
	public boolean isSelected = false;
	public String imageId;
	public long date;
}
