/*
 * Like ChannelItem without a resume id: the strings are stored as given and two codes are parsed
 * to ints.
 */
package com.renribex.reliableiptvpro;

class ChannelItem2 {
	public ChannelItem2(String id,String name,String url,String catgyType,String isAnalytics) {
		this.channelName = name;
		this.channelUrl = url;
		this.channelId = id;
		// Empty strings keep -1; null or non-numeric text throws.
		if(!catgyType.equals(""))
			categoryType = Integer.parseInt(catgyType);
		if(!isAnalytics.equals(""))
			analytics = Integer.parseInt(isAnalytics);
	}
	public String channelName = "";
	public String channelUrl = "";
	public String channelId = "";
	public int categoryType = -1;
	public int analytics = -1;
}
