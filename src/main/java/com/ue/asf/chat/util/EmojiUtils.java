/*
 * Turns chat text markers such as "[emoji_012]" into inline bitmap spans, or replaces them with a
 * fixed placeholder label. getEmoji wraps the text and hands it to dealEmoji, which looks up each
 * marker's digits in the static map filled at class load and draws that drawable scaled to 20dp.
 * Markers that have no map entry stay as plain text.
 */
package com.ue.asf.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.ue.asf.R;
import com.ue.asf.bitmap.BitmapHelper;
import com.ue.asf.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xsf.Value;

/**
 * Maps three-digit emoji keys to drawable resource ids; keys after "000" are offsets from
 * emoji_000, so emoji_000 to emoji_105 must keep consecutive ids.
 */
public class EmojiUtils {
	/**
	 * The digits must equal a map key exactly, so "[emoji_3]" finds nothing because keys are
	 * padded to three digits.
	 */
	static public final String EMOJI_PATTERN = "(\\[emoji_\\d+\\])";
	public static Map<String, Integer> allEmojiMap = new HashMap<String, Integer>();
	static
	{
		// Keys "000" to "105" map to consecutive ids, e.g. key "012" maps to R.drawable.emoji_000 + 12.
		for(int i=0; i<106; i++)
		{
			allEmojiMap.put(EmojiUtils.setId(i), R.drawable.emoji_000 + i);
		}
		allEmojiMap.put("999", R.drawable.emoji_999);
	}
	
	public static SpannableString getEmoji(Context context, String content) {
		SpannableString spannableString = new SpannableString(content);
    	Pattern pattern = Pattern.compile(EMOJI_PATTERN, Pattern.CASE_INSENSITIVE);
		dealEmoji(context, spannableString, pattern, 0);
        return spannableString;
	}

	/**
	 * Each call spans only its first marker that starts at or after index, then recurses from that
	 * marker's end. For example, in "a[emoji_001]b[emoji_999]" the first call spans 1..12 and
	 * recurses with 12; that call rescans from the start, skips the match at 1, and spans the
	 * second marker.
	 */
	private static void dealEmoji(Context context, SpannableString spannableString, Pattern pattern, int index) {
		int emSize = DensityUtils.dip2px(context, 20);
		Matcher matcher = pattern.matcher(spannableString);
        int resId;
		while (matcher.find()) {
			String idstr = matcher.group().replace("[emoji_", "").replace("]", "");
			if (matcher.start() < index) {
				continue;
			}
			try {
				resId = Value.getInt(EmojiUtils.allEmojiMap.get(idstr));
				if (resId == 0) {continue;}
				Bitmap bitmap = BitmapHelper.zoom(BitmapFactory.decodeResource(context.getResources(), resId), emSize);
	            ImageSpan imageSpan = new ImageSpan(context, bitmap);
	            String emojiStr = "[emoji_" + idstr + "]"; 
	            int end = matcher.start() + emojiStr.length();
	            spannableString.setSpan(imageSpan, matcher.start(), end,
	                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

	            // the rest of the text is handled by a recursive pass
	            if (end < spannableString.length()) {
	                dealEmoji(context, spannableString, pattern, end);
	            }
				
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			// Stop after one span, because the recursive call has already handled every later
			// marker.
			break;
		}
	}

	public static String replaceEmoji(String message) {
		if (message != null) {
			return message.replaceAll(EMOJI_PATTERN, "[表情]");
		} else {
			return "";
		}
	}
	/**
	 * Zero-pads to three digits, for example 7 gives "007", 42 gives "042" and 105 gives "105".
	 */
	public static String setId(int id)
	{
		if (id < 10){
			return "00" + id;
		} else if (id < 100) {
			return "0" + id;
		} else {
			return "" + id;
		}
	}
}
