/*
 * Holds one stream variant of an item: a quality label, a bitrate and a URL. ImageItem.deepClone
 * copies these three fields one by one, so any new field must also be added there.
 */
package com.renribex.reliableiptvpro;

public class ImageMedia 
{
		private String media_streamquality;
		private int media_streambitrate;
		private String media_streamurl;
		
		public String getStreamQuality()
		{
			return media_streamquality;
		}
		
		public void setStreamQuality(String streamquality)
		{
			media_streamquality=streamquality;
		}
		
		public int getStreamBitRate()
		{
			return media_streambitrate;
		}
		
		public void setStreamBitRate(int streambitrate)
		{
			media_streambitrate=streambitrate;
		}
		
		public String getStreamUrl()
		{
			return media_streamurl;
		}
		
		public void setStreamUrl(String streamurl)
		{
			media_streamurl=streamurl;
		}
		
}
