/*
 * Shows one ImageView per ImageItem, loading each item's SD image URL through an ImageLoader the
 * adapter creates itself. Every image gets the fixed width and height passed to the constructor.
 * The view type string picks the row layout. getItem returns null, so callers use the position to
 * index their own list.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ItemImageAdapter extends BaseAdapter 
{
	private Context context=null;
	private ArrayList<ImageItem> itemList=null;
	private String view_type=null;
	private DisplayMetrics displayMetrics=null;
	private int width_layout=0, height_layout=0;
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader;
	
	public ItemImageAdapter ( Context con, ArrayList<ImageItem> fromitemlist, int width, int height, String type, DisplayMetrics metrics)
	{
		context=con;
		itemList=fromitemlist;
		width_layout=width;
		height_layout=height;
		view_type=type;
		displayMetrics=metrics;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getCount() 
	{
		return itemList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi=convertView;
		ViewHolder holder;
		if(convertView==null)
		{
			holder=new ViewHolder();
			// The layout is chosen only when a row is first inflated. Recycled rows keep the
			// layout they were built with, so a single adapter is meant to use one type.
			if(view_type.equals("category"))
			{
				vi=inflater.inflate(R.layout.item, null);
				holder.image=(ImageView)vi.findViewById(R.id.image);
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(width_layout,height_layout));
			}
			else if(view_type.equals("imagescreen"))
			{
				vi=inflater.inflate(R.layout.imagescreenitem, null);
				holder.image=(ImageView)vi.findViewById(R.id.image1);
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(width_layout,height_layout));
			}
			vi.setTag(holder);
		}
        else
            holder=(ViewHolder)vi.getTag();
			
		// FIT_XY stretches the image to the fixed size and ignores its aspect ratio.
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Tags the view with the SD image URL, the same string handed to the loader below.
		holder.image.setTag(itemList.get(position).getItemSDIMG());
		// The context is cast to Activity here, so the adapter must be built with an Activity.
		imageLoader.DisplayImage(itemList.get(position).getItemSDIMG(), (Activity)context, holder.image);
		
		return vi;
	}
	
	public static class ViewHolder 
	{
        public ImageView image;
    }
}
