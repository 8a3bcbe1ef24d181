/*
 * Runs the add-to-cart flight animation in three calls. createAnimLayout puts a full-size
 * transparent layer on the decor view, addViewToAnimLayout places the view in it by margins, and
 * startAnimation moves it along a quadratic Bezier curve. When the animation ends it removes the
 * layer and notifies the listener.
 */
package com.alnofen.massage.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 加入购物车的抛物线动画：在窗口最上层放一个透明的动画层，把视图沿二次贝塞尔曲线从起点经控制点飞到终点。
 */
public class AddToCartHelper {

	public interface AnimationListener {
		void onAnimationEnd();
	}

	/** 在窗口最上层加一个铺满的透明动画层 */
	public static ViewGroup createAnimLayout(Activity activity) {
		// Added last to the decor view, so it draws above the activity's content.
		FrameLayout layout = new FrameLayout(activity);
		((ViewGroup) activity.getWindow().getDecorView()).addView(layout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	/**
	 * 把view放到动画层的location处（还不在动画层里时加进去）并返回它。
	 * inWindow为true时location是窗口坐标，会换算成动画层坐标。
	 */
	public static View addViewToAnimLayout(Activity activity, ViewGroup animLayout, View view, int[] location, boolean inWindow) {
		// location is changed in place only through local copies; the caller's array is not
		// modified.
		int x = location[0], y = location[1];
		if (inWindow) {
			int[] origin = new int[2];
			// Subtracting the layer's own window origin converts window coordinates into the
			// layer's coordinates, which the margins need.
			animLayout.getLocationInWindow(origin);
			x -= origin[0];
			y -= origin[1];
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
		// A view already in the layer only gets new margins, so the same view can be reused
		// without being added twice.
		if (view.getParent() == null) {
			animLayout.addView(view);
		}
		return view;
	}

	/**
	 * 让view的左上角从(startX,startY)经控制点(parabolaX,parabolaY)飞到(endX,endY)（动画层坐标，
	 * 再加上偏移offsetX/offsetY），结束后移除动画层并回调listener。
	 */
	public static void startAnimation(final View view, final int offsetX, final int offsetY, final int startX, final int startY,
			final int parabolaX, final int parabolaY, final int endX, final int endY, final AnimationListener listener) {
		// The view's layout params must be MarginLayoutParams, as set by addViewToAnimLayout;
		// otherwise this cast throws.
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(800);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue(), s = 1 - t;
				// Quadratic Bezier s²·start + 2ts·control + t²·end, minus the margin because
				// translation is relative to the laid-out position. At t = 0.5 the point is
				// 0.25·start + 0.5·control + 0.25·end.
				view.setTranslationX(offsetX + s * s * startX + 2 * t * s * parabolaX + t * t * endX - params.leftMargin);
				view.setTranslationY(offsetY + s * s * startY + 2 * t * s * parabolaY + t * t * endY - params.topMargin);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The view's parent is taken to be the animation layer, and the layer is removed
				// from its own parent, which also removes the view.
				ViewGroup animLayout = (ViewGroup) view.getParent();
				if (animLayout != null && animLayout.getParent() != null) {
					((ViewGroup) animLayout.getParent()).removeView(animLayout);
				}
				// listener is called without a null check, so callers must pass one.
				listener.onAnimationEnd();
			}
		});
		animator.start();
	}
}
