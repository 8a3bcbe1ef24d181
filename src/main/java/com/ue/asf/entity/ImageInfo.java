/*
 * Holds an image URL and height; the width is not stored, and getWidth always returns 300.
 */
package com.ue.asf.entity;

/**
 * 图片信息
 */
public class ImageInfo {
	private int height;
	private String url = "";

	public int getWidth(){
		return 300;
	}

	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height){
		this.height = height;
	}

 	public String getUrl() {
		return url;
	}
 	
 	public void setUrl(String url){
 		this.url = url;
 	}
}
