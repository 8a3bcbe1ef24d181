// Stand-in for the R class of the other app com.example.zyy_face, whose <InputView> attributes the library reads:
// the attributes are declared in this app's resources (declare-styleable "inputview").
package com.example.zyy_face;

public final class R {

	public static final class styleable {
		public static final int[] inputview = com.alnofen.massage.R.styleable.inputview;
	}
}
