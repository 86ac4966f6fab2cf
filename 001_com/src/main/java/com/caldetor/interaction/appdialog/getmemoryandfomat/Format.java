package com.caldetor.interaction.appdialog.getmemoryandfomat;

import java.text.DecimalFormat;

public class Format {
	private Double data;

	
	public Format(Double data) {
		this.data = data;
	}

	public String getData()
	{
		// Always two decimals; values below 1 lose the leading zero, e.g. 0.5 gives ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(data);
	}
	
}
