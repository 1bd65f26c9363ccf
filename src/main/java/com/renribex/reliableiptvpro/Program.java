/*
 * Name, start time and end time of a program, defaulting to empty strings rather than null.
 */
package com.renribex.reliableiptvpro;

class Program {
	public String name = "";
	public String startTime = "";
	public String endTime = "";
}
