/*
 * Supplies one Button per label in the given string array, with white text and a size derived from
 * the screen metrics. Recycled rows reuse their Button through a ViewHolder kept in the view's
 * tag. The constructor casts the context to Activity, so it must be given an Activity. getItem
 * returns null, so callers work from the position alone.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

public class GuideAdapter extends BaseAdapter 
{
    final Context mContext;
    /**
     * Static, so it is shared by every instance and replaced each time an adapter is constructed.
     */
    private static LayoutInflater inflater=null;
    private String[] buttons=null;
    private String btn_flag = null;
    private Activity activity=null;
    private View vi=null;
    private DisplayMetrics displaymetrics=null;
    private float density_val;
    
    public GuideAdapter (Context context ,String[] buttons,DisplayMetrics mDisplaymetrics)
    {
    	mContext = context;
    	this.buttons = buttons;
    	displaymetrics=mDisplaymetrics;
    	activity = (Activity)mContext;
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() 
	{
		return buttons.length;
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
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		vi=convertView;
		// A fresh holder is made on each call but is swapped for the tagged one when the row is
		// recycled.
		ViewHolder holder = new ViewHolder();
		
		if(convertView==null)
		{
            vi=inflater.inflate(R.layout.guidebutton, null);
            holder.btn=(Button)vi.findViewById(R.id.guide_button); 
            vi.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)vi.getTag();
        }
		 
		Log.d("density",density_val+"");
		Log.d("button-name","----"+buttons[position]+"---");
	
		// Width is 13.6% of the screen width and height 7% of the screen height, using integer
		// division. For example, 1920 px gives 1920*1360/10000 = 261, and 1080 px gives 75.
		holder.btn.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels*17*80/10000, displaymetrics.heightPixels*7/100));
		holder.btn.setPadding(5, 2, 5, 4);
		
		if(position==0)
		{
	        	holder.btn.setBackgroundResource(R.drawable.unselect_btn);
		}
		else
		{							
				holder.btn.setBackgroundResource(R.drawable.unselect_btn);
		}
		 
		holder.btn.setText(buttons[position]);
		holder.btn.setTextColor(Color.WHITE);
		
		// Uses setTextSize's default sp unit, truncated to int; a scaledDensity of 2.0 gives 10.
		holder.btn.setTextSize((int) (20 / displaymetrics.scaledDensity)); 
		
		return vi;
    }
    
    public static class ViewHolder 
	{
        public Button btn;
     }

}
