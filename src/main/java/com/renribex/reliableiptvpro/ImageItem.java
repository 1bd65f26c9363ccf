/*
 * Holds one content entry: its title, type, ids, channel number, stream details, image URLs,
 * resume ID and current time. It also carries a list of stream variants (ImageMedia) and a list of
 * program entries (ItemPrograms). Both lists are created empty in the constructor and filled
 * directly by callers. deepClone builds an independent copy of another item, including new media
 * and program objects, so changing the copy's lists leaves the source untouched.
 */
package com.renribex.reliableiptvpro;

import java.util.ArrayList;

public class ImageItem 
{
		private String item_title;
		private String item_contenttype, item_contentquality, item_streamformat;
		private String item_genres, item_runtime;
		private int item_contentid, item_chno, item_minbandwidth;
		private boolean item_live;
		private String item_synopsis;
		private String item_sdimg;
		private String item_hdimg;
		private String item_chimg;
		private String item_resumeID;
		private String item_currenttime;
		/**
		 * Category type and analytics start at -1 rather than 0 until they are set; the other int
		 * fields default to 0 and live to false.
		 */
		private int item_categorytype=-1;
		private int item_analytics=-1;
		/**
		 * Public and never null after construction, so callers add to these lists directly.
		 */
		public ArrayList<ImageMedia> imagemedia;
		public ArrayList<ItemPrograms> program_list;
		
		public ImageItem ()
		{
			imagemedia=new ArrayList<ImageMedia>();
			program_list=new ArrayList<ItemPrograms>();
		}
		
		/**
		 * Copies from the argument, not from this instance. Strings are shared because they are
		 * immutable, while each media and program entry is rebuilt as a new object. The resume ID
		 * is not among the copied fields, so the copy starts with null there.
		 */
		public ImageItem deepClone(ImageItem temp_item)
		{
			ImageItem dup_item=new ImageItem();
			dup_item.setTitle(temp_item.getTitle());
			dup_item.setContentType(temp_item.getContentType());
			dup_item.setContentId(temp_item.getContentId());
			dup_item.setChannelNumber(temp_item.getChannelNumber());
			dup_item.setContentQuality(temp_item.getContentQuality());
			dup_item.setStreamFormat(temp_item.getStreamFormat());
			dup_item.setLive(temp_item.getLive());
			dup_item.setMinBandWidth(temp_item.getMinBandWidth());
			dup_item.setSynopsis(temp_item.getSynopsis());
			dup_item.setGenres(temp_item.getGenres());
			dup_item.setRuntime(temp_item.getRuntime());
			// Both image URLs go through a single setter, in SD-then-HD order.
			dup_item.setItemImages(temp_item.getItemSDIMG(), temp_item.getItemHDIMG());
			dup_item.setItemCHIMG(temp_item.getItemCHIMG());
			dup_item.setAnalytics(temp_item.getAnalytics());
			dup_item.setCategoryType(temp_item.getCategoryType());
			dup_item.setCurrentTime(temp_item.getCurrentTime());
			// Each stream variant is copied field by field, so a new ImageMedia field also needs a
			// line here to survive cloning.
			for(int i=0;i<temp_item.imagemedia.size();i++)
			{
				ImageMedia dup_media=new ImageMedia();
				dup_media.setStreamBitRate(temp_item.imagemedia.get(i).getStreamBitRate());
				dup_media.setStreamQuality(temp_item.imagemedia.get(i).getStreamQuality());
				dup_media.setStreamUrl(temp_item.imagemedia.get(i).getStreamUrl());
				dup_item.imagemedia.add(dup_media);
			}
			
			// Program entries are copied the same way: name, start time and end time only.
			for(int i=0;i<temp_item.program_list.size();i++)
			{
				ItemPrograms dup_prog=new ItemPrograms();
				dup_prog.setProgramName(temp_item.program_list.get(i).getProgramName());
				dup_prog.setProgramStartTime(temp_item.program_list.get(i).getProgramStartTime());
				dup_prog.setProgramEndTime(temp_item.program_list.get(i).getProgramEndTime());
				dup_item.program_list.add(dup_prog);
			}
			
			return dup_item; 
		}
		
		/**
		 * The parameter order (SD first) is the opposite of the assignment order below.
		 */
		public void setItemImages(String sd_img, String hd_img)
		{
			item_hdimg=hd_img;
			item_sdimg=sd_img;
		}
		
		public void setItemCHIMG(String ch_img)
		{
			item_chimg=ch_img;
		}
		
		
		public String getItemHDIMG()
		{
			return item_hdimg;
		}
		
		public String getItemCHIMG()
		{
			return item_chimg;
		}
		
		public String getItemSDIMG()
		{
			return item_sdimg;
		}

		public void setItemResumeID(String resumeid)
		{
			item_resumeID=resumeid;
		}

		public String getItemResumeID()
		{
			return item_resumeID;
		}

		public String getTitle()
		{
			return item_title;
		}
		
		public void setTitle(String title)
		{
			item_title=title;
		}
		
		public void setCurrentTime(String currenttime)
		{
			item_currenttime=currenttime;
		}
		
		public String getCurrentTime()
		{
			return item_currenttime;
		}

		public String getContentType()
		{
			return item_contenttype;
		}

		public void setContentType(String contenttype)
		{
			item_contenttype=contenttype;
		}

		public int getContentId()
		{
			return item_contentid;
		}

		public void setContentId(int contentid)
		{
			item_contentid=contentid;
		}

		public int getChannelNumber()
		{
			return item_chno;
		}

		public void setChannelNumber(int chno)
		{
			item_chno=chno;
		}

		public String getContentQuality()
		{
			return item_contentquality;
		}

		public void setContentQuality(String contentquality)
		{
			item_contentquality=contentquality;
		}
		
		public String getStreamFormat()
		{
			return item_streamformat;
		}
		
		public int getCategoryType()
		{
			return item_categorytype;
		}
		
		public int getAnalytics()
		{
			return item_analytics;
		}
		
		public void setStreamFormat(String streamformat)
		{
			item_streamformat=streamformat;
		}
		
		public void setCategoryType(int categorytype)
		{
			item_categorytype=categorytype;
		}
		
		public void setAnalytics(int analytics)
		{
			item_analytics=analytics;
		}

		public boolean getLive()
		{
			return item_live;
		}
		
		public void setLive(boolean live)
		{
			item_live=live;
		}
		
		public int getMinBandWidth()
		{
			return item_minbandwidth;
		}
		
		public void setMinBandWidth(int minbandwidth)
		{
			item_minbandwidth=minbandwidth;
		}
		
		public String getSynopsis()
		{
			return item_synopsis;
		}
		
		public void setSynopsis(String synopsis)
		{
			item_synopsis=synopsis;
		}
		
		public String getGenres()
		{
			return item_genres;
		}
		
		public void setGenres(String genres)
		{
			item_genres=genres;
		}
		
		public String getRuntime()
		{
			return item_runtime;
		}
		
		public void setRuntime(String runtime)
		{
			item_runtime=runtime;
		}
}
