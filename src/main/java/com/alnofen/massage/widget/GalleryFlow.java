/*
 * Gives each Gallery child its own matrix at draw time. The child is pushed back in depth and
 * turned about the Y axis in proportion to how far its centre is from the gallery's centre,
 * measured in child widths and capped at one. Camera builds the rotation and depth, and the
 * translations around it make the child turn about its own centre.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流画廊：离中间越远的卡片越向里转、越小，中间的卡片在最上层。
 */
public class GalleryFlow extends Gallery {

	private final Camera mCamera = new Camera();

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int w = child.getWidth(), h = child.getHeight();
		// -1（左侧一张卡片远）到 1（右侧一张卡片远），0 为居中
		float f = w == 0 ? 0 : (child.getLeft() + w / 2f - getWidth() / 2f) / w;
		f = Math.max(-1f, Math.min(1f, f));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		// At f = ±1 the card sits 200 units deeper, so it looks smaller; a centred card (f = 0) is
		// not moved.
		mCamera.translate(0, 0, Math.abs(f) * 200);
		// f = 0.5 gives a 15 degree turn, with a sign opposite to the offset.
		mCamera.rotateY(-f * 30);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Translating before and after the camera matrix makes the transform act about the child's
		// centre instead of its top-left corner.
		matrix.preTranslate(-w / 2f, -h / 2f);
		matrix.postTranslate(w / 2f, h / 2f);
		return true;
	}
}
