/*
 * Holds four strings for a special category: type, title, description and feed. They are set once
 * by the constructor and only read back through the getters, and nothing checks them, so any of
 * them may be null.
 */
package com.renribex.reliableiptvpro;

public class SpecialCategory {
	 
	private String specialcategory_type;
	 private String specialcategory_title;
	 private String specialcategory_description;
	 
	 
	 private String specialcategory_feed;
	 
	 /**
	  * Package-private, so only classes in this package can create instances.
	  */
	 SpecialCategory(String val_type, String val_title, String val_description,String val_feed){
	  
		  this.specialcategory_type = val_type;
		  this.specialcategory_title = val_title;
		  this.specialcategory_description = val_description;
		  this.specialcategory_feed = val_feed;
		  
	 }
	 
	 public String getType(){
	  
		  return specialcategory_type;
	 }
	 public String getTitle(){
	  
		 return specialcategory_title;
	 }
	 
	 public String getDescription(){
		  
		 return specialcategory_description;
	}
	 public String getFeed(){
	  
		 return specialcategory_feed;
	}

}
