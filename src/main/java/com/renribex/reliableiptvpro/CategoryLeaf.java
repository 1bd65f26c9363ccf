/*
 * Holds one leaf entry's title, description and feed string; ButtonAdapter uses the title as the
 * button text.
 */
package com.renribex.reliableiptvpro;

public class CategoryLeaf {
	private String categoryleaf_title;
	private String categoryleaf_description;
	private String categoryleaf_feed;
	
	
	/**
	 * Starts every field as an empty string, so the getters return non-null values until a setter
	 * stores null.
	 */
	public CategoryLeaf(){
		this.categoryleaf_title = "";
		this.categoryleaf_description = "";
		this.categoryleaf_feed = "";
	}
	
	/**
	 * Stores the arguments as given, nulls included, with no trimming or checks.
	 */
	public CategoryLeaf(String categoryleaf_title, String categoryleaf_description, String categoryleaf_feed) {
		this.categoryleaf_title = categoryleaf_title;
		this.categoryleaf_description = categoryleaf_description;
		this.categoryleaf_feed = categoryleaf_feed;
	}

	/**
	 * @return the categoryleaf_title
	 */
	public String getCategoryleaf_title() {
		return categoryleaf_title;
	}

	/**
	 * @param categoryleaf_title the categoryleaf_title to set
	 */
	public void setCategoryleaf_title(String categoryleaf_title) {
		this.categoryleaf_title = categoryleaf_title;
	}

	/**
	 * @return the categoryleaf_description
	 */
	public String getCategoryleaf_description() {
		return categoryleaf_description;
	}

	/**
	 * @param categoryleaf_description the categoryleaf_description to set
	 */
	public void setCategoryleaf_description(String categoryleaf_description) {
		this.categoryleaf_description = categoryleaf_description;
	}

	/**
	 * @return the categoryleaf_feed
	 */
	public String getCategoryleaf_feed() {
		return categoryleaf_feed;
	}

	/**
	 * @param categoryleaf_feed the categoryleaf_feed to set
	 */
	public void setCategoryleaf_feed(String categoryleaf_feed) {
		this.categoryleaf_feed = categoryleaf_feed;
	}
	
}
