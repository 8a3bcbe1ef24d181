/*
 * Mutable pairing of an image source string with a title, both set by the constructor; getImageId
 * always returns 0.
 */
package com.ue.asf.view.imageView;

public class Image {

	private String src; //图片地址

	private String title;// 图片名称

	public Image(String src, String title) {
		super();
		this.src = src;
		this.title = title;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImageId() {
		return 0;
	}
	
}
