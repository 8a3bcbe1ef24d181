package com.ue.asf.http;

/**
 * 图片加载控制：列表滚动时加锁暂停，停下后只加载可见范围内的行
 */
public class ImageDownloader {

	private boolean locked = false;

	private int startLoadLimit = 0;

	private int stopLoadLimit = 0;

	public synchronized void lock() {
		locked = true;
	}

	public synchronized void unlock() {
		locked = false;
		notifyAll();
	}

	public synchronized void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		this.startLoadLimit = startLoadLimit;
		this.stopLoadLimit = stopLoadLimit;
	}

}
