package com.ralvalor.util;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志库的名字: StraCPad<device>_<date>.db under UserLog_Sql.dir. The date (yyyyMMddHHmmss) has no
 * "." or "_", so the name gives back its time stamp, and the stamp gives back the name.
 */
public class DateUtil {
	private static final String FORMAT = "yyyyMMddHHmmss";

	/** The time stamp (ms) of a date in the names' format; 0 if it is none. */
	public static long dateToStamp(String date) {
		try {
			// Parses in the device time zone, as format does below, so the round trip keeps whole
			// seconds: a stamp ending in 123 ms comes back ending in 000.
			return new SimpleDateFormat(FORMAT).parse(date).getTime();
		} catch (Exception e) {
			// A null or unparsable date also gives 0.
			return 0;
		}
	}

	/** The name (without ".db") of a log made now. */
	public static String getDbName(Context context) {
		return getDbName(context, "" + System.currentTimeMillis());
	}

	/** The name (without ".db") of the log made at the time stamp (ms). */
	public static String getDbName(Context context, String stamp) {
		// ANDROID_ID keeps the names of different devices apart.
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The stamp must be decimal digits; anything else throws NumberFormatException.
		return "StraCPad" + device + "_" + new SimpleDateFormat(FORMAT).format(new Date(Long.parseLong(stamp)));
	}
}
