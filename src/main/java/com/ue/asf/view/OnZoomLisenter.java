/*
 * Callback contract that ZoomSurfaceView uses: down reports the first touch, and zoom reports the
 * accumulated offset and scale.
 */
package com.ue.asf.view;

public abstract class OnZoomLisenter {

    /**
     * 触发移动/缩放手势事件，
     * @param x
     * @param y
     * @param scale
     */
    public abstract void zoom(float x, float y, float scale);

    /**
     * 触点落下
     * @param x
     * @param y
     */
    public abstract void down(float x, float y);

}
