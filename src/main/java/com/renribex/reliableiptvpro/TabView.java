/*
 * Shows one category as a column of sub-category buttons beside a five-column grid of channel or
 * video icons, fetches both lists as XML over HTTP, and starts the player activity for a clicked
 * icon. onCreate builds the buttons from intent extras and starts three chains on one shared
 * Timer: a 500 ms LoadTab tick that waits for sub-category changes to settle before TabViewTask
 * refetches the item feed, a 60 s LoadButtons tick that refetches the sub-category feed through
 * ButtonViewTask, and a RefreshImageTask step that reschedules the item feed every page_refresh
 * seconds. Both fetch tasks compare the new DOM with the previous one and walk it with visit or
 * btn_visit only when it changed; the walk reuses existing list entries in place by index and
 * trims any surplus. Every chain checks return_flag and myTimer, so leaving by Back or by a click
 * stops them, and onActivityResult restarts them on a fresh Timer.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TabView extends Activity {
	
	/**
	 * helpstr records which handler caught an exception; onCreate maps its value to the title and
	 * message of an error dialog.
	 */
	private String helpstr = "", btn_leaf_feed = "";
	private TextView dvr_pgname = null;
	private Log log = null;
	/**
	 * Current and previous parsed item feed; TabViewTask compares them with isEqualNode, so an
	 * unchanged feed leaves item_list and the grid untouched, and setting prev_doc1 to null makes
	 * the next fetch count as new.
	 */
	private Document doc1 = null, prev_doc1 = null;
	/**
	 * Item that visit is building; it is committed to item_list only when the next item element
	 * starts or, for the last item, in TabViewTask.onPostExecute.
	 */
	private ImageItem temp_imageitem = null;
	/**
	 * Media block that visit is building; it is pushed into temp_imageitem when a synopsis follows
	 * it, when a new media or item element starts, or when parsing ends.
	 */
	private ImageMedia temp_imagemedia = null;
	/**
	 * Column count of imagelist, used by the left/right handler to tell when the selection sits in
	 * the first column.
	 */
	public int gridview_icon;
	private int total_leafs; 
	private GridView glayout, glayouttwo, imagelist = null;
	/**
	 * sdImg URLs in feed order, inserted at item_num and copied into mStrings after each rebuild.
	 */
	private ArrayList<String> img_links = new ArrayList<String>();
	public int icon_width, icon_height;
	/**
	 * Positions of the highlighted icon, with -1 meaning none; the left/right handler clears the
	 * background of the previous one.
	 */
	private int button_selected_pres_item, button_selected_prev_item, image_selected_pres_item, image_selected_prev_item;
	private Intent parent_intent, tab_intent, intent, batchingIntent;
	/**
	 * leaf_feed holds the feed URL of the selected sub-category and is the URL every TabViewTask
	 * fetches.
	 */
	private String parent_name = "", acc_id = "", title = "", message = "", image_type, leaf_title, leaf_description, leaf_feed, image_title, image_description, 
	image_feed, image_banner_sd, image_banner_hd, video_track = "";
	private String[] mStrings;
	private int item_num = 0;
	private String temp_hdimg = null, temp_sdimg = null;
	private TextView load_img, tv, txtTab;
	private String channel_list = "";
	public int tempSize = -1;
	/**
	 * gridview_slide is true when the last left or right key found the selection in the first
	 * column, so the next left key moves focus to the sub-category grid.
	 */
	public boolean status_flag = false, exception_flag = false, gridview_slide = false, btn_flag = false;
	private Context view_context;
	private Resources res = null;
	private RelativeLayout rheadsony, rgapsony, account_tablayout, rbutton, image_layout;
	private ImageView riptv_img_tablayout;
	private Button bt;
	public int selected_item;
	private Activity view_activity;
	/**
	 * do_refresh is false only when the last fetched item feed equals the previous one node for
	 * node.
	 */
	private boolean do_refresh = true;
	/**
	 * page_refresh is the item refresh period in seconds, taken from the cat_refresh extra or a
	 * category refresh attribute; 0 or less stops periodic refetching. tempIndex is the next
	 * item_list slot visit refills, -1 meaning append, and itemListSize is the list length when
	 * the walk began.
	 */
	private int page_refresh = -1, itemListSize = 0, tempIndex = -1;
    private AlertDialog alertDialog1 = null;
	private ItemImageAdapter adapter_images = null;
	private ButtonAdapter adapter_buttons = null;
	/**
	 * The adapter receives this same list object, so it is changed in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<ImageItem> item_list = new ArrayList<ImageItem>();
	private TabViewTask tabTask = null;
	private AndroidHttpClient client = null;
	private HttpGet request = null;
	private StatusLine status = null;
	private HttpResponse response = null;
	private HttpURLConnection urlconnect = null;
	/**
	 * Stream of the running item fetch, kept in a field so key handlers and onActivityResult can
	 * close it to end that fetch early.
	 */
	private InputStream uis = null;
	private URL url = null;
	private HttpClient httpClient = null;
	private HttpGet httpGet = null;
	private HttpParams httpparams = null;
	private DocumentBuilderFactory dbf = null;
	private DocumentBuilder db = null;
	private MyImageTask imagetask = null;
	/**
	 * Set by visit when any node throws; TabViewTask reads and clears it.
	 */
	private boolean visit_flag = false;
	/**
	 * Single timer behind all refresh chains; a cancelled Timer rejects new tasks, so
	 * onActivityResult replaces it.
	 */
	private Timer myTimer = null;
	private RefreshImageTask ref_imgtask = null;
	private TextView imagelist_prev_tv = null;
	private Bitmap bitmap = null;
	private Drawable dr = null;
	private LinearLayout rl, dvr_layout;
	/**
	 * Sub-category buttons shown in glayout; built from intent extras and later refilled in place
	 * by btn_visit.
	 */
	private ArrayList<CategoryLeaf> button_leafs = new ArrayList<CategoryLeaf>();
	private CategoryLeaf temp_categoryLeaf = null;
	private LoadTab loadTab = null;
	private LoadButtons loadButtons = null;
	/**
	 * prevTime holds the time of the last up/down key release, 0 meaning no pending change;
	 * presTime is the time of the current LoadTab tick.
	 */
	private long prevTime = 0, presTime = 0;
	private MyTaskTab taskTab = null;
	private MyTaskButton taskButton = null;
	private URL btn_url = null;
	private HttpURLConnection btn_urlconnect = null;
	private InputStream btn_uis = null;
	private DocumentBuilderFactory btn_dbf = null;
	private DocumentBuilder btn_db = null;
	private Document btn_doc1 = null, btn_prev_doc1 = null;
	private ButtonViewTask buttonTask = null;
	/**
	 * Titles of the current and the previous selected sub-category button; LoadTab refetches only
	 * when they differ.
	 */
	private String btn_title = "", btn_message = "", btn_selected_pres_date = "", btn_selected_prev_date = "";
	/**
	 * Counterparts of tempIndex and itemListSize for button_leafs during btn_visit.
	 */
	private int buttonLeafSize = 0, buttonLeafIndex = -1;
	/**
	 * return_flag is true while this activity owns the screen; every tick checks it and stops
	 * rescheduling once it is false.
	 */
	private boolean btn_do_refresh = true, btn_visit_flag = false, return_flag = false;
	private int temp_refresh = -1;
	private String temp_leaf_feed = "";
	/**
	 * temp_directplay and temp_epg_refresh_time come from the category element and are -1 when the
	 * attribute is missing or empty.
	 */
	private int temp_directplay = -1;
	private int temp_epg_refresh_time = -1;
	private String cat_name = "", sub_category = "", btn_leafTitle = "", btn_leafDescription = "";
	private String btn_leafFeed = "";
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          
		  Log.d("timeinms","------------------------------------------------------------------------------------");
          // Request code 1 is the player started from the icon grid.
          if (requestCode == 1) {                      
               if(resultCode == Activity.RESULT_OK){                
                    String result1=data.getStringExtra("result");   
                    Log.d("RESULT_OK",result1 + "-----");
               }
               // All chains were stopped before the player started, so on RESULT_CANCELED they are
               // rebuilt and return_flag lets them reschedule again.
               if(resultCode == Activity.RESULT_CANCELED){ 
            	   //to update selected item
            	   return_flag = true;
            	   if(myTimer != null){
            		   myTimer.cancel();
            	   }
            	   // A cancelled Timer cannot schedule again, so a new one is needed before
            	   // LoadTab and LoadButtons run their onPostExecute.
            	   myTimer = new Timer();
            	   if(loadTab != null){
       				loadTab.cancel(true);  
       			   }
            	   if(loadButtons != null) {
            		 loadButtons.cancel(true);  
            	   }
            	   
            	   //category 
            	   loadTab = new LoadTab();
       			   loadTab.execute();
       			   if(btn_leaf_feed != null && !btn_leaf_feed.equals("")){
       				loadButtons = new LoadButtons();
       				loadButtons.execute();
       			   }

       			   //category
                   if(page_refresh > 0 && (leaf_feed != null && leaf_feed != "")){
            		   // Closing the shared stream makes a fetch still reading fail, so only the
            		   // new task below updates the grid.
            		   try{
        				   if(uis != null){
                      			uis.close();
                      		   }
                      	   }catch (Exception e) {
                      	   }
        		    	 if(tabTask != null){
             				tabTask.cancel(true);  
            		     }
            			 tabTask = new TabViewTask();
            			 tabTask.execute(leaf_feed,"first");
                   }
                   Log.d("RESULT_CANCELLED","-----");
               }
          }
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {    
            super.onCreate(savedInstanceState);
            // The title feature must be requested before setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // Every size below is a share of the screen in pixels taken from these metrics.
            displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            Log.d("entered",displaymetrics.scaledDensity + " --- " + displaymetrics.widthPixels + " --- " + displaymetrics.heightPixels + " ---first--- " + displaymetrics.densityDpi);
            setContentView(R.layout.tablayout);  
            return_flag = true;
            myTimer = new Timer();
            image_selected_pres_item = -1;
            image_selected_prev_item = -1;
            button_selected_pres_item = -1;
            button_selected_prev_item = -1;
            dr = getResources().getDrawable(R.drawable.selector_3);
            bitmap = ((BitmapDrawable) dr).getBitmap();
            load_img =  (TextView) findViewById(R.id.loader_images); 
            rl = (LinearLayout) findViewById(R.id.banner_view_tablayout_atwenty);
            rheadsony = (RelativeLayout) findViewById(R.id.logo_head_tablayout_atwenty);
            riptv_img_tablayout = (ImageView) findViewById(R.id.riptv_img_tablayout_atwenty);
            rgapsony = (RelativeLayout) findViewById(R.id.gap_tablayout_atwenty);
            account_tablayout = (RelativeLayout) findViewById(R.id.account_tablayout_atwenty);
            tv = (TextView) findViewById(R.id.accountid_tablayout_atwenty);
            // setTextSize takes scaled pixels, so dividing by scaledDensity gives about 30
            // physical pixels; at scaledDensity 1.5 that is 20 sp.
            tv.setTextSize((30)/(displaymetrics.scaledDensity));
            dvr_layout = (LinearLayout) findViewById(R.id.dvr_layout);
            rbutton = (RelativeLayout) findViewById(R.id.button_tablayout);
            glayout = (GridView) findViewById(R.id.gridviewone);
            image_layout = (RelativeLayout) findViewById(R.id.image_layout);
            imagelist = (GridView) findViewById(R.id.imagelisttwo);
            imagelist.setNumColumns(5);
            gridview_icon = 5;
            
            //initializing the layout parameters
            rl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (displaymetrics.heightPixels)*(15)/100));
            dvr_layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (displaymetrics.heightPixels)*(85)/100));
            dvr_layout.setPadding((displaymetrics.widthPixels)*(1)/100, 0, 0, 0);
            rheadsony.setLayoutParams(new LinearLayout.LayoutParams((displaymetrics.widthPixels)*(33)/100, (displaymetrics.heightPixels)*(15)/100));
            // The logo is 85% of the header width and 65% of its height: on 1280x720,
            // 1280*33*85/10000 = 359 px by 720*15*65/10000 = 70 px, with integer division.
            riptv_img_tablayout.setLayoutParams(new RelativeLayout.LayoutParams((((displaymetrics.widthPixels)*(33))*85)/10000, (((displaymetrics.heightPixels)*(15))*65)/10000));
            rgapsony.setLayoutParams(new LinearLayout.LayoutParams((displaymetrics.widthPixels)*(27)/100, (displaymetrics.heightPixels)*(15)/100));
            account_tablayout.setLayoutParams(new LinearLayout.LayoutParams((displaymetrics.widthPixels)*(40)/100, (displaymetrics.heightPixels)*(15)/100));
            tv.setPadding(0,0,0, (((displaymetrics.heightPixels)*(15))*15)/10000);
            rbutton.setLayoutParams(new LinearLayout.LayoutParams((displaymetrics.widthPixels)*(17)/100, LayoutParams.WRAP_CONTENT));
            // Left padding is 7% of 18% of the width, e.g. 1280*18*7/10000 = 16 px.
            rbutton.setPadding(((displaymetrics.widthPixels)*(18))*(7)/10000, (displaymetrics.heightPixels)*(0)/100, 0, 0);
            glayout.setVerticalSpacing((displaymetrics.heightPixels)*1/100);
            glayout.setPadding(0, (displaymetrics.heightPixels)*(1)/100, 0, 0);
            image_layout.setLayoutParams(new LinearLayout.LayoutParams((displaymetrics.widthPixels)*(83)/100, LayoutParams.WRAP_CONTENT));
            image_layout.setPadding(0, 0, (int)((displaymetrics.widthPixels)*(2.5)/100), 0);
			view_context = this;
			view_activity = this;
			res = getResources();
			parent_intent = getIntent();  
			// page_refresh defaults to -1, which disables periodic item refresh until a category
			// feed supplies a refresh attribute.
			page_refresh = parent_intent.getIntExtra("cat_refresh", -1);
			acc_id = parent_intent.getStringExtra("custom_accid");
			btn_leaf_feed = parent_intent.getStringExtra("leaf_feed");
			total_leafs = parent_intent.getIntExtra("subcategories", 0);
			cat_name = parent_intent.getStringExtra("cat_name");
			helpstr = "";
			title = ""; message = ""; btn_title = ""; btn_message = "";
			Log.d("accountid","gdfhghdg---" + acc_id);
			Log.d("leaf_feed", "-- btn_leaf_feed ---" + btn_leaf_feed);
			
			Log.d("density","---"+displaymetrics.densityDpi);
			// Icon size depends on the category: on 1280x720, Telugu Channels gives 192x216 px
			// with 1% spacing, any other category 204x295 px.
			icon_width = (int)((displaymetrics.widthPixels)*(15)/100);
			icon_height = (int)((displaymetrics.heightPixels)*(30)/100);
			// Requires the cat_name extra; equals on a missing one throws before any listener is
			// set.
			if(cat_name.equals("Telugu Channels")){
				imagelist.setHorizontalSpacing((int)((displaymetrics.widthPixels)*(1)/100));
				imagelist.setVerticalSpacing((int)((displaymetrics.heightPixels)*(1)/100));
			}else{
				icon_width = (int)((displaymetrics.widthPixels)*(16)/100);
				icon_height = (int)((displaymetrics.heightPixels)*(41)/100);
			}
			tv.setText("Account ID: " + acc_id);
			
			// Each sub-category arrives as three extras keyed category-<i>-title, -description and
			// -feed for i from 0 to subcategories-1; a missing extra gives a null field.
			for(int i =0; i < total_leafs; i ++){
				button_leafs.add(i,new CategoryLeaf(parent_intent.getStringExtra("category-" + i + "-title"), parent_intent.getStringExtra("category-" + i + "-description"), parent_intent.getStringExtra("category-" + i + "-feed")));
			}
			//set adapter for button_leafs
			adapter_buttons = new ButtonAdapter(view_activity,button_leafs,displaymetrics);
			glayout.setAdapter(adapter_buttons);
			// Shifts the current title into btn_selected_prev_date before reading the new one, so
			// the pair always describes the latest selection change; the size check skips
			// positions beyond the list.
			glayout.setOnItemSelectedListener(new OnItemSelectedListener() {   
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					Log.d("button-selected", position + "---" + v.getId() + "---" + position + "---" + id);
					btn_selected_prev_date = btn_selected_pres_date;
					if(button_leafs.size() > 0 && position < button_leafs.size()){					
						btn_selected_pres_date = button_leafs.get(position).getCategoryleaf_title();
					}
				}
				public void onNothingSelected(AdapterView<?> arg0) {}	
			});
			
			// Handles keys on the sub-category grid; the listener always returns false, so the
			// grid still moves its own selection for every key.
			glayout.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Log.d("GVK----------","onKey glayout" + keyCode + "---" + event.toString() + "---" + event.getAction() + "---23---66");
					// Everything is stopped before the result is set and the activity finishes.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
						// return_flag is cleared first so any tick already posted to the UI thread
						// stops rescheduling.
						return_flag = false;

						//category
						if(loadTab != null){
							loadTab.cancel(true);	
						}
						
						//playlist
						if(loadButtons != null){
							loadButtons.cancel(true);	
						}

						if(buttonTask != null){
							buttonTask.cancel(true);
						}

						if(tabTask != null){
							tabTask.cancel(true);
						}
						if(taskTab != null){
							taskTab.cancel();
						}
						if(taskButton != null){
							taskButton.cancel();
						}
						if(imagetask != null) {
							imagetask.cancel();
						}
						if(ref_imgtask != null){
							ref_imgtask.cancel(true);	
						}
						if(myTimer != null){
							myTimer.cancel();
						}
						try{
							if(uis != null){
								uis.close();
							}
						}catch (IOException e) {
							e.printStackTrace();
						}
						Intent returnIntent = new Intent();  
						 setResult(RESULT_CANCELED, returnIntent); 
						finish();	
					}
					try{
						// F1 and F2 are ignored here.
						if(keyCode != KeyEvent.KEYCODE_F1 && keyCode != KeyEvent.KEYCODE_F2){
							// Up/down on release selects a new sub-category. Only state is
							// reset here; the fetch itself is started by the LoadTab loop after
							// the 500 ms settle time.
							if((keyCode == KeyEvent.KEYCODE_DPAD_DOWN||keyCode == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_UP && button_leafs.size() > 0){	
								// The selected item id is used directly as the index into
								// button_leafs.
								leaf_title = button_leafs.get((int) glayout.getSelectedItemId()).getCategoryleaf_title();
								leaf_description = button_leafs.get((int) glayout.getSelectedItemId()).getCategoryleaf_description();
								leaf_feed = button_leafs.get((int) glayout.getSelectedItemId()).getCategoryleaf_feed();
								selected_item = (int) glayout.getSelectedItemId(); 
								Log.d(leaf_title+"", leaf_feed + "");
		
								if(ref_imgtask != null){
									ref_imgtask.cancel(true);	
								}
								if(imagetask != null) {
									imagetask.cancel();
								}

								// onDestroy here stops the image loader thread and detaches the
								// adapter; with item_list empty, the next TabViewTask creates a
								// fresh adapter.
								onDestroy();
								item_list.clear();
								tempIndex = -1;
								item_num = 0;
								load_img.setVisibility(View.VISIBLE);	
								if(tabTask != null){
									tabTask.cancel(true);  
								}
								if(uis != null){
									uis.close();
								}
								// Clearing both documents makes the next fetch count as changed
								// even if the feed text is the same.
								prev_doc1 = doc1 = null;
								do_refresh = true;
		        		     
								Calendar calendar = Calendar.getInstance();
								// Each later release overwrites prevTime and restarts the wait;
								// e.g. a release at 1000 ms is seen by ticks at 1300 ms (300 ms,
								// no fetch) and 1800 ms (800 ms, fetch).
								prevTime = calendar.getTimeInMillis();
								Log.d("times", "1--" + prevTime);
							} else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP){
								if(selected_item  == (int) glayout.getSelectedItemId())				  		
									btn_flag = false;
								else
									btn_flag = true;
							} else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
								Log.d("myvalues", selected_item + "---" + btn_flag);	
								// Center or Enter reloads only when the highlighted button differs
								// from selected_item and btn_flag is set; the reset below matches
								// the up/down branch.
								if(selected_item != (int) glayout.getSelectedItemId() && btn_flag){
									leaf_title = button_leafs.get((int) glayout.getSelectedItemId()).getCategoryleaf_title();
									leaf_description = button_leafs.get((int) glayout.getSelectedItemId()).getCategoryleaf_description();
									leaf_feed = button_leafs.get((int) glayout.getSelectedItemId()).getCategoryleaf_feed();
									Log.d(leaf_title+"", leaf_feed + "");
											
									if(ref_imgtask != null){
										ref_imgtask.cancel(true);	
									}

									if(imagetask != null) {
										imagetask.cancel();
									}
									onDestroy();
									item_list.clear();
									tempIndex = -1;
									item_num = 0;
									load_img.setVisibility(View.VISIBLE);	
									if(tabTask != null){
										tabTask.cancel(true);  
									}
					        		if(uis != null){
					        			uis.close();
					        		}
									prev_doc1 = doc1 = null;
									do_refresh = true;
					        		     
									Calendar calendar = Calendar.getInstance();
									prevTime = calendar.getTimeInMillis();
									Log.d("times", "1--" + prevTime);
								}
								Log.d("centerclicked", "yesyesyesyes" + btn_flag);	
							}
						}
					
						if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
							int action = event.getAction();
						}
						if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							int action = event.getAction();
						}
					}catch (Exception e) {
						e.printStackTrace();
						helpstr = "GLAYOUT-ONKEY";
					}
					Log.d("STAG", "sbvdjffbsdjbfjk ----- " + glayout.getSelectedItemId() );
					return false;
				}
           }); 
			// Starts the player for the clicked icon with its first stream URL, its position and
			// the whole channel_list.
			imagelist.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					try {
						Intent intent = new Intent();
						intent.setComponent(new ComponentName(TabView.this,TestVideoPlayer.class));
						// An item with no media makes get(0) throw; the outer catch logs it and
						// the player is not started.
						intent.putExtra("streamurl_path", item_list.get(position).imagemedia.get(0).getStreamUrl());
						intent.putExtra("category_name", "" + cat_name);
						intent.putExtra("stream_name",  "" + item_list.get(position).getTitle());
						intent.putExtra("channel_pos", "" + position);
						intent.putExtra("channel_list", "" + channel_list); 
						intent.putExtra("accountid", "" + acc_id);
						intent.putExtra("category_type", "" + item_list.get(position).getCategoryType());
						intent.putExtra("analytics", "" + item_list.get(position).getAnalytics());
						  
						// Only live items skip the resume file; all others are sent as vod.
						if(item_list.get(position).getLive()){
							intent.putExtra("video_type", "live");
						}
						else{
							intent.putExtra("video_type", "vod");
							if(!(cat_name.equals("")) && button_leafs.size() > 0) {
								try{           	
									Log.d("DATE",view_context.getFilesDir() + "/" + cat_name +  "/DVR_"+button_leafs.get(glayout.getSelectedItemPosition()).getCategoryleaf_title() + "/" + item_list.get(position).getTitle().replace(" ", "_"));
									// The resume file is <files dir>/<resumeId>.txt; a resume ID
									// whose canonical path leaves the files directory throws, and
									// the catch then sends the intent without the video_date and
									// video_name extras.
									String cur_resume = view_context.getFilesDir() + "/" + item_list.get(position).getItemResumeID() + ".txt";
									File newFile = new File(cur_resume);
									if (!isInsideDirectory(view_context.getFilesDir(), newFile)) {
										throw new IOException("Resume file is outside the files directory: " + cur_resume);
									}
									if (!newFile.getParentFile().exists()) {
										newFile.getParentFile().mkdirs();
									}
									// A new resume file starts at 00:00:00:00; an existing file
									// keeps its content.
									if(!newFile.exists()) { 
										newFile.createNewFile(); 
										FileWriter fstream = new FileWriter(newFile);
										BufferedWriter out = new BufferedWriter(fstream);
										out.write("00:00:00:00");
										out.close();
										fstream.close();
									} 
									// video_date is the title of the currently selected
									// sub-category button.
									intent.putExtra("video_date", "" + button_leafs.get(glayout.getSelectedItemPosition()).getCategoryleaf_title());
									intent.putExtra("video_name", "" + cur_resume);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// Every chain and the timer stop before the player starts;
						// onActivityResult rebuilds them when it returns with code 1.
						return_flag = false;

						//category
						if(loadTab != null){
							loadTab.cancel(true);	
						}
						//playlist
						if(loadButtons != null){
							loadButtons.cancel(true);	
						}
						if(buttonTask != null){
							buttonTask.cancel(true);
						}
						if(tabTask != null){
							tabTask.cancel(true);
						}
						if(taskTab != null){
							taskTab.cancel();
						}
						if(taskButton != null){
							taskButton.cancel();
						}
						if(imagetask != null) {
							imagetask.cancel();
						}
						if(ref_imgtask != null){
							ref_imgtask.cancel(true);	
						}
						if(myTimer != null){
							myTimer.cancel();
						}
						if(uis != null){
							uis.close();
						}
						Log.d("timeinms","------------------------------------------------------------------------------------");
						Calendar lCDateTime = Calendar.getInstance();
						Log.d("timeinms",lCDateTime.getTimeInMillis() + " --- clicked on icon");
						// Request code 1 routes the player's result to onActivityResult.
						startActivityForResult(intent,1);      
					}catch (Exception e) {
						e.printStackTrace();
						helpstr = "IMAGELIST-ITEMCLICK";
					}
				}
			});
			
			imagelist.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Log.d("GVK", "onKey imagelist" + keyCode + " " + event.toString());
					// Back here follows the same shutdown order as Back on the sub-category grid.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
						try{
							return_flag = false;
							if(loadTab != null){
								loadTab.cancel(true);	
							}
							if(loadButtons != null){
								loadButtons.cancel(true);	
							}
							if(buttonTask != null){
								buttonTask.cancel(true);
							}
							if(tabTask != null){
								tabTask.cancel(true);
							}
							if(imagetask != null) {
								imagetask.cancel();
							}
							if(taskTab != null){
								taskTab.cancel();
							}
							if(taskButton != null){
								taskButton.cancel();
							}
							if(ref_imgtask != null){
								ref_imgtask.cancel(true);	
							}
							if(myTimer != null){
								myTimer.cancel();
							}
							try{
								if(uis != null){
									uis.close();
								}
							}catch (IOException e) {
								e.printStackTrace();
							}
							Intent returnIntent = new Intent();  
							 setResult(RESULT_CANCELED, returnIntent); 
							finish();
						}catch (Exception e) {
							e.printStackTrace();
							helpstr = "IMAGELIST-ONKEY";
						}	
					}
					if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
						try{
							if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
								// A left key, when the previous left or right key found the
								// selection in the first column, hands focus to the sub-category
								// grid.
								if(gridview_slide){
									glayout.requestFocus();
									return false;
								}
							}
							// First-column test: with 5 columns, positions 0, 5 and 10 give
							// remainder 0.
							if(imagelist.getSelectedItemPosition() % gridview_icon == 0){
								gridview_slide = true;
							}else{
								gridview_slide = false;
							}
							// The earlier highlighted icon loses its background before the new
							// position is stored.
							if(image_selected_pres_item != -1){
								image_selected_prev_item = image_selected_pres_item;
								// getChildAt indexes the visible children, counted from the first visible position.
								imagelist.getChildAt(image_selected_prev_item - imagelist.getFirstVisiblePosition()).setBackgroundResource(0);
							}
							image_selected_pres_item = imagelist.getSelectedItemPosition(); 
							return false;
						}catch (Exception e) {
							e.printStackTrace();
							helpstr = "IMAGELIST-ONKEY";
						}
					}
					Log.d("imgid", "" + imagelist.getSelectedItemPosition());
					return false;
				}
			}); 
			
			// With at least one sub-category, the selected one is fetched at once and the LoadTab
			// loop starts; LoadButtons starts only when a category feed URL was passed in.
			if(button_leafs.size() > 0){
				try{
					
					selected_item = (int) glayout.getSelectedItemId(); 
					Log.d("selected-button", selected_item + "");
					
					btn_flag = true;
					leaf_title = button_leafs.get((int) glayout.getSelectedItemId()).getCategoryleaf_title();
					leaf_description = button_leafs.get((int) glayout.getSelectedItemId()).getCategoryleaf_description();
					leaf_feed = button_leafs.get((int) glayout.getSelectedItemId()).getCategoryleaf_feed();
					// onDestroy here clears the grid adapter and stops its image loader before the
					// first fetch.
					onDestroy();
					load_img.setVisibility(View.VISIBLE);		
					tabTask = new TabViewTask();
					tabTask.execute(leaf_feed,"first");
					// prevTime 0 keeps LoadTab from refetching until the user changes
					// sub-category.
					prevTime = presTime = 0;
					loadTab = new LoadTab();
					loadTab.execute();
					
					if(btn_leaf_feed != null && !btn_leaf_feed.equals("")){
						loadButtons = new LoadButtons();
						loadButtons.execute();
					}				
					Log.d("page_refresh_tv", "" + page_refresh);
				
				}catch (Exception e) {
					e.printStackTrace();
					helpstr = "CATEGORY-LOADING";
				}
			}
		
			// The helpstr value picks the dialog text; the dialog's OK button leaves with
			// RESULT_CANCELED.
			if(helpstr.equals("GLAYOUT-ONKEY")){
				title = "EXCEPTION DETAILS";
				message = "Error found at sub-category selection";
			}else if(helpstr.equals("IMAGELIST-ITEMCLICK")){
				title = "EXCEPTION DETAILS";
				message = "Error found at selected item";
			}else if(helpstr.equals("GLAYOUT-ONKEY")){
				title = "EXCEPTION DETAILS";
				message = "Error found at individual item selection";
			}else if(helpstr.equals("CATEGORY-LOADING")){
				title = "EXCEPTION DETAILS";
				message = "Unable to load the selected category";
			}
			if(!(title.equals("")) && !(message.equals(""))){
				alertDialog1 = new AlertDialog.Builder(view_activity).create();
				alertDialog1.setTitle(title);
				alertDialog1.setMessage(message);
				alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
				   Intent returnIntent = new Intent();  
					setResult(RESULT_CANCELED, returnIntent); 
					finish();
			    return; } });
				alertDialog1.setIcon(R.drawable.exception);
				alertDialog1.show();
			}
    }
    
	/**
	 * Stops the image loader thread and detaches the grid adapter so the next feed builds a new
	 * adapter; also called directly by onCreate and the key handlers to reset the grid.
	 */
	public void onDestroy() {
		if (adapter_images != null) {
			adapter_images.imageLoader.stopThread();
		}
		adapter_images = null;
		if (imagelist != null) {
			imagelist.setAdapter(null);
		}
		super.onDestroy();
	}

	/**
	 * Recursive walk over the item feed: level 1 children named item, level 2 their fields, level
	 * 3 the fields of a media block. Each call catches its own exceptions, so a bad node sets
	 * visit_flag and ends only that node's remaining children while the caller continues with the
	 * siblings.
	 */
	public void visit(Node node, int level) {
		try{
			NodeList nl = node.getChildNodes();
			// Below the document level, child 0 is skipped.
			int index = (level > 0) ? 1: 0;
			for(int i = index; i <= nl.getLength() - 1; i++){
				if(nl.item(i).getNodeType() != Node.TEXT_NODE){
					if(nl.item(i).getNodeName().equals("item") && level == 1){
						parent_name = nl.item(i).getNodeName().toString();
				    	// Image URLs are read from the item's attributes before its title, so the
				    	// title branch can set them on the item it creates or reuses; a missing
				    	// sdImg or hdImg attribute throws and sets visit_flag.
				    	temp_sdimg = nl.item(i).getAttributes().getNamedItem("sdImg").getNodeValue();
				    	temp_hdimg = nl.item(i).getAttributes().getNamedItem("hdImg").getNodeValue();
				    	
				    	img_links.add(item_num, nl.item(i).getAttributes().getNamedItem("sdImg").getNodeValue());
				    	
				    	// The previous item is committed here, when the next item starts: first
				    	// its pending media block, then the item itself.
				    	if(temp_imagemedia != null){
				    		temp_imageitem.imagemedia.add(temp_imagemedia);
				    	}
				    	temp_imagemedia = null;
				    	Log.d("item-list", "-- item_num --" + item_num);
				    	Log.d("item-list", tempIndex + " -- 0 -- " + itemListSize + " -- " + item_list.size());
				    	if(temp_imageitem != null){
							Log.d("item-list", tempIndex + " -- 1 -- " + itemListSize + " -- " + item_list.size());
							// In reuse mode the item goes back into the slot it was taken from and
							// tempIndex moves on; otherwise it is appended.
							if(tempIndex > -1 && itemListSize > 0 && tempIndex < itemListSize){
								item_list.add(tempIndex,temp_imageitem);
								temp_imageitem = null;
								tempIndex++;
								Log.d("item-list", tempIndex + " -- 1 -- " + itemListSize + " -- a -- " + item_list.size());
							}else{
								item_list.add(temp_imageitem);
								temp_imageitem = null;
								Log.d("item-list", tempIndex + " -- 1 -- " + itemListSize + " -- b -- " + item_list.size());
							}
				    	}
				    	item_num++;
					}
					else if(level == 2){
						// Every other field writes to the temp_imageitem created here, so title
						// must come first in an item. In reuse mode the entry at tempIndex is
						// taken out and refilled; e.g. with 3 old items and a 2-item feed, slots 0
						// and 1 are refilled and slot 2 is trimmed later in TabViewTask.
						if(nl.item(i).getNodeName().equals("title")){
							if(itemListSize > 0 && tempIndex > -1 && tempIndex < itemListSize){
								Log.d("item-list", tempIndex + " -- 2 -- " + itemListSize + " -- " + item_list.size());
								temp_imageitem = null;
								temp_imageitem = item_list.remove(tempIndex);
								temp_imageitem.imagemedia.clear();
								temp_imageitem.setItemImages(temp_sdimg, temp_hdimg);
								temp_imageitem.setTitle(nl.item(i).getTextContent().toString());
							}else{
								// Passing the old list length switches to append mode for the rest
								// of the feed.
								tempIndex = -1;
								temp_imageitem = null;
								temp_imageitem = new ImageItem();
								temp_imageitem.setItemImages(temp_sdimg, temp_hdimg);
								Log.d("item-list", tempIndex + " -- 4 -- " + itemListSize + " -- " + item_list.size() + " -- " + nl.item(i).getTextContent().toString());
								temp_imageitem.setTitle(nl.item(i).getTextContent().toString());
							}
						} else if(nl.item(i).getNodeName().equals("contentId")){
				    		// A non-numeric contentId throws, which sets visit_flag.
				    		temp_imageitem.setContentId(Integer.parseInt(nl.item(i).getTextContent().toString()));
				    	} else if(nl.item(i).getNodeName().equals("contentType")){
				    		temp_imageitem.setContentType(nl.item(i).getTextContent().toString());
				    	} else if(nl.item(i).getNodeName().equals("contentQuality")){
				    		temp_imageitem.setContentQuality(nl.item(i).getTextContent().toString());
				    	} else if(nl.item(i).getNodeName().equals("streamFormat")){
				    		temp_imageitem.setStreamFormat(nl.item(i).getTextContent().toString());
				    	} else if(nl.item(i).getNodeName().equals("categorytype")){
				    		// An empty value leaves the field unchanged, so a reused item keeps
				    		// its old value.
				    		if(!nl.item(i).getTextContent().toString().equals("")){
				    			temp_imageitem.setCategoryType(Integer.parseInt(nl.item(i).getTextContent().toString()));
				    		}
				    	} else if(nl.item(i).getNodeName().equals("analytics")){
				    		if(!nl.item(i).getTextContent().toString().equals("")){
				    			temp_imageitem.setAnalytics(Integer.parseInt(nl.item(i).getTextContent().toString()));
				    		}
				    	}else if(nl.item(i).getNodeName().equals("resumeId")){
							if(!nl.item(i).getTextContent().toString().equals("")){
							temp_imageitem.setItemResumeID(nl.item(i).getTextContent().toString());
				    		}
				    	}else if(nl.item(i).getNodeName().equals("Live")){
				    	      // Only the exact text True marks an item live.
				    	      if(nl.item(i).getTextContent().toString().equals("True")){
				    	    	  temp_imageitem.setLive(true);
				    	      }else{
				    	    	  temp_imageitem.setLive(false);
				    	      }
				    	} else if(nl.item(i).getNodeName().equals("MinBandWidth")){
				    		temp_imageitem.setMinBandWidth(Integer.parseInt(nl.item(i).getTextContent().toString()));
				    	} else if(nl.item(i).getNodeName().equals("synopsis")){
				    		temp_imageitem.setSynopsis(nl.item(i).getTextContent().toString());
				    		// A synopsis after a media block closes that block and pushes it into
				    		// the item.
				    		if(parent_name.equals("media")){
				    			if(temp_imageitem != null){
					    			temp_imageitem.imagemedia.add(temp_imagemedia);
					    			temp_imagemedia = null;
				    			}
				    		}
				    	} else if(nl.item(i).getNodeName().equals("genres")){
				    		temp_imageitem.setGenres(nl.item(i).getTextContent().toString());
				    	} else if(nl.item(i).getNodeName().equals("runtime")){
				    		// The runtime text is not read; the field is always set to an empty
				    		// string.
				    		temp_imageitem.setRuntime("");
				    	}
				    	else if(nl.item(i).getNodeName().equals("media")){
				    		parent_name = nl.item(i).getNodeName().toString();
				    		if(temp_imagemedia != null){
				    			temp_imageitem.imagemedia.add(temp_imagemedia);
				    		}
				    		temp_imagemedia = null;
				    		temp_imagemedia = new ImageMedia();
				    	} 
					}
					else if(parent_name.equals("media") && level == 3){
						if(nl.item(i).getNodeName().equals("streamQuality")){
				    		temp_imagemedia.setStreamQuality(nl.item(i).getTextContent().toString());
				    	} else if(nl.item(i).getNodeName().equals("streamBitrate")){
				    		temp_imagemedia.setStreamBitRate(Integer.parseInt(nl.item(i).getTextContent().toString()));
				    	} else if(nl.item(i).getNodeName().equals("streamUrl")){
				    		temp_imagemedia.setStreamUrl(nl.item(i).getTextContent().toString());
				    	}
					} 
				}
				visit(nl.item(i), level + 1);
			}
		}catch (Exception e) {
			visit_flag = true;
			Log.d("visit-parsing", "" + visit_flag);
		    e.printStackTrace();
		}	
	}
	
	/**
	 * Same walk for the category feed: level 0 is the category element, whose attributes update
	 * page_refresh, the feed URL and the category name, and level 1 its categoryLeaf children,
	 * reused in button_leafs through buttonLeafIndex the way visit reuses item_list.
	 */
	public void btn_visit(Node node, int level) {
		try{
			NodeList nl = node.getChildNodes();
			int index = (level > 0) ? 1: 0; 
			for(int i = index; i <= nl.getLength() - 1; i++){
				if(nl.item(i).getNodeType() != Node.TEXT_NODE){
					Log.d("0","Level: " + level + "-- i --" + i +" --- " + nl.item(i).getNodeName());
					if(nl.item(i).getNodeName().equals("category") && level == 0){ 
						// A non-empty refresh attribute replaces page_refresh, in seconds.
						if(nl.item(i).getAttributes().getNamedItem("refresh")!=null && !(nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue().equals(""))){
								page_refresh = Integer.parseInt((nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue()));
						}
						if(nl.item(i).getAttributes().getNamedItem("directplay_epg")!=null && !(nl.item(i).getAttributes().getNamedItem("directplay_epg").getNodeValue().equals(""))) {
								temp_directplay = Integer.parseInt(nl.item(i).getAttributes().getNamedItem("directplay_epg").getNodeValue());
						}
						else {
							temp_directplay = -1;
						}
						if(nl.item(i).getAttributes().getNamedItem("leaf_feed")!=null && !(nl.item(i).getAttributes().getNamedItem("leaf_feed").getNodeValue().equals(""))) {
							btn_leaf_feed = nl.item(i).getAttributes().getNamedItem("leaf_feed").getNodeValue().toString();
						}
						if(nl.item(i).getAttributes().getNamedItem("title")!=null && !(nl.item(i).getAttributes().getNamedItem("title").getNodeValue().equals(""))) {
							cat_name = nl.item(i).getAttributes().getNamedItem("title").getNodeValue();
						}
						if(nl.item(i).getAttributes().getNamedItem("epg_refresh_time")!=null && !(nl.item(i).getAttributes().getNamedItem("epg_refresh_time").getNodeValue().equals(""))) {
							temp_epg_refresh_time = Integer.parseInt(nl.item(i).getAttributes().getNamedItem("epg_refresh_time").getNodeValue());
						}
						else {
							temp_epg_refresh_time = -1;
						}
						// Only the exact value true sets sub_category, to subcategory_true.
						if(nl.item(i).getAttributes().getNamedItem("subcategory") != null && nl.item(i).getAttributes().getNamedItem("subcategory").getNodeValue().equals("true")){
							sub_category = "subcategory_" + nl.item(i).getAttributes().getNamedItem("subcategory").getNodeValue();
						} else {
							sub_category = "";
						}
					}
					else if(nl.item(i).getNodeName().equals("categoryLeaf") && level == 1){
						Log.d("button-task", buttonLeafIndex + " -- " + buttonLeafSize + " -- " + button_leafs.size());
						// The previous leaf is committed when the next one starts; unlike visit,
						// buttonLeafIndex advances on append too.
						if(temp_categoryLeaf != null ){
							if(buttonLeafIndex > -1 && buttonLeafSize > 0 && buttonLeafIndex < buttonLeafSize){
								Log.d("leaf-add-if", "title - " + temp_categoryLeaf.getCategoryleaf_title());
								button_leafs.add(buttonLeafIndex,temp_categoryLeaf);
								temp_categoryLeaf = null;
								buttonLeafIndex++;
							}else{
								Log.d("leaf-add-else", "title - " + temp_categoryLeaf.getCategoryleaf_title());
								button_leafs.add(temp_categoryLeaf);
								temp_categoryLeaf = null;
								buttonLeafIndex++;
							}
						}
						Log.d("button-task", buttonLeafIndex + " -a- " + 	buttonLeafSize + " -a- " + button_leafs.size());
					    // A categoryLeaf without a title, description or feed attribute throws
					    // here, which the catch turns into btn_visit_flag.
					    if(nl.item(i).getAttributes().getNamedItem("title").getNodeValue() != null && nl.item(i).getAttributes().getNamedItem("title").getNodeValue() != ""){
					    	btn_leafTitle = nl.item(i).getAttributes().getNamedItem("title").getNodeValue();
					    }
					    else{
					    	btn_leafTitle = "";
					    }
					    if(nl.item(i).getAttributes().getNamedItem("description").getNodeValue() != null && nl.item(i).getAttributes().getNamedItem("description").getNodeValue() != ""){
					    	btn_leafDescription = nl.item(i).getAttributes().getNamedItem("description").getNodeValue();
					    }
					    else{
					    	btn_leafDescription = "";
					    }
					    if(nl.item(i).getAttributes().getNamedItem("feed").getNodeValue() != null && nl.item(i).getAttributes().getNamedItem("feed").getNodeValue() != ""){
					    	btn_leafFeed = nl.item(i).getAttributes().getNamedItem("feed").getNodeValue();
					    }
					    else{
					    	btn_leafFeed = "";
					    }
					    
					    // In reuse mode the button at buttonLeafIndex is taken out and refilled
					    // instead of allocating a new one.
					    if(buttonLeafIndex > -1 && buttonLeafSize > 0 && buttonLeafIndex < buttonLeafSize){
					    	temp_categoryLeaf = null;
							temp_categoryLeaf = button_leafs.remove(buttonLeafIndex);
							temp_categoryLeaf.setCategoryleaf_title(btn_leafTitle);
							temp_categoryLeaf.setCategoryleaf_description(btn_leafDescription);
							temp_categoryLeaf.setCategoryleaf_feed(btn_leafFeed);
							Log.d("button-task", "b -- " + i + " -- title --" + btn_leafTitle);
					    }else{
					    	Log.d("button-task", "c -- " + i + " -- title --" + btn_leafTitle);
					    	temp_categoryLeaf = new CategoryLeaf(btn_leafTitle,btn_leafDescription,btn_leafFeed);
					    }
					}
				}
				btn_visit(nl.item(i), level + 1);
			}
		}catch (Exception e) {
			btn_visit_flag = true;
			Log.d("visit-parsing", "" + visit_flag);
			e.printStackTrace();
		}	
	}

	/**
	 * doInBackground does no work; the task only hops onto the UI thread, where onPostExecute runs
	 * one tick of the sub-category wait and schedules the next tick 500 ms later through
	 * MyTaskTab.
	 */
	private class LoadTab extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return "OK";
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result.equals("OK")){
				if(myTimer != null && return_flag ){
					
					
					Calendar calendar = Calendar.getInstance();
					presTime = (long) calendar.getTimeInMillis();
					// Fetch only after a key release more than 500 ms old and only if the selected
					// title changed.
					if(prevTime > 0 && presTime >0 && (presTime - prevTime) > 500 && !(btn_selected_pres_date.equals(btn_selected_prev_date))){
						if(tabTask != null){
							tabTask.cancel(true);  
						}
						tabTask = new TabViewTask();
						// TabViewTask reads leaf_feed from the field; its arguments are not read.
						tabTask.execute(leaf_feed,"GLAYOUT-ONKEY");
						// Resetting both times makes one release start at most one fetch.
						prevTime = presTime = 0;
					}
					//refresh task
					if(taskTab != null){
						// Any pending tick is cancelled so only one MyTaskTab waits on the timer.
						taskTab.cancel();	
					}
					taskTab = null;
					taskTab = new MyTaskTab();
						
					if(taskTab != null && myTimer != null && return_flag) {
						myTimer.schedule(taskTab, 500);
					}
				}
			}
		}
	}
	
	/**
	 * TimerTask.run executes on the Timer's thread, so the next LoadTab is started on the UI
	 * thread through runOnUiThread.
	 */
	class MyTaskTab extends TimerTask {
		@Override
		public void run() { runOnUiThread(new Runnable() { public void run() {
			if(loadTab != null){
				loadTab.cancel(true);	
			}
			loadTab = null;
			loadTab = new LoadTab();
			loadTab.execute();
        }});}
    }
	
	/**
	 * Same hop as LoadTab, scheduling MyTaskButton 60 s ahead; this is the minute loop that
	 * refetches the sub-category feed.
	 */
	private class LoadButtons extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return "OK";
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d("buttons-task", "1");
			if(result.equals("OK")){
				if(myTimer != null && return_flag ){
					
					Log.d("buttons-task", "2");
					//refresh task
					if(taskButton != null){
						taskButton.cancel();	
					}
					taskButton = null;
					taskButton = new MyTaskButton();
						
					if(taskButton != null && myTimer != null && return_flag ) {
						// 60*1000 = 60000 ms between category feed fetches.
						myTimer.schedule(taskButton, 60*1000);
					}
					Log.d("buttons-task", "3");
				}
			}
		}
	}
	
	/**
	 * Starts a ButtonViewTask and then a new LoadButtons, which schedules the next minute, so the
	 * loop runs until return_flag turns false or the timer is cancelled.
	 */
	class MyTaskButton extends TimerTask {
		@Override
		public void run() { runOnUiThread(new Runnable() { public void run() {
			if(buttonTask != null){
				buttonTask.cancel(true);	
			}
			buttonTask = new ButtonViewTask();
			// ButtonViewTask fetches from btn_leaf_feed; this argument is not read.
			buttonTask.execute(leaf_feed);
			
			//loop back
			if(loadButtons != null){
				loadButtons.cancel(true);	
			}
			loadButtons = null;
			loadButtons = new LoadButtons();
			loadButtons.execute();
        }});}
    }
	
	 /**
	  * Timer task that refetches the current item feed, only when leaf_feed is set.
	  */
	 class MyImageTask extends TimerTask {
         @Override
         public void run() { runOnUiThread(new Runnable() { public void run() {
        	 if(leaf_feed != null && leaf_feed != ""){
            	 if(tabTask != null){
   				    tabTask.cancel(true);  
            	 }
            	 tabTask = new TabViewTask();
            	 tabTask.execute(leaf_feed,"first");
        	 }
         }});}
	 }
	 
	 /**
	  * Started after every TabViewTask result: a positive page_refresh schedules MyImageTask that
	  * many seconds later, e.g. 30 gives 30000 ms, otherwise any pending MyImageTask is cancelled.
	  * With TabViewTask this forms the item refresh loop.
	  */
	 private class RefreshImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return "OK";
		}

		@Override
		protected void onPostExecute(String result) {
			 if(result.equals("OK")){
				 
				if(myTimer != null && return_flag ){
					if(page_refresh > 0 && myTimer != null && return_flag){
						if(imagetask != null) {
	            			 imagetask.cancel();	
						}
						imagetask = null;
						imagetask = new MyImageTask();
						Log.d("page-refresh", " -- " + page_refresh);
	  			        if(imagetask != null && myTimer != null && return_flag) {
	  			        	myTimer.schedule(imagetask, page_refresh*1000);  
	  			        }
	            	}else{   
	            		 if(imagetask != null) {
	            			 imagetask.cancel();	
	            		 }  
					}
				} 
			 }
        }
	}
    
	 private class ButtonViewTask extends AsyncTask<String, Void, String> {
 	
 			@Override
 			protected String doInBackground(String... params) {
				// Fetches btn_leaf_feed from the field; the task's arguments are not read.
				btn_url = null;
				btn_urlconnect = null;
				// This local stream hides the btn_uis field, so only this call closes it.
				InputStream btn_uis = null;
				btn_dbf = null;
				btn_db = null;	
				String ret_string = "";
				try{
					Log.d("buttons-task", "4" + btn_leaf_feed);
					btn_url = new URL(btn_leaf_feed);
					btn_urlconnect = (HttpURLConnection)btn_url.openConnection();
					// With 8 s connect and read timeouts a slow server ends in NETWORK-ERROR.
					btn_urlconnect.setConnectTimeout(8000);
					btn_urlconnect.setReadTimeout(8000);
					btn_dbf = DocumentBuilderFactory.newInstance();
					// reject DOCTYPE declarations where the parser supports it
					try {
						btn_dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException pce) {
						// parser does not know this feature
					}
					btn_db = btn_dbf.newDocumentBuilder();
					btn_uis = btn_urlconnect.getInputStream();
					btn_doc1 = btn_db.parse(new InputSource(btn_uis));
					btn_doc1.getDocumentElement().normalize();
					
					//closing the opened connections
					if(btn_uis != null){
						btn_uis.close();
					}
					btn_urlconnect.disconnect();
					ret_string = "IMAGE-LIST";	
				}catch (Exception e) {
					if(btn_uis != null){
						try {
							btn_uis.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					e.printStackTrace();
					ret_string = "NETWORK-ERROR";
				}   
				return ret_string;
 		}

 		@Override  
 		protected void onPostExecute(String result) {
 			btn_title = "";
 			btn_message = "";
 			int i;
 			if(result.equals("IMAGE-LIST")){
			    Log.d("buttons-task", "5");
 				try{
 					// The first fetch has no previous document and keeps btn_do_refresh, which
 					// starts true.
 					if(btn_prev_doc1 != null){
        		   		if(!btn_doc1.isEqualNode(btn_prev_doc1)){
        		        	btn_do_refresh = true;
        		        	Log.d("GVK", "btnNew XML");
        		     	} else {
        		     		btn_do_refresh = false;
        		            Log.d("GVK", "btnSame XML");
        		        }
        		   	}
 					btn_prev_doc1 = btn_doc1;
           		
 					if(btn_do_refresh){
 						Log.d("buttons-task", "6");
 						temp_categoryLeaf = null;
 						// Reuse mode starts at slot 0 with the current list length; an empty list
 						// appends.
 						if(button_leafs.size() > 0){
 	    					buttonLeafIndex = 0;
 							buttonLeafSize = button_leafs.size();
 						}else{
 	    					buttonLeafIndex = -1;
 						}
 						Log.d("buttons-task", "7 --- index --" + buttonLeafIndex + " --- " + buttonLeafSize);
 						btn_visit(btn_doc1, 0);
 						Log.d("buttons-task", "8 --- index --" + buttonLeafIndex + " --- " + buttonLeafSize);
 						for(i = 0; i < button_leafs.size(); i++) {
							Log.d("dates", "" + button_leafs.get(i).getCategoryleaf_title());
 						}
 						// After a parse failure the flag is cleared and nothing else runs: no
 						// commit, no trim, no adapter update and no dialog.
 						if(btn_visit_flag){
 							btn_visit_flag = false;
 						}else{
 				    		 // The last leaf has no following categoryLeaf to commit it, so it is
 				    		 // committed here.
 				    		 if(temp_categoryLeaf != null){
								if(buttonLeafIndex > -1 && buttonLeafSize > 0 && buttonLeafIndex < buttonLeafSize){
									button_leafs.add(buttonLeafIndex,temp_categoryLeaf);
									temp_categoryLeaf = null;
									buttonLeafIndex++;
								}else{
									button_leafs.add(temp_categoryLeaf);
									temp_categoryLeaf = null;
									buttonLeafIndex++;
								}
							}
				    		 Log.d("buttons-task", "9 --- index --" + buttonLeafIndex + " --- " + buttonLeafSize);
							//remove extra items
							if(buttonLeafIndex > 0 && button_leafs.size() > 0 && buttonLeafIndex < buttonLeafSize){
							     for(i = buttonLeafSize - 1; i > buttonLeafIndex - 1 && i < button_leafs.size(); i--){
							    	 button_leafs.remove(i);
							     }
							     for(i = 0; i < button_leafs.size(); i++) {
									Log.d("dates", "" + button_leafs.get(i).getCategoryleaf_title());
								}
							}
							Log.d("buttons-task", "10 --- index --" + buttonLeafIndex + " --- " + buttonLeafSize + " --- button_leaf --- " + button_leafs.size());
							//reset adapter values				   
							if(button_leafs.size() > 0){
	    					   if(adapter_buttons != null){
	    						   Log.d("buttons-task", "11");
	    						   adapter_buttons.notifyDataSetChanged();
	    						   // The title at the grid's current position is reread after the
	    						   // data change; if it differs, the running item fetch is
	    						   // cancelled and the LoadTab loop restarts.
	    						   btn_selected_pres_date = btn_selected_prev_date;
	    						   btn_selected_pres_date = button_leafs.get(glayout.getSelectedItemPosition()).getCategoryleaf_title();
	    						   if(!(btn_selected_pres_date.equals(btn_selected_prev_date))){
	    	    					   if(loadTab != null){
	    	    							loadTab.cancel(true);	
	    	    					   }
	    	    					   if(tabTask != null){
	    	    						    tabTask.cancel(true);
	    	    					   }
	    	    					   if(taskTab != null){
	    	    						    taskTab.cancel();
	    	    					   }
	    	    					   loadTab = null;
	    	    					   loadTab = new LoadTab();
	    	    					   loadTab.execute();	    							   
	    						   }
	    					   }else{
	    						   // The adapter is only created when it does not exist yet, on
	    						   // the first non-empty result.
	    						   Log.d("buttons-task", "12");	
	    						   adapter_buttons = new ButtonAdapter(view_activity,button_leafs,displaymetrics); 
	    						   //set adapter for button_leafs
	    						   glayout.setAdapter(adapter_buttons);
	    					   } 
 						    } 
 					   }
 				  }     
				}catch (Exception e) {
					e.printStackTrace();
					result = "INSIDE-PARSEERROR";
				}
 			}
			 // Each result code maps to a dialog; IMAGE-LIST sets none.
			 if(result.equals("NETWORK-ERROR")){    
				 btn_title = "EXCEPTION DETAILS";
				 btn_message = "Unable to fetch the Host URL.";
			 }else if(result.equals("FETCH-URL")){    
				 btn_title = "EXCEPTION DETAILS";
				 btn_message = "Please check the Network connection.";
			 }else if(result.equals("INSIDE-PARSEERROR")){    
				 btn_title = "EXCEPTION DETAILS";
				 btn_message = "File Parsing Error";
			 } else if(result.equals("FAST-FLOW")){    
				 btn_title = "EXCEPTION DETAILS";
				 btn_message = "FAST FLOW";
			 }
			 if(!(btn_title.equals("")) && !(btn_message.equals(""))){	
				 // An open dialog is cancelled first so only one error dialog shows.
				 if(alertDialog1 != null && alertDialog1.isShowing()){
					 alertDialog1.cancel(); 
				 }
				 alertDialog1 = new AlertDialog.Builder(view_activity).create();
				 alertDialog1.setTitle(btn_title);
				 alertDialog1.setMessage(btn_message);
				 alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {
						 return; } });
				 	alertDialog1.setIcon(R.drawable.exception);
				 	alertDialog1.show();
			 }	
		 }
	}
 	
	 private class TabViewTask extends AsyncTask<String, Void, String> {
		/**
		 * Position of the icon to focus after a rebuild; only values above 0 move focus.
		 */
		int selected_itm = -1;
			
		@Override
			protected String doInBackground(String... params) {
			    // Shared fields are reset before fetching leaf_feed; the task's arguments are not
			    // read.
			    client = null;
			    request = null;
			    response = null;
			    status = null;
				urlconnect = null;
				uis = null;
				url = null;
				httpClient = null;
				httpGet = null;
				httpparams = null;
				dbf = null;
				db = null;	
				doc1 = null;
				String ret_string = "";
				try{
					Log.d("image-feed2", "tabviewtask - " + leaf_feed);
		    	    url = new URL(leaf_feed);
					urlconnect = (HttpURLConnection)url.openConnection();
					urlconnect.setConnectTimeout(8000);
					urlconnect.setReadTimeout(8000);
					// These locals hide the dbf and db fields.
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// reject DOCTYPE declarations where the parser supports it
					try {
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException pce) {
						// parser does not know this feature
					}
					DocumentBuilder db = dbf.newDocumentBuilder();
					uis = urlconnect.getInputStream();
					doc1 = db.parse(new InputSource(uis));
					doc1.getDocumentElement().normalize();
					status_flag = true;
					
					//closing the opened connections
					if(uis != null){
						uis.close();
					}
	        	    urlconnect.disconnect();
	        	    if(httpGet != null){
						httpGet.abort();
						httpGet.setHeader("Keep-Alive", "false");
	        	    }
	        	    ret_string = "IMAGE-LIST";	
				}catch (Exception e) {
					try {
						if(uis != null){
							uis.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
					// Any failure, network or parsing, returns FETCH-URL, shown as a network
					// connection message.
					ret_string = "FETCH-URL";
				}   
				return ret_string;
			}

			
		@Override  
		protected void onPostExecute(String result) {
				Log.d("OK", "9");
				title = "";
				message = "";
				if(result.equals("IMAGE-LIST")){
				Log.d("OK", "10");
				try{
					// The first fetch has no previous document, so do_refresh keeps its last
					// value.
					if(prev_doc1 != null){
	        		   if(!doc1.isEqualNode(prev_doc1)){
	        		        do_refresh = true;
	        		        Log.d("GVK", "New XML");
	        		   	}else{
	        		             do_refresh = false;
	        		             Log.d("GVK", "Same XML");
	        		   	}	
					}
	        	   	prev_doc1 = doc1;
	        	   	if(do_refresh){
	        	   		// Reuse mode starts at slot 0 with the current list length; an empty list
	        	   		// appends.
	        	   		if(img_links.size() > 0){
	        	   			img_links.clear();
	        	   		}  
	        	   		item_num = 0;
	        	   		temp_imageitem = null;
	        	   		if(item_list.size() > 0){
							tempIndex = 0;
	        	   			itemListSize = item_list.size();
	        	   		}else{
	        	   			tempIndex = -1;
	        	   		}
	        	   		visit(doc1, 0);
	        	   		// visit may already have changed item_list, so the adapter is notified
	        	   		// before the parse error dialog.
	        	   		if(visit_flag){
	    				  visit_flag = false;
	    				  result = "INSIDE-PARSEERROR";
	    				  prev_doc1 = null; // the same feed is parsed again at the next refresh
	    				  if(adapter_images != null)
	    					  adapter_images.notifyDataSetChanged();
	    			   }else {
	    			   if(temp_imageitem != null){
	    		    		if(temp_imagemedia != null){ // the last item's media block, which no synopsis pushed
	    		    			temp_imageitem.imagemedia.add(temp_imagemedia);
	    		    			temp_imagemedia = null;
	    		    		}
	    		    		String text = String.valueOf(tempIndex);
	    		    		Log.d("item-list", text + " -- 1 -- " + itemListSize + " -- " + item_list.size());
	    					if(tempIndex > -1 && itemListSize > 0 && tempIndex < itemListSize){
	    						item_list.add(tempIndex,temp_imageitem);
								temp_imageitem = null;
	    						tempIndex++;
	    						text = String.valueOf(tempIndex);
	    			    		Log.d("item-list", text + " -- 1 -- " + itemListSize + " -- a -- " + item_list.size());
	    					}else{
	    						item_list.add(temp_imageitem);
	    						temp_imageitem = null;
	    						text = String.valueOf(tempIndex);
	    			    		Log.d("item-list", text + " -- 1 -- " + itemListSize + " -- b -- " + item_list.size());
	    					}
	    		    	}	
	        	   		
	    			   //delete unnecessary icons from temp_image_list
	        	   		Log.d("item-list", "before -- " + item_list.size());
	        	   		// Old items past the last refilled slot are removed from the end; e.g.
	        	   		// itemListSize 3 with tempIndex 2 removes index 2 only.
	        	   		if(itemListSize > 0 && tempIndex > -1 && tempIndex < itemListSize){
	        	   			for(int j = itemListSize; j > tempIndex && j -1 < item_list.size(); j--){
	        	   				item_list.remove(j - 1); 
	        	   			}
	    		    	}
	        	   		Log.d("item-list", "after -- " + item_list.size());
	    		    	   
	    		    	// An empty list after the walk leaves the adapter, loader and channel_list
	    		    	// as they were.
	    		    	if(item_list.size() > 0) {
	    		    		tempIndex = 0;
	    		    		for(int i = 0; i < item_list.size(); i++) {
	    		    			String text = String.valueOf(i);
	    		    			Log.d("item-list", text + " -- title -- " + item_list.get(i).getTitle());
	    		    			ArrayList<ImageMedia> imageMedia = item_list.get(i).imagemedia;
	    		    			Log.d("item-list-imageMedia", "" + imageMedia.size());
	    		    			if(imageMedia.size() > 0){
	    		    				for(int j = 0; j < imageMedia.size(); j++){
	    		    					text = String.valueOf(i);
	    		    					Log.d("item-list", text + " -- " + j + " -- " + imageMedia.get(j).getStreamUrl());
	    		    				}
	    		    			}
	    		    		}
	    		    		mStrings = new String[img_links.size()];
	    		    		img_links.toArray(mStrings);
	    		    		String text = String.valueOf(selected_itm);
	    		    		Log.d("OK-pagerefresh", text + "----" + page_refresh);
                                // Reusing the adapter keeps the grid bound to the same item_list
                                // object.
                                if(adapter_images != null) {
	    		    				Log.d("item-list", "adapter_images -- if");
                                    adapter_images.notifyDataSetChanged();
	    		    			} else {
	    		    				Log.d("item-list", "adapter_images -- else");
	    		    				adapter_images = new ItemImageAdapter(view_context,item_list,icon_width,icon_height,"category",displaymetrics); 
	    		    				imagelist.setAdapter(adapter_images);
	    		    			}
	    		    			load_img.setVisibility(View.GONE);
	    		    			try{
	    		    				if(imagelist != null && selected_itm > 0){
	    		    					Log.d("image-selection", "---" + selected_itm);
	    		    					glayout.clearFocus();
	    		    					imagelist.setFocusable(true);
	    		    					imagelist.requestFocus();
	    		    					imagelist.setSelection(selected_itm);
	    		    				}
	    		    			}catch (Exception e) {
	    		    				Log.d("image-selection", "error");
								}
	    										
	    		    			// channel_list joins items with ;; and fields with ##:
	    		    			// contentId##title##streamUrl##categoryType##analytics##resumeId,
	    		    			// e.g. 1##A##u1##0##0##r1;;2##B##u2##0##0##r2 for two items.
	    		    			channel_list = "";
	    		    			for(int i = 0; i < item_list.size(); i++) {
	    		    				if(i != 0){
	    		    					channel_list += ";;";
	    		    					video_track += ";;";
	    		    				}
	    		    				// An item without media makes get(0) throw, which the catch
	    		    				// below reports as a parse error.
	    		    				channel_list += item_list.get(i).getContentId() + "##" + item_list.get(i).getTitle() 
	    		    						   + "##" + item_list.get(i).imagemedia.get(0).getStreamUrl() 
	    		    						   + "##" + item_list.get(i).getCategoryType()
	    		    						   + "##" + item_list.get(i).getAnalytics()
	    		    						   + "##" + item_list.get(i).getItemResumeID();
	    		    				video_track += item_list.get(i).imagemedia.get(0).getStreamUrl(); 
	    		    			}
	    		    		}
	    			   }
	    		    	// The refresh loop continues after every successful rebuild.
	    		    	if(ref_imgtask != null){
	        				 ref_imgtask.cancel(true);
	    		    	}
			 			ref_imgtask = null;
	    				ref_imgtask = new RefreshImageTask();
	    				ref_imgtask.execute();
	    				Log.d("OK", "11");
	    		    }else{
	    		    		if(ref_imgtask != null){
	        			 		ref_imgtask.cancel(true);	
	    		    		}
	    		    		ref_imgtask = null;
	    					ref_imgtask = new RefreshImageTask();
	    					ref_imgtask.execute();
	    			        Log.d("OK", "11----" + page_refresh);
	        	   	}
				}catch (Exception e) {
					e.printStackTrace();
					result = "INSIDE-PARSEERROR";
				}
				}
				if(result.equals("NETWORK-ERROR")){    
					title = "EXCEPTION DETAILS";
					message = "Unable to fetch the Host URL.";
				}else if(result.equals("FETCH-URL")){    
					title = "EXCEPTION DETAILS";
					message = "Please check the Network connection.";
				}else if(result.equals("INSIDE-PARSEERROR")){    
					title = "EXCEPTION DETAILS";
					message = "File Parsing Error";
				}else if(result.equals("FAST-FLOW")){    
					title = "EXCEPTION DETAILS";
					message = "FAST FLOW";
				}
				//Loss Connectivity dialog Exception in background task 
				if(!(title.equals("")) && !(message.equals(""))) {  
					if(alertDialog1 != null && alertDialog1.isShowing()){
	    			   alertDialog1.cancel(); 
	    			}
					alertDialog1 = new AlertDialog.Builder(view_activity).create();
					alertDialog1.setTitle(title);
					alertDialog1.setMessage(message);
					alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {  
						return; } });
					alertDialog1.setIcon(R.drawable.exception);
					alertDialog1.show();
					if(ref_imgtask != null){
						ref_imgtask.cancel(true);	
					}
	    			ref_imgtask = null;
					ref_imgtask = new RefreshImageTask();
					ref_imgtask.execute();
					Log.d("N/W-tabview", "losss---" + result);
				}
				
		}
	}
	
	/**
	 * Compares canonical paths, which resolve .. and symbolic links; the added separator keeps a
	 * sibling such as files2 from matching base files. Example: files dir /data/app/files and
	 * resume ID ../y give /data/app/y.txt, which does not start with /data/app/files/, so the
	 * result is false.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Set in onCreate before any view is sized and passed to both adapters.
	 */
	private DisplayMetrics displaymetrics = null;
	
}
