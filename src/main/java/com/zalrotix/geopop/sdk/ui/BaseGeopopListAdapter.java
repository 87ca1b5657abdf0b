/*
 * Base list adapter for notification rows that gives subclasses two helpers: one turns a timestamp
 * into a relative label and the other colours a row by its read state. Label texts, the date
 * pattern and the colours are all looked up by resource name through ResourceHelper, so the host
 * app has to define those resources.
 */
package com.zalrotix.geopop.sdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrotix.geopop.sdk.util.ResourceHelper;
import com.zalrotix.geopop.sdk.model.UserNotification;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.quavalor.popinfo.sdk.common.PLog;

public class BaseGeopopListAdapter extends ArrayAdapter<UserNotification> {

	public BaseGeopopListAdapter(Context context, int textViewResourceId, List<UserNotification> objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * Checks run from the finest to the coarsest, so a time 10 hours back is shown in hours even
	 * when it falls on the previous calendar day.
	 */
	protected final String getFriendlyTime(Context context, long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;

		// 1時間未満
		if (diff < DateUtils.HOUR_IN_MILLIS) {
			// Integer division truncates, so 25 min 50 s shows as 25; a time in the future gives a
			// negative diff and also lands in this branch.
			return String.format(ResourceHelper.getString(context, "popinfo_mins_ago"), diff / DateUtils.MINUTE_IN_MILLIS);
		}
		// 12時間未満
		if (diff < DateUtils.HOUR_IN_MILLIS * 12) {
			// Reached for 1 to under 12 hours, truncated the same way: 5 h 50 min shows as 5.
			return String.format(ResourceHelper.getString(context, "popinfo_hrs_ago"), diff / DateUtils.HOUR_IN_MILLIS);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(now));
		final int nowYear = calendar.get(Calendar.YEAR);
		final int nowMonth = calendar.get(Calendar.MONTH);
		final int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.setTime(new Date(time));
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (year == nowYear && month == nowMonth && day == nowDay) {
			return ResourceHelper.getString(context, "popinfo_today");
		}

		// Moves the item's date forward one day and compares it with today: with the time at 23:00
		// yesterday and now at 13:00 (diff 14 h), the shifted date equals today, so the label is
		// yesterday.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		if (calendar.get(Calendar.YEAR) == nowYear && calendar.get(Calendar.MONTH) == nowMonth && calendar.get(Calendar.DAY_OF_MONTH) == nowDay) {
			return ResourceHelper.getString(context, "popinfo_yesterday");
		}

		// Anything older is formatted with the app's date pattern in the current configuration
		// locale.
		SimpleDateFormat df = new SimpleDateFormat(ResourceHelper.getString(context, "popinfo_date"), context.getResources().getConfiguration().locale);
		return df.format(time);
	}

	protected final void setPopinfoListStyle(Context context, View view, TextView textViewTitle, boolean read) {
		// 色を設定
		try {
			int rowColorId;
			int textColorId;
			if (read) {
				rowColorId = ResourceHelper.getResourceId(context, "popinfo_list_row_read", "color");
				textColorId = ResourceHelper.getResourceId(context, "popinfo_list_text_read_title", "color");
			} else {
				rowColorId = ResourceHelper.getResourceId(context, "popinfo_list_row_unread", "color");
				textColorId = ResourceHelper.getResourceId(context, "popinfo_list_text_unread_title", "color");
			}
			// If a colour resource is missing, the exception is only logged, and any colour not
			// yet applied stays as it was.
			view.setBackgroundColor(ContextCompat.getColor(context, rowColorId));
			textViewTitle.setTextColor(ContextCompat.getColor(context, textColorId));
		} catch (Resources.NotFoundException e) {
			PLog.e(e);
		}
	}

}
