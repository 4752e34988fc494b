/*
 * Pairs a NamePair owner with an optional Calendar and renders that calendar's instant as a
 * year-month-day string in the device's default locale.
 */
package com.belnonia.siaci.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarDate {
	private NamePair owner;
	private Calendar calendar;
	private SimpleDateFormat dateFormat;
	
	
	
	public Calendar getCalendar() {
		return calendar;
	}


	public NamePair getOwner() {
		return owner;
	}

	/**
	 * Needs a calendar, and only the two-argument constructor sets one.
	 */
	public String getFormattedDate() {
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	public CalendarDate(NamePair owner, Calendar calendar) {
		this(owner);
		this.calendar = calendar;
	}
	
	public CalendarDate(NamePair owner) {
		this.owner = owner;
		this.calendar = null;
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	}

}
