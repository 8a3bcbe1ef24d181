/*
 * Turns raw touch events into drag and pinch callbacks for any view it is attached to as an
 * OnTouchListener. The first finger records its position and calls down. A later move with one
 * finger reports the step since the previous event through move. With two or more fingers, a move
 * reports the ratio of the current finger distance to the previous one through zoom. Subclasses
 * supply the four callbacks and share the protected scale, x and y fields, which hold the most
 * recent step rather than running totals. Every handled event is logged under the MotionEvent tag.
 */
package com.ue.asf.view;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class ZoomListenter implements View.OnTouchListener {

    /**
     * Holds the ratio from the last pinch step, not a cumulative zoom, and starts at 1 before any
     * pinch.
     */
    protected float scale = 1;// 缩放比例
    /**
     * Holds the last single-finger step on the x axis and is overwritten on every drag move, as y
     * is for the y axis.
     */
    protected float x;// 触点移动坐标
    protected float y;// 触点移动坐标
    //记录触点变化值
    private float lastSpacing;
    /**
     * Counts fingers since ACTION_DOWN: 1 selects drag, 2 or more selects pinch, and 0 makes moves
     * do nothing.
     */
    private int pointerCount = 0;//手指触点
    /**
     * Position of the previous drag event, used to turn absolute coordinates into per-event steps.
     */
    private PointF lastPoint = new PointF();

    /**
     * Called when the last finger lifts; its result decides only whether the finger count is
     * cleared at that point, never the value onTouch returns.
     */
    public abstract boolean up(float x, float y);

    public abstract boolean down(float x, float y);

    public abstract boolean move(float x, float y);

    /**
     * Its boolean becomes onTouch's return value for pinch moves; z carries the per-event scale,
     * and x and y are always passed as 0.
     */
    public abstract boolean zoom(float x, float y, float z);

    private static Map<Integer, String> actionNames = new HashMap<>();

    static {
        actionNames.put(MotionEvent.ACTION_MASK, "ACTION_MASK");// 低八位，操作码  掩码
        actionNames.put(MotionEvent.ACTION_DOWN, "ACTION_DOWN");// 第1手指落下屏幕
        actionNames.put(MotionEvent.ACTION_UP, "ACTION_UP");// 最后手指离开屏幕
        actionNames.put(MotionEvent.ACTION_MOVE, "ACTION_MOVE");// 手指在屏幕中移动不离开
        actionNames.put(MotionEvent.ACTION_CANCEL, "ACTION_CANCEL");// 拦截事件。将事件交给父控件处理
        actionNames.put(MotionEvent.ACTION_OUTSIDE, "ACTION_OUTSIDE");// 用户触控控件以外的区域
        actionNames.put(MotionEvent.ACTION_POINTER_DOWN, "ACTION_POINTER_DOWN");// 除了第一个手指落下
        actionNames.put(MotionEvent.ACTION_POINTER_UP, "ACTION_POINTER_UP");// 除了最后一个手指离开
        actionNames.put(MotionEvent.ACTION_POINTER_INDEX_MASK,
                "ACTION_POINTER_INDEX_MASK");//触点掩码
        actionNames.put(MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                "ACTION_POINTER_INDEX_SHIFT");
        // 移位，对于多触点事件，这个数字就是触点的索引
        actionNames.put(MotionEvent.ACTION_POINTER_1_DOWN,
                "ACTION_POINTER_1_DOWN");//第1手指落下
        actionNames.put(MotionEvent.ACTION_POINTER_2_DOWN,
                "ACTION_POINTER_2_DOWN");//第2手指落下
        actionNames.put(MotionEvent.ACTION_POINTER_3_DOWN,
                "ACTION_POINTER_3_DOWN");//第3手指落下
        actionNames.put(MotionEvent.ACTION_POINTER_1_UP,
                "ACTION_POINTER_1_UP");//第1手指离开
        actionNames.put(MotionEvent.ACTION_POINTER_2_UP,
                "ACTION_POINTER_2_UP");//第2手指离开
        actionNames.put(MotionEvent.ACTION_POINTER_3_UP,
                "ACTION_POINTER_3_UP");//第3手指离开
        actionNames.put(MotionEvent.ACTION_POINTER_ID_MASK,
                "ACTION_POINTER_ID_MASK");//ID掩码，ID是一个表示在事件中指定指针的足够小的数字
        actionNames.put(MotionEvent.ACTION_POINTER_ID_SHIFT,
                "ACTION_POINTER_ID_SHIFT");
        actionNames.put(MotionEvent.EDGE_TOP,
                "EDGE_TOP");
        actionNames.put(MotionEvent.EDGE_BOTTOM,
                "EDGE_BOTTOM");
        actionNames.put(MotionEvent.EDGE_LEFT,
                "EDGE_LEFT");
        actionNames.put(MotionEvent.EDGE_RIGHT,
                "EDGE_RIGHT");
    }

    /**
     * 允许多触点缩放
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The mask strips the pointer index bits, so a finger arriving at any index reports plain
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // 主点按下
                lastPoint.set(event.getX(), event.getY());
                down(event.getX(), event.getY());
                // Setting 1 rather than incrementing starts each gesture fresh, whatever count an
                // earlier gesture left.
                pointerCount = 1;
                logEvent("ACTION_DOWN_" + pointerCount, event);
                break;

            // An extra finger sets the distance baseline for the next pinch move; further fingers
            // reset it again, though spacing only ever measures pointers 0 and 1.
            case MotionEvent.ACTION_POINTER_DOWN:
                // 副点按下
                lastSpacing = spacing(event);
                pointerCount++;
                logEvent("ACTION_POINTER_DOWN_" + pointerCount, event);
                break;

            case MotionEvent.ACTION_MOVE:
                logEvent("ACTION_MOVE_" + pointerCount, event);
                if (pointerCount == 1) {//拖动模式
                    // Step since the previous event: moving from x 100 to 112 gives 12, and
                    // lastPoint becomes 112 so the next step starts there.
                    x = event.getX() - lastPoint.x;// 移动x的距离
                    y = event.getY() - lastPoint.y;// 移动y的距离
                    //更新上次按下点
                    lastPoint.set(event.getX(), event.getY());
                    move(x, y);
                } else if (pointerCount >= 2) {//缩放模式
                    // Example: fingers 100 px apart last time and 120 now give scale 1.2;
                    // lastSpacing becomes 120, so holding still on the next event gives 1.0.
                    float spacing = spacing(event);// 结束距离
                    scale = spacing / lastSpacing;// 得到缩放倍数
                    lastSpacing = spacing;
                    // Returning here skips the trailing return true, so the zoom callback decides
                    // whether the event is consumed.
                    return zoom(0,0,scale);
                }
                break;

            case MotionEvent.ACTION_UP:// 最后排除该点
                if(!up(event.getX(), event.getY())){//空白点击，无效果
                    pointerCount = 0;
                }
                logEvent("ACTION_UP_" + pointerCount, event);
            case MotionEvent.ACTION_POINTER_UP:// 副点排除
                // Any lifted finger clears the count, so moves by fingers still down match neither
                // branch until a fresh ACTION_DOWN.
                pointerCount = 0;
                logEvent("ACTION_POINTER_UP_" + pointerCount, event);
                break;

            default:
                break;
        }
        // Consuming the down event keeps this listener receiving the rest of the gesture.
        return true;
    }

    /**
     * 获得多触点距离
     * @param event
     * @return
     */
    public static float spacing(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers.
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
        // Example: (0,0) and (3,4) give sqrt(9 + 16) = 5; abs leaves the squares unchanged and
        // only keeps the terms non-negative.
        double x = Math.abs(x2 - x1);
        double y = Math.abs(y2 - y1);
        return Math.sqrt((x * x) + (y * y));
    }

    /**
     * 获取手势输出日志
     * @param actionCode
     * @param e
     * @return
     */
    private static void logEvent(String actionCode, MotionEvent e) {
        // Produces lines such as ACTION_MOVE_1:12.500000-40.000000, using the first pointer's
        // coordinates.
        final String output = "%s:%f-%f";
        Log.i("MotionEvent", String.format(output, actionCode, e.getX(), e.getY()));
    }

}
