/*
 * A horizontal row holding a date button and a second button, with the chosen day kept in one
 * shared Calendar. Tapping the date button builds a DatePickerDialog on first use, seeded from
 * that Calendar. The dialog's callback writes the picked year, month and day back into the
 * Calendar and redraws the button through setDate. The second button jumps straight to
 * DateHelper.getYesterday(). setText parses a string into setDate, while getText and getDate read
 * the Calendar back, so callers see the last date applied.
 */
package com.ue.asf.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import xsf.util.DateHelper;

public class DateTextView extends LinearLayout{

	private Button dateButton;
	private Button yesterdayButton;

	public DateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}
	public DateTextView(Context context){
		super(context);
		this.initView(context);
	}

	/**
	 * If DateHelper.parse returns null, setDate ignores it and the previous date stays in place.
	 */
	public void setText(String value) {
		Date date = DateHelper.parse(value);
		this.setDate(date);
	}
	/**
	 * Null is ignored. Otherwise the date replaces the Calendar's time and the button label is
	 * redrawn as zero-padded year-month-day using datePattern.
	 */
	public void setDate(Date date) {
		if (date != null) {
			calendar.setTime(date);
			DateFormat df = new SimpleDateFormat(datePattern, Locale.CHINA);
			String dateString = df.format(date);
			this.dateButton.setText(dateString);
		}
	}
	/**
	 * Formats with DateHelper.formatDateTime rather than datePattern, so the result need not match
	 * the button label.
	 */
	public String getText() {
		Date d = this.calendar.getTime();
		if (d != null) {
			return DateHelper.formatDateTime(d);
		}
		return "";
	}
	public Date getDate(){
		return this.calendar.getTime();
	}
	
	/**
	 * Created on the first tap and reused afterwards, so its initial date comes from the Calendar
	 * at that first tap.
	 */
	private DatePickerDialog datePicker;
	private String datePattern = "yyyy-MM-dd";

	/**
	 * Holds the selected day and is shared by both listeners and the accessors. It starts at the
	 * current moment, and the picker only sets year, month and day, so the time of day stays from
	 * construction or the last setDate.
	 */
	Calendar calendar = Calendar.getInstance();
	private Context context;

	private void initView(Context context) {
		this.context = context;
		this.dateButton = new Button(context);
		this.dateButton.setWidth(400);
		this.yesterdayButton = new Button(context);
		this.yesterdayButton.setWidth(1600);
		this.yesterdayButton.setText("昨天");
		this.addView(this.dateButton);
		this.addView(this.yesterdayButton);
		this.dateButton.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		DateTextView dateTextView = this;
		// Shows today's date on the button before the user chooses anything.
		this.setDate(calendar.getTime());
		this.dateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dateTextView.datePicker == null) {
					dateTextView.datePicker = new DatePickerDialog(
							dateTextView.context,
							new DatePickerDialog.OnDateSetListener() {

								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									dateTextView.calendar.set(Calendar.YEAR,  year);
									dateTextView.calendar.set(
											Calendar.MONTH, monthOfYear);
									dateTextView.calendar.set(
											Calendar.DAY_OF_MONTH, dayOfMonth);
									// Redraws the label from the updated Calendar; setDate then
									// sets the Calendar to the same time again.
									dateTextView
											.setDate(dateTextView.calendar.getTime());
								}
							}, dateTextView.calendar.get(Calendar.YEAR),
							dateTextView.calendar.get(Calendar.MONTH), dateTextView.calendar.get(Calendar.DAY_OF_MONTH));
				}
				dateTextView.datePicker.show();
			}
		});	
		this.yesterdayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date d = DateHelper.getYesterday();
				dateTextView.setDate(d);
			}
		});
	}
}
