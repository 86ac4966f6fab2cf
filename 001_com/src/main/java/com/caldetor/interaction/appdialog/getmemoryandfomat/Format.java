package com.caldetor.interaction.appdialog.getmemoryandfomat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Format {
	private Double data;

	
	public Format(Double data) {
		this.data = data;
	}

	public String getData()
	{
		// Always two decimals with a point, whatever the locale, as callers parse it; values below 1
		// lose the leading zero, e.g. 0.5 gives ".50".
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		return df.format(data);
	}
	
}
