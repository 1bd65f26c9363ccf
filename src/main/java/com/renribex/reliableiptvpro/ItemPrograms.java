/*
 * Holds one program entry: a name plus start and end times, kept as unparsed strings. ImageItem
 * keeps these in its program list, and deepClone copies all three fields.
 */
package com.renribex.reliableiptvpro;

public class ItemPrograms 
{
		private String program_name;
		private String program_starttime;
		private String program_endtime;
		
		public void setProgramName(String programname)
		{
			program_name=programname;
		}
		
		public String getProgramName()
		{
			return program_name;
		}
		
		public void setProgramStartTime(String starttime)
		{
			program_starttime=starttime;
		}
		
		public String getProgramStartTime()
		{
			return program_starttime;
		}
		
		public void setProgramEndTime(String endtime)
		{
			program_endtime=endtime;
		}
		
		public String getProgramEndTime()
		{
			return program_endtime;
		}
}
