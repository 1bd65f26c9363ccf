/*
 * One channel's id, name, URL and resume id, plus two int codes.
 */
package com.renribex.reliableiptvpro;

class ChannelItem {
	public ChannelItem(String id,String name,String url,String catgyType,String isAnalytics, String resumeID) {
		this.channelName = name;
		this.channelUrl = url;
		this.channelId = id;
		this.resumeID = resumeID;
		// Empty strings keep the -1 defaults; null throws NullPointerException and non-numeric
		// text throws NumberFormatException. Field initializers run before this body, so they
		// don't undo it.
		if(!catgyType.equals(""))
			categoryType = Integer.parseInt(catgyType);
		if(!isAnalytics.equals(""))
			analytics = Integer.parseInt(isAnalytics);
		
	}
	public String channelName = "";
	public String channelUrl = "";
	public String channelId = "";
	public String resumeID = "";
	public int categoryType = -1;
	public int analytics = -1;
}
