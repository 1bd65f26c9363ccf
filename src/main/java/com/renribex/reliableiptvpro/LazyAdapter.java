/*
 * Shows one image per string in data, inflating one of two item layouts chosen by xmlpage and
 * handing each string to ImageLoader with the target ImageView. Views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LazyAdapter extends BaseAdapter {
	
	public String xmlpage;
	private Activity activity;
	private String[] data;

	public ImageLoader imageLoader; 
	public int width_layout = 0;
	public int height_layout = 0;
	public float density_val;
	private static LayoutInflater inflater = null;
	
	public LazyAdapter(Activity a, String[] d, int width, int height, String xmlpage1, float dens) {
		activity = a;
		data = d;
		width_layout = width;
		height_layout = height;
		xmlpage = xmlpage1;
		density_val = dens;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		
		if(convertView==null){
			holder = new ViewHolder();
			// xmlpage must be "category" or "imagescreen"; any other value inflates nothing and
			// leaves holder.image null.
			if(xmlpage.equals("category")){
				vi = inflater.inflate(R.layout.item, null);
				holder.image = (ImageView)vi.findViewById(R.id.image); 
			}
			else if(xmlpage.equals("imagescreen")){
				vi = inflater.inflate(R.layout.imagescreenitem, null);
				holder.image = (ImageView)vi.findViewById(R.id.image1); 
			}
			// Size and scale type are set only on first inflation and a recycled view keeps them,
			// so later changes to width_layout or height_layout reach only new views.
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(width_layout, height_layout));
			
			if(density_val == 320) {
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			vi.setTag(holder); 
		} 
		else
			holder = (ViewHolder)vi.getTag();
		
		// The tag records which string the recycled ImageView now stands for.
		holder.image.setTag(data[position]);
		imageLoader.DisplayImage(data[position], activity, holder.image);
		return vi;
	}
	 
	public static class ViewHolder{
		public ImageView image;
	} 
}
