/*
 * Plays the channels listed in a downloaded XML feed in a full-screen video view and drives them
 * with remote-control keys: an EPG panel, a two-digit channel-number box and a cover-flow picker.
 * onCreate starts GetChannels with the feed URL from the intent. GetChannels parses the feed
 * through visit into the temp_* lists, copies them into the live lists (item_list, epgProgList,
 * chid_arr) and starts the saved or first channel. Live stream URLs go through PlayerControlVod,
 * which resolves a load-balancer address before playback. RefreshEPGTask and MyEPGTask re-run
 * GetChannels every epg_refresh_time seconds; a changed feed sets data_flag, and dataUpdate later
 * applies it from a key handler or hide timer. Viewing details collected in DVRDetails are posted
 * by StatusCheck when a channel's analytics value is "1".
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The activity is itself the video view's key, prepared, completion and error listener;
 * PlayerControlVod.onPostExecute and GetChannels.onPostExecute register it, so channel switching
 * and error recovery run through these callbacks.
 */
public class LivePlayer extends Activity implements OnPreparedListener, OnKeyListener, OnCompletionListener,
				OnCancelListener, OnErrorListener  {
	
	static final int PROGRESS_DIALOG = 0;
	private static boolean seekFlag = false, goto_flag = false;
	private static LayoutInflater inflater = null;
	private ImageView ctrl_bar;
	private RelativeLayout pgbar_layout;
    
    private String channel_list = "", category_name = "", android_id = "", streamName = "";
    private String tot_channellist;
	private Intent startIntent;
	/**
	 * channel_pos is the index in item_list of the channel being played, -1 until the first feed
	 * is loaded; temp_channel_pos is the channel the EPG panel shows, which the arrow keys move
	 * ahead of channel_pos until the centre key tunes to it.
	 */
	private int channel_pos = -1, temp_channel_pos = 0;
    private RelativeLayout bottom_panel = null;
    private LinearLayout bottom_panel2 = null;
    public ArrayList<ChannelItem2> channel_items = new ArrayList<ChannelItem2>();
    private int seek_intvl = 0, std_intvl = 15000;
    /**
     * Pixel width of the playback progress bar, set in onCreate and used by onEverySecond to scale
     * ctrl_bar.
     */
    private int total_width;
    private String accountid = "";
	private String tot_tracklist = "";
	private String category_type = "";
	private String analytics = "";
	private ArrayList<String> track_list = null ;
	private Activity view_activity = null;
	private int time_sec = 1000;
	private int no_time = 0;
	private long prev_totalbytes = 0, pres_totalbytes = 0;
	private String res = "NETWORKOK";
	
	private FullScreenVideoView video = null;
	private PlayerControlVod vodplayer = null; 
	private RelativeLayout slayout = null;
	/**
	 * Copied from the current item's Live flag each time a channel is chosen; the progress updater
	 * runs only for non-live items, and the key handling after the back key is active only for
	 * live ones.
	 */
	private boolean seek_flag = false, isLive;
	/**
	 * -1 means "not seeking": PlayerControlThread then starts its running seek target from the
	 * current position.
	 */
	private int new_seek_pos = -1;
	private PlayerControlThread pct1;
	private DVRDetails dvr_details = null;
	private StatusCheck statuscheck = null;
	
	private TextView video_dur = null, video_cur_dur = null, goto_status = null,  tv_loader = null;
	private Button goto_ok_button = null, goto_cancel_button = null;
	private EditText hr_txt = null, min_txt = null, sec_txt = null;
	private int video_hr = 0, video_min = 0, video_sec = 0, video_cur_hr = 0, video_cur_min = 0, video_cur_sec = 0;
	private Dialog dialog = null;
	private String total_vdur = "", cur_vdur = "";

	private Context context = null;
	private ArrayAdapter<Object> la = null;
	private RelativeLayout vfl = null,load_layout = null,   chid = null;
	private LinearLayout lvr = null;
	private TextView tid1 = null, tid2 = null;
	private ListView lv = null;
	/**
	 * channels_flag is true while the channel list is open, chid_flag while the digit box takes
	 * input, chepg_flag while the EPG panel is up and the arrows browse temp_channel_pos. The key
	 * handler picks its branch from these.
	 */
	private boolean channels_flag = false, chid_flag = false, chepg_flag = false;
	private String[] channel_arr = null;
	private String channel_str = "", temp_channel_str = "";
	private DisplayMetrics displaymetrics = null;
	private String channels_feed = "", url_feed = null, title = "", message = "";
	private File cacheDir = null, file = null;
	private BufferedWriter bw = null;
	private InputStream is = null;
	private SharedPreferences sp_share = null;
	private ProgressDialog progressDialog ;
	private InputStream in = null;
	/**
	 * prev_doc holds the last parsed feed; GetChannels compares each new document with it through
	 * isEqualNode to decide whether the channel lists must be rebuilt.
	 */
	private Document doc = null, prev_doc = null;
	private DocumentBuilderFactory dbf = null, dbf_epg = null;
	private DocumentBuilder db = null, db_epg = null;
	private ImageItem temp_imageitem = null;
		
	private ImageMedia temp_imagemedia = null;
	private ItemPrograms temp_itemprograms = null;
	
	private String parent_name = "", temp_sdimg = "", temp_hdimg = "", temp_chimg = "", url = "", lb_url = "", prev_chname = "";

	/**
	 * Each live list has a temp_ twin on the parse side: visit fills the temp_ lists, and
	 * GetChannels.onPostExecute or dataUpdate copies them here, so the UI never reads a list while
	 * it is being refilled.
	 */
	private ArrayList<String> img_links = new ArrayList<String>();
	private ArrayList<String> temp_img_links = new ArrayList<String>();
	private ArrayList<String> chid_arr = new ArrayList<String>();
	private ArrayList<String> temp_chid_arr = new ArrayList<String>();
	private int item_num = 0, temp_item_num = 0, prev_chid = -1;
	/**
	 * item_list is the list every handler indexes with channel_pos and temp_channel_pos; it is
	 * swapped for a fresh copy on each update, so callers re-clamp their index afterwards.
	 */
	private ArrayList<ImageItem> item_list = new ArrayList<ImageItem>();
	private ArrayList<ImageItem> temp_item_list = new ArrayList<ImageItem>();

	/**
	 * One list per channel, index-aligned with item_list, holding maps with the keys label,
	 * list_start_time and list_end_time that loadEPG binds to the schedule ListView.
	 */
	public ArrayList[] epgProgList, temp_epgProgList;
	
	private GetChannels get_channels = null;
	private Timer myTimer = null;
	private HideEPGTask hideepgtask = null;
    private HideListTask hidelisttask = null;
    private HideCHIDTask hidechidtask = null;
    private HidePopupTask hidepopuptask = null;
	/**
	 * interval_hide is the number of seconds before the EPG, digit box and similar overlays are
	 * hidden. epg_refresh_time is the feed poll period in seconds; the -1 default from the intent
	 * stops polling, since RefreshEPGTask schedules only when it is above 0.
	 */
	private int interval_hide = 4, epg_refresh_time = -1;
	private MyEPGTask epgtask = null;
	/**
	 * Starts true so the first successful fetch is parsed; GetChannels.doInBackground sets it from
	 * the prev_doc comparison, and onPostExecute resets it to false after each parse.
	 */
	private boolean do_refresh = true;
	/**
	 * True only until the first successful parse: while set, GetChannels copies the parsed lists
	 * straight into the live lists and starts playback; afterwards updates go through data_flag
	 * and dataUpdate.
	 */
	private boolean update_flag = true;
	/**
	 * Marks the temp_ lists as newer than the live ones; dataUpdate clears it and copies them
	 * across.
	 */
	private boolean data_flag = false;
	private CoverFlow popup_list = null;
	private ChannelAdapter adapter_images = null;
	private ImageView lview = null, iview = null;
	private Dialog popupWindow = null;
	private RefreshEPGTask ref_epgtask = null;

	private AlertDialog alertDialog1 = null;
	
	/**
	 * Playback progress updater for non-live items, first posted by onPrepared. While the video
	 * plays it re-posts itself every second, so it stops by itself once playback stops. It records
	 * the furthest position in dvr_details.max_time and shows elapsed and remaining time.
	 */
	private Runnable onEverySecond = new Runnable() { 
        public void run() {
            if(video != null) {
                if (video.isPlaying()) {
                    long cur_pos=video.getCurrentPosition();
                    long tot_dur=video.getDuration();
                    
                    if (video.getCurrentPosition() > dvr_details.max_time) {
                    	dvr_details.max_time = video.getCurrentPosition();
                    }
                    
                    ViewGroup.LayoutParams lparams = (ViewGroup.LayoutParams) ctrl_bar.getLayoutParams();
                    // The bar width is position divided by duration times total_width; with
                    // total_width 990, position 30000 ms and duration 120000 ms it is
                    // 990*30000/120000 = 247 px in integer arithmetic.
                    lparams.width = Math.round((total_width*cur_pos)/tot_dur);
                    Log.d("firstbar----","entered1"+seekFlag);
                    ctrl_bar.setLayoutParams(lparams);
                    ((TextView)findViewById(R.id.cpanel_stime)).setText(time_min_to_string((int)(video.getCurrentPosition()/1000)));
         		    ((TextView)findViewById(R.id.cpanel_etime)).setText(time_min_to_string((int)(video.getDuration()/1000) - (int)(video.getCurrentPosition()/1000)));
                    // time_min_to_string is given seconds here, so the two labels read
                    // minutes:seconds; 125 seconds shows as "02:05".
                    video.postDelayed(onEverySecond, 1000);
                }
            }
        }
    };
    
    /**
     * Posted by PlayerControlThread five seconds after a seek run ends, to hide the fast-forward
     * panel.
     */
    private Runnable hideFFPanel = new Runnable() {
    	public void run () {
    		bottom_panel2.setVisibility(View.INVISIBLE);
    	}
    };
    
    /**
     * Resets the fast-forward icon and both text fields; run on the UI thread when the seek loop
     * stops.
     */
    private Runnable clearFFPanel = new Runnable() {
    	public void run () {
    		((ImageView)findViewById(R.id.ff_icon)).setImageResource(R.drawable.ff_0);
    		((TextView)findViewById(R.id.ff_text)).setText("");   
    		((TextView)findViewById(R.id.ff_hint)).setText("");
    	}
    };
    	
    /**
     * Reads the whole file in 1024-char chunks and returns it as one string. onCreate uses it on
     * the network interface address file. An IOException goes to the caller.
     */
    public static String loadFileAsString(String filePath)
            throws java.io.IOException{
    	StringBuffer fileData = new StringBuffer(1000);
    	BufferedReader reader = new BufferedReader(
    			new FileReader(filePath));
    	char[] buf = new char[1024];
    	int numRead=0;
    	while((numRead=reader.read(buf)) != -1){
    		String readData = String.valueOf(buf, 0, numRead);
    		fileData.append(readData);
    	}
    	reader.close();
    	return fileData.toString();
    }
	
	/**
	 * Builds the schedule rows for each channel. The loop starts at 1 because programme 0 is the
	 * current one, shown in loadEPG's header fields, so a channel with four programmes gives three
	 * rows and one with zero or one programme gives an empty list.
	 */
	public ArrayList[] getEPGProgList(ArrayList<ImageItem> dup_item_list)
	{
		ArrayList[] dup_epgProgList = new ArrayList[dup_item_list.size()];	
		for(int k = 0; k < dup_item_list.size(); k++) {
			dup_epgProgList[k] = new ArrayList<HashMap<String, String>>();	
			
			// The row keys must match the from-array of the SimpleAdapter in loadEPG.
			for (int i = 1; i < dup_item_list.get(k).program_list.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
	 			map.put("label", dup_item_list.get(k).program_list.get(i).getProgramName());
	 			map.put("list_start_time", dup_item_list.get(k).program_list.get(i).getProgramStartTime());
	 			map.put("list_end_time", dup_item_list.get(k).program_list.get(i).getProgramEndTime());
	 			
	 			dup_epgProgList[k].add(map);
			}
		}	 
 		
		return dup_epgProgList;
	}
	
	/**
	 * Returns a new list holding a deepClone of each item, so the list handed back is a separate
	 * list object from its argument; what each clone shares with its source is up to
	 * ImageItem.deepClone.
	 */
	public ArrayList<ImageItem> getItemList(ArrayList<ImageItem> temp_item_list) {
		ArrayList<ImageItem> dup_item_list = new ArrayList<ImageItem>();	
		
		for(int i = 0; i < temp_item_list.size(); i++) {
			ImageItem dup_item = new ImageItem(); 
			dup_item = dup_item.deepClone(temp_item_list.get(i));
			dup_item_list.add(dup_item);
		}
		
		return dup_item_list;
	}
	
    /**
     * Returns a new list with the same strings, so clearing or refilling the source list later
     * leaves the copy intact.
     */
    public ArrayList<String> getALString(ArrayList<String> temp_list) {
		ArrayList<String> dup_list = new ArrayList<String>();	
		
		for(int i = 0; i < temp_list.size(); i++) {
			dup_list.add(temp_list.get(i).toString());
		}
		
		return dup_list;
	}
    
    /**
     * Builds the numbered channel string, entries joined by ";;;" with no trailing separator:
     * titles "A" and "B" give "1. A;;;2. B", and an empty list gives "".
     */
    public String getChannelStr(ArrayList<ImageItem> temp_item_list) {
    	String dup_str = "";
		
		for(int i = 0; i < temp_item_list.size(); i++) {
			Log.d("channel_name",""+temp_item_list.get(i).getTitle());
			dup_str = dup_str + (i+1);
			dup_str = dup_str + ". ";
			dup_str = dup_str + temp_item_list.get(i).getTitle();
		
			if (i < (temp_item_list.size()-1)) {
				dup_str = dup_str + ";;;";
			}
		}
		
		return dup_str;
	}
    
    /**
     * Applies a pending feed update only when data_flag is set, clearing the flag first so a
     * second call does nothing. All four live structures are rebuilt from the same temp_item_list,
     * keeping epgProgList, chid_arr and item_list index-aligned. Callers re-check channel_pos
     * afterwards because the new list can be shorter.
     */
    public void dataUpdate() {
    	if (data_flag) {
    		try {
    			Log.d("OK","dataupdate---start");
    			data_flag = false;
    			epgProgList = null;
				epgProgList = getEPGProgList(temp_item_list);
			
				// clear() empties the old list object before the field points at the fresh copy,
				// so any other holder of the old list sees it empty.
				item_list.clear();
				item_list = getItemList(temp_item_list);
			
				chid_arr.clear();
				chid_arr = getALString(temp_chid_arr);
			
				img_links.clear();
				img_links = getALString(temp_img_links);
			
				item_num = temp_item_num;
				channel_str = getChannelStr(temp_item_list);
	    		Log.d("OK","dataupdate---end");
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
	/**
	 * Sets up the full-screen window and views, restores the name and number of the last played
	 * channel from preferences, reads the device address and the intent extras, then starts the
	 * first feed fetch. Playback itself begins only when GetChannels finishes.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// The window feature must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		this.displaymetrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(this.displaymetrics);
		setContentView(R.layout.video_live);
		
		this.vfl = (RelativeLayout) findViewById(R.id.video_frame);
		this.lvr = (LinearLayout) findViewById(R.id.lv_layout);
		this.lv = (ListView) findViewById(R.id.list);
		this.chid = (RelativeLayout) findViewById(R.id.chid_layout);
		pgbar_layout = (RelativeLayout) findViewById(R.id.widget30);
		this.tid1 = (TextView) findViewById(R.id.txt_id1);
		this.tid2 = (TextView) findViewById(R.id.txt_id2);
		
		this.chid.setVisibility(View.INVISIBLE);
		this.tid1.setVisibility(View.INVISIBLE);
		this.tid2.setVisibility(View.INVISIBLE);
		this.lv.setVisibility(View.INVISIBLE);
		this.lvr.setVisibility(View.INVISIBLE);
		this.myTimer = new Timer();
		
		// The back-key handler saves prev_channelname and prev_channelid here;
		// GetChannels.onPostExecute reads prev_channelid again to start on the same channel.
		sp_share = getSharedPreferences("androidauthentication", Context.MODE_PRIVATE);
		prev_chname = sp_share.getString("prev_channelname","");
		prev_chid  = sp_share.getInt("prev_channelid",-1);
		
		Log.d("OK", "chname --- "+prev_chname+"--prev chid---"+prev_chid);
		myTimer = new Timer();
		
		load_layout = (RelativeLayout) findViewById(R.id.txt_layout);
		tv_loader = (TextView) findViewById(R.id.text_loader);
		String text;
        // Shows the saved channel name in the loading text when one was stored.
        if (prev_chname != "") {
        	text = "LOADING LAST PLAYED CHANNEL <font color='#800517'>"+prev_chname+"</font> PLEASE WAIT...";
        } else {
        	text = "LOADING PLEASE WAIT...";
        }
        
		tv_loader.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);	
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		try {
			// The first 17 characters cover a colon-separated six-byte address, and removing the
			// colons leaves 12 hex digits. If the file is missing or shorter, the exception is
			// printed and android_id stays "".
			android_id = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0,17);
			if (!android_id.equals("") && android_id.contains(":")) {
				android_id = android_id.replaceAll(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			startIntent = getIntent();
			view_activity = this;
			context = this;
			
			// These extras come from the launching activity; epg_refresh_time defaults to -1,
			// which disables feed polling.
			this.accountid = startIntent.getStringExtra("accountid");
			this.category_name = startIntent.getStringExtra("category_name");
			this.channels_feed = startIntent.getStringExtra("channels_feed");
			this.epg_refresh_time = startIntent.getIntExtra("epg_refresh_time",-1);
			Log.d("","accountid-"+accountid
					+"-categoryname-"+category_name
					+"-feed-"+channels_feed);
			
			video = (FullScreenVideoView) findViewById(R.id.surface_view);
			video.setAnimation(null);
			this.bottom_panel = (RelativeLayout) findViewById(R.id.bottom_panel);
			this.bottom_panel2 = (LinearLayout) findViewById(R.id.bottom_panel2);
			ctrl_bar = (ImageView) findViewById(R.id.cpanel_progress1);
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Converts 800 dp minus 140 dp (660 dp) to pixels; at densityDpi 240 that is
			// 240*800/160 - 240*140/160 = 1200 - 210 = 990 px.
			total_width = displaymetrics.densityDpi * 800/160 - displaymetrics.densityDpi * 140/160; 
			
			// Without a feed URL there is nothing to play, so the loader is hidden and the
			// activity closes.
			if (channels_feed != null && channels_feed != "") {
				get_channels = new GetChannels(this);
				get_channels.execute(new String[]{channels_feed});
			} else {
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				load_layout.setVisibility(View.INVISIBLE);
				finish();
			}
				
		}catch (Exception e){
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Cancelling the shared Timer discards every scheduled hide and refresh task, so none of them
	 * runs against views of a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Called when a stream is ready. It hides the channel list if focused, shows or re-arms the
	 * EPG panel, closes the digit box, starts a fresh DVRDetails record for this viewing, then
	 * starts playback.
	 */
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d("GVK", "onPrepared called");
		
		if (lv.isFocused())
		{
			lvr.setVisibility(View.INVISIBLE);
	        lv.setVisibility(View.INVISIBLE);
			video.setFocusable(true);
	        lv.clearFocus();
	        channels_flag = false;
		}
		
		// If the panel is hidden it is shown for the playing channel through loadEPG, which also
		// schedules its hide.
		if (bottom_panel.getVisibility() != View.VISIBLE) {
			bottom_panel.setVisibility(View.VISIBLE);
			temp_channel_pos = channel_pos;
			loadEPG();
			chepg_flag = true;
		} else {
			temp_channel_pos = channel_pos;
        
			// Schedules a hide only when none is pending. Channel-switch paths null hideepgtask on
			// purpose, so the panel stays up until the new stream reaches this point.
			if (hideepgtask == null) {
				hideepgtask = new HideEPGTask();
				myTimer.schedule(hideepgtask, interval_hide*1000);
			}
			
			chepg_flag = true;
		}
        
		/* CHID layout */
		if (chid.getVisibility() == View.VISIBLE ) {
	    		Log.d("chid_flag-info clicked","----"+chid_flag);
				chid.setVisibility(View.INVISIBLE);
				tid1.setText("_");
				tid2.setText("_");
				tid1.setVisibility(View.INVISIBLE);
				tid2.setVisibility(View.INVISIBLE);
				chid.clearFocus();
				chid_flag = false;
		}

		// The loader overlay covers the video until the first stream is prepared.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		load_layout.setVisibility(View.INVISIBLE);
		
		// Each prepared stream gets its own record: start position and wall-clock start time are
		// taken before start(), and the duration is read after it.
		dvr_details = null;
		dvr_details = new DVRDetails();
		dvr_details.start_pos = video.getCurrentPosition();		
		dvr_details.start_time = Calendar.getInstance().getTimeInMillis();
		video.start();
		dvr_details.dvr_dur = video.getDuration();
		
		// Live streams get no elapsed/remaining progress updates.
		if (!isLive) {
			video.postDelayed(onEverySecond, 1000);
		}
	}
	
	/**
	 * Handles remote-control keys, acting on ACTION_UP only. Back closes one overlay per press and
	 * ends the session when none is open. Centre, digit, arrow and info keys are handled only
	 * while the current item is live.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		 Log.d("GVK----123----","onKey called" + keyCode + " " + event.getAction() + "---"+isLive+"---");
		 // Overlays close in a fixed order, channel list, then EPG panel, then digit box, each
		 // press consuming the key with true.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if (event.getAction() == KeyEvent.ACTION_UP) {
				 if (channels_flag)
					{
						Log.d("return-back-onkey", "disable-onkey");
						lv.clearFocus();
						lvr.setVisibility(View.INVISIBLE);
						lv.setVisibility(View.INVISIBLE);
						if (video != null && video.isPlaying())
						{
							video.setFocusable(true);
						}
						channels_flag = false;
						return true;
					}
				  /* Bottom panel */
		        if (bottom_panel.getVisibility() == View.VISIBLE ) {		
					bottom_panel.setVisibility(View.INVISIBLE);
					temp_channel_pos = channel_pos;
					chepg_flag = false;
					return true;
				}
		        
		        /* CHID layout */
		        if (chid.getVisibility() == View.VISIBLE ) {
		    		Log.d("chid_flag-info clicked","----"+chid_flag);
					chid.setVisibility(View.INVISIBLE);
					tid1.setText("_");
					tid2.setText("_");
					tid1.setVisibility(View.INVISIBLE);
					tid2.setVisibility(View.INVISIBLE);
					video.setFocusable(true);
					chid.clearFocus();
					chid_flag = false;
					return true;
				}
		        
		        if (dvr_details == null) { // the stream was not prepared yet: nothing was viewed
		        	dvr_details = new DVRDetails();
		        	dvr_details.start_time = Calendar.getInstance().getTimeInMillis();
		        }
		        // The fast-forward panel is hidden; when it is not visible the end position is
		        // taken here.
		        if (bottom_panel2.getVisibility() == View.VISIBLE ) {		
					bottom_panel2.setVisibility(View.INVISIBLE);
				}
		        else
		        {
		        	if(video != null)
					{
		        		dvr_details.end_pos = video.getCurrentPosition();
					}
		        }
		        
		        // The position is read again before stopPlayback, since it cannot be read once
		        // playback has stopped.
		        if (video != null && video.isPlaying()) {
		        	dvr_details.end_pos = video.getCurrentPosition();
					Log.d("total_duration3",""+dvr_details.total_dur);
					video.stopPlayback();	 
		        }
		        
		        // Closes the viewing record with the wall-clock end time; StatusCheck sends
		        // end_time - start_time as the time spent.
		        dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
		        res = "middle";
				no_time = 2; 
				
				if (vodplayer != null)
	        	{
		        	vodplayer.cancel(true);
	        	}
				
				if (video != null) {
					Log.d("video-values-onReturn","channel_pos---"+channel_pos
							+"---start-"+dvr_details.start_pos
							+ "--end-"+dvr_details.end_pos
							+ "--duration-"+dvr_details.total_dur
							+ "--max-time-"+dvr_details.max_time);
					Log.d("dvr_values-onReturn","category-"+category_name
							+ "----dvr_id-"+item_list.get(channel_pos).getContentId()
							+ "-----dvr_name-"+item_list.get(channel_pos).getTitle()
							+ "dvr_dur-"+dvr_details.dvr_dur);
				
					// The record names the channel at channel_pos, which is the one being left.
					dvr_details.dvr_id = String.valueOf(item_list.get(channel_pos).getContentId());
					dvr_details.dvr_name = item_list.get(channel_pos).getTitle();
					dvr_details.url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
					dvr_details.category_name = category_name;
					

					// analytics holds the current item's analytics value as text; only "1" sends
					// the viewing report.
					if (analytics != null && analytics.equals("1")) {
						Log.d("on-back","request executed");
						statuscheck = null;
						statuscheck = new StatusCheck();
						statuscheck.execute();
					} else {
						Log.d("analytics",""+analytics);
					}
				
					if(progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					load_layout.setVisibility(View.INVISIBLE);
					Log.d("OK","prev channel --- "+item_list.get(channel_pos).getTitle()+"--"+item_list.get(channel_pos).getContentId());
					   
					// Saves the channel title for the next loading message and the channel number
					// used to select this channel when the activity starts again.
					SharedPreferences.Editor editor = sp_share.edit();	
					editor.putString("prev_channelname",""+item_list.get(channel_pos).getTitle() );
					editor.putInt("prev_channelid",item_list.get(channel_pos).getChannelNumber() );
					editor.commit();
											
					// The image loader's thread is stopped before the cover flow loses its
					// adapter.
					if (adapter_images != null) {
						adapter_images.imageLoader.stopThread();
					}
					
					if (popup_list != null) {
						popup_list.setAdapter(null);
					}
					
					if(popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// Every pending timer task and the refresh task are cancelled, then the Timer
					// itself, so nothing fires while the activity finishes.
					if(hideepgtask!=null)
					{
						hideepgtask.cancel();
					}
					if(hidelisttask!=null)
					{
						hidelisttask.cancel();
					}
					if(hidechidtask!=null)
					{
						hidechidtask.cancel();
					}
					if(hidepopuptask!=null)
					{
						hidepopuptask.cancel();
					}
					if(epgtask!=null)
					{
						epgtask.cancel();
					}
					
					if (ref_epgtask != null) {
						ref_epgtask.cancel(true);
					}
					
					// Closes the feed stream in case a GetChannels download is still reading it.
					try {
			    		if (is != null) {
			    			is.close();
			    		}
			    	} catch (Exception e) {
			    			e.printStackTrace();
			    	}
					
					
					if (myTimer != null) {
						myTimer.cancel();
					}
				   finish();
				}
			}
		 	// Back on ACTION_DOWN returns false and is not consumed here.
		 	return false;
		}
		 else if (event.getAction() == KeyEvent.ACTION_UP) {
			 Log.d("Action-KeyCode","keycode---"+lv.isFocused()+"----"+keyCode+"---Action---"+event.getAction());
			 if(isLive) {
				     // Centre has three modes in priority order: with the digit box active it
				     // tunes to the typed number; with the EPG panel browsing another channel it
				     // tunes to that channel; otherwise it opens the cover-flow picker.
				     if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {  
				     
						Log.d("OK",""+channels_flag+"---"+lv.isFocused()+"---"+channel_str);
						
						// The digit box is closed first, then the typed digits decide whether to
						// switch.
						if (chid_flag)
						{	
							if (video != null && video.isPlaying()) {
								chid.setVisibility(View.INVISIBLE);
								tid1.setVisibility(View.INVISIBLE);
								tid2.setVisibility(View.INVISIBLE);
								chid.clearFocus();
								tid1.clearFocus();
								tid2.clearFocus();
								video.setFocusable(true);
								
								// "_" marks an empty digit cell, so the text is built from the
								// filled cells only: "0" and "7" give "07", while a single "7"
								// gives "7". The match against chid_arr is a plain string
								// comparison with the feed's chNo text.
								String tmp = "";
								if(!tid1.getText().toString().equals("_")) {
									tmp = tmp+ tid1.getText().toString(); 
								}
								if(!tid2.getText().toString().equals("_")) {
									tmp = tmp+ tid2.getText().toString(); 
								}
								Log.d("channel_number",""+chid_arr.size()+"---"+tmp);
								
								// Nothing happens when no digit was entered.
								if(tmp!="") {
									Integer.parseInt(tmp);
									if(chid_arr.contains(tmp)) {
										// A number that is not in the list, or that belongs to the
										// channel already playing, leaves playback alone; indexOf
										// picks the first channel when a number appears twice.
										if(channel_pos!=chid_arr.indexOf(tmp)) {
											tid1.setText("_");
											tid2.setText("_");
											
											// The record for the channel being left is finished
											// before channel_pos changes, because the fields below
											// read item_list at the old position.
											dvr_details.end_pos = video.getCurrentPosition();
											dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
											
											dvr_details.dvr_id = String.valueOf(item_list.get(channel_pos).getContentId());
											dvr_details.dvr_name = item_list.get(channel_pos).getTitle();
											dvr_details.url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
											dvr_details.category_name = category_name;
											
											if (video.isPlaying()) {
												video.stopPlayback();
											}
											
											res = "middle";
											no_time = 2;
					
											if (analytics != null && analytics.equals("1")) {
												Log.d("on-swipe1","request executed");
												statuscheck = null;
												statuscheck = new StatusCheck();
												statuscheck.execute();
											}
											
											// The index comes from the current chid_arr; if the
											// following dataUpdate shortens the list and the index
											// no longer fits, the first channel is used.
											channel_pos = chid_arr.indexOf(tmp);
											Log.d("OK","chidexec---dataupdate---start");
											dataUpdate();
											Log.d("OK","chidexec---dataupdate---end");
											if(item_list.size()>0 && channel_pos>=item_list.size()) {
												channel_pos=0;
											}
											url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
											streamName = item_list.get(channel_pos).getTitle();
											category_type = ""+item_list.get(channel_pos).getCategoryType();
											analytics = "" + item_list.get(channel_pos).getAnalytics();	
											isLive = item_list.get(channel_pos).getLive();
											
											// The raw URL is set first; PlayerControlVod then
											// resolves a load-balancer URL if the address asks for
											// one and sets the final URI and listeners in
											// onPostExecute.
											video.setVideoURI(Uri.parse(url));
											
											// A still pending or running resolver is cancelled so
											// its result cannot replace the newer channel's URI; a
											// task cancelled this way does not reach
											// onPostExecute.
											if (vodplayer != null && (vodplayer.getStatus() == AsyncTask.Status.RUNNING 
													|| vodplayer.getStatus() == AsyncTask.Status.PENDING)) {
												vodplayer.cancel(true);
											}
											
											vodplayer = new PlayerControlVod();
											vodplayer.execute();	
											
											if (bottom_panel.getVisibility() != View.VISIBLE) {
												bottom_panel.setVisibility(View.VISIBLE);
											}
											
											// The EPG shows the new channel; the hide task loadEPG
											// just scheduled is cancelled and nulled so onPrepared
											// schedules the hide once the new stream is ready.
											temp_channel_pos = channel_pos;
											loadEPG();
											if (hideepgtask != null){ 
												hideepgtask.cancel();
											}
											hideepgtask = null;
											
											chepg_flag = true;
										}
									}
								}
							}
								
							chid_flag = false;
						}
						else if (chepg_flag) {
							if (video != null && video.isPlaying()){
								if (temp_channel_pos != channel_pos){
									
									if (hideepgtask != null){ 
										hideepgtask.cancel();
									}
									hideepgtask = null;
									
									dvr_details.end_pos = video.getCurrentPosition();
									dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
									dvr_details.dvr_id = String.valueOf(item_list.get(channel_pos).getContentId());
									dvr_details.dvr_name = item_list.get(channel_pos).getTitle();
									dvr_details.url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
									dvr_details.category_name = category_name;
									
									if (video.isPlaying()) {
										video.stopPlayback();
									}
									
									res = "middle";
									no_time = 2;
			
									if (analytics != null && analytics.equals("1")) {
										Log.d("on-swipe1","request executed");
										statuscheck = null;
										statuscheck = new StatusCheck();
										statuscheck.execute();
									}
									
									Log.d("OK","epgexec---dataupdate---start");
									dataUpdate();
									Log.d("OK","epgexec---dataupdate---end");
									// The browsed position is clamped to the last channel if the
									// refreshed list became shorter.
									channel_pos = temp_channel_pos;
									if (item_list.size() > 0 && channel_pos >= item_list.size()) {
										channel_pos = item_list.size()-1;
										temp_channel_pos = channel_pos;
									}
									url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
									streamName = item_list.get(channel_pos).getTitle();
									category_type = ""+item_list.get(channel_pos).getCategoryType();
									analytics = "" + item_list.get(channel_pos).getAnalytics();	
									isLive = item_list.get(channel_pos).getLive();
									
									video.setVideoURI(Uri.parse(url));
										
									if (vodplayer != null && (vodplayer.getStatus() == AsyncTask.Status.RUNNING 
												|| vodplayer.getStatus() == AsyncTask.Status.PENDING)) {
										vodplayer.cancel(true);
									}
									
									vodplayer = new PlayerControlVod();
									vodplayer.execute();			
								}
			
							}
						}
						else
						{
							// Opens the cover-flow picker. dataUpdate runs first so the picker
							// shows the newest list. The selected cell is enlarged and the
							// previous one shrunk back through lview, and the picker closes itself
							// 20 seconds after the last selection change.
							try {
								dataUpdate();
								popupWindow = new Dialog(context);
								popupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater inflater;
								inflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
								View popupView = inflater.inflate(R.layout.popup,null);
									
								if (adapter_images != null) {
									adapter_images.imageLoader.stopThread();
								}
								
								if (popup_list != null) {
									popup_list.setAdapter(null);
								}
								
								popup_list =  (CoverFlow) popupView.findViewById(R.id.popup_coverflow);
								
								// The adapter works on its own copy of item_list, made by
								// getItemList in its constructor.
								adapter_images = new ChannelAdapter(context, view_activity, item_list);
								popup_list.setAdapter(adapter_images);
								// Negative spacing makes neighbouring cells overlap by 50 px.
								popup_list.setSpacing(-50);
								popup_list.setAnimationDuration(0);   
								popup_list.setSelection(channel_pos, true);
								
								// The selected cell is drawn at 325x265 px with a highlight, the
								// others at the 216x160 px set by the adapter.
								iview = (ImageView)popup_list.getSelectedView();
								
				                if (iview != null) {
				                    iview.setLayoutParams(new Gallery.LayoutParams(325,265));
				                    iview.setPadding(10,10, 10, 10);
				                    iview.setBackgroundResource(R.drawable.item_selected_bg); 
				                    lview = iview;
				                }
				                
								popup_list.setOnItemSelectedListener(new OnItemSelectedListener() {
										public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
										{
					            			Log.d("popup_list OnItemSelect",""+position+"---");
					                        if(lview!=null) {
					                        	lview.setLayoutParams(new Gallery.LayoutParams(216, 160));
					                        	lview.setBackgroundResource(0);
					                        	lview.setPadding(0, 0, 0, 0);
					                        }
					                        iview = (ImageView)parent.getSelectedView();
												
					                        iview.setLayoutParams(new Gallery.LayoutParams(325, 265));
					                        iview.setPadding(10,10, 10, 10);
					                        iview.setBackgroundResource(R.drawable.item_selected_bg); 
					                        lview = iview;
					                        
											if (hidepopuptask != null){ 
												hidepopuptask.cancel();
								            }
											hidepopuptask = null;
											hidepopuptask = new HidePopupTask();
											// Every selection change restarts the 20-second
											// auto-close.
											myTimer.schedule(hidepopuptask, 20000);
										}
				             
										public void onNothingSelected(AdapterView<?> parent) {
										}
								});
								popup_list.setOnKeyListener(new OnKeyListener() {
											
										public boolean onKey(View v, int keyCode, KeyEvent event) {	
											Log.d("popup_list onKey",""+keyCode+"---"+event.getAction());
											// Back closes the picker and consumes the key;
											// stopping the loader thread and dropping the adapter
											// first lets the images be released.
											if (keyCode == KeyEvent.KEYCODE_BACK) {
												if (event.getAction() == KeyEvent.ACTION_UP) {
													if (adapter_images != null) {
														adapter_images.imageLoader.stopThread();
													}
													
													if (popup_list != null) {
														popup_list.setAdapter(null);
													}
													
													System.gc();
													popupWindow.dismiss(); 
													return true;
												}
											}
											else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
												if (event.getAction()==KeyEvent.ACTION_UP){							
												}
											} 
											return false;
										}
								});
								
								// A click on another channel tunes to it with the same steps as
								// the centre key, and closes the picker 50 ms later through
								// HidePopupTask; clicking the playing channel only returns focus
								// to the video.
								popup_list.setOnItemClickListener(new OnItemClickListener() {
									public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
										try {
											Log.d("popup_list onItemClick",""+position+"---"+item_list.get(position).getTitle());
											
											if (video != null && video.isPlaying()) {	
												// Switching happens only while the current video is
												// playing.
												if(channel_pos != position) {
													
													if (hideepgtask != null){ 
														hideepgtask.cancel();
													}
													hideepgtask = null;
									        
													dvr_details.end_pos = video.getCurrentPosition();
													dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
													dvr_details.dvr_id = String.valueOf(item_list.get(channel_pos).getContentId());
													dvr_details.dvr_name = item_list.get(channel_pos).getTitle();
													dvr_details.url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
													dvr_details.category_name = category_name;
													
													if (video.isPlaying()) {
														video.stopPlayback();
													}
													
													lvr.setVisibility(View.INVISIBLE);
													lv.setVisibility(View.INVISIBLE);
													lv.clearFocus();
													channels_flag = false;
						        
													res = "middle";
													no_time = 2;
			
													if (hidepopuptask != null){ 
														hidepopuptask.cancel();
										            }
													hidepopuptask = null;
													hidepopuptask = new HidePopupTask();
													myTimer.schedule(hidepopuptask, 50);
												
													if (analytics != null && analytics.equals("1")) {
														Log.d("on-swipe1","request executed");
														statuscheck = null;
														statuscheck = new StatusCheck();
														statuscheck.execute();
													}
													
													Log.d("OK","popupexec---dataupdate---start");
													dataUpdate();
													Log.d("OK","popupexec---dataupdate---end");
													channel_pos = position;
													if (item_list.size() > 0 && channel_pos >= item_list.size()) {
														channel_pos = item_list.size()-1;
													}
													url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
													streamName = item_list.get(channel_pos).getTitle();
													category_type = ""+item_list.get(channel_pos).getCategoryType();
													analytics = ""+item_list.get(channel_pos).getAnalytics();
													isLive = item_list.get(channel_pos).getLive();
													Log.d("OK","epgok --- url---"+url+"----analytics----"+analytics+"----category-type----"+category_type);

													video.setVideoURI(Uri.parse(url));
													
													if (vodplayer != null && (vodplayer.getStatus() == AsyncTask.Status.RUNNING 
															|| vodplayer.getStatus() == AsyncTask.Status.PENDING)) {
														vodplayer.cancel(true);
													}
													
													vodplayer = new PlayerControlVod();
													vodplayer.execute();
													
													video.setFocusable(true);
													
													if (bottom_panel.getVisibility() != View.VISIBLE) {
														bottom_panel.setVisibility(View.VISIBLE);
													}
													
													temp_channel_pos = channel_pos;
													loadEPG();
													
													if (hideepgtask != null){ 
														hideepgtask.cancel();
										            }
													hideepgtask = null;
											        
													chepg_flag = true;
												} else {
													video.setFocusable(true);
													channels_flag = false;
							            		}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						
								popupWindow.setContentView(popupView);
								popupWindow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					            // The picker spans the screen width, 600 px high, at the top.
					            popupWindow.getWindow().setLayout(displaymetrics.widthPixels,600);
					            popupWindow.getWindow().setGravity(Gravity.TOP);
					            popupWindow.show();
					            
							    if (hidepopuptask != null){ 
									hidepopuptask.cancel();
						        }
								hidepopuptask = null;
								hidepopuptask = new HidePopupTask();
								// The auto-close starts when the picker opens and is re-armed by
								// each selection change.
								myTimer.schedule(hidepopuptask, 20000);
							 } catch(Exception e) {
								 e.printStackTrace();
							 } 
						}
			} else if (channel_str != "" && keyCode >= 7 && keyCode <= 16) {	
					Log.d("chid_flag",""+chid_flag);
					chid_flag = true;
					channels_flag = false;
					if (bottom_panel.getVisibility() == View.VISIBLE) {
						bottom_panel.setVisibility(View.INVISIBLE);
						chepg_flag = false;
						temp_channel_pos = channel_pos;
					}
					
					chid.setVisibility(View.VISIBLE);
					tid1.setVisibility(View.VISIBLE);
					tid2.setVisibility(View.VISIBLE);
					
					video.clearFocus();
					chid.setFocusable(true);

					// The first digit fills tid1, the second tid2; a third starts a new number,
					// emptying tid2 and putting the digit into tid1.
					if(tid1.getText().toString().equals("_")) {
						tid1.setText(""+(keyCode-7));
					} else if(tid2.getText().toString().equals("_")) {
						tid2.setText(""+(keyCode-7));
					} else if (!tid1.getText().toString().equals("_") && !tid2.getText().toString().equals("_")) {
						tid1.setText("_");
						tid2.setText("_");
						tid1.setText(""+(keyCode-7));
					}
					
					// Each digit restarts the hide timer; when it fires, HideCHIDTask closes the
					// box without tuning, so the number must be confirmed with centre within
					// interval_hide seconds.
					if (hidechidtask != null){ 
						hidechidtask.cancel();
			        }
					hidechidtask = null;
					hidechidtask = new HideCHIDTask();
					myTimer.schedule(hidechidtask, interval_hide*1000);
			} else if (!channels_flag && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
				
				Log.d("OK","epgnext---dataupdate---start");
				dataUpdate();
				if (item_list.size() > 0 && channel_pos >= item_list.size()) {
					channel_pos = item_list.size()-1;
					temp_channel_pos = channel_pos;
				}
				Log.d("OK","epgnext---dataupdate---end");
				
				// Only when the panel is already up does the browsed position move.
				if (chepg_flag) {
					temp_channel_pos++;
					if (temp_channel_pos >= item_list.size()) {
						temp_channel_pos = 0;
					}
				} else {
					// The digit box and channel list are closed when the panel is opened, not
					// while it is already browsing.
					if (chid.getVisibility() == View.VISIBLE ) {
			    		Log.d("chid_flag-info clicked","----"+chid_flag);
						chid.setVisibility(View.INVISIBLE);
						tid1.setText("_");
						tid2.setText("_");
						tid1.setVisibility(View.INVISIBLE);
						tid2.setVisibility(View.INVISIBLE);
						video.setFocusable(true);
						chid.clearFocus();
						chid_flag = false;
					}
					
					if (lv.getVisibility() == View.VISIBLE) {
						lvr.setVisibility(View.INVISIBLE);
						lv.setVisibility(View.INVISIBLE);
						video.setFocusable(true);
						lv.clearFocus();
					}
				}
                
				if (bottom_panel.getVisibility() != View.VISIBLE) {
					bottom_panel.setVisibility(View.VISIBLE);
				}
				
				Log.d("GVK",""+keyCode+"-before-"+temp_channel_pos);
				chepg_flag = true;
				Log.d("GVK",""+keyCode+"-after-"+temp_channel_pos);
				loadEPG();
			} else if (!channels_flag && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
				Log.d("OK","epgprev---dataupdate---start");
				dataUpdate();
				Log.d("OK","epgprev---dataupdate---end");
				if (chid.getVisibility() == View.VISIBLE) {
		    		Log.d("chid_flag-info clicked","----"+chid_flag);
					chid.setVisibility(View.INVISIBLE);
					tid1.setText("_");
					tid2.setText("_");
					tid1.setVisibility(View.INVISIBLE);
					tid2.setVisibility(View.INVISIBLE);
					video.setFocusable(true);
					chid.clearFocus();
					chid_flag = false;
				}
				
				if (lv.getVisibility() == View.VISIBLE) {
					lvr.setVisibility(View.INVISIBLE);
					lv.setVisibility(View.INVISIBLE);
					video.setFocusable(true);
					lv.clearFocus();
				}
				
				if (bottom_panel.getVisibility()!= View.VISIBLE) {
					bottom_panel.setVisibility(View.VISIBLE);
				}
				Log.d("GVK",""+keyCode+"-before-"+temp_channel_pos);
				// As with right, the first press only shows the panel on the current channel.
				if (chepg_flag) {
					temp_channel_pos--;
					if (temp_channel_pos == -1 || temp_channel_pos >= item_list.size()){
						temp_channel_pos = item_list.size()-1;
					}
				}
				
				chepg_flag = true;
				Log.d("GVK",""+keyCode+"-after-"+temp_channel_pos);
				loadEPG();
			}
			  
			// When channel_pos is out of range this press only clamps it; the info toggle below
			// runs only when no clamp was needed.
			if(item_list.size() > 0 && channel_pos >= item_list.size()) { 
				channel_pos = item_list.size()-1;
			} else if(!channels_flag && keyCode == KeyEvent.KEYCODE_INFO && item_list.size()>0) {
				   Log.d("OK","epg---dataupdate---start");
				   dataUpdate();
				   Log.d("OK","epg---dataupdate---end");
				   if(item_list.size() > 0 && channel_pos >= item_list.size()) { 
						channel_pos = item_list.size()-1;
				    }
				   
				   if (chid.getVisibility() == View.VISIBLE ) {
			    		Log.d("chid_flag-info clicked","----"+chid_flag);
						chid.setVisibility(View.INVISIBLE);
						tid1.setText("_");
						tid2.setText("_");
						tid1.setVisibility(View.INVISIBLE);
						tid2.setVisibility(View.INVISIBLE);
						video.setFocusable(true);
						chid.clearFocus();
						chid_flag = false;
					}
					
					if (lv.getVisibility() == View.VISIBLE) {
						lvr.setVisibility(View.INVISIBLE);
						lv.setVisibility(View.INVISIBLE);
						video.setFocusable(true);
						lv.clearFocus();
					}
				   
					/* Bottom panel */
					if (bottom_panel.getVisibility() == View.INVISIBLE) {		
				  		 Log.d("GVK","if-Info button pressed");	
				  		 bottom_panel.setVisibility(View.VISIBLE);
				  		 chepg_flag = true;
						 loadEPG();
					}
					else {
				  		 Log.d("GVK","else - Info button pressed");	
				  		 bottom_panel.setVisibility(View.INVISIBLE);
				  		 temp_channel_pos = channel_pos;
				  		 chepg_flag = false;
					}
				 }
			}
		 }
	  return false;
	}

	/**
	 * A non-live item only has its viewing record closed when it ends. A live stream that ends
	 * moves on to the next channel, wrapping from the last to the first, with the same steps as a
	 * manual switch.
	 */
	public void onCompletion(MediaPlayer mp) {
		Log.d("GVK", "On completion");

		if (!isLive && video != null) {
			dvr_details.end_pos = video.getCurrentPosition();
			dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
		} else {
			Log.d("if-onCompletion-Live", "inside");
			dataUpdate();
			Log.d("OK","chidexec---dataupdate---end");
			// A negative position, as before the first load, is taken as 0 before stepping.
			if(channel_pos<0) {
				channel_pos=0;
			}
			// With 5 channels, position 4 wraps to 0 and position 2 moves to 3.
			if(item_list.size()>0 && channel_pos>=item_list.size()-1) {
				channel_pos = 0;
			} else if(item_list.size()>0 && channel_pos<item_list.size()-1) {
				channel_pos = channel_pos + 1;
			}
			
			url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
			streamName = item_list.get(channel_pos).getTitle();
			category_type = ""+item_list.get(channel_pos).getCategoryType();
			analytics = "" + item_list.get(channel_pos).getAnalytics();	
			isLive = item_list.get(channel_pos).getLive();
			video.setVideoURI(Uri.parse(url));
			
			if (vodplayer != null && (vodplayer.getStatus() == AsyncTask.Status.RUNNING 
					|| vodplayer.getStatus() == AsyncTask.Status.PENDING))
        	{
        		vodplayer.cancel(true);
        	}
			vodplayer = new PlayerControlVod();
			vodplayer.execute();	
			
			if (bottom_panel.getVisibility() != View.VISIBLE) {
					bottom_panel.setVisibility(View.VISIBLE);
				}
			
			temp_channel_pos = channel_pos;
			loadEPG();
			
			if (hideepgtask != null){ 
				hideepgtask.cancel();
            }
			hideepgtask = null;
			chepg_flag = true;
		}

	}

	/**
	 * Stops any seek loop and playback, then closes the activity.
	 */
	public void onCancel(DialogInterface dialog) {
		Log.d("GVK", "On cancel");
		res = "middle";
		no_time = 2;
		 
		// The seek thread only stops when loopbreak is set.
		if(!isLive && pct1 != null) {
			pct1.loopbreak=true;
		}
			
		if(video.isPlaying()) {
			video.stopPlayback();
		}
			
		finish();
	}
	
	/**
	 * On a playback error the user is told the channel cannot be played and the player moves to
	 * the next channel, wrapping at the end, using the same stepping as onCompletion. Returning
	 * true marks the error as handled.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("GVK-Error", "On Error");
		res = "middle";
		no_time = 2;
		 
        if(video.isPlaying()) {
			video.stopPlayback();
		}
        
        if(!isLive && pct1 != null) {
			pct1.loopbreak=true;
		}
        
        dataUpdate();
        Log.d("OK","chidexec---dataupdate---end");
		// The toast names the failing channel, since streamName is still the old channel's title
		// here.
		if(streamName == null || streamName.equals("")) {
			streamName = "This Channel";
		}
		
		Toast toast = Toast.makeText(getApplicationContext(), streamName.toUpperCase()+" cannot be played", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0); 
		toast.show();
		
		if(channel_pos<0) {
			channel_pos=0;
		}
		
		// With 5 channels, position 4 wraps to 0 and position 1 moves to 2.
		if(item_list.size()>0 && channel_pos>=item_list.size()-1) {
			channel_pos = 0;
		} else if(item_list.size()>0 && channel_pos<item_list.size()-1) {
			channel_pos = channel_pos + 1;
		}
		
		url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
		streamName = item_list.get(channel_pos).getTitle();
		category_type = ""+item_list.get(channel_pos).getCategoryType();
		analytics = "" + item_list.get(channel_pos).getAnalytics();	
		isLive = item_list.get(channel_pos).getLive();
		video.setVideoURI(Uri.parse(url));
		
		if (vodplayer != null && (vodplayer.getStatus() == AsyncTask.Status.RUNNING 
				|| vodplayer.getStatus() == AsyncTask.Status.PENDING)) {
			vodplayer.cancel(true);
		}
		
		
		vodplayer = new PlayerControlVod();
		vodplayer.execute();	
		
		if (bottom_panel.getVisibility() != View.VISIBLE) {
			bottom_panel.setVisibility(View.VISIBLE);
		}
		
		temp_channel_pos = channel_pos;
		loadEPG();
		
		if (hideepgtask != null){ 
			hideepgtask.cancel();
        }
		hideepgtask = null;
		chepg_flag = true;
		return true;
	}	

	//Code to load EPG
	private void loadEPG(){
		
		 // Fills the EPG panel for temp_channel_pos and re-arms its hide timer, so each call keeps
		 // the panel up for another interval_hide seconds. Programme 0 is the current programme
		 // shown in the header; epgProgList supplies the remaining rows.
		 Log.d("temp pos",""+temp_channel_pos);
		 if (hideepgtask != null){ 
			 hideepgtask.cancel();
         }
		 hideepgtask = null;
		 hideepgtask = new HideEPGTask();
		 myTimer.schedule(hideepgtask, interval_hide*1000);
		 
		 ((TextView)findViewById(R.id.channel_no)).setText(""+item_list.get(temp_channel_pos).getChannelNumber());
         ((TextView)findViewById(R.id.channel_name)).setText(""+item_list.get(temp_channel_pos).getTitle());

 		// Channels without programmes show empty name and time fields.
 		if (item_list.get(temp_channel_pos).program_list.size()>0) {
 			((TextView)findViewById(R.id.prog_name)).setText(""+item_list.get(temp_channel_pos).program_list.get(0).getProgramName().toString().trim());
 			((TextView)findViewById(R.id.start_time)).setText(""+item_list.get(temp_channel_pos).program_list.get(0).getProgramStartTime().trim());
 			((TextView)findViewById(R.id.end_time)).setText(""+item_list.get(temp_channel_pos).program_list.get(0).getProgramEndTime().trim());
 		} else {
 			((TextView)findViewById(R.id.prog_name)).setText("");
			((TextView)findViewById(R.id.start_time)).setText("");
			((TextView)findViewById(R.id.end_time)).setText("");
 		}
		((TextView)findViewById(R.id.current_time)).setText(""+item_list.get(temp_channel_pos).getCurrentTime().substring(item_list.get(temp_channel_pos).getCurrentTime().trim().indexOf(" ")));
         
        // epgProgList must have an entry at temp_channel_pos, so item_list and epgProgList must be
        // replaced together.
        Log.d("GVK","Channel array size:"+item_list.size()+" epgProgList size:"+epgProgList.length + " temp_channel_pos:"+temp_channel_pos);
               
        // The from-keys are the map keys written by getEPGProgList.
        SimpleAdapter mSchedule = new SimpleAdapter(this, epgProgList[temp_channel_pos],
                R.layout.schedule, 
                new String[] {"label", "list_start_time", "list_end_time" }, 
                new int[] {R.id.label, R.id.list_start_time, R.id.list_end_time });
        
        ((ListView)findViewById(R.id.schedule)).setAdapter(mSchedule);
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// The progress is a percentage of the current programme that has elapsed; it stays 0 when
		// the programme has no length.
		int cur_prog_position=0;
		
		if (item_list.get(temp_channel_pos).program_list.size()>0) {
		int prog_duration = time_min(item_list.get(temp_channel_pos).program_list.get(0).getProgramEndTime()) - time_min(item_list.get(temp_channel_pos).program_list.get(0).getProgramStartTime());
		
		Log.d("GVK",""+prog_duration);
		if (prog_duration != 0)
		{
			// With start "10:00" (600 min), end "11:00" (660 min) and a current time of 10:15 (615
			// min) after the first space of currentTime, (615 - 600) * 100 / 60 = 25 percent.
			cur_prog_position = ((time_min(item_list.get(temp_channel_pos).getCurrentTime().substring(item_list.get(temp_channel_pos).getCurrentTime().trim().indexOf(" ")+1)) - time_min(item_list.get(temp_channel_pos).program_list.get(0).getProgramStartTime()))*100)/prog_duration;
		}
		
		// This local is the EPG bar's container width, not the playback-bar field total_width;
		// getWidth returns 0 before the first layout pass.
		int total_width = pgbar_layout.getWidth();
        ImageView iv = (ImageView)findViewById(R.id.progress1);
		// For a 25 percent position and a 400 px container the bar is 25 * 400 / 100 = 100 px
		// wide.
		iv.getLayoutParams().width = (cur_prog_position*total_width)/100;
		}
	}
	
	/**
	 * Converts "HH:MM" or "HH:MM:SS" to minutes since midnight, ignoring seconds: "10:15" and
	 * "10:15:30" both give 615. Fewer than two parts or non-numeric hours or minutes give 0.
	 */
	private int time_min(String time_string) {
		int time_int=0;
		String[] time_array = time_string.split(":");
		if (time_array.length>=2) {
			try {
			int hours = Integer.parseInt(time_array[0]);
			int mins = Integer.parseInt(time_array[1]);
			time_int = hours*60 + mins;
			} catch(Exception e) { }
		}
		return time_int;
	}
	
	/**
	 * Like time_min but accepts only two or three parts: "1:2:3:4" gives 0 here, while time_min
	 * gives 62.
	 */
	private int time_string_to_min(String time_string) {
		int time_int=0;
		String[] time_array = time_string.split(":");
		if (time_array.length==3 || time_array.length==2) {
			try {
			int hours = Integer.parseInt(time_array[0]);
			int mins = Integer.parseInt(time_array[1]);
			time_int = hours*60 + mins;
			} catch(Exception e) { }
		}
		return time_int;
	}
	
	/**
	 * Splits a count into a zero-padded "HH:MM" pair: 615 gives "10:15" and 5 gives "00:05". Given
	 * seconds, as onEverySecond does, it reads as minutes and seconds.
	 */
	private String time_min_to_string(int time_int) {
		String hour_s, s;
		Integer hour = time_int/60;
		Integer min = time_int - (hour * 60);
		if (hour.toString().length()==1) {
			hour_s = "0" + hour.toString();
		}else
			hour_s = hour.toString();
		
		if (min.toString().length()==1) {
			s = "0" + min.toString();
		}else
			s = min.toString();
		return hour_s + ":" + s;
	}

	/**
	 * Hides the soft keyboard for the window the view belongs to.
	 */
	private void hideSoftKeyBoardOnTabClicked(View v) {
	    if (v!=null && context!=null) {
	        InputMethodManager imm =(InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	

	/**
	 * Walks the parsed feed recursively and builds ImageItem objects in temp_item_list. Level 1
	 * elements named item start a new channel, level 2 children set its fields or open a media or
	 * program element, and level 3 children fill the open one. parent_name records which of these
	 * was opened last.
	 */
	public void visit(Node node, int level) {
		
		int i;
		try {
			NodeList nl = node.getChildNodes();
		
			// Below the document level the loop starts at index 1, so the first child node of
			// every element is never examined.
			i = (level > 0) ? 1 : 0;
			// An exception, such as a missing sdImg attribute or a non-numeric chNo, is caught
			// inside the call where it happens, so only the rest of that node's children are
			// skipped while the parent's loop goes on.
			for (; i <= nl.getLength()-1;) {
				if (nl.item(i).getNodeType() != Node.TEXT_NODE) {
					
					// A new item first flushes the pending media, programme and previous item into
					// their lists; an item therefore reaches temp_item_list only when the next one
					// starts, and the last is flushed by GetChannels.onPostExecute.
					if(nl.item(i).getNodeName().equals("item") && level==1)
					{
						parent_name = nl.item(i).getNodeName().toString();
						
						// sdImg and hdImg are required on each item; chImg is optional and reset
						// to "" after use, so a value cannot pass to the next item.
						temp_sdimg = nl.item(i).getAttributes().getNamedItem("sdImg").getNodeValue();
						temp_hdimg = nl.item(i).getAttributes().getNamedItem("hdImg").getNodeValue();
						if (nl.item(i).getAttributes().getNamedItem("chImg") != null && nl.item(i).getAttributes().getNamedItem("chImg").getNodeValue() != "") {
							temp_chimg = nl.item(i).getAttributes().getNamedItem("chImg").getNodeValue();
						}
						temp_img_links.add(temp_item_num, nl.item(i).getAttributes().getNamedItem("sdImg").getNodeValue());
						
						if (temp_imagemedia != null) { 
				    		temp_imageitem.imagemedia.add(temp_imagemedia);
				    	} 
						temp_imagemedia = null;
						
						
						if (temp_itemprograms != null) { 
				    		temp_imageitem.program_list.add(temp_itemprograms);
				    	} 
						temp_itemprograms = null;
						
						if (temp_imageitem != null) {
							temp_item_list.add(temp_imageitem);
						}
						
						
						temp_imageitem = null;
						temp_imageitem = new ImageItem();
				    		temp_imageitem.setItemImages(temp_sdimg, temp_hdimg);
				    		temp_imageitem.setItemCHIMG(temp_chimg);
				    		temp_chimg = "";
				    		
				    		// temp_item_num counts items started in this parse and ends up as
				    		// item_num.
				    		temp_item_num++;
						
					} else if(level==2) {
				  		if (nl.item(i).getNodeName().equals("title")) {
				  			temp_imageitem.setTitle(nl.item(i).getTextContent().toString()); 
				  		} else if (nl.item(i).getNodeName().equals("contentId")) {
				  			temp_imageitem.setContentId(Integer.parseInt(nl.item(i).getTextContent().toString()));
				  		} else if (nl.item(i).getNodeName().equals("chNo")) {
				  			temp_imageitem.setChannelNumber(Integer.parseInt(nl.item(i).getTextContent().toString()));
				  			// One entry per chNo element, kept as the feed's text and in feed
				  			// order; digit entry matches typed text against these entries.
				  			temp_chid_arr.add(nl.item(i).getTextContent().toString());
				  		} else if (nl.item(i).getNodeName().equals("contentType")) {
				  			temp_imageitem.setContentType(nl.item(i).getTextContent().toString());
				  		} else if (nl.item(i).getNodeName().equals("contentQuality")) {
				  			temp_imageitem.setContentQuality(nl.item(i).getTextContent().toString());
				  		} else if (nl.item(i).getNodeName().equals("streamFormat")) {
				  			temp_imageitem.setStreamFormat(nl.item(i).getTextContent().toString());
				  		} else if (nl.item(i).getNodeName().equals("categorytype")) {
				  			if (!nl.item(i).getTextContent().toString().equals("")) {
				  				temp_imageitem.setCategoryType(Integer.parseInt(nl.item(i).getTextContent().toString()));
				  			}	
				  		} else if (nl.item(i).getNodeName().equals("analytics")) {
				  			if (!nl.item(i).getTextContent().toString().equals("")) {
				  				temp_imageitem.setAnalytics(Integer.parseInt(nl.item(i).getTextContent().toString()));
				  			}	
				  		} else if (nl.item(i).getNodeName().equals("Live")) {
				  			// Only the exact text "True" marks a live channel; any other value,
				  			// including "true", gives false.
				  			if (nl.item(i).getTextContent().toString().equals("True")) {
				  				temp_imageitem.setLive(true);
				  			} else {
				  				temp_imageitem.setLive(false);
				  			}	
				  		} else if (nl.item(i).getNodeName().equals("MinBandWidth")) {
				  			temp_imageitem.setMinBandWidth(Integer.parseInt(nl.item(i).getTextContent().toString()));
				  		} else if (nl.item(i).getNodeName().equals("synopsis")) {
				  			temp_imageitem.setSynopsis(nl.item(i).getTextContent().toString());
				  			if(parent_name.equals("media")) {
				  			if (temp_imageitem != null) {
				  				temp_imageitem.imagemedia.add(temp_imagemedia);
				  				temp_imagemedia = null;
				  			}
				  			}
				  		} else if (nl.item(i).getNodeName().equals("genres")) {
				  			temp_imageitem.setGenres(nl.item(i).getTextContent().toString());
				  		} else if (nl.item(i).getNodeName().equals("runtime")) {
				  			temp_imageitem.setRuntime("");
				  		}else if (nl.item(i).getNodeName().equals("currentTime")) {
				  			temp_imageitem.setCurrentTime(nl.item(i).getTextContent().toString());
				  		} else if (nl.item(i).getNodeName().equals("media")) {
				  			// A new media element flushes the previous one into the current item,
				  			// so an item can collect several.
				  			parent_name = nl.item(i).getNodeName().toString();

				  			if (temp_imagemedia != null) { 
					    		temp_imageitem.imagemedia.add(temp_imagemedia);
					    	}
				  			temp_imagemedia = null;
				  			temp_imagemedia = new ImageMedia();
				  		}
				  		else if (nl.item(i).getNodeName().equals("program")) {
				  			// Programmes are gathered the same way; the first one collected
				  			// becomes the current programme in loadEPG.
				  			parent_name = nl.item(i).getNodeName().toString();
				  			
				  			if (temp_itemprograms != null) { 
					    		temp_imageitem.program_list.add(temp_itemprograms);
					    	} 
				  			temp_itemprograms = null;
				  			temp_itemprograms = new ItemPrograms();
				  		}
				    } else if(parent_name.equals("media") && level==3) {
				  		if(nl.item(i).getNodeName().equals("streamQuality")){
				    			temp_imagemedia.setStreamQuality(nl.item(i).getTextContent().toString());
				    	 } else if(nl.item(i).getNodeName().equals("streamBitrate")){
				    		 	temp_imagemedia.setStreamBitRate(Integer.parseInt(nl.item(i).getTextContent().toString()));
				    	 } else if(nl.item(i).getNodeName().equals("streamUrl")){
				    		 	temp_imagemedia.setStreamUrl(nl.item(i).getTextContent().toString());
				    	}
				  	} else if(parent_name.equals("program") && level==3) {
				  		if(nl.item(i).getNodeName().equals("programName")){
				    			temp_itemprograms.setProgramName(nl.item(i).getTextContent().toString());
				    	} else if(nl.item(i).getNodeName().equals("programStart")){
				    		 	temp_itemprograms.setProgramStartTime(nl.item(i).getTextContent().toString());
				    	} else if(nl.item(i).getNodeName().equals("programEnd")){
				    		 	temp_itemprograms.setProgramEndTime(nl.item(i).getTextContent().toString());
				    	}
				}
			}

				// Every child node is descended into, including text nodes; their children lists
				// are empty so the call returns at once.
				visit(nl.item(i), level + 1);

				i++;
			}
			
		} catch (Exception e) {
			// Errors stop only the current node's children; the caller's try block does not see
			// them.
			e.printStackTrace();
		}
	}
	

	/**
	 * Cover-flow adapter over its own deep copy of the channel list. Each cell shows the channel
	 * image loaded by ImageLoader, whose thread must be stopped before the adapter is thrown
	 * away.
	 */
	public class ChannelAdapter extends BaseAdapter {
		private String[] data;
		private Context mContext;
		private Activity activity;
		private FileInputStream fis;
		private ArrayList<ImageItem> temp_item_adapter;
		
		int mGalleryItemBackground;
		private ImageView[] mImages;
		
		private Integer[] mImageIds = {
				R.drawable.img_1,
				R.drawable.img_2,
				R.drawable.img_3,
				R.drawable.img_1,
				R.drawable.img_2,
				R.drawable.img_3,
				R.drawable.img_1,
				R.drawable.img_2,
				R.drawable.img_3,
				R.drawable.img_1,
				R.drawable.img_2,
				R.drawable.img_3
		};
		/**
		 * The loader's thread must be stopped through stopThread before the adapter is replaced or
		 * the picker closed, as the key and click handlers do.
		 */
		public ImageLoader imageLoader; 
	
		public ChannelAdapter(Context c, Activity activity, ArrayList<ImageItem> temp) {
			mContext = c;    
			this.activity = activity;
			// The copy is made once here, so later feed updates do not change the cells shown in
			// the open picker.
			temp_item_adapter = getItemList(temp);
			imageLoader=new ImageLoader(this.activity.getApplicationContext());
		}
	
		public int getCount() {
			return temp_item_adapter.size();
		}
	
		/**
		 * Items and ids are just the positions; callers use the position to index item_list.
		 */
		public Object getItem(int position) {
			return position;
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * A new ImageView is made for every call, without reusing convertView; the image URL is
		 * stored as the view's tag before the loader is asked to fill it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			
	    	i.setLayoutParams(new Gallery.LayoutParams(216,160));
	    	i.setTag(temp_item_adapter.get(position).getItemCHIMG());
	    	imageLoader.DisplayImage(temp_item_adapter.get(position).getItemCHIMG(), activity, i);
	    	Log.d("Titlecategory",""+temp_item_adapter.get(position).getTitle());
			return i;
		}
	
		/**
		 * Halves the scale with each step away from the centre: offset 0 gives 1, 1 gives 0.5, 2
		 * gives 0.25.
		 */
		public float getScale(boolean focused, int offset) {
	    	return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
	    }
	
	}
	
	/**
	 * Background fast-forward or rewind loop: while interval is non-zero it jumps the video by
	 * interval milliseconds every second. It stops stepping when a jump would pass the end or go
	 * below 0, then clears the fast-forward panel and hides it five seconds later.
	 */
	private class PlayerControlThread extends AsyncTask<Void, Integer, Void>{
		
		private int interval = 0;
		private int cur_pos, duration;
		/**
		 * Volatile because the UI thread sets it, through onCancel, onError or PlayerControlVod,
		 * to end the loop on the background thread.
		 */
		private volatile boolean loopbreak = false;
		
		public void setInterval(int interval) {
			this.interval = interval; 
		}
		
		protected Void doInBackground(Void... params) {
			while(!loopbreak) {
				try{
					Log.d("GVK", "Entered while loop. Interval="+interval + " " + getTaskId());
					// With interval 0 the loop just sleeps a second and checks again.
					if(interval!=0) {
						cur_pos = video.getCurrentPosition();
						duration = video.getDuration();
						
						// The running seek target starts from the current position on the first
						// step after a reset.
						if (new_seek_pos == -1) {
							new_seek_pos = cur_pos;
						}
						
						Log.d("seek-details","----"+duration+"----"+cur_pos+"----"+new_seek_pos);
						
						// With position 60000 ms, interval 15000 and duration 120000, the step
						// goes to 75000 and the published percentage is 75000*100/120000 = 62.
						if (video != null && video.isPlaying() && duration != 0 && cur_pos + interval < duration && cur_pos + interval > 0) {
							Log.d("innerif","----innnnn----"+video.getDuration());
							
							new_seek_pos = new_seek_pos+interval;
							
							int cur_pos_percent = (new_seek_pos*100)/duration;
							
							publishProgress(cur_pos_percent);
			    			// The jump is taken from the player's real position, while
			    			// new_seek_pos only accumulates the target used for the percentage.
			    			video.seekTo(cur_pos+interval);
			    			
			    			try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
			    			// Reaching either end resets both intervals so the loop goes back to
			    			// idling.
			    			Log.d("innerelse","----");
			    			interval = 0;
			    			seek_intvl = 0;
			    			// Panel changes must run on the UI thread, so they are posted rather
			    			// than made from the background loop.
			    			runOnUiThread(clearFFPanel);
			    			bottom_panel2.postDelayed(hideFFPanel, 5000);
			    	}
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}	
			}
				catch (IllegalStateException ie) {
					// Any exception ends the loop and the task, rather than retrying.
					break;
				}
				catch (Exception e) {
					break;
				}
			}
		return null;
            
		}
		
		protected void onProgressUpdate(Integer... progress) {
	    	if (interval < 0)
	    	{
	    		Log.d("greater than", "<0");
	    	} else if (interval > 0) {
	    		Log.d("greater than", ">0");
	    	}
	   }
		
		protected void onCancelled() {
			Log.d("GVK", "Entered onCancelled");
			loopbreak = true;
		}
	}

	/**
	 * One viewing session of one channel, sent by StatusCheck. Positions are player milliseconds
	 * and times are wall-clock milliseconds; -1 means not yet recorded. max_time is the furthest
	 * position reached, updated by onEverySecond.
	 */
	private class DVRDetails {
		private int start_pos, end_pos, total_dur,start_again, max_time, dvr_dur;
		private String dvr_id, dvr_name, category_name, url;
		private long start_time, end_time;
		
		private DVRDetails(){
			start_pos = -1;
			end_pos = -1;
			total_dur = 0;
			start_again = 0;
			max_time = 0;
			dvr_dur = 0;
			dvr_id = "";
			dvr_name = "";
			category_name = "";
			url = "";
			start_time = -1;
			end_time = -1;
		}
	}
	
	/**
	 * Resolves the stream address before playback. A URL containing "loadbalancer=1" or
	 * "loadbalancer:1" is fetched and the first line of the response is used as the stream URL;
	 * any other URL is used unchanged. The result string tells onPostExecute which path to take.
	 */
	private class PlayerControlVod extends AsyncTask<String, Long, String> {
		
		protected String doInBackground(String... params) {
 			// Reads the url field as it stands when the task runs, not its execute argument.
 			if (url != null && !url.equals("") && (url.contains("loadbalancer=1") || url.contains("loadbalancer:1"))) {
 				try {
 					HttpClient httpClient = new DefaultHttpClient();
 					HttpGet httpGet = new HttpGet(url);
 					HttpParams httpparams =  httpClient.getParams();
 					
 					HttpConnectionParams.setConnectionTimeout(httpparams, 3000);
 					HttpConnectionParams.setSoTimeout(httpparams, 3000);
 					
 					// The first GET, with 3-second timeouts, only checks for status 200; the body
 					// is then read through a second connection.
 					HttpResponse response = httpClient.execute(httpGet);
 					int httpstatusCode = response.getStatusLine().getStatusCode();
 					if (httpstatusCode == HttpStatus.SC_OK) {
	 					URL url_lb = new URL(url);	
	 					Log.d("image-feed2",""+url);
	 					HttpURLConnection urlconnect = (HttpURLConnection) url_lb.openConnection();
	 					urlconnect.setConnectTimeout(2000);
	 					urlconnect.setReadTimeout(3000);
	 					
	 					DataInputStream dis = new DataInputStream(urlconnect.getInputStream());
	 					// Only the first line of the response is used.
	 					String inputLine = dis.readLine();
	 					if(inputLine != null)
	 						lb_url = inputLine;
	 					
	 					if (dis != null) {
	 						dis.close();
	 					}
	 					
	 					// An empty first line means no address was handed out, reported as
	 					// "lb_url".
	 					if(lb_url.equals("")) {
	 						if (httpGet != null){
	 							httpGet.abort();
	 							httpGet.setHeader("Keep-Alive", "false");
	 						}
	 						return "lb_url";
	 					}
	 					
	 					urlconnect.disconnect();
 					} else {
 						// A non-200 status is reported as "NETWORK-ERROR".
 						if (httpGet != null){
 							httpGet.abort();
 							httpGet.setHeader("Keep-Alive", "false");
 						}
 						return "NETWORK-ERROR";
 					}	
 					
 					if (httpGet != null) {
 						httpGet.abort();
						httpGet.setHeader("Keep-Alive", "false");
 					}
 				} catch (MalformedURLException e) {
		        	// Connection and read failures are all reported as "FETCH-URL".
		        	return "FETCH-URL";
 				} catch (IOException e) {
 					return "FETCH-URL";
 				} catch (Exception e) {
 					e.printStackTrace();
 					return "FETCH-URL";
 				}
			} else {
 				// Addresses without the load-balancer marker are played as given.
 				lb_url = url;
			}

			Log.d("OK","end url --- "+lb_url);
			return "OK";
		}
		
		/**
		 * On "OK" it sets the resolved URI and registers the activity for keys, prepare,
		 * completion and error, which is what makes onPrepared start playback. On failure it stops
		 * the seek loop and playback and shows an alert whose OK button closes the activity.
		 */
		protected void onPostExecute(String result) {
	 		try {
	 			if (result.equals("OK")) {
	 				
		 			video.setVideoURI(Uri.parse(lb_url));
		 			video.requestFocus();
		 			video.setOnKeyListener(LivePlayer.this);
		 			video.setOnPreparedListener(LivePlayer.this);
		 			video.setOnCompletionListener(LivePlayer.this);
		 			video.setOnErrorListener(LivePlayer.this);
	 			}
	 			
	 			if (result.equals("NETWORK-ERROR") || result.equals("FETCH-URL")) {
		        	if(!isLive && pct1 != null) {
						pct1.loopbreak=true;
					}
		        	
		        	if(video.isPlaying()) {
		        		video.stopPlayback();
		        	}	
	        			// This local alert is separate from the alertDialog1 field used by
	        			// GetChannels.
	        			AlertDialog alertDialog1 = new AlertDialog.Builder(view_activity).create();
	        			alertDialog1.setTitle("Network Exception");
	        			alertDialog1.setMessage("URL Connection Exception.");
	        			alertDialog1.setIcon(R.drawable.exception);
	        			alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int which) {
	        					if (vodplayer != null) {
	        						vodplayer.cancel(true);
	        					} 
	        				
	        					finish();
	        				}
	        			});
	        			// Dismissing the alert with back only cancels the task; the activity stays
	        			// open.
	        			alertDialog1.setOnCancelListener(new OnCancelListener() {
		        			public void onCancel (DialogInterface dialog) {
		        				if (vodplayer != null) {
								    vodplayer.cancel(true);
								}	        
		        			}
	        			});
	        			// The alert is not shown on a finishing activity, whose window can no
	        			// longer host a dialog.
	        			if(!view_activity.isFinishing()){    
		        			alertDialog1.show();
	        			}	        	
		        	} 
		        	
		        	// An empty answer from the load balancer gets its own message but otherwise
		        	// ends the same way.
		        	if (result.equals("lb_url")) {
		        		if(!isLive && pct1 != null) {
							pct1.loopbreak=true;
						}
		        		
		        		if(video.isPlaying()) {
		        			video.stopPlayback();
		        		}
			        		AlertDialog alertDialog1 = new AlertDialog.Builder(view_activity).create();
			        		alertDialog1.setTitle("Exception");
			        		alertDialog1.setMessage("Required URL not obtained.");
			        		alertDialog1.setIcon(R.drawable.exception);
		        			alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
		        				public void onClick(DialogInterface dialog, int which) {
		        					if (vodplayer != null) {
		        						vodplayer.cancel(true);
		        					} 
		        					finish();
		        				}
		        			});
		        			alertDialog1.setOnCancelListener(new OnCancelListener() {
			        			public void onCancel (DialogInterface dialog) {
			        				if(vodplayer != null) {
									   vodplayer.cancel(true);
									}	        
			        			}
		        			});
		        			
		        			if(!view_activity.isFinishing()){    
			        			alertDialog1.show();
		        			}
		        	}
	        		
	        	} catch (Exception e) {
	        		// An exception here is swallowed after setting the status fields.
	        		res = "middle";
	        		no_time = 2;
	        	}
		}
	}

	private class ProgHistory {
				
		public String name;
		public String desc;
		public String start_time;
		public String end_time;
	}
	
	/**
	 * Posts the viewing record as URL-encoded form fields and ignores the answer apart from
	 * logging its status. Network and protocol errors are dropped silently and no retry is made.
	 */
	private class StatusCheck extends AsyncTask<String, Void, String> {
		
		/**
		 * Reads dvr_details when it runs in the background, so it sends whatever record the field
		 * holds at that moment.
		 */
		protected String doInBackground(String... params) {
			try {
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost("http://vod.streaming-host.example/android/player/xml/get_dvr_seen_dt.php");
		        HttpResponse response;
		        
		        // The list starts with capacity 2 and grows to the 14 fields added below.
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		        nameValuePairs.add(new BasicNameValuePair("start-pos", String.valueOf(dvr_details.start_pos)));
		        nameValuePairs.add(new BasicNameValuePair("end-pos", String.valueOf(dvr_details.end_pos)));
		        nameValuePairs.add(new BasicNameValuePair("start-time", String.valueOf(dvr_details.start_time)));
		        nameValuePairs.add(new BasicNameValuePair("end-time", String.valueOf(dvr_details.end_time)));
		        nameValuePairs.add(new BasicNameValuePair("total-seen-time", String.valueOf(dvr_details.max_time)));
		        // Time spent is wall-clock end minus start: start 1000000 and end 1060000 give
		        // 60000 ms.
		        nameValuePairs.add(new BasicNameValuePair("total-inside-time", String.valueOf(dvr_details.end_time-dvr_details.start_time)));
		        nameValuePairs.add(new BasicNameValuePair("total-dvr-time", String.valueOf(dvr_details.dvr_dur)));
		        nameValuePairs.add(new BasicNameValuePair("dvr-id", dvr_details.dvr_id));
		        nameValuePairs.add(new BasicNameValuePair("dvr-name", dvr_details.dvr_name));
		        nameValuePairs.add(new BasicNameValuePair("category-name", dvr_details.category_name));
		        nameValuePairs.add(new BasicNameValuePair("device-id", android_id));
		        nameValuePairs.add(new BasicNameValuePair("account-id", accountid));
		        nameValuePairs.add(new BasicNameValuePair("category-type", category_type));
		        nameValuePairs.add(new BasicNameValuePair("url-path", dvr_details.url));
		        
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		        // Execute HTTP Post Request
		        response = httpclient.execute(httppost);
		        // The response body is not read; only the status line is logged.
		        Log.v("Post Status", "Code: " + response.getStatusLine().getStatusCode() + " " + response.getStatusLine().toString());
		    } catch (ClientProtocolException e) {
		    } catch (IOException e) {
		    }
			// The return value is not used.
			return "";
		}
		
		protected void onPostExecute(String result) {
			Log.d("OKKKKKKKKKK", "Completed");
		}
	}
	
	/**
	 * Fires interval_hide seconds after the last digit and closes the digit box without tuning.
	 * The visible changes are posted to the UI thread, while the flag reset, dataUpdate and clamp
	 * below run on the timer thread itself.
	 */
	private class HideCHIDTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					if (chid.getVisibility() == View.VISIBLE ) {
						chid.setVisibility(View.INVISIBLE);
						tid1.setText("_");
						tid2.setText("_");
						tid1.setVisibility(View.INVISIBLE);
						tid2.setVisibility(View.INVISIBLE);
						video.setFocusable(true);
						chid.clearFocus();
				    }
				}
			});
			
			// Clearing chid_flag stops a later centre press from tuning to the abandoned digits.
			chid_flag = false;
			Log.d("OK","chidtask---dataupdate---start");
			dataUpdate();
			Log.d("OK","chidtask---dataupdate---end");
			if(item_list.size() > 0 && channel_pos >= item_list.size()) { 
				channel_pos = item_list.size()-1;
				temp_channel_pos = channel_pos;
		    }
		}
	}
	
	/**
	 * Hides the EPG panel, returns the browse position to the playing channel, and applies a
	 * pending feed update while nothing is on screen, clamping channel_pos if the list shrank.
	 */
	private class HideEPGTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
						bottom_panel.setVisibility(View.INVISIBLE);
			
			temp_channel_pos = channel_pos;
			chepg_flag = false;
			Log.d("OK","epgtask---dataupdate---start");
			dataUpdate();
			Log.d("OK","epgtask---dataupdate---end");
			if(item_list.size() > 0 && channel_pos >= item_list.size()) { 
				channel_pos = item_list.size()-1;
				temp_channel_pos = channel_pos;
		    }
				}
			});
		}
	}
	
	/**
	 * Closes the channel list only if it still has focus, then applies a pending update and clamps
	 * the positions.
	 */
	private class HideListTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					// Applying the pending update and clamping still happen when the list was not
					// focused.
					if (lv.isFocused()) {
						lvr.setVisibility(View.INVISIBLE); 
						lv.setVisibility(View.INVISIBLE);
						video.setFocusable(true);
						lv.clearFocus();
					}
			
			channels_flag = false;
			Log.d("OK","listtask---dataupdate---start");
			dataUpdate();
			Log.d("OK","listtask---dataupdate---end");
			if(item_list.size() > 0 && channel_pos >= item_list.size()) { 
				channel_pos = item_list.size()-1;
				temp_channel_pos = channel_pos;
		    }
				}
			});
		}
	}
	
	/**
	 * Closes the cover-flow picker, returns focus to the video, and applies a pending update with
	 * the same clamp as the other hide tasks.
	 */
	private class HidePopupTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
		            if(popupWindow != null && popupWindow.isShowing()) {
		            	popupWindow.dismiss();
		            	video.setFocusable(true);
		            }
			
			channels_flag = false;
			Log.d("OK","popuptask---dataupdate---start");
			dataUpdate();
			Log.d("OK","popuptask---dataupdate---end");
			if(item_list.size() > 0 && channel_pos >= item_list.size()) { 
				channel_pos = item_list.size()-1;
				temp_channel_pos = channel_pos;
		    }
				}
			});
		}
	}
	
	/**
	 * One poll of the feed: it starts a new GetChannels on the UI thread. That task's
	 * onPostExecute runs RefreshEPGTask, which schedules the next MyEPGTask, so the two form a
	 * repeating poll loop.
	 */
	class MyEPGTask extends TimerTask {
		public void run() { runOnUiThread(new Runnable() { public void run() {
			// No fetch happens before a feed URL has been stored.
			if (url_feed != null && url_feed != "") {
				Log.d("OK","timer thread run---"+url_feed);
				new GetChannels(context).execute(new String[]{url_feed});
			}
		}});}
	}
	
	/**
	 * Re-arms the feed poll. doInBackground only stores the URL; onPostExecute replaces any
	 * pending MyEPGTask with one due in epg_refresh_time seconds.
	 */
	private class RefreshEPGTask extends AsyncTask<String, Void, String> {
		
		protected String doInBackground(String... params) {
			url_feed = params[0];
			return "OK";
		}
		
		/**
		 * With epg_refresh_time 60 the next fetch is 60000 ms away; at 0 or -1 nothing is
		 * scheduled and polling stops.
		 */
		protected void onPostExecute(String onsubmit) {
			if (onsubmit.equals("OK") && myTimer != null) {
				Log.d("OK","timer thread start---"+url_feed);
				
				if (epgtask != null) {
					epgtask.cancel();
				}
				epgtask = null;
				
				epgtask = new MyEPGTask();
				if (epgtask != null && myTimer != null && epg_refresh_time > 0) {
					myTimer.schedule(epgtask, epg_refresh_time*1000);
				}
				
				Log.d("OK","timer thread end---"+url_feed);
			}
		}
	}
	
	/**
	 * Opens every requested link inside the same WebView and returns true, so no other application
	 * is asked to handle it.
	 */
	private class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
	    }
	}
	
	/**
	 * Downloads and parses the channel feed, then on the UI thread rebuilds the lists, starts
	 * playback on the first load and re-arms the poll. The constructor's context argument is not
	 * stored; the activity's own fields are used instead.
	 */
	private class GetChannels extends AsyncTask<String, Void, String> {
	
		public GetChannels(Context context) {
		}

		/**
		 * Returns "OK" with the document in doc, or "NETWORK-ERROR" for a non-200 status, a
		 * missing stream or any exception.
		 */
		protected String doInBackground(String... params) {
			try {	
			url_feed = params[0];
			// A stream left open by an earlier fetch is closed before the field is reused.
			if(is!=null)
    	     	{
    	     		is.close();
    	     	}	
			
			Log.d("url_feed----",""+url_feed);			
			// The first request, with 8-second timeouts, only checks for status 200; the XML is
			// read through a second connection opened below.
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url_feed);
			HttpParams httpparams =  httpClient.getParams();
			
			HttpConnectionParams.setConnectionTimeout(httpparams, 8000);
			HttpConnectionParams.setSoTimeout(httpparams, 8000);
			
			HttpResponse response = httpClient.execute(httpGet);
			int httpstatusCode = response.getStatusLine().getStatusCode();
			
			if(httpstatusCode==HttpStatus.SC_OK) {
				Log.d("url_feed----in",""+httpstatusCode+"-----"+url_feed);	
				
				URL url = new URL(url_feed);
				
				HttpURLConnection urlconnect = (HttpURLConnection) url.openConnection();
				urlconnect.setConnectTimeout(8000);
				urlconnect.setReadTimeout(8000);
				
				is =  urlconnect.getInputStream();  
				
				// The parser reads straight from the connection stream.
				if(is != null)
				{			
					Log.d("url_feed----inis",""+url_feed);
					dbf = DocumentBuilderFactory.newInstance();
					// Keep the parser from resolving external entities in the downloaded feed
					try {
						dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
						dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException pce) {
						// feature not supported by this parser
					}
		 			db = dbf.newDocumentBuilder();
					doc = db.parse(is); 
					doc.getDocumentElement().normalize();
					
					// The first fetch has no earlier document, leaving do_refresh at its initial
					// true; later fetches set both flags from whether the document changed.
					if (prev_doc != null) {
						  // isEqualNode compares the whole tree, so any change in any element or
						  // text counts as a new feed.
						  if (!doc.isEqualNode(prev_doc)) {
							  do_refresh = true;
							  data_flag = true;
							  
							  Log.d("GVK","New XML");
					    } else {
					    	do_refresh = false;
					    	data_flag = false;
					    	Log.d("GVK","Same XML");
					    }
					}
					
				} else {
					if (httpGet != null){
	        			httpGet.abort();
	        			httpGet.setHeader("Keep-Alive", "false");
	        		}
					return "NETWORK-ERROR";
				}
				
				Log.d("url_feed----outis",""+url_feed);	
				
				if(is != null)
				{			
					is.close();
				}
				
				urlconnect.disconnect();
				// The document is kept for the next comparison even when unchanged.
				prev_doc = doc;
				
				if (httpGet != null){
        			httpGet.abort();
        			httpGet.setHeader("Keep-Alive", "false");
        		}
				
				return "OK";
			} else {
				if (httpGet != null){
        			httpGet.abort();
        			httpGet.setHeader("Keep-Alive", "false");
        		}
				return "NETWORK-ERROR";
			}
			} catch(Exception e1) {
				// The stream is closed on failure too, and the failure reported as a network
				// error.
				try {
		    		if(is!=null) {
		    			is.close();
		    		}
		    	} catch (Exception ioe){
		    		ioe.printStackTrace();
		    	}
				e1.printStackTrace();
				return "NETWORK-ERROR";
			}		
		}

		/**
		 * Handles the fetch result on the UI thread. A changed feed is parsed into the temp_ lists
		 * and, on the first load, copied into the live lists before playback starts; on later
		 * loads it waits for dataUpdate. Every outcome except an unrecognised result schedules the
		 * next poll.
		 */
		protected void onPostExecute(String onsubmit) {
			title = "";
			message = "";
			
			// Both a successful result and a parsed document are needed here.
			if (onsubmit.equals("OK") && doc != null) {
				try {
					// Parsing happens only when the feed is new or changed; otherwise the poll is
					// just re-armed.
					if (do_refresh == true) { 
						Log.d("do refresh - if",""+do_refresh);
						// The parse state is reset so visit starts a new list from item 0.
						temp_item_num = 0;
					
						temp_chid_arr.clear();
						temp_item_list.clear();
				
						temp_imagemedia = null;
						temp_imageitem = null;
						temp_itemprograms = null;
						
						if (temp_chid_arr.size() > 0) {
							temp_chid_arr.clear();
						}
						// visit catches its own errors, so parse problems inside the tree do not
						// reach this catch.
						try {
							visit(doc, 0);
						} catch(Exception e) {
							title = "EXCEPTION DETAILS"; 
							message = "PARSE_ERROR";
						}
						Log.d("item list size", ""+temp_item_list.size());
						// visit adds an item only when the next one starts, so the final item and
						// its pending media and programme are flushed here.
						if (temp_imagemedia != null) { 
			    			temp_imageitem.imagemedia.add(temp_imagemedia);
			    		} 
						temp_imagemedia = null;
						if (temp_itemprograms != null) { 
				    		temp_imageitem.program_list.add(temp_itemprograms);
				    	} 
						temp_itemprograms = null;
						
						if (temp_imageitem != null) {
							temp_item_list.add(temp_imageitem);
						}
						temp_imageitem = null;
						Log.d("startttt",temp_item_list.size()+"---"+temp_chid_arr.size());
						if (!update_flag) { // a hide task may have taken the flag before this reparse
							data_flag = true;
						}
						
						// An empty parse leaves the current lists and playback as they are and
						// goes to the else branch, which only re-arms the poll.
						if (temp_item_list.size() > 0) {
					  		 
							// First load: the parsed lists become live at once, the starting
							// channel is chosen and playback begins.
							if(temp_item_list.size() > 0 && update_flag) {	
						 		 epgProgList = null;
								 epgProgList = getEPGProgList(temp_item_list);
								
								item_list.clear();
								item_list = getItemList(temp_item_list);
								
								chid_arr.clear();
								chid_arr = getALString(temp_chid_arr);
								
								img_links.clear();
								img_links = getALString(temp_img_links);
								
								item_num = temp_item_num;
								
								channel_str = getChannelStr(temp_item_list);
								Log.d("OK","out_chid_arr size"+chid_arr.size());
								
								// The saved channel number is looked up in chid_arr: with a saved
								// 12 and chid_arr ["5","12","20"], channel_pos becomes 1. When it
								// is not found channel_pos keeps its value, which the check below
								// turns from -1 into 0.
								if(chid_arr.size()>0 && chid_arr.contains(String.valueOf(sp_share.getInt("prev_channelid",-1)))) {
									Log.d("OK","in_chid_arr size---"+chid_arr.size());
									channel_pos = chid_arr.indexOf(String.valueOf(sp_share.getInt("prev_channelid",-1)));
									Log.d("OK","in_channel_pos---"+channel_pos);
									if (channel_pos == -1) {
						        		channel_pos = 0;
						        	}
									Log.d("OK","in_channel_pos1---"+channel_pos);
								}
								
								Log.d("OK","out_channel_pos---"+channel_pos);
								if (channel_pos == -1) {
					        		channel_pos = 0;
					        	}
								Log.d("OK","out_channel_pos1---"+channel_pos);
								
								isLive = item_list.get(channel_pos).getLive();	 	
								url = item_list.get(channel_pos).imagemedia.get(0).getStreamUrl();
								// The category sent in viewing reports is fixed here, replacing
								// the category_name extra read in onCreate.
								category_name = "TV CHANNELS";
								category_type = ""+item_list.get(channel_pos).getCategoryType();	
								analytics = "" + item_list.get(channel_pos).getAnalytics();
								streamName = item_list.get(channel_pos).getTitle();
								
						 		// The EPG panel starts on the playing channel; its hide timer is
						 		// cancelled and nulled so onPrepared schedules it once the stream
						 		// is ready.
						 		temp_channel_pos = channel_pos;
						 		Log.d("reached","1");
						 		
						 		if(progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
					 			}
							
					 			load_layout.setVisibility(View.INVISIBLE);
					 			bottom_panel.setVisibility(View.VISIBLE);
					 			loadEPG();
					 			if (hideepgtask != null){ 
									hideepgtask.cancel();
					            }
								hideepgtask = null; 
					        	chepg_flag = true;
								
					        	Log.d("reached","2");
					        	
					        	 Log.d("OK","start---url---"+url+"----analytics----"+analytics+"----category-type----"+category_type);
							     
								// Non-live items are played from their address directly; live ones
								// go through PlayerControlVod, which resolves a load-balancer
								// address and registers the listeners itself.
								if (!isLive) {
							    	Log.d("live-tag", "if-block");
							    	video.setOnKeyListener(LivePlayer.this);
							    	video.setVideoURI(Uri.parse(url));
							    	video.requestFocus();
								    video.setOnPreparedListener(LivePlayer.this);
								    video.setOnCompletionListener(LivePlayer.this);
								    video.setOnErrorListener(LivePlayer.this);
							    		
							    }else {
							    	// The resolver's onPostExecute sets the URI, so playback
							    	// starts only after it finishes.
							    	Log.d("live-tag", "else-block"+url);
							    	vodplayer = new PlayerControlVod();
							    	vodplayer.execute(url); 
							    		
							    }
						 	}else if (!channels_flag && !chepg_flag && !chid_flag) {
						 		// Later loads apply the new lists at once only when no overlay is
						 		// open; otherwise data_flag keeps them pending until a hide task
						 		// or key handler calls dataUpdate.
						 		Log.d("OK","allfalse---dataupdate---start");
						 		dataUpdate();
						 		Log.d("OK","allfalse---dataupdate---end");
						  		if(item_list.size() > 0 && channel_pos >= item_list.size()) { 
									channel_pos = item_list.size()-1;
									temp_channel_pos = channel_pos;
						  		}
					    	}
							
							Log.d("OK",""+update_flag+"--11----if1---"+do_refresh);
							// A pending refresh is cancelled so only one poll chain is active.
							if (ref_epgtask != null) {
								ref_epgtask.cancel(true);
							}
						
							ref_epgtask = new RefreshEPGTask();
							ref_epgtask.execute(new String[]{url_feed});
							// Clearing update_flag routes every later feed change through
							// data_flag and dataUpdate instead of restarting playback.
							update_flag = false;
							do_refresh = false;
							Log.d("OK",""+update_flag+"--11----if1---"+do_refresh);
					   } else {
							// Same re-arming when the parse gave no channels.
							Log.d("OK",""+update_flag+"--11----else1---"+do_refresh);
					    	//data not updated - refresh the EPG
					    	if (ref_epgtask != null) {
					    		ref_epgtask.cancel(true);
							}
					    	
					    	ref_epgtask = new RefreshEPGTask();
					    	ref_epgtask.execute(new String[]{url_feed});
					    	update_flag = false;
					    	do_refresh = false;
					    	Log.d("OK",""+update_flag+"--11----else1---"+do_refresh);
					    }
				 } else {
						// An unchanged feed only re-arms the poll.
						Log.d("do refresh - else",""+do_refresh);
						Log.d("OK",""+update_flag+"--11----else---"+do_refresh);
				    	//data not updated - refresh the EPG
				    	if (ref_epgtask != null) {
				    		ref_epgtask.cancel(true);
						}
				    	
				    	ref_epgtask = new RefreshEPGTask();
				    	ref_epgtask.execute(new String[]{url_feed});
				    	update_flag = false;
				    	do_refresh = false;
				    	Log.d("OK",""+update_flag+"--11----else---"+do_refresh);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			} else if (onsubmit.equals("NETWORK-ERROR")) {
				// A failed fetch shows a network alert but still re-arms the poll, so a later
				// fetch can recover.
				title = "EXCEPTION DETAILS";
				message = "Please check your Network connection.";
				if (ref_epgtask != null) { // the poll goes on after a failed fetch
					ref_epgtask.cancel(true);
				}
				ref_epgtask = new RefreshEPGTask();
				ref_epgtask.execute(new String[]{url_feed});
			} else if (onsubmit.equals("PARSE-ERROR")) {
				title = "EXCEPTION DETAILS";
				message = "Data Error.Please check your Network connection.";
			}
				
			// An alert is shown only when both title and message are set; any alert still showing
			// is cancelled first so only one is open.
			if (!title.equals("") && !message.equals("")) { 
				Log.d("title--msg--",onsubmit);
				if (alertDialog1 != null && alertDialog1.isShowing()) {
					 alertDialog1.cancel();
				}

				// The OK button only closes the alert; the activity keeps running.
				alertDialog1 = new AlertDialog.Builder(view_activity).create();
				alertDialog1.setTitle(title);
				alertDialog1.setMessage(message);
				alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog1.setIcon(R.drawable.exception);
				alertDialog1.show();
	          }
		}
	}
}
