// Stand-in for the native face/tongue analysis library "image_proc" (not served by any registry),
// computed from the pixels given with com.solnonix.tcmInterface.ImageProc (see its codes), packed as
// decimal digits; -1 = invalid input or mode.
//   mode 0, face: 0 = no face, else 1 + 10 * colour + 100 * gloss.
//   mode 1, tongue: 0 = no tongue (retake), else crack + 10 * shape + 100 * coat thickness
//     + 1000 * coat colour + 10000 * tongue colour.
package com.example.zyy_face;

public class ImageProc {

	public static int grayProc(int mode, String dir, int[] argb, int w, int h, int[] unused) {
		if (mode != 0 && mode != 1) {
			return -1;
		}
		int[] r = com.solnonix.tcmInterface.ImageProc.TCMProc(mode * 2, dir, argb, w, h, null);
		if (r.length == 0) {
			return -1;
		}
		int v = 0;
		for (int i = mode == 0 ? 8 : 20; i > 0; i -= 4) {
			v = v * 10 + r[i];
		}
		return r[0] == 0 ? 0 : mode == 0 ? v * 10 + 1 : v;
	}
}
