/*
 * Shows a full-screen grid of tiles built from an XML feed whose URL arrives in the launching
 * intent, and opens TestVideoPlayer for a clicked tile. ImageScreenTask downloads and parses the
 * feed in the background. Its onPostExecute walks the DOM with visit, which rebuilds item_list in
 * place by reusing the existing ImageItem objects position by position, trims any surplus,
 * refreshes the adapter and builds the channel_list string. RefreshImageTask then schedules
 * MyImageTask on myTimer after page_refresh seconds when that is positive, and MyImageTask starts
 * another ImageScreenTask, so the feed is polled in a chain. Tasks, timer and stream are stopped
 * before the player opens or on Back, and polling restarts when the player returns cancelled.
 */
package com.renribex.reliableiptvpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ImageScreenBanner extends Activity{
    
    /**
     * Feed URL from the "image-feed" extra; every ImageScreenTask fetches this field rather than
     * its execute arguments.
     */
    public String image_feed;
    /**
     * Filled from "image-type" only when pagetype is "specialcategory", otherwise the empty
     * string.
     */
    public String image_type;
    public Intent tab_intent;
    /**
     * Grid of tiles; its adapter is created once, on the first successful rebuild.
     */
    public GridView imagelist=null;
    private ItemImageAdapter adapter_images=null;    
    /**
     * Rows shown in the grid; the adapter receives this same list, so refreshes mutate it in place
     * and then call notifyDataSetChanged.
     */
    public ArrayList<ImageItem> item_list = new ArrayList<ImageItem>();
    /**
     * sdImg attribute of each item element in feed order, inserted at item_num; cleared before
     * every rebuild.
     */
    private ArrayList<String> img_links = new ArrayList<String>();    
    /**
     * Array copy of img_links, remade after each rebuild that leaves item_list non-empty.
     */
    private String[] mStrings;
    
    /**
     * Item currently being filled by visit; it is put into item_list when the next item element
     * starts or, for the last one, in onPostExecute.
     */
    private ImageItem temp_imageitem;
    /**
     * Media entry being filled; attached to temp_imageitem when the next media or item element
     * starts, or at a synopsis that follows a media element.
     */
    private ImageMedia temp_imagemedia;    
    /**
     * Name of the last container element seen, "item" or "media"; level-3 fields are read only
     * while it is "media".
     */
    private String parent_name="";
    
    public String image_title,image_description;    
    private String helpstr ="";
    private String title = "";
    private String message = "";    
    /**
     * Count of item elements seen in the current walk, used as the insert index into img_links.
     */
    private int item_num =0;
    private String temp_hdimg=null;
    private String acc_id="";
    private String temp_sdimg = null;
    
    public String image_banner_sd;
    public String image_banner_hd;      
    
    /**
     * One entry per item joined by ";;", fields joined by "##": contentId, title, first stream
     * URL, category type, analytics, resume id; e.g. "5##News##u1##1##0##r5;;6##Film##u2##2##0##".
     */
    private String channel_list ="";
    
    private Log log = null;
    private Document doc1 = null;
    private Document prev_doc1 = null;
    private TextView tv=null;
    private TextView load_img=null;
    private boolean status_flag=false;
    private Activity activity = null;
    private ImageView iview = null;
    private ImageView lview = null;  
    private ImageView riptv_img_imgsb = null;
    private DisplayMetrics displaymetrics = null;
    private RelativeLayout rheadsony=null;
    private RelativeLayout rgapsony=null;
    private RelativeLayout account_imgsb=null;
    private Bitmap bitmap = null;
    private Drawable dr =null;
    /**
     * Timer that runs the delayed reloads; once cancelled a Timer cannot schedule again, so a new
     * one is made in onCreate and onActivityResult.
     */
    private Timer myTimer;
    /**
     * Pending one-shot reload task; a new instance is made for every schedule, since a TimerTask
     * cannot be scheduled twice.
     */
    private MyImageTask imagetask=null;
    /**
     * Set when visit catches an exception; tells onPostExecute to skip the final flush, trim,
     * adapter update and channel_list for that walk.
     */
    private boolean visit_flag=false;
    /**
     * False when the newly fetched document equals the previous one, which skips the rebuild;
     * starts true so the first load always rebuilds.
     */
    private boolean do_refresh=true;
    
    /**
     * Grid position selected after the latest key event; copied to image_selected_prev_item on the
     * next one.
     */
    private int image_selected_pres_item=-1;     
    private int image_selected_prev_item=-1;
    /**
     * Reload interval in seconds from the "cat_refresh" extra; 0 or less turns polling off.
     */
    private int page_refresh = -1;
    /**
     * Selection restored after a rebuild only when greater than 0.
     */
    private int sel_item =-1;
    /**
     * Tile size, set in onCreate to 15% of screen width and 30% of screen height.
     */
    private int icon_width =0;
    private int icon_height = 0;     
    
    /**
     * Size of item_list when the current rebuild began; positions below it are reused, later ones
     * appended.
     */
    private int itemListSize=0;
    /**
     * Next position in item_list to reuse during a rebuild, or -1 to append new items.
     */
    private int tempIndex=-1;
    
    /**
     * Single error dialog; any open one is cancelled before a new one is shown.
     */
    private AlertDialog alertDialog1=null;     
    private ImageScreenTask image_starttask=null;
    private ImageScreenTask image_endtask=null;
    
    /**
     * Input stream of the latest feed connection, kept so the click and Back handlers can close
     * it.
     */
    private InputStream is = null;
    
    /**
     * Latest RefreshImageTask; cancelled before each replacement so only one schedules the next
     * reload.
     */
    private RefreshImageTask ref_imgtask=null;
    private Context view_context = null;
    
    private LinearLayout rl = null;    

    /**
     * Handles the return from the player started with request code 1. On RESULT_CANCELED it needs
     * a fresh Timer, because the old one was cancelled when the player was launched, and with
     * polling on it reloads the feed at once.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    
        Log.d("timeinms","------------------------------------------------------------------------------------");
        
            if (requestCode == 1) {	          
                   // Make sure the request was successful
        
                   if (resultCode == RESULT_OK) {
                       
                       // The "result" extra is only logged.
                       String result=intent.getStringExtra("result");                               
                       
                       Log.d("RESULT_OK", result+"-----");
                       
           		} 
        
                   if (resultCode == RESULT_CANCELED) {
                       
                       
                       Log.d("RESULT_CANCELLED", "-----");
                       myTimer = new Timer();
                       
        			// Any running load is cancelled first so two loads never write the shared
        			// parse state at the same time.
        			if(page_refresh>0 && image_feed!=null && image_feed!=""){
            			
            			if(image_starttask!=null){
            				image_starttask.cancel(true);
            			}   
            			
            			image_starttask = new ImageScreenTask();
            			image_starttask.execute(image_feed,"first");
            			
            		}  
        		}	
        	}	
        }    
       
    public void onCreate(Bundle savedInstanceState) {	
        
        super.onCreate(savedInstanceState);        
        
        // requestWindowFeature must be called before setContentView, so the window setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);            
        getWindow().setFormat(PixelFormat.TRANSLUCENT);      
        
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        
        Log.d("entered", "first");
        
        this.setContentView(R.layout.imagescreenbanner);
        
        view_context = this;
        
        myTimer = new Timer();
        
        	image_selected_pres_item = -1;
    		image_selected_prev_item = -1;
        
        // Drawable and bitmap from selector_3 are loaded here and kept in fields.
        dr = (Drawable) getResources().getDrawable(R.drawable.selector_3);
        bitmap=((BitmapDrawable)dr).getBitmap();
        
        load_img =  (TextView) findViewById(R.id.loader_images);         
        rl=(LinearLayout) findViewById(R.id.banner_view_imgsb_atwenty);
        rheadsony=(RelativeLayout) findViewById(R.id.logo_head_imgsb_atwenty);
        riptv_img_imgsb=(ImageView)findViewById(R.id.riptv_img_imgsb_atwenty);
        rgapsony=(RelativeLayout) findViewById(R.id.gap_imgsb_atwenty);
        account_imgsb=(RelativeLayout) findViewById(R.id.account_imgsb_atwenty);
        tv=(TextView) findViewById(R.id.accountid_imgsb_atwenty);
        // setTextSize takes sp, so dividing by scaledDensity gives roughly 30 pixels: at a
        // scaledDensity of 2.0 this is 15 sp, which is 30 px.
        tv.setTextSize(30/displaymetrics.scaledDensity);
        imagelist=(GridView) findViewById(R.id.imagelistone);
           
        // Banner row is 15% of screen height, split 33% / 27% / 40% of width into header, gap and
        // account. On 1920x1080 that is 162 px high and 633, 518 and 768 px wide.
        rl.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,displaymetrics.heightPixels*15/100));
        rheadsony.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels*33/100,displaymetrics.heightPixels*15/100));
        // Logo is 85% of the header width and 65% of the banner height; multiplying before
        // dividing keeps precision. On 1920x1080, 1920*33*85/10000 = 538 and 1080*15*65/10000 =
        // 105.
        riptv_img_imgsb.setLayoutParams(new RelativeLayout.LayoutParams(displaymetrics.widthPixels*33*85/10000,displaymetrics.heightPixels*15*65/10000));
        rgapsony.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels*27/100,displaymetrics.heightPixels*15/100));
        account_imgsb.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels*40/100,displaymetrics.heightPixels*15/100));
        
        // Bottom padding is 15% of the banner height, e.g. 1080*15*15/10000 = 24 px.
        tv.setPadding(0, 0, 0, displaymetrics.heightPixels*15*15/10000);
        imagelist.setHorizontalSpacing(displaymetrics.heightPixels*1/100);
        // On 1920x1080 each tile is 288 by 324 px.
        icon_width = displaymetrics.widthPixels*15/100;
        icon_height = displaymetrics.heightPixels*30/100;
		
        activity = this;
        
        // Any exception in intent reading or listener setup sets helpstr to CATEGORY-LOADING,
        // which triggers the error dialog below.
        try{
            
            tab_intent=getIntent();
            page_refresh =  tab_intent.getIntExtra("cat_refresh", -1);
            image_title=tab_intent.getStringExtra("image-title");
            image_description=tab_intent.getStringExtra("image-description");
            image_feed=tab_intent.getStringExtra("image-feed");
            
            // A missing pagetype extra throws here and lands in the catch below.
            if(tab_intent.getStringExtra("pagetype").equals("specialcategory")){
                image_type=tab_intent.getStringExtra("image-type");
            }else{
                image_type="";
            }
            
            image_banner_sd = tab_intent.getStringExtra("image-default_banner_ad_sd");
            image_banner_hd = tab_intent.getStringExtra("image-default_banner_ad_hd");
            acc_id=tab_intent.getStringExtra("custom_accid");
            tv.setText("Account ID: "+acc_id);
            
            // Selection changes are only logged.
            imagelist.setOnItemSelectedListener(new OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        Log.d("item-details", arg2+"---");	
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    
                }
            });
    
            // Builds the player intent from the clicked item, using the stream URL of its first
            // media entry. Any exception, such as an item with no media, is caught and sets
            // helpstr.
            imagelist.setOnItemClickListener(new OnItemClickListener() {
    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    try{
    
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(ImageScreenBanner.this, TestVideoPlayer.class));
                        intent.putExtra("streamurl_path",item_list.get(position).imagemedia.get(0).getStreamUrl());
                        Log.d("streamurl_path",item_list.get(position).imagemedia.get(0).getStreamUrl());
                        intent.putExtra("category_name",getIntent().getStringExtra("cat_name"));
                        intent.putExtra("stream_name","" + item_list.get(position).getTitle());
                        intent.putExtra("channel_pos",position+"");
                        intent.putExtra("channel_list","" + channel_list);
                        intent.putExtra("accountid","" + acc_id);
                        intent.putExtra("category_type","" + item_list.get(position).getCategoryType());
                        intent.putExtra("analytics","" + item_list.get(position).getAnalytics());	
                        
                        // Live items are sent as "live"; others as "vod" and may get a resume
                        // file.
                        if(item_list.get(position).getLive()){

                            intent.putExtra("video_type", "live");

                        }else{

                            intent.putExtra("video_type", "vod");	
                    
                            // A resume file is set up only when cat_name is non-empty and the item
                            // has a non-empty resume id.
                            if(!(tab_intent.getStringExtra("cat_name").equals(""))){
        		            	    		 
    		            		if(item_list.size()>0){
    		            			
		                            if((!(item_list.get(position).getItemResumeID().equals("")))){
		                            	
		                            	try { 
		                            						            		 
			                                 // Resume file is <resumeId>.txt in the app files
			                                 // directory. The canonical-path check keeps it inside
			                                 // that directory: an id of "abc" gives files/abc.txt,
			                                 // while "../x" resolves outside, is skipped and sends
			                                 // no video_name extra.
			                                 File filesDir = view_context.getFilesDir();
			                                 String curFileName = filesDir+"/"+item_list.get(position).getItemResumeID()+".txt";  
			                                 File newFile = new File(curFileName);
			                                 String basePath = filesDir.getCanonicalPath() + File.separator;
			                                 if(newFile.getCanonicalPath().startsWith(basePath)){
			                                 if (!newFile.getParentFile().exists())
			                                     newFile.getParentFile().mkdirs();
			                                 // A new file is seeded with "00:00:00:00"; an
			                                 // existing file keeps its contents.
			                                 if(!newFile.exists()){
			                                     newFile.createNewFile(); // if file already exists will do nothing 
			                                         
			                                     FileWriter fstream = new FileWriter(newFile);
			                                     
			                                     BufferedWriter out = new BufferedWriter(fstream);
			                                     out.write("00:00:00:00");
			                                     out.close();
			                                     fstream.close();
			                                   }	
			                                 
			                                 // video_name is sent only when the path check passes.
			                                 intent.putExtra("video_name", curFileName+"");
			                                 }
			                                 
		                            	} catch (Exception e) {
		                            	  //if any I/O error occurs
		                            	  e.printStackTrace();
		                            	}
                            	 
                            	 						            	 
		                             }
		                            
		                            
		                        }
	                        
                            }
                            
                        }	
                        
                        // Everything that could reload the grid is stopped before the player
                        // opens: the running load, the pending timer task, the refresh task, the
                        // open stream and the timer itself.
                        if(image_starttask!=null){
            				image_starttask.cancel(true);
            			}
                        if(imagetask!=null){
                        	imagetask.cancel();
                        }
                        
                        if(ref_imgtask!=null){
            				ref_imgtask.cancel(true);
            			}
                        
                        try{
                    		if(is!=null){
                    			is.close();
                    		}
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
                        
                        if(myTimer!=null){
                        	myTimer.cancel();
                        }
                        
                        Log.d("timeinms","------------------------------------------------------------------------------------");
                        
                        Calendar lCDateTime = Calendar.getInstance();
                        Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- clicked on icon");
                        // Request code 1 is what onActivityResult checks for.
                        startActivityForResult(intent, 1);
                        
                        }catch(Exception e){
                            e.printStackTrace();
                            helpstr="INTENT-ERROR";
                        }
                    }
            });
        
            // Back on key-up tears down the tasks, timer and stream as a click does and finishes
            // with RESULT_CANCELED. Returning false lets the grid still handle every key.
            imagelist.setOnKeyListener(new OnKeyListener() {

    			@SuppressWarnings("deprecation")
    			@SuppressLint("NewApi")
    			@Override
    			public boolean onKey(View v, int keyCode, KeyEvent event) {
    				
    				Log.d("GVK","onKey imagelist"+keyCode+" "+event.toString());
    				
    				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){	
    					
    					try{
                    		if(is!=null){
                    			is.close();
                    		}
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
    					
    					if(image_starttask!=null){
    	    				image_starttask.cancel(true);
    	    			}
    					
    					if(imagetask!=null){
    	    				imagetask.cancel();
    	    			}
                    	
                    	if(ref_imgtask!=null){
            				ref_imgtask.cancel(true);
            			}
        				
        				if(myTimer!=null){
        					myTimer.cancel();
        				}
        				
    					Intent returnIntent = new Intent();
    	    			
    	    			setResult(RESULT_CANCELED,returnIntent); 
    	    			
    	        		finish(); //finishing activity				
    					
    				}

    				try{
    					
    					// The previous selection is kept only once a real selection (not -1) has
    					// been recorded.
    					if(image_selected_pres_item!=-1){
    						image_selected_prev_item = image_selected_pres_item;     							
    	    			}   
    					
    					
    					image_selected_pres_item = imagelist.getSelectedItemPosition();
    					
    					// The selected child's size is only logged; an exception here is caught
    					// and logged.
    					if(image_selected_pres_item!=-1){
    						
    						View chview = imagelist.getChildAt(image_selected_pres_item);
        					int cheight = chview.getHeight();
        					int cwidth = chview.getWidth();	  
        					
        					Log.d("img-height",""+cheight);
        					Log.d("img-width",""+cwidth);    						    					
    						
    					}
    					
    					
    					Log.d("imgid",""+imagelist.getSelectedItemPosition());
    					
    				}catch(Exception e){
    					e.printStackTrace();
    					helpstr="IMAGELIST-ONKEY";	
    					Log.d("imgid",""+imagelist.getSelectedItemPosition());
    				}		
    				
    				return false;
    			}  
    
            });	
            
            // The first load starts only after the listeners are set.
            image_starttask = new ImageScreenTask();
            image_starttask.execute(image_feed,"first");
            
            Log.d("page_refresh_isb", page_refresh+"");
    		
        }catch(Exception e){
            e.printStackTrace();
            helpstr="CATEGORY-LOADING";	
        }
        

        // Maps the setup error code to a dialog; its OK button finishes the activity with
        // RESULT_CANCELED.
        if(helpstr.equals("INTENT-ERROR")){
            title = "EXCEPTION DETAILS";
            message = "Unable to call the activity";	 
        }else if(helpstr.equals("CATEGORY-LOADING")){
            title = "EXCEPTION DETAILS";
            message = "Unable to load the selected category";
        }
        if(!title.equals("") && !message.equals("")){
            if(alertDialog1 !=null){
                if(alertDialog1.isShowing()){
                    alertDialog1.cancel();
                }
            }
        
            alertDialog1 = new AlertDialog.Builder(this).create();
            alertDialog1.setTitle(title);
            alertDialog1.setMessage(message);
            alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    
                Intent returnIntent = new Intent();
                
                setResult(RESULT_CANCELED,returnIntent); 
                
                finish(); //finishing activity
                }
            });
            alertDialog1.setIcon(R.drawable.exception);
            alertDialog1.show();
        } 
    
    } /** on create. */
    
    /**
     * Fires on the Timer thread and posts to the UI thread, because an AsyncTask must be started
     * from the UI thread. Any running load is cancelled before the new one starts.
     */
    class MyImageTask extends TimerTask {
        public void run() { runOnUiThread(new Runnable() { public void run() {
                  
        	if(image_feed!=null && image_feed!=""){
    			
    			if(image_starttask!=null){
    				image_starttask.cancel(true);
    			}    			
    			
    			image_starttask = new ImageScreenTask();
    			image_starttask.execute(image_feed,"first");
    			
    		} 
         
        }});}
    }
    
    /**
     * Recursive DOM walk: level 0 is the document, level 1 the root's children (item elements),
     * level 2 an item's fields and media elements, and level 3 a media element's fields. Item
     * attributes are read before the item's title creates or reuses its ImageItem, so
     * setItemImages gets that item's images. Each call catches its own exception, sets visit_flag
     * and returns, and the caller's loop then carries on with the remaining nodes.
     */
    public void visit(Node node, int level) {
   
        try { 
    	    NodeList nl = node.getChildNodes();
            
        	int i = 0;
        	
        	// From level 1 down, the loop starts at index 1, so the first child of each nested
        	// node is not examined.
        	if(level>0){
        		i=1;
        	}
        	
            while(i <= nl.getLength()-1) {
                
                if(!(nl.item(i).getNodeType() == Node.TEXT_NODE)){
    
                    if(nl.item(i).getNodeName().equals("item") && level==1){
                    	
                    		parent_name=nl.item(i).getNodeName().toString();
                            // A missing sdImg or hdImg attribute throws here and ends this level's
                            // loop through the catch.
                            temp_sdimg = nl.item(i).getAttributes().getNamedItem("sdImg").getNodeValue();
                            temp_hdimg = nl.item(i).getAttributes().getNamedItem("hdImg").getNodeValue();
                            img_links.add(item_num,nl.item(i).getAttributes().getNamedItem("sdImg").getNodeValue());
                            
                            // Media still pending from the previous item is attached to that item
                            // before it is flushed.
                            if(temp_imagemedia!=null){
                        		temp_imageitem.imagemedia.add(temp_imagemedia);	
                        	}
                            
                            temp_imagemedia=null;
                            
                            Log.d("item-list", "-- item_num --"+item_num);
                            Log.d("item-list", tempIndex+" -- 0 -- "+itemListSize+" -- "+item_list.size());
                            
                            // Flushes the previous item. With 3 old rows and a 2-item feed, item A
                            // reuses row 0 and is put back at 0 when item B starts, making
                            // tempIndex 1.
                            if(temp_imageitem!=null){	
                            	
                            	Log.d("item-list", tempIndex+" -- 1 -- "+itemListSize+" -- "+item_list.size());
                            	
                            	// put the finished item back in place of the reused one
                            	if(tempIndex>-1 && itemListSize>0 && tempIndex<itemListSize){
                            		
                            		item_list.add(tempIndex, temp_imageitem);
                            		
                            		temp_imageitem = null;
                            		
                            		tempIndex=tempIndex+1;
                            		
                            		Log.d("item-list", tempIndex+" -- 1 -- "+itemListSize+" -- a -- "+item_list.size());
                            		
                            	}else{
                            		
                            		item_list.add(temp_imageitem);
                            		
                            		temp_imageitem = null;	
                            		
                            		Log.d("item-list", tempIndex+" -- 1 -- "+itemListSize+" -- b -- "+item_list.size());
                            		
                            	}

                            }
                           
                            item_num=item_num+1;
                        
                                            
                    }else if(level==2 ){
                        
                        // A title begins the item's fields. While tempIndex < itemListSize, the
                        // ImageItem at tempIndex is taken out and refilled, keeping the same
                        // object at the same position. Otherwise tempIndex becomes -1 and a new
                        // item is built for appending.
                        if(nl.item(i).getNodeName().equals("title")){
                        	
                        	// reuse an existing item while the old list still has entries
                        	if(itemListSize>0 && tempIndex>-1 && tempIndex<itemListSize){
                        		
                        		Log.d("item-list", tempIndex+" -- 2 -- "+itemListSize+" -- "+item_list.size());
                        		
                        		temp_imageitem=null;
                        		
                        		temp_imageitem=item_list.remove(tempIndex);
                        		
                        		// Old media is cleared so the reused item holds only this feed's
                        		// entries.
                        		temp_imageitem.imagemedia.clear();
    	                		temp_imageitem.setItemImages(temp_sdimg, temp_hdimg);
    	                        temp_imageitem.setTitle(nl.item(i).getTextContent().toString());
                        		
                        	}else{
                        		
                        		tempIndex=-1;
                        		
                            	temp_imageitem = null;
                        		temp_imageitem = new ImageItem();
                        		temp_imageitem.setItemImages(temp_sdimg, temp_hdimg);
                        		
                        		Log.d("item-list", tempIndex+" -- 4 -- "+itemListSize+" -- "+item_list.size()+" -- "+nl.item(i).getTextContent().toString());
                        		
                            	temp_imageitem.setTitle(nl.item(i).getTextContent().toString());	
                        		
                        	}
                            	
                         }else if(nl.item(i).getNodeName().equals("contentId")){
                            // Integer.parseInt throws on empty or non-numeric text, which is
                            // caught and sets visit_flag.
                            temp_imageitem.setContentId(Integer.parseInt(nl.item(i).getTextContent().toString()));
                          
                         }else if(nl.item(i).getNodeName().equals("contentType")){
                            temp_imageitem.setContentType(nl.item(i).getTextContent().toString());
                         
                         }else if(nl.item(i).getNodeName().equals("contentQuality")){
                            temp_imageitem.setContentQuality(nl.item(i).getTextContent().toString());
                           
                         }else if(nl.item(i).getNodeName().equals("streamFormat")){	              
                            temp_imageitem.setStreamFormat(nl.item(i).getTextContent().toString());
                          
                         }else if(nl.item(i).getNodeName().equals("categorytype")){	              
                        	 // An empty categorytype, analytics or resumeId is skipped, so a
                        	 // reused item keeps its earlier value.
                        	 if(!nl.item(i).getTextContent().toString().equals("")){
                        		 temp_imageitem.setCategoryType(Integer.parseInt(nl.item(i).getTextContent().toString()));
                        	 }
                            
                         }else if(nl.item(i).getNodeName().equals("analytics")){	              
                        	 if(!nl.item(i).getTextContent().toString().equals("")){
                        		 temp_imageitem.setAnalytics(Integer.parseInt(nl.item(i).getTextContent().toString()));
                        	 }
                            
                         }else if(nl.item(i).getNodeName().equals("resumeId")){	              
                        	 if(!nl.item(i).getTextContent().toString().equals("")){ 
                        		 temp_imageitem.setItemResumeID(nl.item(i).getTextContent().toString());
                        	 }
                            
                        	
                         }else if(nl.item(i).getNodeName().equals("Live")){

                            // Only the exact text "True" marks an item as live.
                            if(nl.item(i).getTextContent().toString().equals("True")){
                                temp_imageitem.setLive(true);
                             	
                            }else{
                                temp_imageitem.setLive(false);
                            } 
                            
                         }else if(nl.item(i).getNodeName().equals("MinBandWidth")){ 
                            temp_imageitem.setMinBandWidth(Integer.parseInt(nl.item(i).getTextContent().toString()));
                            
                    	
                         }else if(nl.item(i).getNodeName().equals("synopsis")){
                            temp_imageitem.setSynopsis(nl.item(i).getTextContent().toString());
                            // parent_name stays "media" until the next item element. A synopsis
                            // after a media element therefore attaches the pending media here and
                            // clears it, so it is not added twice.
                            if(parent_name.equals("media")){
                                if(temp_imageitem!=null){                              
                                    temp_imageitem.imagemedia.add(temp_imagemedia);
                                    temp_imagemedia=null;
                                }    
                            }
                        
                         }else if(nl.item(i).getNodeName().equals("genres")){	              
                            temp_imageitem.setGenres(nl.item(i).getTextContent().toString());
                          
                         }else if(nl.item(i).getNodeName().equals("runtime")){
                            // Runtime is always stored as the empty string, whatever the element
                            // holds.
                            temp_imageitem.setRuntime("");
                                         
                         }else if(nl.item(i).getNodeName().equals("media")){
                            
                        	parent_name=nl.item(i).getNodeName().toString();
                        	
                            // A new media element first attaches the previous pending one to the
                            // current item.
                            if(temp_imagemedia!=null){
                        		temp_imageitem.imagemedia.add(temp_imagemedia);	
                        	}
                        	
                            temp_imagemedia=null;
                            temp_imagemedia=new ImageMedia();
                        
                        }
    
                    }
                    else if(parent_name.equals("media") && level==3){
                        
                        // Level-3 fields fill the pending media; a non-numeric streamBitrate
                        // throws and sets visit_flag.
                        if(nl.item(i).getNodeName().equals("streamQuality")){
                            temp_imagemedia.setStreamQuality(nl.item(i).getTextContent().toString());
                             
                         }else if(nl.item(i).getNodeName().equals("streamBitrate")){
                            temp_imagemedia.setStreamBitRate(Integer.parseInt(nl.item(i).getTextContent().toString()));
                        
                         }else if(nl.item(i).getNodeName().equals("streamUrl")){
                            temp_imagemedia.setStreamUrl(nl.item(i).getTextContent().toString());	
                        
                         }

                    }    

                }
                // Every child is recursed into, including text nodes, which have no children and
                // return at once.
                visit(nl.item(i), level+1);
                i++;
            }
        }
        catch(Exception e){
        	visit_flag=true;
        	Log.d("visit-parsing", ""+visit_flag);
            e.printStackTrace();
        }	
    }  
    
    /**
     * Prints each attribute with a 1-based index to standard output; level is ignored.
     */
    @SuppressWarnings("unused")
    public void visit1(NamedNodeMap nmp,int level) { 
    	for(int i=0;i<=nmp.getLength()-1;i++) {
    		System.out.println((i+1)+" "+nmp.item(i).getNodeName()+" : "+nmp.item(i).getNodeValue());
    	}
    }
   
    @SuppressWarnings("deprecation")
    @Override
	public void onDestroy(){  
	  // Stops the adapter's image loader thread, detaches the adapter and cancels the timer so no
	  // reload fires after destruction.
	  if(adapter_images!=null){
   		adapter_images.imageLoader.stopThread();	
	  }
      
	  if(imagelist!=null){
	      imagelist.setAdapter(null);
	  }
	  if(myTimer!=null){
	      myTimer.cancel();
	  }
   	  super.onDestroy();
    }
    
    
    
   /**
    * Fetches and parses the feed off the UI thread and returns a code: IMAGE-LIST on success,
    * NETWORK-ERROR on a non-200 status, or FETCH-URL on any exception, including timeouts and
    * parse errors. onPostExecute then acts on that code.
    */
   private class ImageScreenTask extends AsyncTask<String, Void, String> {
  
       protected String doInBackground(String... params) {
  
           String result="NETWORK-ERROR";
  
           // To check network connectivity
           try{
        		   
        	   // A first request checks for status 200; the body is then fetched again through
        	   // HttpURLConnection for parsing. Each request has 8-second connect and read
        	   // timeouts.
        	   HttpClient httpClient = new DefaultHttpClient();
               HttpGet httpGet = new HttpGet(image_feed);
               HttpParams httpparams = httpClient.getParams();
               HttpConnectionParams.setConnectionTimeout(httpparams, 8000);
               HttpConnectionParams.setSoTimeout(httpparams, 8000);
   		   
        	   HttpResponse response  = httpClient.execute(httpGet);
               if( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
                	
            	   URL url1 = new URL(image_feed);
                   
                   Log.d("image-feed2", ""+image_feed);
                   
                   HttpURLConnection urlconnect = (HttpURLConnection) url1.openConnection();
                   
                   urlconnect.setConnectTimeout(8000);
                   urlconnect.setReadTimeout(8000); 
                   
                   final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                   // Entity references are kept as references rather than expanded into the tree.
                   dbf.setExpandEntityReferences(false);
                   final DocumentBuilder db = dbf.newDocumentBuilder();
                   
                   is=null;
                   
                   is=urlconnect.getInputStream();
                   
                   doc1=db.parse(new InputSource(urlconnect.getInputStream()));
                   doc1.getDocumentElement().normalize();
                   
                   // Compares with the last parsed document. An unchanged feed sets do_refresh
                   // false and skips the rebuild; the flag stays false until a different document
                   // arrives.
                   if(prev_doc1!=null){
                       if (!doc1.isEqualNode(prev_doc1))
                           {
                           do_refresh=true;
                           Log.d("GVK", "New XML");
                           
                       }else{
                           do_refresh=false;
                           Log.d("GVK", "Same XML");
                           }
                   }
                   
                   prev_doc1=doc1;
                   
                   if(is!=null){
                   	  is.close();
                   }
                   
                   urlconnect.disconnect();
                   
                   status_flag=true;
                   
                   // abort releases the status-check request's connection, since its body is never
                   // read.
                   if(httpGet!=null){
                       httpGet.abort();
                       httpGet.setHeader("Keep-Alive", "false");
                   } 
              
                   result="IMAGE-LIST";
               }
    
               else{
            	   status_flag=false; 
            	   
            	   if(httpGet!=null){
                       httpGet.abort();
                       httpGet.setHeader("Keep-Alive", "false");
                   } 
            	   
                   result="NETWORK-ERROR";
               }
            }catch(Exception e){
            	e.printStackTrace();
                result="FETCH-URL";
            }
           
        	return result;
        }
  
       /**
        * On IMAGE-LIST it rebuilds the list when the feed changed, then always starts
        * RefreshImageTask to schedule the next load. The error codes show a dialog and also
        * schedule the next load.
        */
       protected void onPostExecute(String result) {
  
            if(result.equals("IMAGE-LIST")){
            	
                try{
                    
            		if(do_refresh==true){
            			
            			// Per-rebuild state is reset before the walk.
            			item_num=0;
                		channel_list="";
                		
                		mStrings=null; 
                		img_links.clear();
                		
                		temp_imageitem = null;
                    	
                		// With existing rows, reuse starts at position 0 and is bounded by the
                		// current size; an empty list appends from the start.
                		if(item_list.size()>0){
                			tempIndex=0;
                			itemListSize=item_list.size();
                		}else{
                			tempIndex=-1;
                		}
                		
                		visit(doc1, 0);
                		
                		// After a walk error the flag is cleared and the remaining rebuild steps
                		// are skipped, leaving item_list as the walk left it.
                		if(visit_flag){
                			visit_flag=false;
                		}else{
                		
	                		// The last item is flushed here, because visit flushes an item only
	                		// when the next one starts.
	                		if(temp_imageitem!=null){	
	
	                        	String s = String.valueOf(tempIndex);
	                        	Log.d("item-list", s+" -- 1 -- "+itemListSize+" -- "+item_list.size());
	                        	if(tempIndex>-1 && itemListSize>0 && tempIndex<itemListSize){
	                        		
	                        		item_list.add(tempIndex, temp_imageitem);
	                        		
	                        		temp_imageitem = null;
	                        		
	                        		tempIndex=tempIndex+1;
	                        		
	                        		String a = String.valueOf(tempIndex);
	                        		Log.d("item-list", a+" -- 1 -- "+itemListSize+" -- a -- "+item_list.size());
	                        		
	                        	}else{
	                        		
	                        		item_list.add(temp_imageitem);
	                        		
	                        		temp_imageitem = null;	
	                        		
	                        		String a = String.valueOf(tempIndex);
	                        		Log.d("item-list", a+" -- 1 -- "+itemListSize+" -- b -- "+item_list.size());
	                        		
	                        	}
	    
	                        }
                			
	                		// drop the leftover items of the previous list
	                		if(tempIndex>-1 && tempIndex<itemListSize){
	                			
	                			
	                			// Removes from the end down so lower indices stay valid. With
	                			// itemListSize 3 and tempIndex 2, only index 2 is removed.
	                			for(int i=itemListSize;i>tempIndex;i--){
	                				
	                				item_list.remove(i-1);
	                				
	                			}
	                			
	                		}
	                		
	                		Log.d("item-list", "after -- "+itemListSize);
                		
                		// Adapter, selection and channel_list are updated only when at least one
                		// row exists.
                		if(item_list.size()>0){
                			
                			tempIndex=0;
        					
                			for(int i=0;i<item_list.size();i++){
	                				
                				String s = String.valueOf(i);
                                Log.d("item-list", s+" -- title -- "+item_list.get(i).getTitle());
                                
                                ArrayList<ImageMedia> imageMedia= item_list.get(i).imagemedia;
                                
                                Log.d("item-list-imageMedia", ""+imageMedia.size());
                                
                                if(imageMedia.size()>0){
	                				
	                				for(int j=0;j<imageMedia.size();j++){
		                				
	                					String s1 = String.valueOf(i);
		                				Log.d("item-list", s1+" -- "+j+" -- "+imageMedia.get(j).getStreamUrl());
		                				
		                			}
	                				
	                			}
	                			
	                		}
                			
                			mStrings = new String[img_links.size()];
                    		img_links.toArray(mStrings);
                    		
                    		String s2 = String.valueOf(sel_item);
                    		Log.d("OK-pagerefresh",s2+"----"+page_refresh);
                    		
                    		// Because the adapter holds item_list itself, later rebuilds only need
                    		// notifyDataSetChanged.
                    		if(adapter_images !=null){
                                Log.d("item-list", "adapter_images -- if");
                                adapter_images.notifyDataSetChanged();
                            }else{
                            	Log.d("item-list", "adapter_images -- else");
                            	adapter_images = new ItemImageAdapter(view_context,item_list,icon_width,icon_height, "category",displaymetrics);
        						imagelist.setAdapter(adapter_images);        		
        						  
        					}
                            
                            Log.d("sel-item", sel_item+"");
                            
                            try{
                            	
                            	if(imagelist!=null){
                            		
                            		if(sel_item>0){
                            			String s1 = String.valueOf(imagelist.getChildCount());
                                		Log.d("selection",s1+"----"+sel_item);
                                		imagelist.setSelection(sel_item);	
                            		}
                            		
                            	}
                            	
                            }catch(Exception es){
    			                
                            }
                            
                			
                			// Every item must have at least one media entry here. An exception
                			// anywhere in this block sets INSIDE-PARSEERROR, which shows no dialog
                			// and skips scheduling the next load.
                			for(int i=0;i<item_list.size();i++){
                               		
                           		if(!(i==0)){
                           			channel_list=channel_list+";;";
                           		}
                           		
                           		channel_list = channel_list+item_list.get(i).getContentId()+"##" + item_list.get(i).getTitle()+"##"+item_list.get(i).imagemedia.get(0).getStreamUrl()+"##"+item_list.get(i).getCategoryType()+"##"+item_list.get(i).getAnalytics()+"##"+item_list.get(i).getItemResumeID();
                           		
                           	}
                			
                		}
                		
                		}
                    	
                    	// The next reload is scheduled whether or not the rebuild ran.
                    	if(ref_imgtask!=null){
                    		ref_imgtask.cancel(true);
                    	}
                		
                    	ref_imgtask = new RefreshImageTask();
    					ref_imgtask.execute();
                    	
                    	Log.d("OK-true", "11----"+page_refresh);
            		
            		}else{
            			
            			if(ref_imgtask!=null){
                    		ref_imgtask.cancel(true);
                    	}
                		
                    	ref_imgtask = new RefreshImageTask();
    					ref_imgtask.execute();
                    	
                    	Log.d("OK", "11----"+page_refresh);
            			
            		}
            		
                    
                    
                }catch(Exception e){
                    e.printStackTrace();
                    result="INSIDE-PARSEERROR";
                }
                
            }
             
            // NETWORK-ERROR and FETCH-URL show a dialog whose OK button only closes it; the next
            // reload is still scheduled, so polling continues after failures.
            title = "";
            message = "";
            if(result.equals("NETWORK-ERROR")){
                title = "EXCEPTION DETAILS";
                message = "Unable to fetch the Host URL.";
            }else if (result.equals("FETCH-URL")){
                title = "EXCEPTION DETAILS";
                message = "Please check the Network connection.";
            }
                    
            if(!title.equals("") && !message.equals("")){
              
                if(alertDialog1 !=null){
                    if(alertDialog1.isShowing()){
                        alertDialog1.cancel();
                    }
                }
                
                alertDialog1 = new AlertDialog.Builder(activity).create();
                alertDialog1.setTitle(title);
                alertDialog1.setMessage(message);
                alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
              
                    public void onClick(DialogInterface dialog,int which) {
                        
                        
                    }
                });
                    
                alertDialog1.setIcon(R.drawable.exception);
                alertDialog1.show();
                
                if(ref_imgtask!=null){
            		ref_imgtask.cancel(true);
            	}
        		
            	ref_imgtask = new RefreshImageTask();
            	ref_imgtask.execute();
            	
                Log.d("N/W-imagescreen", "losss---"+result);
                
            }
        
        }
        
    }  
    
   /**
    * Does no background work and returns "OK"; it only runs onPostExecute on the UI thread after a
    * load. That schedules a one-shot MyImageTask after page_refresh*1000 ms (e.g. 60 gives 60000
    * ms), which restarts the load-and-schedule chain.
    */
   private class RefreshImageTask extends AsyncTask<String, Void, String> {
        
       protected String doInBackground(String... params) {
  
           String result="OK";
           
  
           return result;
        }
  
       protected void onPostExecute(String result) {
  
            if(result.equals("OK")){
            	
            	if(page_refresh>0 && myTimer!=null){
            			
    					// A pending task is cancelled first so only one reload is ever scheduled.
    					if(imagetask!=null){
    						imagetask.cancel();
    					}
    					
    					imagetask=null;
    					imagetask=new MyImageTask();
    					
    					if(myTimer!=null){
    						myTimer.schedule(imagetask,page_refresh*1000);
    					}
            		
            	}else{
            		
            		// With polling off, any pending reload is cancelled and nothing new is
            		// scheduled.
            		if(imagetask!=null){
						imagetask.cancel();
					}
            		
            	}
            	
            }
        
        }
        
   }
    
}
