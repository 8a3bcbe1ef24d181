/*
 * Fills a PlayView with emoji pages: 106 emoji ids are split into pages of 20, and each page is a
 * GridView whose extra last cell is the delete item "999". Tapping an emoji inserts the text
 * "[emoji_<id>]" at the EditText cursor, covered by an ImageSpan so the field shows the bitmap
 * while its text keeps the tag. Tapping delete removes one such tag, or one character, before the
 * cursor. allEmojiList is filled here and then read by every page's click listener.
 */
package com.ue.asf.message.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.ue.asf.R;
import com.ue.asf.bitmap.BitmapHelper;
import com.ue.asf.chat.util.EmojiUtils;
import com.ue.asf.message.adapter.ImageListAdapter;
import com.ue.asf.util.DensityUtils;
import com.ue.asf.widget.PlayView;

import java.util.ArrayList;
import java.util.List;

public class InputViewEmoji{

	/**
	 * Every emoji id in index order, plus one "999" entry per page; the click listeners search it
	 * to tell a known emoji from the delete cell.
	 */
	private List<String> allEmojiList;

	public void initEmoji(final PlayView emojiView,final EditText inputMessage,final Context context){
		// With 106 emoji and 20 per page, pages start at 0, 20, 40, 60, 80 and 100, so six grids
		// are made and the last one holds ids 100 to 105 plus delete.
		int emojiCount = 106, num = 20;
		
		allEmojiList = new ArrayList<String>();
		for (int i = 0; i < emojiCount; i++) {
			allEmojiList.add(EmojiUtils.setId(i));
		}

		List<String> list = null;
		GridView gvEmoji = null;
		for (int i = 0; i < emojiCount; i++) {
			// The first index of each page starts a fresh list and grid; list and gvEmoji are then
			// reused by the following indexes of that page.
			if (i % num == 0) {
				list = new ArrayList<String>();
				gvEmoji = createGridView(0, 26, 0,context);

				emojiView.addView(gvEmoji);
				gvEmoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The tag is read from the tapped cell, so ImageListAdapter must tag each
						// cell with its id string, "999" included.
						String emojiID = view.getTag().toString();
						final int size = DensityUtils.dip2px(context, 22f);

						// For "999" the else branch fires on the first index that is not a match,
						// so delete runs at once and the loop breaks.
						for (int index = 0; index < allEmojiList.size(); index++) {
							if (emojiID.equals(allEmojiList.get(index))) {
								inputMessage.requestFocus();
								inputMessage.setCursorVisible(true);
								try {
									// The image is looked up by id in EmojiUtils.allEmojiMap and
									// scaled to 22dp in pixels, so it fits the text line.
									Bitmap bitmap = BitmapHelper.zoom(BitmapFactory.decodeResource(context.getResources(), 
													EmojiUtils.allEmojiMap.get(emojiID)),size);
									ImageSpan spannableString_emoji = new ImageSpan(context, bitmap);
									String emoji = "[emoji_" + emojiID + "]";
									SpannableString spEmoji = new SpannableString(emoji);
									spEmoji.setSpan(spannableString_emoji, 0, emoji.length(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									inputMessage.getText().insert(
											inputMessage.getSelectionStart(), spEmoji);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							} else if (emojiID.equals("999")) {   //删除
								inputMessage.requestFocus();
								inputMessage.setCursorVisible(true);
								String emoji = "[emoji_" + emojiID + "]";
								Editable et = inputMessage.getText();
								// myLen is the length of "[emoji_999]", 11 characters, so deletion
								// assumes the tag before the cursor has that same length.
								int myLen = emoji.length();
								int selectionStart = inputMessage.getSelectionStart();

								if (selectionStart > 0) {
									if (inputMessage.getText().toString()
										.contains("[emoji_")) {
										if (selectionStart > (myLen - 1)) {
											if ((et.toString()
												.substring(selectionStart- myLen,selectionStart- myLen + 7)).equals("[emoji_")) {
												et.delete(selectionStart- myLen,selectionStart);
											} else {
												et.delete(selectionStart - 1,selectionStart);
											}
										} else {
											et.delete(selectionStart - 1,selectionStart);
										}
									} else {
										et.delete(selectionStart - 1,selectionStart);
									}
								}
								inputMessage.requestFocus();
								inputMessage.setCursorVisible(true);
								break;
							}
						}
					}
				});
			} else if (i % num == num - 1 || i == emojiCount - 1) {
				// Runs on the page's last index (19, 39, ... or 105), and the adapter gets the
				// same list object that the add calls below keep filling.
				gvEmoji.setAdapter(new ImageListAdapter(context, list));
			}
			
			list.add(EmojiUtils.setId(i));
			// The 19 and 105 here match num - 1 and emojiCount - 1, so delete is added after the
			// last emoji of each page.
			if (i % num == 19 || i == 105) {   //添加删除项
				list.add("999");
				allEmojiList.add("999");
			}
		}
	}

	private GridView createGridView(int horizontalSpacing, int columnWidth,
			int verticalSpacing,Context context) {
		GridView gv = (GridView) LayoutInflater.from(context).inflate(R.layout.input_emoji_grid, null);
		gv.setColumnWidth(columnWidth);
		return gv;
	}



}
