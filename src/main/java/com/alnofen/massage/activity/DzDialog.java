/*
 * Builder only stores values, and no view is touched until create, so all setters must be called
 * before it. Each create call builds a new dialog from the same stored values.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alnofen.massage.R;

/**
 * 提示对话框：Builder 设置标题、内容（可含 &lt;br/&gt;）和按钮，create(布局) 填入布局中的
 * title、message、positiveButton、negativeButton（布局里有哪个就填哪个），按钮回调收到对话框本身。
 */
public class DzDialog extends Dialog {

	public DzDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private CharSequence title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * This overload resolves the string resource through the builder's context.
		 */
		public Builder setTitle(int title) {
			return setTitle(context.getString(title));
		}

		public Builder setMessage(String message) {
			// The message is converted once when set, so markup such as <br/> becomes line breaks;
			// the title is kept as plain text.
			this.message = Html.fromHtml(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Dialog create(int layoutResId) {
			final DzDialog dialog = new DzDialog(context);
			// FEATURE_NO_TITLE has to be requested before setContentView, because a window rejects
			// feature requests after its content is set.
			dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			dialog.setContentView(layoutResId);
			// Title and message get no listener and a which of 0, so tapping either of them simply
			// dismisses the dialog.
			fill(dialog, R.id.title, title, null, 0);
			fill(dialog, R.id.message, message, null, 0);
			fill(dialog, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			fill(dialog, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void fill(final Dialog dialog, int id, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A layout that lacks this id is allowed and is skipped. A view that is found must be
			// a TextView or a subclass such as Button, because its text is set through a cast.
			View view = dialog.findViewById(id);
			if (view == null) {
				return;
			}
			// Text that was never set hides the view with GONE, so it takes no space.
			if (text == null) {
				view.setVisibility(View.GONE);
				return;
			}
			((TextView) view).setText(text);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener does not dismiss the dialog automatically; it must call dismiss
					// itself if the dialog should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
