/*
 * Turns message timestamps into display text. formatTime picks a relative format (time only for
 * today, a yesterday prefix, month and day within this year, the full date before that) by moving
 * one Calendar back across day and year boundaries. The other two methods format a millisecond
 * time with a given pattern or read its hour.
 */
package com.elvinix.share.im.utils;

import com.elvinix.share.ClientApplication;
import com.elvinix.share.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
	
	/**
	 * Unit words come from the app's string resources and are spliced into SimpleDateFormat
	 * patterns unquoted, so they must not contain pattern letters.
	 */
	private static String getYearUnit() {
		return ClientApplication.getAppContext().getResources().getString(R.string.im_time_year);
	}
	
	private static String getMonthUnit() {
		return ClientApplication.getAppContext().getResources().getString(R.string.im_time_month);
	}
	
	private static String getDayUnit() {
		return ClientApplication.getAppContext().getResources().getString(R.string.im_time_day);
	}
	
	private static String getYesterdayText() {
		return ClientApplication.getAppContext().getResources().getString(R.string.im_time_yesterday);
	}
	/**
	 * 显示友好时间
	 * @param timeSec 消息的时间（秒）
	 * @return 友好时间格式的字符串,若时间为0,则返回“”
	 */
	public static String formatTime(final long timeSec) {
		if(timeSec == 0) {
			return "";
		}
		
		String showTime;		
		Calendar msgTime = Calendar.getInstance();
		// Input is in seconds, unlike the other two methods, which take milliseconds.
		msgTime.setTimeInMillis(timeSec * 1000);
		Date date = msgTime.getTime();

		// If it is now 10:00 on 5 March, 08:30 that day gives "08:30", 23:00 on 4 March gives the
		// yesterday text and "23:00", and 1 February gives month, day and time.
		Calendar queryTime = Calendar.getInstance();
		//消息时间早于当前时间
		if(queryTime.after(msgTime)) {
			//今天
			queryTime.set(Calendar.HOUR_OF_DAY, 0);
			queryTime.set(Calendar.MINUTE, 0);
			queryTime.set(Calendar.SECOND, 0);
			queryTime.set(Calendar.MILLISECOND, 0);
			// before is strict, so a message exactly at midnight goes to the next, older branch.
			if(queryTime.before(msgTime)) {
				SimpleDateFormat formatter=new SimpleDateFormat("HH:mm");
				showTime = formatter.format(date);
			} else {
				//昨天
				queryTime.add(Calendar.DAY_OF_MONTH, -1);
				if(queryTime.before(msgTime)) {
					SimpleDateFormat formatter=new SimpleDateFormat("HH:mm");
					showTime = getYesterdayText()+" "+formatter.format(date);
				} else {
					//今年: back to today first, so that on January 1 this is still this year
					queryTime.add(Calendar.DAY_OF_MONTH, 1);
					queryTime.set(Calendar.DAY_OF_MONTH, 1);
					queryTime.set(Calendar.MONTH, 0);
					if(queryTime.before(msgTime)) {
						SimpleDateFormat formatter=new SimpleDateFormat("M"+getMonthUnit()+"d"+getDayUnit()+" HH:mm");
						showTime = formatter.format(date);
					} else {					
						//超出本年						
						SimpleDateFormat formatter=new SimpleDateFormat("yyyy"+getYearUnit()+"MM"+getMonthUnit()+"dd"+getDayUnit()+" HH:mm");
						showTime = formatter.format(date);
					}
				}
			}
		}
		else {
			//消息时间不早于当前时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy"+getYearUnit()+"MM"+getMonthUnit()+"dd"+getDayUnit());
			// Times equal to or later than now show the full date with no time of day.
			showTime = formatter.format(date);		
		}
					
		return showTime;
	}
	
	
	public static String formatWithPattern(final long timeMsec, String pattern) {
		SimpleDateFormat formatter=new SimpleDateFormat(pattern);
		return formatter.format(new Date(timeMsec));
	}
	/**
	 * 获取小时
	 * @param timeMsec 时间（毫秒）
	 * @return 小时，若时间为0则返回-1
	 */
	public static int getHourOfDay(final long timeMsec) {
		// -1 marks the zero input, since a real HOUR_OF_DAY lies in 0 to 23 in the default time
		// zone.
		if(timeMsec == 0) {
			return -1;
		}
		
		Calendar msgTime = Calendar.getInstance();
		msgTime.setTimeInMillis(timeMsec);
				
		return msgTime.get(Calendar.HOUR_OF_DAY);

	}
}
