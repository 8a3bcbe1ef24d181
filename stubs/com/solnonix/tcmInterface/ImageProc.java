// Stand-in for the native TCM image analysis library "image_proc" (not served by any registry; the
// app loads it with System.loadLibrary, which is not needed here). Everything is computed from the
// pixels given (ARGB, w*h); workDir (model files) is not used. An image without variation finds
// nothing. Invalid input (null, too few pixels, unknown mode) gives an empty array.
//   mode 0, face: 24 ints; [0] 1 = face found (enough skin-coloured pixels) else 0 (then all 0),
//     [4] face colour of the mean skin colour: 1 normal, 2 pale, 3 yellow, 4 red, 5 dark;
//     [8] gloss from the skin's brightness: 1 lustrous, 2 little lustre, 3 dull.
//   mode 1, tongue segmentation: w*h pixels, the tongue region kept and the rest 0 (all 0 if none).
//     The region is, row by row, the span between the first and last tongue-red (pink to purple) pixel.
//   mode 2, tongue features (of a whole or a segmented image): 28 ints; [0] 1 = tongue found else 0
//     (then all 0), [4] crack 1 none, 2 cracked (dark pixels in the region); [8] shape 1 normal,
//     2 fat (wide), 3 thin (narrow); [12] coat 1 thin, 2 thick (share of non-red pixels);
//     [16] coat colour 1 white, 2 yellow, 3 grey-black; [20] tongue colour 1 pale, 2 light red,
//     3 red, 4 crimson, 5 purple; [24] moisture 1 moist (highlights), 2 dry.
package com.solnonix.tcmInterface;

public class ImageProc {

	public static int[] TCMProc(int mode, String workDir, int[] argb, int w, int h, int[] unused) {
		int n = w * h;
		if (argb == null || w <= 0 || h <= 0 || argb.length < n || mode < 0 || mode > 2) {
			return new int[0];
		}
		double s = 0, ss = 0;
		for (int i = 0; i < n; i++) {
			double l = luma(argb[i]);
			s += l;
			ss += l * l;
		}
		boolean varied = ss / n - (s / n) * (s / n) > 16;
		if (mode == 0) {
			return face(argb, n, varied);
		}
		boolean[] in = varied ? region(argb, w, h) : null;
		if (mode == 1) {
			int[] out = new int[n];
			for (int i = 0; in != null && i < n; i++) {
				out[i] = in[i] ? argb[i] : 0;
			}
			return out;
		}
		return tongue(argb, n, w, in);
	}

	private static int[] face(int[] px, int n, boolean varied) {
		int[] out = new int[24];
		long r = 0, g = 0, b = 0;
		int k = 0;
		for (int i = 0; i < n; i++) {
			int pr = px[i] >> 16 & 255, pg = px[i] >> 8 & 255, pb = px[i] & 255;
			int max = Math.max(pr, Math.max(pg, pb)), min = Math.min(pr, Math.min(pg, pb));
			if (pr > 95 && pg > 40 && pb > 20 && pr == max && pr - pg > 15 && max - min > 15) {
				r += pr;
				g += pg;
				b += pb;
				k++;
			}
		}
		if (!varied || k == 0 || k < n / 20) {
			return out;
		}
		int mr = (int) (r / k), mg = (int) (g / k), mb = (int) (b / k);
		int max = Math.max(mr, Math.max(mg, mb)), d = max - Math.min(mr, Math.min(mg, mb));
		double sat = d / (double) max, hue = d == 0 ? 0 : 60.0 * (mg - mb) / d;
		out[0] = 1;
		out[4] = max < 100 ? 5 : sat < 0.2 ? 2 : hue >= 30 ? 3 : sat > 0.5 && hue < 15 ? 4 : 1;
		out[8] = max >= 180 ? 1 : max >= 120 ? 2 : 3;
		return out;
	}

	private static boolean red(int p) {
		int r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
		return r > 80 && g < 0.78 * r && b < r && b > 0.85 * g;
	}

	/** Row spans between the first and last tongue-red pixel, or null when under 1% of the image is tongue-red. */
	private static boolean[] region(int[] px, int w, int h) {
		boolean[] in = new boolean[w * h];
		int k = 0;
		for (int y = 0; y < h; y++) {
			int a = -1, z = -1;
			for (int x = 0; x < w; x++) {
				if (red(px[y * w + x])) {
					if (a < 0) {
						a = x;
					}
					z = x;
					k++;
				}
			}
			for (int x = a; a >= 0 && x <= z; x++) {
				in[y * w + x] = true;
			}
		}
		return k == 0 || k < w * h / 100 ? null : in;
	}

	private static int[] tongue(int[] px, int n, int w, boolean[] in) {
		int[] out = new int[28];
		if (in == null) {
			return out;
		}
		long[] body = new long[4];
		int all = 0, minX = w, maxX = -1, minY = n, maxY = -1, light = 0;
		for (int i = 0; i < n; i++) {
			if (in[i]) {
				all++;
				minX = Math.min(minX, i % w);
				maxX = Math.max(maxX, i % w);
				minY = Math.min(minY, i / w);
				maxY = i / w;
				if (red(px[i])) {
					add(body, px[i]);
				}
				if (Math.min(px[i] >> 16 & 255, Math.min(px[i] >> 8 & 255, px[i] & 255)) > 215) {
					light++;
				}
			}
		}
		double bodyLuma = luma(mean(body));
		long[] dark = new long[4], rest = new long[4];
		for (int i = 0; i < n; i++) {
			if (in[i] && !red(px[i])) {
				add(luma(px[i]) < 0.55 * bodyLuma ? dark : rest, px[i]);
			}
		}
		double ratio = (maxX - minX + 1) / (double) (maxY - minY + 1);
		int c = mean(rest), cr = c >> 16 & 255, cg = c >> 8 & 255, cb = c & 255;
		int t = mean(body), tr = t >> 16 & 255, tg = t >> 8 & 255, tb = t & 255;
		double sat = (tr - Math.min(tg, tb)) / (double) tr;
		out[0] = 1;
		out[4] = dark[3] > 0.03 * all ? 2 : 1;
		out[8] = ratio > 1.1 ? 2 : ratio < 0.6 ? 3 : 1;
		out[12] = rest[3] > 0.35 * all ? 2 : 1;
		out[16] = rest[3] == 0 ? 1 : Math.max(cr, Math.max(cg, cb)) < 110 ? 3 : cb < 0.75 * cg ? 2 : 1;
		out[20] = tb > 0.8 * tr ? 5 : sat < 0.35 ? 1 : sat < 0.55 ? 2 : tr >= 150 ? 3 : 4;
		out[24] = light > 0.01 * all ? 1 : 2;
		return out;
	}

	private static void add(long[] sum, int p) {
		sum[0] += p >> 16 & 255;
		sum[1] += p >> 8 & 255;
		sum[2] += p & 255;
		sum[3]++;
	}

	private static int mean(long[] sum) {
		long k = Math.max(1, sum[3]);
		return (int) (sum[0] / k) << 16 | (int) (sum[1] / k) << 8 | (int) (sum[2] / k);
	}

	private static double luma(int p) {
		return 0.299 * (p >> 16 & 255) + 0.587 * (p >> 8 & 255) + 0.114 * (p & 255);
	}
}
