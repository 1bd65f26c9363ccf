/*
 * Builds slot geometry for a GL icon carousel and the AppInfo list it shows. getRegionInfos and
 * getRegionInfos1 return RegionInfo slots, each with an angle and a quad built by setVertex in
 * 16.16 fixed point; getAppInfos converts menu entries or delimited strings into AppInfo records.
 * getRegionInfos rewrites MAX_ANGLE, MAX_TRANSLATE and the public Y_STEP, so they keep the tier of
 * the last call.
 */
package com.renribex.reliableiptvpro;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;

public class AppUtil {
	/**
	 * One unit in GL fixed point, 65536.
	 */
	private final static int ONE = 0x10000;
	private static float MAX_ANGLE = 75;
	private static float MAX_TRANSLATE = 1.83f;
	public static float X_SCALE = 0.28359374f;
	public static float Y_SCALE = .65f;
	public static float yScaleStep = 0;
	public static float yScaleStepZero = 0;
	public static float Y_STEP = -2500;  // Step difference between icons in displacement
	public static final float ANGLE_STEP = 1.85f;
	private final static int Z_TRANSLATE = 0;
    public static final int NEXT = 1;
    public static final int FRONT = 2;
    
	/**
	 * Yields 2*mid+1 slots, from far left through the centre to the mirrored far right. Example
	 * count 7: angles 75, 68.8, 62.6, 0, -62.6, -68.8, -75, with translates -1.83, -1.6, -1.37 on
	 * the left and negated on the right.
	 */
	public static ArrayList<RegionInfo> getRegionInfos(int count) {
		ArrayList<RegionInfo> list = new ArrayList<RegionInfo>();
		int mid = count / 2;
		if(count > 5) {
			MAX_ANGLE = 75;
			MAX_TRANSLATE = 1.83f;
			Y_STEP = -2500;
		} else if(count > 3) {
			MAX_ANGLE = 67;
			MAX_TRANSLATE = 1.67f;
			Y_STEP = -2000;
		} else {
			MAX_ANGLE = 60;
			MAX_TRANSLATE =1.5f;
			Y_STEP = -1500;
		}
		// count/2 is zero only for count 0 or 1, which lifts mid to 1, so the loop adds nothing.
		if(count < 7 && count / 2 == 0) {
			mid++;
		}
		float angleStep = 6.2f;
		float translateStep = 0.23f;

		// For count 1 the centre slot is listed first, ahead of the two end slots.
		if(count == 1) {
			RegionInfo regionCenter = new RegionInfo();
			regionCenter.angle = 0;
			setVertex(regionCenter, 0,0,0,0);
			list.add(regionCenter);
		}
		
		RegionInfo regionFirst = new RegionInfo();
		regionFirst.angle = MAX_ANGLE;
		regionFirst.translate = -MAX_TRANSLATE;
		setVertex(regionFirst, 0, Y_STEP * 3, Z_TRANSLATE * (mid - 1), 0);
		list.add(regionFirst);
		
		ArrayList<RegionInfo> tmp = new ArrayList<RegionInfo>();
		for(int i=1; i<mid; i++) {
			int zTranslate = Z_TRANSLATE * (mid - i);
			RegionInfo region = new RegionInfo();
			region.angle = MAX_ANGLE - i * angleStep;
			
			Log.d("test1", "region.angle===>" + i + "=====>" + region.angle);
			region.translate = -MAX_TRANSLATE + i * translateStep;
			
			
			// The shrink grows toward the ends: Y_STEP -2500 and mid 3 give -5000 at i=1 and -2500
			// at i=2, while the end slots always get Y_STEP*3.
			setVertex(region, 0, Y_STEP * (mid - i), zTranslate, 0);
			Log.d("test1", "region.translate===>" + i + "=====>" + region.translate);
			list.add(region);
			
			RegionInfo region1 = new RegionInfo();
			region1.angle = -region.angle;
			region1.translate = -region.translate;
			setVertex(region1, 0, Y_STEP * (mid - i), zTranslate, 0);
			// Front insertion reverses the mirrored slots, so after the centre their angles grow
			// in size outward.
			tmp.add(0, region1);
		}
		
		if(count != 1) {
			RegionInfo regionCenter = new RegionInfo();
			regionCenter.angle = 0;
			setVertex(regionCenter, 0,0,0,0);
			list.add(regionCenter);
		}
		list.addAll(tmp);
		
		RegionInfo regionLast = new RegionInfo();
		regionLast.angle = -MAX_ANGLE;
		regionLast.translate = MAX_TRANSLATE;
		setVertex(regionLast, 0, Y_STEP * 3, Z_TRANSLATE * (mid - 1), 0);
		list.add(regionLast);
		
		return list;
	}
	
	/**
	 * Needs a count of at least 7, because slots 2 and 6 are overwritten; the other slots sit 45
	 * degrees apart.
	 */
	public static ArrayList<RegionInfo> getRegionInfos1(int count) {
		ArrayList<RegionInfo> list = new ArrayList<RegionInfo>();
		for(int i=0; i<count; i++) {
			RegionInfo r = new RegionInfo();
			r.angle = i * 45;
			setVertex(r, 0, 0, 0, -15800);
			list.add(r);
		}
		
		list.get(2).angle = 80;
		list.get(6).angle = 280;
		return list;
	}

	/**
	 * The first four vertices are bottom-left, bottom-right, top-left and top-right, the order a
	 * 4-index strip needs. The last two sit at -3*ONE*Y_SCALE and ignore yScale and yTranslate.
	 * Half-height is ONE*Y_SCALE + yScale: a yScale of -2500 gives about 42598 - 2500 = 40098.
	 */
	public static void setVertex(RegionInfo region, float xTranslate, float yScale, float zTranslate, float yTranslate) {
		int[] vertex = new int[] {
				(int) (-ONE * X_SCALE + xTranslate),
				(int) (-ONE * Y_SCALE - yScale - yTranslate),
				(int) (ONE + zTranslate),
				
				(int) (ONE * X_SCALE + xTranslate),
				(int) (-ONE * Y_SCALE - yScale - yTranslate),
				(int) (ONE + zTranslate),
				
				(int) (-ONE * X_SCALE + xTranslate),
				(int) (ONE * Y_SCALE + yScale - yTranslate),
				(int) (ONE + zTranslate),
				
				(int) (ONE * X_SCALE + xTranslate),
				(int) (ONE * Y_SCALE + yScale - yTranslate),
				(int) (ONE + zTranslate),

				(int) (-ONE * X_SCALE + xTranslate),
				(int) (-ONE * Y_SCALE - ONE * Y_SCALE * 2),
				(int) (ONE + zTranslate),
				
				(int) (ONE * X_SCALE + xTranslate),
				(int) (-ONE * Y_SCALE - ONE * Y_SCALE * 2),
				(int) (ONE + zTranslate),
		};
		region.verticesData = vertex;
		region.vertices = BufferUtil.getIntBuffer(vertex);
	}
	
	public static ArrayList<AppInfo> getAppInfos(ArrayList<MenuInfo> menuinfos, Context context) {
		Resources r = context.getResources();
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		AppInfo app;
		MenuInfo menu;
		int length = menuinfos.size();
		String bitmap;
		for(int i=0; i<length; i++) {
			app = new AppInfo();
			menu = menuinfos.get(i);
			bitmap = menu.bitmap;
			app.name = menu.title;
			app.picPath = bitmap + ".png";
			app.packageName = menu.packageName;
			// getIdentifier returns 0 when this package has no drawable of that name.
			app.resourceId = r.getIdentifier(bitmap, "drawable", context.getPackageName());
			list.add(app);
		}
		return list;
	}
	
	/**
	 * Entries with fewer than three parts, or a non-integer third part, throw. Example
	 * "tv;;;Live;;;3" gives picPath "tv", name "Live" and index_num 3.
	 */
	public static ArrayList<AppInfo> getAppInfos(String[] mStrings) {
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		AppInfo app;
		
		int length = mStrings.length;
		String[] temp;
		for(int i=0; i<length; i++) {
			app = new AppInfo();
			
			// each entry is "picture;;;name;;;index"
			temp = mStrings[i].split(";;;");
			app.name = temp[1];
			app.picPath = temp[0];
			app.packageName = "com.reliableiptv.home";
			app.index_num=Integer.parseInt(temp[2]);
			list.add(app);
		}
		return list;
	}
}
