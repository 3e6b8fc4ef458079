/*
 * Holds a date and time, plus rtc_v, as strings and adds them to the base DataObject JSON as ints.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Clock extends DataObject {
	public String years;
	public String months;
	public String days;
	public String week;
	public String hours;
	public String minute;
	public String second;
	public String rtc_v;
	
	public Clock() {
		super(RemoteCtrl.ClockObj);
		// All fields start null, and toJSON leaves out any field that is still null.
		years = months = days = week = hours = minute = second = rtc_v = null;
	}
	/**
	 * E.g. hours "13" and minute "" give {"hours":13,"minute":""} on top of the base keys. A value
	 * such as "1a" makes parseInt throw, and the whole result becomes null.
	 */
	@Override
	public JSONObject toJSON() {
		JSONObject jsonObj = super.toJSON();
		if (jsonObj != null) {
			try {
				if (years != null)
					jsonObj.put("years", years.equals("") ? "" : Integer.parseInt(years));
				if (months != null)
					jsonObj.put("months", months.equals("") ? "" : Integer.parseInt(months));
				if (days != null)
					jsonObj.put("days", days.equals("") ? "" : Integer.parseInt(days));
				if (week != null)
					jsonObj.put("week", week.equals("") ? "" : Integer.parseInt(week));
				if (hours != null)
					jsonObj.put("hours", hours.equals("") ? "" : Integer.parseInt(hours));
				if (minute != null)
					jsonObj.put("minute", minute.equals("") ? "" : Integer.parseInt(minute));
				if (second != null)
					jsonObj.put("second", second.equals("") ? "" : Integer.parseInt(second));
				if (rtc_v != null)
					jsonObj.put("rtc_v", rtc_v.equals("") ? "" : Integer.parseInt(rtc_v));
			} catch (Exception e) {
				jsonObj = null;
			}
		}
		return jsonObj;
	}
	@Override
	public String toString() {
		return toJSON().toString();
	}
}
