/*
 * SurfaceView that handles its own touches and keeps a running pan offset and zoom factor. One
 * finger adds drag distance to x and y, and two or more fingers multiply scale by the change in
 * finger distance. Both cases report the current totals to an optional OnZoomLisenter through
 * zoom, while the first touch goes to down.
 */
package com.ue.asf.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * 屏幕缩放控件
 */
public class ZoomSurfaceView extends SurfaceView {

    /**
     * Cumulative zoom factor, multiplied on each accepted pinch step and never reset by this
     * class.
     */
    protected float scale = 1;// 缩放比例
    /**
     * Running pan total on x; unlike in ZoomListenter, it accumulates across events instead of
     * holding the last step.
     */
    protected float x;// 触点移动坐标
    protected float y;// 触点移动坐标

    public void setOnZoomLisenter(OnZoomLisenter l) {
        zoomListener = l;
    }

    /**
     * Optional; each callback is skipped while it is null.
     */
    private OnZoomLisenter zoomListener;// 屏幕接管事件

    //记录触点变化值
    private float lastSpacing;
    /**
     * A lifted extra finger decrements this count, so a pinch falls back to dragging when one of
     * two fingers lifts.
     */
    private int pointerCount = 0;//手指触点
    private PointF lastPoint = new PointF();

    public ZoomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 允许多触点拖动、缩放
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // 主点按下
                lastPoint.set(event.getX(), event.getY());
                pointerCount = 1;
                if (zoomListener != null) {
                    zoomListener.down(event.getX(), event.getY());
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // 副点按下
                lastSpacing = spacing(event);
                pointerCount++;
                break;

            case MotionEvent.ACTION_MOVE:
                if (pointerCount == 1) {//拖动模式
                    // Example: x at 30 and a move from 100 to 110 makes x 40, so the listener
                    // always sees the total offset.
                    x += event.getX() - lastPoint.x;// 移动x的距离
                    y += event.getY() - lastPoint.y;// 移动y的距离
                    //更新上次按下点
                    lastPoint.set(event.getX(), event.getY());
                    if (this.zoomListener != null) {
                        zoomListener.zoom(x, y, scale);
                    }
                } else if (pointerCount >= 2) {//缩放模式
                    float spacing = spacing(event);// 结束距离

                    // Changes within one pixel are ignored, and at most one of the two branches
                    // runs because the first sets lastSpacing to spacing. Example: scale 1,
                    // lastSpacing 200 and spacing 250 give scale 1.25 and lastSpacing 250; a later
                    // 250.5 changes nothing.
                    if (spacing > lastSpacing + 1) {//加大距离容差
                        scale *= (spacing / lastSpacing);
                        lastSpacing = spacing;
                        if (this.zoomListener != null) {
                            zoomListener.zoom(x, y, scale);
                        }
                    }
                    if (spacing < lastSpacing - 1) {
                        scale *= (spacing / lastSpacing);
                        lastSpacing = spacing;
                        if (this.zoomListener != null) {
                            zoomListener.zoom(x, y, scale);
                        }
                    }
                }
                break;

            // 最后排除该点
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                break;

            // 副点排除
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 获得多触点距离
     * @param event
     * @return
     */
    public static float spacing(MotionEvent event) {
        return (float) spacing(event.getX(0), event.getY(0), event.getX(1),
                event.getY(1));
    }

    /**
     * 勾股定理获得直线距离
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public static double spacing(double x1, double y1, double x2, double y2) {
        double x = Math.abs(x2 - x1);
        double y = Math.abs(y2 - y1);
        return Math.sqrt((x * x) + (y * y));
    }

}
