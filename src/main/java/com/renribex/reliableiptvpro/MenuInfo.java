/*
 * One launcher menu entry, filled by PublicDataAccess.menuParser from an item tag's attributes.
 */
package com.renribex.reliableiptvpro;

/** 
 * 菜单信息
 *
 */
public class MenuInfo {
	public String bitmap;
	public String id; 
	public String title; 
	public String packageName;
	
}
