/*
 * Holds one category's settings: title, description, SD and HD image strings, a leaf feed string,
 * three int settings and a subcategory string. It also holds lists of CategoryLeaf and
 * SpecialCategory entries and optional banner images. The package-private constructor sets
 * everything except the lists and banners, and every field has a plain getter and setter.
 */
package com.renribex.reliableiptvpro;

import java.util.ArrayList;

public class Category {
	
	
	private String category_title = null;
	private String category_description;
	private String category_sd_img;
	private String category_hd_img;
	private String category_leaf_feed;
	private int category_refresh;
	private int category_directplay;
	private int category_epg_refresh_time;
	private String category_subcategory;
	/**
	 * The lists start empty and are public, so callers can change them directly as well as through
	 * the getters.
	 */
	public ArrayList<CategoryLeaf> categoryleaf_list = new ArrayList<CategoryLeaf> ();
	public ArrayList<SpecialCategory> specialcategory_list = new ArrayList<SpecialCategory> ();

	/**
	 * Banner images are not constructor arguments and stay null until their setters run.
	 */
	private String banner_ad_sd_img = null;
	private String banner_ad_hd_img = null;
	
	
	/*
	 * Constructor to init variable
	 */
	Category(String category_title, String category_description , String category_sd_img, String category_hd_img ,String category_leaf_feed,int category_refresh,int category_directplay,int category_epg_refresh_time,String category_subcategory)
	{
		
		// Arguments are stored in order, with the SD image before the HD image; the null default
		// of the title is always overwritten.
		this.category_title = category_title;
		this.category_description = category_description;
		this.category_sd_img = category_sd_img;
		this.category_hd_img = category_hd_img;
		this.category_leaf_feed = category_leaf_feed;
		this.category_refresh = category_refresh;
		this.category_directplay = category_directplay;
		this.category_epg_refresh_time = category_epg_refresh_time;
		this.category_subcategory = category_subcategory;
		
	}

	public String getCategory_leaf_feed() {
		return category_leaf_feed;
	}

	public void setCategory_leaf_feed(String category_leaf_feed) {
		this.category_leaf_feed = category_leaf_feed;
	}

	public String getBanner_ad_sd_img() {
		return banner_ad_sd_img;
	}

	public void setBanner_ad_sd_img(String banner_ad_sd_img) {
		this.banner_ad_sd_img = banner_ad_sd_img;
	}

	public String getBanner_ad_hd_img() {
		return banner_ad_hd_img;
	}

	public void setBanner_ad_hd_img(String banner_ad_hd_img) {
		this.banner_ad_hd_img = banner_ad_hd_img;
	}

	public String getCategory_title() {
		return category_title;
	}


	public void setCategory_title(String category_title) {
		this.category_title = category_title;
	}


	public String getCategory_description() {
		return category_description;
	}


	public void setCategory_description(String category_description) {
		this.category_description = category_description;
	}


	public String getCategory_sd_img() {
		return category_sd_img;
	}


	public void setCategory_sd_img(String category_sd_img) {
		this.category_sd_img = category_sd_img;
	}


	public String getCategory_hd_img() {
		return category_hd_img;
	}


	public void setCategory_hd_img(String category_hd_img) {
		this.category_hd_img = category_hd_img;
	}


	/**
	 * The three int settings are stored as given, with no range check.
	 */
	public int getCategory_refresh() {
		return category_refresh;
	}


	public void setCategory_refresh(int category_refresh) {
		this.category_refresh = category_refresh;
	}


	public int getCategory_directplay() {
		return category_directplay;
	}


	public void setCategory_directplay(int category_directplay) {
		this.category_directplay = category_directplay;
	}


	public int getCategory_epg_refresh_time() {
		return category_epg_refresh_time;
	}


	public void setCategory_epg_refresh_time(int category_epg_refresh_time) {
		this.category_epg_refresh_time = category_epg_refresh_time;
	}


	public String getCategory_subcategory() {
		return category_subcategory;
	}


	public void setCategory_subcategory(String category_subcategory) {
		this.category_subcategory = category_subcategory;
	}


	/**
	 * Returns the live list, not a copy, so items the caller adds appear in this category.
	 */
	public ArrayList<CategoryLeaf> getCategoryleaf_list() {
		return categoryleaf_list;
	}


	/**
	 * Replaces the list reference; a list the caller got earlier from the getter no longer belongs
	 * to this category.
	 */
	public void setCategoryleaf_list(ArrayList<CategoryLeaf> categoryleaf_list) {
		this.categoryleaf_list = categoryleaf_list;
	}


	/**
	 * Like getCategoryleaf_list, this returns the stored list itself.
	 */
	public ArrayList<SpecialCategory> getSpecialcategory_list() {
		return specialcategory_list;
	}


	/**
	 * Replaces the stored reference; a null argument makes later getter calls return null.
	 */
	public void setSpecialcategory_list(
			ArrayList<SpecialCategory> specialcategory_list) {
		this.specialcategory_list = specialcategory_list;
	}
	
	
	
}
