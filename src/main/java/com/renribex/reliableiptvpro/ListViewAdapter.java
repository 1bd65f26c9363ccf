/*
 * Shows each string upper-cased in a white, single-line marquee TextView taken from the row
 * layout, rather than from the resource id passed to the constructor.
 */
package com.renribex.reliableiptvpro;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListViewAdapter extends ArrayAdapter<Object>{

	private static LayoutInflater inflater=null;
	private String[] items = null;
	
	static public class ViewHolder
	{
		public TextView text = null;
		
	}
	
	public ListViewAdapter(Context context, int textViewResourceId, String[] items) {
		super(context, textViewResourceId, items);
		
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.items = items;
		
		// items must be non-null, since its length is read here.
		Log.d("count", items.length+"");
	}
	
	  public View getView(int position, View convertView, ViewGroup parent) {
	      
		  Log.d("position", position+"");
		  
	      ViewHolder holder = new ViewHolder();
		  // A new row is inflated on every call and convertView is never reused, so the holder is
		  // local and never kept in a tag.
		  convertView = inflater.inflate(R.layout.row, null);
	      holder.text = (TextView)convertView.findViewById(R.id.item_txt);
	      if( holder.text != null) {
	    	  
	    	  // Fixed 250 by 40 pixel size, not scaled for screen density.
	    	  holder.text.setLayoutParams(new RelativeLayout.LayoutParams(250, 40));
	    	  
	    	  holder.text.setText(items[position].toUpperCase());
	    	  holder.text.setTextColor(Color.WHITE); 
	    	  
	    	  holder.text.setSingleLine();
	    	  holder.text.setHorizontallyScrolling(true);
	          holder.text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    	  holder.text.setPadding(10, 5, 0, 5);
	      }
	      
	      return convertView;
	  }

}
