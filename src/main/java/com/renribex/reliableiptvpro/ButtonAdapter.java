/*
 * Feeds a list of CategoryLeaf entries to a list view as white, single-line marquee buttons, one
 * per leaf, titled from getCategoryleaf_title. getView inflates R.layout.menubutton only for rows
 * with no view to reuse and caches the button in a ViewHolder tag. It then resets size, padding,
 * background and text on every call.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The item views are sized from screen metrics; getItem always returns null, so callers read buttons
 * directly.
 */
public class ButtonAdapter extends BaseAdapter{
	final Context mContext;
	private static LayoutInflater inflater=null;
	private View vi;
	private ArrayList<CategoryLeaf> buttons = null;
	private String btn_flag = null;
	private Activity activity;
	private DisplayMetrics metrics = null;
	private float density_val;
		
	
	public ButtonAdapter(Context c, ArrayList<CategoryLeaf> b ,DisplayMetrics metrics) {
		mContext=c;
		this.buttons = b;
		this.metrics = metrics;
		// The context must be an Activity or this cast throws ClassCastException; each new adapter
		// replaces the static inflater.
		activity = (Activity) mContext;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return buttons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		vi = convertView;
		ViewHolder holder = null;
		
		//recycle
		if(convertView == null){
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.menubutton, null);
			holder.btn = (Button)vi.findViewById(R.id.buttonone);
			vi.setTag(holder);
		}else{
			holder = (ViewHolder)vi.getTag();
		}
		
		// Width is 14.4% of the screen and height 7%, in integer maths: a 1920x1080 screen gives
		// 276 by 75 pixels.
		holder.btn.setLayoutParams(new LinearLayout.LayoutParams(18*metrics.widthPixels*80/10000,7*metrics.heightPixels/100));
		holder.btn.setPadding(5, 2, 5, 4);
		if(position == 0)
			holder.btn.setBackgroundResource(R.drawable.unselect_btn);
		else	
			holder.btn.setBackgroundResource(R.drawable.unselect_btn);
		holder.btn.setText(buttons.get(position).getCategoryleaf_title());
		holder.btn.setSingleLine();
		holder.btn.setHorizontallyScrolling(true);
		holder.btn.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		holder.btn.setTextColor(Color.WHITE);
		// The size in sp is 20/scaledDensity truncated, which aims at about 20 pixels: a
		// scaledDensity of 1.5 gives 13 sp, about 19.5 px.
		holder.btn.setTextSize( (int) (20 / metrics.scaledDensity) );
		return vi;
	}
	//static pattern
	public static class ViewHolder {
		public Button btn;
	}
	
	
}
