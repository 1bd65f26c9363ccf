/*
 * Mutable record of one launcher icon: label, image, package, GL ids, index.
 */
package com.renribex.reliableiptvpro;

public class AppInfo {
	public String name;
	public String packageName;
	public String picPath;
	public int reflectedId;
	public int resourceId;
	public int textureId;
	public int index_num;
}
