/*
 * Plays a stream in a full-screen VideoView. It handles both live channels, which the remote can
 * switch between, and on-demand videos with trick play, a go-to-time dialog and a per-video resume
 * file. onCreate reads the intent extras and splits the packed channel list into channel_items. It
 * then either resolves a live address through PlayerControlVod or, for on-demand, starts the
 * PlayerControlThread seek loop and may ask whether to resume. onPrepared starts playback and
 * creates a fresh DVRDetails; for on-demand it also starts the onEverySecond runnable that redraws
 * the progress bar and time labels. onKey, onCompletion, onCancel and onError share channel_pos,
 * url, the seek state and dvr_details to move between items, save the position as an h:m:s:ms line
 * and post viewing statistics through StatusCheck when analytics is "1".
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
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
import org.xml.sax.InputSource;

/**
 * The activity registers itself as the prepared, completion, error and key listener of the video
 * view and as the cancel listener of the loading dialog, so those callbacks all run on this
 * instance and share its fields.
 */
public class TestVideoPlayer extends Activity implements MediaPlayer.OnPreparedListener, View.OnKeyListener,
							MediaPlayer.OnCompletionListener,DialogInterface.OnCancelListener,MediaPlayer.OnErrorListener,
							View.OnClickListener
{
	//Constants for progress dialog  
	static final  int  PROGRESS_DIALOG  = 0;

    // Store instance variables
	private String channel_list = "";
	/**
	 * Passed to StatusCheck through dvr_details as the category name of what was watched.
	 */
	private String category_name = "";
	/**
	 * Device identifier sent with the statistics; onCreate fills it from the eth0 hardware address
	 * with the colons removed and leaves it empty if that read fails.
	 */
	private String android_id = "";
	/**
	 * Name shown in the loading message and in the skip prompt of onCancel and onError; it is
	 * replaced on each channel change.
	 */
	private String streamName = "";
	/**
	 * Index into channel_items of the item now playing. It stays -1 if the channel_pos extra is
	 * missing or not a number, and live switching wraps it around both ends of the list.
	 */
	private int channel_pos = -1;
	private LinearLayout bottom_panel=null;
	private LinearLayout bottom_panel2=null;
	/**
	 * Filled once in onCreate from the packed channel_list string; channel surfing, completion
	 * handling and the statistics code all index it with channel_pos.
	 */
	public ArrayList<ChannelItem> channel_items = new ArrayList<ChannelItem>();
	/**
	 * seek_intvl is the signed jump in milliseconds that trick play applies per second, with 0
	 * meaning normal playback. std_intvl is the 15000 ms base step, so the three speeds are 15000,
	 * 60000 and 180000 ms, negative for rewind.
	 */
	private int seek_intvl=0, std_intvl=15000; 
	/**
	 * url holds the stream address of the current item and is replaced on channel changes; lb_url
	 * is the address PlayerControlVod hands to the video view, either url itself or the first line
	 * fetched from it.
	 */
	private String accountid = "",tot_tracklist="",url = "",lb_url="",category_type="",analytics="";
	private String tot_channellist;
	private ArrayList<String> track_list = null;
	private Activity view_activity = null;
	private int time_sec = 1000, no_time = 0;
	private long prev_totalbytes = 0, pres_totalbytes = 0;
	private String res = "NETWORKOK";
	private Context cont = null;
	/**
	 * The video view found in onCreate; playback, seeking and position queries go through it.
	 */
	private VideoView video = null;
	/**
	 * Resolver task for live addresses; a new instance is made for each channel change because an
	 * AsyncTask instance can execute only once.
	 */
	private PlayerControlVod vodplayer=null;
	private RelativeLayout slayout=null;
	/**
	 * Static, so the values are shared by every instance of the activity. seekFlag is true while
	 * fast-forward or rewind previews with the video paused; goto_flag is true from a confirmed
	 * go-to entry until onEverySecond has drawn the target once.
	 */
	private static boolean seekFlag = false, goto_flag = false;
	/**
	 * resume_flag asks onCreate to look for a saved position; it starts true for on-demand and
	 * false for live. isLive makes onKey do channel surfing instead of trick play.
	 */
	private boolean seek_flag = false, resume_flag = false, isLive;
	/**
	 * Preview position in milliseconds while trick play runs; -1 means no preview, and the first
	 * FF or REW press sets it from the current position.
	 */
	private int new_seek_pos = -1;
	private static LayoutInflater inflater = null;
	/**
	 * Viewing statistics for the current playback; onPrepared replaces the object, and the exit
	 * and switch paths fill its end values before StatusCheck posts it.
	 */
	private DVRDetails dvr_details = null;
	private StatusCheck statuscheck = null;
	private TextView video_dur = null, video_cur_dur = null, goto_status = null;
	private Button goto_ok_button = null, goto_cancel_button = null;
	private EditText hr_txt = null, min_txt = null, sec_txt = null;
	private int video_hr = 0,video_min = 0,video_sec = 0;
	private int video_cur_hr = 0,video_cur_min = 0,video_cur_sec = 0;
	/**
	 * dialog is the go-to-time dialog built in onKey; its dismiss listener resumes playback.
	 */
	private Dialog dialog = null, resume_dialog = null;
	private String total_vdur = "", cur_vdur = "";
	private String strLine = null, strPlayTime = null;
	private Context context = null;
	/**
	 * resume_time is the saved position in milliseconds, read in onCreate and sought to in
	 * onPrepared. video_pos is the last position the activity recorded. prev_video_pos is set when
	 * onCompletion reloads the same item early, so onPrepared can seek back to it once.
	 */
	private int resume_time = 0, video_pos = 0, prev_video_pos = 0;
	private String[] time_arr=null;
	private Button res_button = null, play_button = null;
	private String video_date = "", video_name = "";
	private String dvr_pos_final = "";
	/**
	 * Parts of a position, split out before it is written to the resume file as
	 * hours:minutes:seconds:milliseconds.
	 */
	private int pos_msec = 0, pos_sec = 0, pos_min = 0, pos_hr = 0;
	/**
	 * Target of a confirmed go-to entry in milliseconds; the dismiss listener seeks to it and
	 * onEverySecond resets it to 0 after drawing it.
	 */
	private int enter_val = 0;
	private File newFile = null;
	private FileWriter fstream = null;
    private BufferedWriter out = null;
    /**
     * Start position passed by the caller when dvrguide_flag is set; onPrepared seeks there and
     * the resume prompt is skipped.
     */
    private int dvrguide_video_pos = 0;
    private int video_total_duration = 0;
    private boolean dvrguide_flag = false;
    private MediaPlayer video_mp = null;
    private DisplayMetrics displaymetrics_main = null;
    private Calendar lCDateTime = null;
    
    /**
     * Reads a whole text file into a String, copying up to 1024 characters per read. The
     * FileReader throws if the path does not exist, so the caller catches the exception; onCreate
     * uses this to read the network hardware address.
     */
    public static String loadFileAsString(String filePath) throws java.io.IOException
    {
	    StringBuffer fileData = new StringBuffer(1000);
	    BufferedReader reader = new BufferedReader(new FileReader(filePath));
	    char[] buf = new char[1024];
	    int numRead=0;
	    // read returns -1 at end of file; copying only numRead characters keeps leftovers of a
	    // longer earlier read out of the result.
	    while((numRead=reader.read(buf)) != -1){
	        String readData = String.valueOf(buf, 0, numRead);
	        fileData.append(readData);
	    }
	    reader.close();
	    return fileData.toString();
	}
    
    /**
     * Sets up the window, reads the intent and starts loading by one of three routes: the live
     * resolver task, a resume prompt, or a direct setVideoURI. Playback itself begins in
     * onPrepared once the stream is loaded.
     */
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        
        
        // Window features must be requested before setContentView or Android throws, so the title
        // removal and the full-screen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.video);
        
        lCDateTime = Calendar.getInstance();
        Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- entered video code");
        
        context = this;
        
        // Stored in a static field, so the inflater of the latest instance is the one the resume
        // and go-to dialog code uses.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        try {
			// The file holds a 17-character colon-separated hardware address followed by a
			// newline; uppercasing, keeping the first 17 characters and removing the colons leaves
			// 12 characters. A missing file or shorter content throws and is caught, leaving
			// android_id empty.
			android_id = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0,17);
			if(!android_id.equals("") && android_id.contains(":"))
	        {
				android_id = android_id.replaceAll(":", "");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        startIntent = getIntent();
        view_activity = this;
        cont = this;
        // getStringExtra returns null for a missing key, which the later null checks on analytics,
        // streamName and video_name allow for.
        category_name = getIntent().getStringExtra("category_name");
        category_type = getIntent().getStringExtra("category_type");
        analytics = getIntent().getStringExtra("analytics");
        url = getIntent().getStringExtra("streamurl_path");
        Log.d("VIDEOPLAYER", ""+url);
        accountid = getIntent().getStringExtra("accountid");
        // The video_type extra is required: equals on a null extra throws here, outside the try
        // block below. Any value other than "live" is treated as on-demand.
        isLive = (getIntent().getStringExtra("video_type").equals("live"))?true:false;
        if(isLive)
        {
        	resume_flag = false;
        }
        else
        {
        	resume_flag = true;
        }
        
        Log.d("intent-extras", "analytics----"+analytics+"----category-type----"+category_type+"----"+isLive);
        
        Log.d("reached", "0"+url);
        
        streamName = getIntent().getStringExtra("stream_name");
        video_date = getIntent().getStringExtra("video_date");
        video_name = getIntent().getStringExtra("video_name");
        // When the caller sets dvrguide_flag it also supplies dvrguide_video_pos in milliseconds;
        // the default 0 means no seek.
        dvrguide_flag = getIntent().getBooleanExtra("dvrguide_flag", false);
        dvrguide_video_pos = getIntent().getIntExtra("dvrguide_video_pos", 0);
        
        try {
	        // channel_list packs entries separated by ";;" and fields separated by "##". On-demand
	        // entries must carry six fields; live entries use the first five and pass null for the
	        // sixth. A null list or an entry with too few fields throws, and the catch at the
	        // bottom then skips the rest of the setup.
	        channel_list = getIntent().getStringExtra("channel_list");
	        try {
	        // A missing or non-numeric channel_pos extra is ignored here and channel_pos keeps -1.
	        channel_pos = Integer.parseInt(getIntent().getStringExtra("channel_pos"));
	        } catch (Exception e) { }
	        
	        String[] temp_channels = channel_list.split(";;");
	        for(int i = 0; i < temp_channels.length;i++)
	        {
	        	String[] temp_array = temp_channels[i].split("##");
	        	if(!isLive)
	        		channel_items.add(new ChannelItem(temp_array[0], temp_array[1], temp_array[2], temp_array[3],temp_array[4],temp_array[5]));
	        	else
	        		channel_items.add(new ChannelItem(temp_array[0], temp_array[1], temp_array[2], temp_array[3],temp_array[4],null));
	        }
	        

			video = (VideoView) findViewById(R.id.surface_view);
			// Marking a channel change before the first prepare makes onError and onCancel treat a
			// failing first live channel like a failed switch and offer the next channel.
			// onPrepared clears the flag.
			nxtch_flag = true;
			
			bottom_panel = (LinearLayout) findViewById(R.id.bottom_panel);
			bottom_panel2 = (LinearLayout) findViewById(R.id.bottom_panel2);
			
			displaymetrics_main = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics_main);
			// Width in pixels of a full progress bar: 800 dp minus 140 dp, each converted with
			// densityDpi/160. At densityDpi 240 this is 1200 - 210 = 990 pixels.
			total_width = (displaymetrics_main.densityDpi*800/160)-(displaymetrics_main.densityDpi*140/160);
			
			ctrl_bar = (ImageView) findViewById(R.id.cpanel_progress1);
	        
			// The seek loop is started for on-demand only, so pct1 stays null for live and the
			// code that stops it checks !isLive first.
			if(!isLive)
			{
				pct1 = new PlayerControlThread();
		    	pct1.execute();
			}
			
			Log.d("reached", "1");
		    
		    // The loading dialog sits at the bottom of the screen; its message names the live
		    // channel when channel_pos is valid, otherwise streamName, otherwise a generic text.
		    progressDialog = new ProgressDialog(this);
		    progressDialog.getWindow().setGravity(Gravity.BOTTOM);
		    
		    if(isLive && channel_pos>=0 && channel_pos<channel_items.size())
		    {
		    	progressDialog.setMessage("Loading "+channel_items.get(channel_pos).channelName);
		    }
		    else if(streamName!=null && streamName!="")
		    {
		    	progressDialog.setMessage("Loading "+streamName);
		    }
		    else
		    {
		    	progressDialog.setMessage("Loading...");
		    }
		    
		    // Back during loading cancels the dialog and calls onCancel, which either offers
		    // another channel or leaves the activity.
		    progressDialog.setCancelable(true);
		    progressDialog.setOnCancelListener(this);
		    
		    Log.d("reached", "2");
		    
		    if(!isLive)
		    {
		    	Log.d("live-tag", "if-block");
		    	lCDateTime = Calendar.getInstance();
		    	Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- not live");
		    	video.setOnKeyListener(this);
		    	// An entry from the guide starts at dvrguide_video_pos, so the saved-position
		    	// prompt is skipped.
		    	if(dvrguide_flag)
		    	{
		    		resume_flag = false;
		    	}
		    	
		    	// video_name is a file path whose first line holds the saved position; without a
		    	// path the video loads directly in the else branch below.
		    	if(resume_flag && video_name!=null && !video_name.equals(""))
		    	{
		    		Log.d("on-pre", ""+video_name);
		    		try
		    		{
			    		File f = new File(video_name);
	
			            if(f.exists()) 
			            {
			            	// Only the first line is read; an empty file leaves strPlayTime null
			            	// and playback starts from the beginning.
			            	FileInputStream fis = new FileInputStream(new File(video_name));
			            	DataInputStream dataIO = new DataInputStream(fis);
			            	if((strLine = dataIO.readLine()) != null)
			            	{
			            		strPlayTime = strLine;
			            	}
			            	dataIO.close();
			        		fis.close();
			        		Log.d("on-pre", "2"+strPlayTime);
			        		// An empty value or "0" means there is no saved position.
			        		if(strPlayTime!=null && !strPlayTime.equals("") && !strPlayTime.equals("0"))
			        		{
			        			time_arr = strPlayTime.split(":");
			        			Log.d("on-pre", "2");
			        			// The line is expected as four colon-separated parts,
			        			// hours:minutes:seconds:milliseconds, as the back and stop
			        			// handlers write it. A part equal to "00" means start over, which
			        			// rejects the "00:00:00:00" line written on completion, cancel and
			        			// error. A line with fewer than four parts throws, and the catch
			        			// below ends the attempt without setting a video URI.
			        			if(time_arr.length>0 && !time_arr[0].equals("00") && !time_arr[1].equals("00") && !time_arr[2].equals("00") && !time_arr[3].equals("00"))
			        			{
			        				Log.d("on-pre", "3----"+time_arr[0]+"----"+time_arr[1]+"----"+time_arr[2]);
			        				// Example: the line "1:2:3:456" gives ((1*3600 + 2*60 + 3) *
			        				// 1000) + 456 = 3723456 ms.
			        				resume_time = (((Integer.parseInt(time_arr[0].trim())*60*60)+(Integer.parseInt(time_arr[1].trim())*60)+(Integer.parseInt(time_arr[2])))*1000)+(Integer.parseInt(time_arr[3].trim()));
			        				Log.d("time-onprepared",resume_time+"");
			        				if(resume_time>0)
			        				{
			        					Log.d("on-pre", "4");
			        					
			        					// Asks whether to resume. RESUME keeps resume_time so
			        					// onPrepared seeks to it; START sets it to 0. Both set the
			        					// video URI and listeners only after the choice, so
			        					// nothing loads while the prompt is open.
			        					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			        	                View vi = inflater.inflate(R.layout.resume_player, null);
			        	                dialog.setView(vi);
			        	                
			        	                dialog.setPositiveButton("RESUME", new DialogInterface.OnClickListener() {
			        	                    public void onClick(DialogInterface dialog, int id) {
			        	                    	Log.d("on-pre", "res");
			        	                    	lCDateTime = Calendar.getInstance();
			        	                    	Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- resume play");
				        	        			video.requestFocus();
				        	        	        video.setVideoURI(Uri.parse(url));
				        	        	        video.setOnPreparedListener(TestVideoPlayer.this);
				        	        	        video.setOnCompletionListener(TestVideoPlayer.this);
				        	        	        video.setOnErrorListener(TestVideoPlayer.this);
				        	                	progressDialog.show();
				        	                	Log.d("on-pre", "resend");
			        	                    dialog.dismiss();}});
			        	                
			        	                dialog.setNegativeButton("START", new DialogInterface.OnClickListener() {
			        	                    public void onClick(DialogInterface dialog, int id) {
			        	                    	Log.d("on-pre", "play");
			        	                    	resume_time = 0;
			        	                    	lCDateTime = Calendar.getInstance();
			        	                    	Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- start play");
				        	        			video.requestFocus();
				        	        	        video.setVideoURI(Uri.parse(url));
				        	        	        video.setOnPreparedListener(TestVideoPlayer.this);
				        	        		    video.setOnCompletionListener(TestVideoPlayer.this);
				        	        		    video.setOnErrorListener(TestVideoPlayer.this);
				        	                	progressDialog.show();
				        	                	Log.d("on-pre", "playend");
			        	                    dialog.dismiss();}});
			        	                
			        	                // Backing out of the prompt leaves the activity with
			        	                // dvrguide_flag set in the result intent, as the back key
			        	                // does during playback.
			        	                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	                    public void onCancel(DialogInterface dialog) {
			        	                    	
			        							
			        	                    	Intent returnIntent = new Intent();
			        	                    	returnIntent.putExtra("dvrguide_flag", true);
			        	            			setResult(RESULT_CANCELED, returnIntent);
			        	            	        finish();

			        	            	        finish();
			        	            	}});
			        	                dialog.show();
			        				}
			        				else
			        				{
			        					// The parsed time is not above 0, so the video loads and
			        					// plays from the beginning.
			        					progressDialog.show();
			        					lCDateTime = Calendar.getInstance();
				            			Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- play");
					                    video.requestFocus();
					                    video.setVideoURI(Uri.parse(url));
					                    video.setOnPreparedListener(TestVideoPlayer.this);
					                    video.setOnCompletionListener(TestVideoPlayer.this);
					                    video.setOnErrorListener(TestVideoPlayer.this);
			        				}
			        			}
			        			else
			        			{
			        				progressDialog.show();
			        				lCDateTime = Calendar.getInstance();
			            			Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- play");
				                    video.requestFocus();
				                    video.setVideoURI(Uri.parse(url));
				                    video.setOnPreparedListener(TestVideoPlayer.this);
				                    video.setOnCompletionListener(TestVideoPlayer.this);
				                    video.setOnErrorListener(TestVideoPlayer.this);
			        			}
			        		}
			        		else
			        		{
			        			progressDialog.show();
			        			lCDateTime = Calendar.getInstance();
		            			Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- play");
			                    video.requestFocus();
			                    video.setVideoURI(Uri.parse(url));
			                    video.setOnPreparedListener(TestVideoPlayer.this);
			                    video.setOnCompletionListener(TestVideoPlayer.this);
			                    video.setOnErrorListener(TestVideoPlayer.this);
			        		}
			            }
			            else
			            {
			            	progressDialog.show();
			            	lCDateTime = Calendar.getInstance();
	            			Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- play");
		                    video.requestFocus();
		                    video.setVideoURI(Uri.parse(url));
		                    video.setOnPreparedListener(TestVideoPlayer.this);
		                    video.setOnCompletionListener(TestVideoPlayer.this);
		                    video.setOnErrorListener(TestVideoPlayer.this);
			            }
		    		}
		    		catch(Exception e)
		    		{
		    			e.printStackTrace();
		    		}
		    		// Cleared after one attempt; onCompletion sets it again when it loads the next
		    		// on-demand item.
		    		resume_flag = false;
		    	}
		    	else
		    	{
		    		// No resume file path: the video loads straight away with this activity as its
		    		// listener.
		    		progressDialog.show();
		    		lCDateTime = Calendar.getInstance();
        			Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- play");
                    video.requestFocus();
                    video.setVideoURI(Uri.parse(url));
                    video.setOnPreparedListener(this);
                    video.setOnCompletionListener(this);
                    video.setOnErrorListener(this);
		    	}
		    }
		    else
		    {
		    	// Live streams go through PlayerControlVod, which works out the real address in
		    	// the background and sets the video URI in onPostExecute.
		    	progressDialog.show();
		    	lCDateTime = Calendar.getInstance();
    			Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- live");
		    	Log.d("live-tag", "else-block");
		    	vodplayer = new PlayerControlVod();
		    	vodplayer.execute(url);
		    }
        }
        catch(Exception e)
		{
			// A setup failure, such as a malformed channel list, is logged and leaves the activity
			// on screen with whatever was set up before it.
			Log.d("blocked", "not entering");
			res = "middle";
			no_time = 2;
			e.printStackTrace();
		}
        
    }
    
    @Override
	public void onStop() 
	{
    	// Stops the on-demand seek loop when the activity is no longer visible; pct1 is created
    	// for on-demand only, hence the isLive check.
    	if(!isLive)
		pct1.loopbreak = true;
    	
    	super.onStop();
	}
    
    
    
//    Called When MediaPlayer is ready
     public void onPrepared(MediaPlayer mediaplayer) 
     {
    	// Runs when the video view has loaded the stream: dismisses the loading dialog, starts
    	// playback, records the start statistics, then seeks to the position that a reload, a
    	// resume choice or the guide asked for.
    	Log.d("GVK", "onPrepared called");
    	progressDialog.dismiss();
    		
			video_mp = null;
			video_mp = mediaplayer;
    		dvr_details = null;
    		// A new DVRDetails per prepare, so statistics from an earlier item or channel are not
    		// carried over; start_pos is read right after start().
    		dvr_details = new DVRDetails();
		    video.start();
		    dvr_details.start_pos = video.getCurrentPosition();
		    dvr_details.start_time = Calendar.getInstance().getTimeInMillis();
		    video_total_duration = video.getDuration();
		    
		    Log.d("vals", "4");
		    
		    dvr_details.dvr_dur = video.getDuration();
		    
		    Log.d("dvrguide", dvrguide_flag+"---"+dvrguide_video_pos);
		    
		    // prev_video_pos is used once: onCompletion sets it when it reloads the same item
		    // before its end, and it is cleared here after the seek.
		    if(prev_video_pos > 0 )
		    {
		    	video.seekTo(prev_video_pos);
		    	video_pos = prev_video_pos;
		    	prev_video_pos = 0;
		    }
			// The resume position applies unless the guide gave a start position of its own.
			if(resume_time>0 && !dvrguide_flag)
			{
				Log.d("vals", "5");
				video.seekTo(resume_time);
				video_pos = resume_time;
			}
			else if(dvrguide_flag && dvrguide_video_pos>0)
			{
				Log.d("vals", "6");
				video.seekTo(dvrguide_video_pos);
				video_pos = dvrguide_video_pos;
			}
	    	
			if(!isLive)
			{
				// Starts the once-per-second progress updates for on-demand only; live playback
				// has no progress bar updates.
				video.postDelayed(onEverySecond, 1000); 
			}
			Log.d("vals", "7");
			// Clearing the channel-change flags means later errors or cancels on this item leave
			// the activity instead of offering another channel.
			nxtch_flag = false;
			prvch_flag = false;
    }
     
     /**
      * Redraws the progress bar and the elapsed and remaining labels once a second. There are
      * three cases: normal playback shows the real position; paused trick play shows the preview
      * new_seek_pos; the first tick after a confirmed go-to shows enter_val and clears goto_flag.
      */
     private Runnable onEverySecond = new Runnable() 
     {
    	 public void run() 
    	 {
    		 if (video != null && video.isPlaying() && !seekFlag && !goto_flag) 
    		 { 
    			 Log.d("thrrr","first");
                 long cur_pos = video.getCurrentPosition();
                 long tot_dur = video.getDuration();
                 // max_time keeps the furthest position reached and is posted as total-seen-time.
                 if(video.getCurrentPosition()>dvr_details.max_time)
                 {
                	 dvr_details.max_time = video.getCurrentPosition();
                 }
                 video_pos = video.getCurrentPosition();
                 ViewGroup.LayoutParams lparams = ctrl_bar.getLayoutParams();
                 // Bar width is total_width scaled by position over duration in long arithmetic.
                 // Example: 990 px with 600000 ms of 1800000 ms gives 330 px.
                 lparams.width = Math.round(total_width*cur_pos/tot_dur);
                 Log.d("firstbar----","entered1"+seekFlag);
                 // The labels pass seconds to time_min_to_string, which splits its input by 60, so
                 // they read minutes:seconds, and 754 s shows "12:34". The right label counts down
                 // the remaining time.
                 ctrl_bar.setLayoutParams(lparams);
                 ((TextView) findViewById(R.id.cpanel_stime)).setText(time_min_to_string(video.getCurrentPosition()/1000));
                 ((TextView) findViewById(R.id.cpanel_etime)).setText(time_min_to_string((video.getDuration()/1000)-(video.getCurrentPosition()/1000)));
    		 } 
    		 else if (video != null && !video.isPlaying() && (seekFlag || goto_flag)) 
    		 { 
    			 Log.d("thrrr","second");
                 // While paused in trick play, the bar follows the preview position, which
                 // PlayerControlThread moves once per second.
                 long cur_pos = new_seek_pos;
                 long tot_dur = video.getDuration();
                 if(video.getCurrentPosition()>dvr_details.max_time)
                 {
                	 dvr_details.max_time = new_seek_pos;
                 }
                 ViewGroup.LayoutParams lparams = ctrl_bar.getLayoutParams();
                 lparams.width = Math.round(total_width*cur_pos/tot_dur);
                 Log.d("firstbar----","entered1"+seekFlag);
                 ctrl_bar.setLayoutParams(lparams);
                 ((TextView) findViewById(R.id.cpanel_stime)).setText(time_min_to_string(new_seek_pos/1000));
                 ((TextView) findViewById(R.id.cpanel_etime)).setText(time_min_to_string((video.getDuration()/1000)-(new_seek_pos/1000)));
    		 } 
    		 else if (video != null && video.isPlaying() && goto_flag) 
    		 {
    			 Log.d("thrrr","third");
    			 // Cleared first, so this branch runs for one tick only; enter_val is reset at the
    			 // end for the next go-to.
    			 goto_flag = false;
    			 long cur_pos = enter_val;
                 long tot_dur = video.getDuration();
                 video_pos = video.getCurrentPosition();
                 if(video.getCurrentPosition()>dvr_details.max_time)
                 {
                	 dvr_details.max_time = enter_val;
                 }
                 ViewGroup.LayoutParams lparams = ctrl_bar.getLayoutParams();
                 lparams.width = Math.round(total_width*cur_pos/tot_dur);
                 Log.d("firstbar----","entered1"+seekFlag);
                 ctrl_bar.setLayoutParams(lparams);
                 ((TextView) findViewById(R.id.cpanel_stime)).setText(time_min_to_string(enter_val/1000));
                 ((TextView) findViewById(R.id.cpanel_etime)).setText(time_min_to_string((video.getDuration()/1000)-(enter_val/1000)));
    			
                 enter_val = 0;
    		 } 
    		 // Reposts itself at the end of every run; onCompletion removes the pending callback
    		 // when it stops a finished item.
    		 video.postDelayed(onEverySecond, 1000);  
    	 }
     };
     
    /**
     * Part of View.OnClickListener; clicks cause no action.
     */
    public void onClick(View v) 
    {
    }
    
    /**
     * Set when the remote switches live channels and cleared in onPrepared; while either is set,
     * onError and onCancel offer the next channel in the same direction.
     */
    private boolean nxtch_flag = false, prvch_flag = false;
    
    /**
     * Pixel width of a full progress bar, computed in onCreate.
     */
    private int total_width = 0;
    
    
    
 	/**
 	 * Hides the trick-play panel. It is posted 5 s after trick play ends, and onKey removes a
 	 * pending hide while trick play is active so the panel stays up.
 	 */
 	private Runnable hideFFPanel = new Runnable() 
 	{ 
 		public void run() 
 		{ 
 			bottom_panel2.setVisibility(View.INVISIBLE); 
 		} 
 	};  
 	
 	/**
 	 * Resets the trick-play icon and clears its speed and hint texts. PlayerControlThread runs it
 	 * through runOnUiThread because views may only be changed on the main thread.
 	 */
 	private Runnable clearFFPanel = new Runnable() 
 	{ 
 		public void run() 
 		{ 
 			((ImageView) findViewById(R.id.ff_icon)).setImageResource(R.drawable.ff_0); 
 			((TextView) findViewById(R.id.ff_text)).setText("");
 			((TextView) findViewById(R.id.ff_hint)).setText("");
 		} 
 	}; 
        
    /**
     * Key handler of the video view. Back on key-up saves the position and leaves. Other keys act
     * on key-up: channel up and down in live mode; go-to, the seek keys and the media keys in
     * on-demand mode. The single return gives false, so the view's default handling still sees
     * each key.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
    	Log.d("GVK", "onKey called"+keyCode+"---"+video_name+"---"+video_pos+"---"+event.getAction()+"---"+isLive+"---");
    	
    	
    	// Leaving with back saves the position to the resume file, stops playback, sends the
    	// statistics when analytics is "1", and returns dvrguide_flag in the result intent.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP)
        {
    		Log.d("return", "-1");
    		if(bottom_panel2.getVisibility() == View.VISIBLE)
    		{
    			bottom_panel2.setVisibility(View.GONE);
    		}
    		Log.d("return", "o");
    		// Saves and reports only when something was played.
    		if((video != null && video.getCurrentPosition()>0) || video_pos>0)
    		{
    			Log.d("return", "1");
    			dvr_details.end_pos = video_pos;
    			Log.d("total_duration3",""+dvr_details.total_dur);
    			if(video_name!=null && !video_name.equals(""))
	        	{
    				Log.d("return", "2");
    				dvr_pos_final = "";
					pos_msec = 0;pos_sec = 0;pos_min = 0;pos_hr = 0;
					// The position is split into parts without padding, so 3723456 ms is written
					// as "1:2:3:456", the format the resume check in onCreate reads back.
					int pos_now = video_pos;
					pos_msec = pos_now%1000;
					pos_sec = (pos_now/1000)%60;
					pos_min = ((pos_now/1000)/60)%60;
					pos_hr = (((pos_now/1000)/60)/60)%60;
					dvr_pos_final = ((pos_hr==0)?0:pos_hr)+":"+((pos_min==0)?0:pos_min)+":"+((pos_sec==0)?0:pos_sec)+":"+((pos_msec==0)?0:pos_msec);
					try
					{
						Log.d("return", "3");
						Log.d("filename-back",video_name+"-----"+dvr_pos_final);
						newFile = null;
						fstream = null;
						out = null;
						// Creates missing parent folders and the file, then overwrites any old
						// content because the FileWriter is opened with append false.
						newFile = new File(video_name);
						if(!newFile.getParentFile().exists())
					    {
							newFile.getParentFile().mkdirs();
					    }
					    
					    if(!newFile.exists())
					    { 
					        newFile.createNewFile();
					    }
					    fstream = new FileWriter(newFile, false);
					    out = new BufferedWriter(fstream);
						out.write(dvr_pos_final);
						
						out.close();
						fstream.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
	          	}
    			Log.d("return", "4");
    			video.stopPlayback();
    			dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
			  	res = "middle";
				no_time = 2;
    			// Cancels a live address lookup that is still running, so its result cannot start
    			// playback after the exit.
    			if(vodplayer!=null)
			    {
			    	vodplayer.cancel(true);
			    }
    			
    			if(video!=null)
	    		{
					Log.d("video-values-onReturn","channel_pos---"+channel_pos+"---start-"+dvr_details.start_pos+"--end-"+dvr_details.end_pos+"--duration-"+dvr_details.total_dur+"--max-time-"+dvr_details.max_time);
					Log.d("dvr_values-onReturn","category-"+category_name+"----dvr_id-"+channel_items.get(channel_pos).channelId+"-----dvr_name-"+channel_items.get(channel_pos).channelName+"dvr_dur-"+dvr_details.dvr_dur);
					// The statistics name the item at channel_pos, so channel_pos must be a valid
					// index when back is pressed.
					dvr_details.dvr_id = channel_items.get(channel_pos).channelId;
					dvr_details.dvr_name = channel_items.get(channel_pos).channelName;
					dvr_details.url = channel_items.get(channel_pos).channelUrl;
					dvr_details.category_name = category_name;
					if(analytics!=null && analytics.equals("1"))
	    			{
						Log.d("on-back", "request executed");
						statuscheck = null;
						statuscheck = new StatusCheck();
						statuscheck.execute();
	    			}
	    			else
	    			{
	    				Log.d("analytics", ""+analytics);
	    			}
	    		}
			  	
    		}
    		// RESULT_CANCELED with dvrguide_flag true is returned whether or not anything was
    		// saved.
    		Intent returnIntent = new Intent();
	    	returnIntent.putExtra("dvrguide_flag", true);
			setResult(RESULT_CANCELED, returnIntent);
	        finish();
        }
    	else if(event.getAction()==KeyEvent.ACTION_UP)
        {
    		Log.d("Action-KeyCode", "keycode---"+keyCode+"---Action---"+event.getAction());
    		// Live mode: up or right moves to the next channel, down or left to the previous,
    		// wrapping at both ends. With five channels, next from index 4 goes to 0 and previous
    		// from 0 goes to 4.
    		if(isLive)
    		{
    			// Next channel
    			if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) 
	    		{
	    			nxtch_flag = true;
					// The statistics for the channel being left are filled before channel_pos
					// moves, because StatusCheck reads dvr_details later on its own thread.
					dvr_details.end_pos = video.getCurrentPosition();
					dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
					dvr_details.dvr_id = channel_items.get(channel_pos).channelId;
					dvr_details.dvr_name = channel_items.get(channel_pos).channelName;
					dvr_details.url = channel_items.get(channel_pos).channelUrl;
					dvr_details.category_name = category_name;
					
	    			channel_pos++;
	    			if(channel_pos==channel_items.size())
	    			{
	    				channel_pos=0;
	    			}
	    			if (video.isPlaying()) 
					{
	    				video.stopPlayback();
					}
	    			res = "middle";
					no_time = 2;
	    			// The old channel's analytics setting decides whether its statistics are sent;
	    			// the new channel's value replaces it a few lines below.
	    			if(analytics!=null && analytics.equals("1"))
	    			{
	    				Log.d("on-swipe1", "request executed");
						statuscheck = null;
						statuscheck = new StatusCheck();
						statuscheck.execute();
	    			}
	    			// The next channel's fields become the current ones.
	    			url = channel_items.get(channel_pos).channelUrl;
	    			streamName = channel_items.get(channel_pos).channelName;
	    			category_type = ""+channel_items.get(channel_pos).categoryType;
	    			analytics = ""+channel_items.get(channel_pos).analytics;
	    			isLive = true;
	            	// The raw url is set right away, and PlayerControlVod sets lb_url again when
	            	// it finishes; an older resolver still pending or running is cancelled first,
	            	// so only the new one reaches onPostExecute.
	            	video.setVideoURI(Uri.parse(url));
	            	if(vodplayer!=null && (vodplayer.getStatus() == Status.RUNNING || vodplayer.getStatus() == Status.PENDING))
	    		    {
	            		vodplayer.cancel(true);
	    		    }
	            	vodplayer = new PlayerControlVod();
			    	vodplayer.execute();
			    	// A new loading dialog is made for every switch, again with this activity as
			    	// its cancel listener.
			    	progressDialog = new ProgressDialog(this);
		    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
		    		
		    		if(isLive && channel_pos>=0 && channel_pos<channel_items.size())
				    {
		    			progressDialog.setMessage("Loading "+channel_items.get(channel_pos).channelName);
				    }
				    else if(streamName!=null && streamName!="")
				    {
				    	progressDialog.setMessage("Loading "+streamName);
				    }
				    else
				    {
				    	progressDialog.setMessage("Loading...");
				    }
		    		
					progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(this);
					progressDialog.show();
	    			
	    		}
	    		// Previous channel
	    		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) 
	    		{
	    			// Same steps as the next-channel branch, moving the index backwards.
	    			prvch_flag = true;
	    			dvr_details.end_pos = video.getCurrentPosition();
		    		dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
		    		dvr_details.dvr_id = channel_items.get(channel_pos).channelId;
					dvr_details.dvr_name = channel_items.get(channel_pos).channelName;
					dvr_details.url = channel_items.get(channel_pos).channelUrl;
		    		dvr_details.category_name = category_name;
	    			channel_pos--;
	    			if(channel_pos==-1)
	    			{
	    				channel_pos=channel_items.size()-1;
	    			}
	    			if (video.isPlaying()) 
					{
	    				video.stopPlayback();
					}
	    			res = "middle";
					no_time = 2;
	    			if(analytics!=null && analytics.equals("1"))
	    			{
	    				Log.d("on-swipe2", "request executed");
						statuscheck = null;
						statuscheck = new StatusCheck();
						statuscheck.execute();
	    			}
	    			
	    			if(vodplayer!=null)
				    {
				    	vodplayer.cancel(true);
				    }
	    			
	            	url = channel_items.get(channel_pos).channelUrl;
	            	Log.d("chan-url",""+url);
	            	streamName = channel_items.get(channel_pos).channelName;
	            	category_type = ""+channel_items.get(channel_pos).categoryType;
	    			analytics = ""+channel_items.get(channel_pos).analytics;
	    			isLive = true;
	            	video.setVideoURI(Uri.parse(url));
	            	if(vodplayer!=null && (vodplayer.getStatus() == Status.RUNNING || vodplayer.getStatus() == Status.PENDING))
	    		    {
	            		vodplayer.cancel(true);
	    		    }
	            	vodplayer = new PlayerControlVod();
			    	vodplayer.execute();
			    	progressDialog = new ProgressDialog(this);
		    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
		    		if(isLive && channel_pos>=0 && channel_pos<channel_items.size())
				    {
		    			progressDialog.setMessage("Loading "+channel_items.get(channel_pos).channelName);
				    }
				    else if(streamName!=null && streamName!="")
				    {
				    	progressDialog.setMessage("Loading "+streamName);
				    }
				    else
				    {
				    	progressDialog.setMessage("Loading...");
				    }
		    		progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(this);
					progressDialog.show();
	    		}
    		}
    		else
    		{
    			// Goto: F2 and the blue key open a time-entry dialog, but only while playing. The
    			// video is paused and resumes in the dialog's dismiss listener.
    			if(keyCode == KeyEvent.KEYCODE_F2 || keyCode == KeyEvent.KEYCODE_PROG_BLUE ) //goto
				{
    				// Opens only while the video is playing: it is paused here and the dialog's
    				// dismiss listener restarts it.
    				if(video!=null && video.isPlaying())
			        {
			        	video.pause();
			        	dialog = new Dialog(this);
			        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        	View vi = inflater.inflate(R.layout.audio_player, null);
			        	
			        	 TextView seek_header_txt = (TextView) vi.findViewById(R.id.header_img_txt); 
			        	 TextView seek_pos_head = (TextView) vi.findViewById(R.id.seek_pos_new_head); 
			        	 TextView goto_info = (TextView) vi.findViewById(R.id.goto_info); 
			        	 TextView seek_colon_new1 = (TextView) vi.findViewById(R.id.colon_seek_new1); 
			        	 TextView seek_colon_new2 = (TextView) vi.findViewById(R.id.colon_seek_new2); 
			        	 
			        	 RelativeLayout seek_layout = (RelativeLayout) vi.findViewById(R.id.main_audio_view); 
			        	 // The layout box takes 30% of the screen width and 20% of its height; the
			        	 // dialog window itself is set to 40% by 48% further down.
			        	 RelativeLayout.LayoutParams seek_layout_params = new RelativeLayout.LayoutParams(((displaymetrics_main.widthPixels)*30)/100,((displaymetrics_main.heightPixels)*20)/100);
			        	 seek_layout.setLayoutParams(seek_layout_params);
			        	 // 22 divided by scaledDensity, cut to an int, is the text size; with
			        	 // scaledDensity 1.5 this gives 14.
			        	 goto_info.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 seek_colon_new1.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 seek_colon_new2.setTextSize((int) (22/displaymetrics_main.scaledDensity));

			        	 seek_header_txt.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 seek_pos_head.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 video_dur = (TextView) vi.findViewById(R.id.video_duration); 
			        	 video_dur.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 video_cur_dur = (TextView) vi.findViewById(R.id.video_cur_duration); 
			        	 video_cur_dur.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 goto_status = (TextView) vi.findViewById(R.id.goto_status); 
			        	 goto_status.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 hr_txt = (EditText) vi.findViewById(R.id.seek_hr); 
			        	 // 50 dp expressed in pixels, since densityDpi/160 converts dp to px.
			        	 hr_txt.setWidth(displaymetrics_main.densityDpi*50/160);
			        	 hr_txt.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 // TYPE_NULL keeps the soft keyboard from opening. Digits come from the
			        	 // key listeners below.
			        	 hr_txt.setInputType(InputType.TYPE_NULL);
			        	 hr_txt.setSelection(hr_txt.getText().toString().length());
			        	 hr_txt.setOnClickListener(new View.OnClickListener() 
			    		 {
			    			 public void onClick(View v) 
			    			 {
			    				  hideSoftKeyBoardOnTabClicked(v);
			    			 }
			    		 });
			        	 
			        	 
			        	 // Key handler of the hours field. Center confirms the whole entry, digit
			        	 // keys type, up and down step the value through 00 to 23 with
			        	 // wrap-around, and right moves the cursor to the end.
			        	 hr_txt.setOnKeyListener(new View.OnKeyListener() {
			        	        public boolean onKey(View v, int keyCode, KeyEvent event) {
			        	        	Log.d("onKey", "hrs---"+keyCode+"----"+hr_txt.getText().toString());
			        	        	if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
			        	        	{
			        	        		// All three fields empty closes the dialog without a seek;
			        	        		// the dismiss listener then resumes playback.
			        	        		if(hr_txt.getText().toString().equals("") && min_txt.getText().toString().equals("") && sec_txt.getText().toString().equals("") )
			    						{	
			    							dialog.dismiss();
			    						}
			    						else
			    						{
			    							
			    							int hrs = 0;int mins = 0;int secs = 0;
			    							if(!hr_txt.getText().toString().equals(""))
			    							{
			    								hrs = Integer.parseInt(hr_txt.getText().toString());
			    							}
			    							if(!min_txt.getText().toString().equals(""))
			    							{
			    								mins = Integer.parseInt(min_txt.getText().toString());
			    							}
			    							if(!sec_txt.getText().toString().equals(""))
			    							{
			    								secs = Integer.parseInt(sec_txt.getText().toString());
			    							}
			    							
			    							
			    							// Empty fields count as 0. Example: 0 h, 12 min and 30
			    							// s give (0 + 720 + 30) * 1000 = 750000 ms, which is
			    							// accepted if it does not exceed the duration.
			    							int entered_val = ((hrs*60*60)+(mins*60)+(secs))*1000;
			    							// A valid target sets enter_val and goto_flag before
			    							// dismissing, so the dismiss listener seeks instead of
			    							// only resuming; a target past the end keeps the
			    							// dialog open with a warning.
			    							if(entered_val<=video.getDuration())
			    							{
			    								
												goto_status.setText("Seeking");
												goto_status.setTextColor(Color.WHITE);
												
			    								enter_val = entered_val;
			    								goto_flag = true;
			    								dialog.dismiss();
			    							}
			    							else
			    							{
			    								goto_status.setText("InValid Seek position");
			    								goto_status.setTextColor(Color.YELLOW);
			    							}
			    						}
			        	        	}
			        	        	else if( keyCode >= 7 && keyCode <= 16 && event.getAction() == KeyEvent.ACTION_UP) 
									{
			        	        		goto_status.setText("");
			    						goto_status.setTextColor(Color.WHITE);
			        	        		Log.d("onKey", "mins---"+keyCode+"---"+hr_txt.getText().toString());
			        	        		if(hr_txt.getText().toString().length()>2)
			    						{				
			    							hr_txt.setText(""+Integer.parseInt(""+(keyCode-7)));
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    						}
			    						else if(hr_txt.getText().toString().length()==1)
			    						{
			    							
			    							hr_txt.setText(hr_txt.getText().toString()+Integer.parseInt(""+(keyCode-7)));
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    						}
			        	        	}
			        	        	else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) 
			        	        	{
			        	        		if(hr_txt.getText().length()>0)
			    						{
			    							hr_txt.setSelection(hr_txt.getText().length());
			    						}
			        	        	}
			        	        	else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) 
			        	        	{
			        	        		goto_status.setText("");
			    						goto_status.setTextColor(Color.WHITE);
			        	        		
			    						if(hr_txt.getText().toString().equals(""))
			    						{
			    							hr_txt.setText("00");
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    						}
			    						else if(hr_txt.getText().toString().equals("23"))
			    						{
			    							hr_txt.setText("00");
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    							
			    						}
			    						else if(Integer.parseInt(hr_txt.getText().toString())>23)
			    						{
			    							hr_txt.setText("00");
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    						}
			    						else
			    						{
			    							hr_txt.setText(""+(Integer.parseInt(hr_txt.getText().toString())+1));
			    							if(hr_txt.getText().toString().length()==1)
			    							{
			    								hr_txt.setText("0"+hr_txt.getText());
			    							}
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    						}
			        	        	}
			        	        	else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) 
			        	        	{
			        	        		goto_status.setText("");
			    						goto_status.setTextColor(Color.WHITE);
			    						if(hr_txt.getText().toString().equals(""))
			    						{
			    							hr_txt.setText("00");
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    						}
			    						else if(hr_txt.getText().toString().equals("00") || hr_txt.getText().toString().equals("0"))
			    						{
			    							hr_txt.setText("23");
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    						}
			    						else if(Integer.parseInt(hr_txt.getText().toString())>23)
			    						{
			    							hr_txt.setText("23");
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    						}
			    						else
			    						{
			    							hr_txt.setText(""+(Integer.parseInt(hr_txt.getText().toString())-1));
			    							if(hr_txt.getText().toString().length()==1)
			    							{
			    								hr_txt.setText("0"+hr_txt.getText());
			    							}
			    							hr_txt.setSelection(hr_txt.getText().toString().length());
			    						}
			        	        	}
			        	            // Returning false lets the field also handle the key itself.
			        	            return false;
			        	        }
			        	    });
			        	 min_txt = (EditText) vi.findViewById(R.id.seek_min); 
			        	 min_txt.setWidth(displaymetrics_main.densityDpi*50/160);
			        	 min_txt.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 min_txt.setInputType(InputType.TYPE_NULL);
			        	 min_txt.setSelection(min_txt.getText().toString().length());
			        	 min_txt.setOnClickListener(new View.OnClickListener() 
			    		 {
			    			 public void onClick(View v) 
			    			 {
			    				  hideSoftKeyBoardOnTabClicked(v);
			    			 }
			    		 });
			        	 
			        	 // The minutes field follows the hours field's rules with 59 as the top
			        	 // value, and left also moves the cursor to the start.
			        	 min_txt.setOnKeyListener(new View.OnKeyListener() {
			        	        public boolean onKey(View v, int keyCode, KeyEvent event) {
			        	            Log.d("onKey", "mins---"+keyCode);
			        	            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
			        	        	{
			        	            	if(hr_txt.getText().toString().equals("") && min_txt.getText().toString().equals("") && sec_txt.getText().toString().equals("") )
			    						{	
			    							dialog.dismiss();
			    						}
			    						else
			    						{
			    							
			    							int hrs = 0;int mins = 0;int secs = 0;
			    							if(!hr_txt.getText().toString().equals(""))
			    							{
			    								hrs = Integer.parseInt(hr_txt.getText().toString());
			    							}
			    							if(!min_txt.getText().toString().equals(""))
			    							{
			    								mins = Integer.parseInt(min_txt.getText().toString());
			    							}
			    							if(!sec_txt.getText().toString().equals(""))
			    							{
			    								secs = Integer.parseInt(sec_txt.getText().toString());
			    							}
			    							
			    							
			    							// Same total as in the hours handler, so confirming
			    							// from any of the three fields gives the same result.
			    							int entered_val = ((hrs*60*60)+(mins*60)+(secs))*1000;
			    							if(entered_val<=video.getDuration())
			    							{
			    								
												goto_status.setText("Seeking");
												goto_status.setTextColor(Color.WHITE);
												
			    								enter_val = entered_val;
			    								goto_flag = true;
			    								dialog.dismiss();
			    							}
			    							else
			    							{
			    								goto_status.setText("InValid Seek position");
			    								goto_status.setTextColor(Color.YELLOW);
			    							}
			    						}
			        	        	}
			        	        	else if( keyCode >= 7 && keyCode <= 16 && event.getAction() == KeyEvent.ACTION_UP) 
									{
			        	        		goto_status.setText("");
			    						goto_status.setTextColor(Color.WHITE);
			        	        		Log.d("onKey", min_txt.getText().toString().length()+"mins---"+keyCode+"---"+min_txt.getText().toString());
			        	        		if(min_txt.getText().toString().length()>2)
			    						{				
			    							min_txt.setText(""+Integer.parseInt(""+(keyCode-7)));
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    						}
			    						else if(min_txt.getText().toString().length()==1)
			    						{
			    							min_txt.setText(min_txt.getText().toString()+Integer.parseInt(""+(keyCode-7)));
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    						}
			        	        	}
			        	        	else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) 
			        	        	{
			        	        		if(min_txt.getText().length()>0)
			    						{
			    							min_txt.setSelection(min_txt.getText().length());
			    						}
			        	        	}
			        	        	else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) 
			        	        	{
			        	        		if(min_txt.getText().length()>0)
			    						{
			    							min_txt.setSelection(0);
			    						}
			        	        	}
			        	        	else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) 
			        	        	{
			        	        		goto_status.setText("");
			    						goto_status.setTextColor(Color.WHITE);
			        	        		Log.d("onKey", "minssdasd---"+keyCode);
			    						if(min_txt.getText().toString().equals(""))
			    						{
			    							min_txt.setText("00");
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    						}
			    						else if(min_txt.getText().toString().equals("59"))
			    						{
			    							min_txt.setText("00");
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    						}
			    						else if(Integer.parseInt(min_txt.getText().toString())>59)
			    						{
			    							min_txt.setText("00");
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    						}
			    						else
			    						{
			    							min_txt.setText(""+(Integer.parseInt(min_txt.getText().toString())+1));
			    							if(min_txt.getText().toString().length()==1)
			    							{
			    								min_txt.setText("0"+min_txt.getText());
			    							}
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    						}
			        	        	}
			        	        	else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) 
			        	        	{
			        	        		goto_status.setText("");
			    						goto_status.setTextColor(Color.WHITE);
		        	        			Log.d("onKey", "minssdasd---"+keyCode+"----"+min_txt.getText());
		        	        			if(min_txt.getText().toString().equals(""))
			    						{
			    							min_txt.setText("00");
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    						}
			    						else if(min_txt.getText().toString().equals("00") || min_txt.getText().toString().equals("0"))
			    						{
			    							// Down from "00" wraps to "59".
			    							min_txt.setText("59");
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    							Log.d("onKeysfdsfesr435435", "minssdasd---"+keyCode+"----"+min_txt.getText());
			    						}
			    						else if(Integer.parseInt(min_txt.getText().toString())>59)
			    						{
			    							min_txt.setText("59");
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    						}
			    						else
			    						{
			    							min_txt.setText(""+(Integer.parseInt(min_txt.getText().toString())-1));
			    							if(min_txt.getText().toString().length()==1)
			    							{
			    								min_txt.setText("0"+min_txt.getText());
			    							}
			    							min_txt.setSelection(min_txt.getText().toString().length());
			    						}
			        	        	}
			        	            return false;
			        	        }
			        	    });
			        	 sec_txt = (EditText) vi.findViewById(R.id.seek_sec); 
			        	 sec_txt.setWidth(displaymetrics_main.densityDpi*50/160);
			        	 sec_txt.setTextSize((int) (22/displaymetrics_main.scaledDensity));
			        	 sec_txt.setInputType(InputType.TYPE_NULL);
			        	 sec_txt.setSelection(sec_txt.getText().toString().length());
			        	 sec_txt.setOnClickListener(new View.OnClickListener() 
			    		 {
			    			 public void onClick(View v) 
			    			 {
			    				  hideSoftKeyBoardOnTabClicked(v);
			    			 }
			    		 });
			        	 // The seconds field repeats the minutes rules with 59 as the top value;
			        	 // it handles left but not right.
			        	 sec_txt.setOnKeyListener(new View.OnKeyListener() {
			        	        public boolean onKey(View v, int keyCode, KeyEvent event) {
			        	        	Log.d("onKey", "secs---"+keyCode);
			        	        	if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
			        	        	{
			        	        		if(hr_txt.getText().toString().equals("") && min_txt.getText().toString().equals("") && sec_txt.getText().toString().equals("") )
			    						{	
			    							dialog.dismiss();
			    						}
			    						else
			    						{
			    							
			    							int hrs = 0;int mins = 0;int secs = 0;
			    							if(!hr_txt.getText().toString().equals(""))
			    							{
			    								hrs = Integer.parseInt(hr_txt.getText().toString());
			    							}
			    							if(!min_txt.getText().toString().equals(""))
			    							{
			    								mins = Integer.parseInt(min_txt.getText().toString());
			    							}
			    							if(!sec_txt.getText().toString().equals(""))
			    							{
			    								secs = Integer.parseInt(sec_txt.getText().toString());
			    							}
			    							
			    							
			    							int entered_val = ((hrs*60*60)+(mins*60)+(secs))*1000;
			    							if(entered_val<=video.getDuration())
			    							{
			    								
												goto_status.setText("Seeking");
												goto_status.setTextColor(Color.WHITE);
												
			    								enter_val = entered_val;
			    								goto_flag = true;
			    								dialog.dismiss();
			    							}
			    							else
			    							{
			    								goto_status.setText("InValid Seek position");
			    								goto_status.setTextColor(Color.YELLOW);
			    							}
			    						}
			        	        	}
			        	        	else if( keyCode >= 7 && keyCode <= 16 && event.getAction() == KeyEvent.ACTION_UP) 
									{
			        	        		goto_status.setText("");
			    						goto_status.setTextColor(Color.WHITE);
			        	        		Log.d("onKey", "mins---"+keyCode+"---"+sec_txt.getText().toString());
			        	        		if(sec_txt.getText().toString().length()>2)
			    						{				
			    							sec_txt.setText(""+Integer.parseInt(""+(keyCode-7)));
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    						}
			    						else if(sec_txt.getText().toString().length()==1)
			    						{
			    							sec_txt.setText(sec_txt.getText().toString()+Integer.parseInt(""+(keyCode-7)));
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    						}	
			        	        	}
			        	        	else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) 
			        	        	{
			        	        		if(sec_txt.getText().length()>0)
			    						{
			    							sec_txt.setSelection(0);
			    						}
			        	        	}
			        	        	else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) 
			        	        	{
			        	        		goto_status.setText("");
			    						goto_status.setTextColor(Color.WHITE);
			        	        		if(sec_txt.getText().toString().equals(""))
			    						{
			    							sec_txt.setText("00");
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    						}
			    						else if(sec_txt.getText().toString().equals("59"))
			    						{
			    							sec_txt.setText("00");
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    						}
			    						else if(Integer.parseInt(sec_txt.getText().toString())>59)
			    						{
			    							sec_txt.setText("00");
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    						}
			    						else
			    						{
			    							sec_txt.setText(""+(Integer.parseInt(sec_txt.getText().toString())+1));
			    							if(sec_txt.getText().toString().length()==1)
			    							{
			    								sec_txt.setText("0"+sec_txt.getText());
			    							}
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    						}
			        	        	}
			        	        	if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) 
			        	        	{
			        	        		goto_status.setText("");
			    						goto_status.setTextColor(Color.WHITE);
			    						if(sec_txt.getText().toString().equals(""))
			    						{
			    							sec_txt.setText("00");
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    							
			    						}
			    						else if(sec_txt.getText().toString().equals("00") || sec_txt.getText().toString().equals("0"))
			    						{
			    							sec_txt.setText("59");
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    						}
			    						else if(Integer.parseInt(sec_txt.getText().toString())>59)
			    						{
			    							sec_txt.setText("59");
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    						}
			    						else
			    						{
			    							sec_txt.setText(""+(Integer.parseInt(sec_txt.getText().toString())-1));
			    							if(sec_txt.getText().toString().length()==1)
			    							{
			    								sec_txt.setText("0"+sec_txt.getText());
			    							}
			    							sec_txt.setSelection(sec_txt.getText().toString().length());
			    						}
			        	        	}
			        	            return false;
			        	        }
			        	    });
			        	 
			        	 // Splits the duration for display: whole minutes first, then the leftover
			        	 // milliseconds turned into seconds. Example: 5025000 ms gives 83 min and
			        	 // 45000 ms, so 45 s; 83 minutes then become 1 h 23 min, shown as " 01 :
			        	 // 23 : 45".
			        	 video_min = video.getDuration()/60000;
			        	 video_sec = video.getDuration() % 60000;
			        	 // A leftover below 1000 ms gives 0 seconds, the same result the division
			        	 // would give.
			        	 if(video_sec>=1000)
			    		 {
			    			 video_sec = video_sec/1000; 
			    		 }
			        	 else
			        	 {
			        		 video_sec = 0;
			        	 }
			    		 
			        	 if(video_min>59)
			    		 {
			    			 video_hr = video_min/60; 
			    			 video_min = video_min%60;
			    		 }
			    		 
			    		 total_vdur = "Total Video Duration : ";
			    		 if(video_hr<10)
			    		 {
			    			 total_vdur += (" 0"+video_hr); 
			    		 }
			    		 else
			    		 {
			    			 total_vdur += (" "+video_hr);  
			    		 }
			    		 
			    		 if(video_min<10)
			    		 {
			    			 total_vdur += (" : 0"+video_min); 
			    		 }
			    		 else
			    		 {
			    			 total_vdur += (" : "+video_min);  
			    		 }
			    		 
			    		 if(video_sec<10)
			    		 {
			    			 total_vdur += (" : 0"+video_sec); 
			    		 }
			    		 else
			    		 {
			    			 total_vdur += (" : "+video_sec);  
			    		 }
			    		 
			    		 Log.d("total duration", "---"+total_vdur);
			        	 
			        	 video_dur.setText(total_vdur);
			        	 
			        	 video_cur_min = video.getCurrentPosition()/60000;
			        	 video_cur_sec = video.getCurrentPosition() % 60000;
			        	 if(video_cur_sec>=1000)
			    		 {
			    			 video_cur_sec = video_cur_sec/1000; 
			    		 }
			        	 else
			        	 {
			        		 video_cur_sec = 0;
			        	 }
			        	 
			        	 // Reset before the split so a position under an hour shows 0 hours.
			        	 video_cur_hr = 0;
			        	 if(video_cur_min>59)
			    		 {
			    			 video_cur_hr = video_cur_min/60; 
			    			 video_cur_min = video_cur_min%60;
			    		 }
			    		 
			    		 // The current position is both displayed and copied into the three
			    		 // fields, so editing starts from where the video was paused.
			    		 cur_vdur = "Current Video Position : ";
			    		 if(video_cur_hr<10)
			    		 {
			    			 cur_vdur += (" 0"+video_cur_hr); 
			    			 hr_txt.setText("0"+video_cur_hr);
			    			 hr_txt.setSelection(hr_txt.getText().toString().length());
			    		 }
			    		 else
			    		 {
			    			 cur_vdur += (" "+video_cur_hr);  
			    			 hr_txt.setText(""+video_cur_hr);
			    			 hr_txt.setSelection(hr_txt.getText().toString().length());
			    		 }
			    		 
			    		 if(video_cur_min<10)
			    		 {
			    			 cur_vdur += (" : 0"+video_cur_min); 
			    			 min_txt.setText("0"+video_cur_min);
			    			 min_txt.setSelection(min_txt.getText().toString().length());
			    		 }
			    		 else
			    		 {
			    			 cur_vdur += (" : "+video_cur_min);
			    			 min_txt.setText(""+video_cur_min);
			    			 min_txt.setSelection(min_txt.getText().toString().length());
			    		 }
			    		 
			    		 if(video_cur_sec<10)
			    		 {
			    			 cur_vdur += (" : 0"+video_cur_sec); 
			    			 sec_txt.setText("0"+video_cur_sec);
			    			 sec_txt.setSelection(sec_txt.getText().toString().length());
			    		 }
			    		 else
			    		 {
			    			 cur_vdur += (" : "+video_cur_sec);  
			    			 sec_txt.setText(""+video_cur_sec);
			    			 sec_txt.setSelection(sec_txt.getText().toString().length());
			    		 }
			    		 
			    		 Log.d("current position", "---"+cur_vdur);
			        	 
			        	 video_cur_dur.setText(cur_vdur);
			        	 
			        	 dialog.setContentView(vi);
			        	 
			             dialog.getWindow().setLayout((displaymetrics_main.widthPixels*40)/100, (displaymetrics_main.heightPixels*48)/100);
			        	 
			        	 // A dismissal without a confirmed target restarts playback and the
			        	 // progress updates. With goto_flag set, it starts the video, seeks to
			        	 // enter_val when that is above 0, and posts an update at once so
			        	 // onEverySecond shows the target.
			        	 dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			        	 {
			        		public void onDismiss(DialogInterface arg0) 
			        		{
			        			if(video!=null && !video.isPlaying() && !goto_flag)
								{
			        				video.start();
									video.postDelayed(onEverySecond, 1000); 
								}
								else if(goto_flag)
								{
									video.start();
									Log.d("vals", "b2a");
									if(enter_val>0)
					    			{
					    				video.seekTo(enter_val);
					    				video_pos = video.getCurrentPosition();
					    				Log.d("vals", "b3");
					    			}
									
									video.postDelayed(onEverySecond, 0);
								}
			        			
			        		}
			        	 });
			             dialog.show();
			        }
				}
	    		// Rewind (DPAD_LEFT or MEDIA_REWIND) pauses the video and steps the
	    		// jump size through 15 s, 60 s and 180 s backwards. The PlayerControlThread
	    		// applies one jump per second. Pressing again at 180 s changes nothing.
	    		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)   //reverse
	    		{
	    			// seekFlag makes onEverySecond and PlayerControlThread treat the paused video
	    			// as a preview. The preview starts from the current position if none is
	    			// running.
	    			seekFlag = true;
	    			if (new_seek_pos == -1) 
	                {
	                    new_seek_pos = video.getCurrentPosition();
	                }
	                if (video != null) 
	                {
	                    video.pause();
	                }
	               // Rewind speeds step through -15000, -60000 and -180000 ms. A running
	               // fast-forward is reset to 0 first, so REW during FF starts at -15000. The
	               // integer division gives the step count: -60000 / 15000 = -4.
	               if (seek_intvl != -std_intvl*12) 
					{
						if (seek_intvl > 0) {
							seek_intvl = 0;
						}
						if (seek_intvl == 0) {
							seek_intvl = -std_intvl;
						} else if (seek_intvl / std_intvl == -1) {
							seek_intvl = -std_intvl * 4;
						} else if (seek_intvl / std_intvl == -4) {
							seek_intvl = -std_intvl * 12;
						}
						// The new step goes to the seek loop, which applies it once per second.
						pct1.setInterval(seek_intvl);

						if (seek_intvl / std_intvl == -1) {
							((ImageView) findViewById(R.id.ff_icon))
									.setImageResource(R.drawable.rew_1);
							((TextView) findViewById(R.id.ff_text))
									.setText("REW 1x");
							((TextView) findViewById(R.id.ff_hint))
									.setText("Press OK to start playback");
						} else if (seek_intvl / std_intvl == -4) {
							((ImageView) findViewById(R.id.ff_icon))
									.setImageResource(R.drawable.rew_2);
							((TextView) findViewById(R.id.ff_text))
									.setText("REW 2x");
							((TextView) findViewById(R.id.ff_hint))
									.setText("Press OK to start playback");
						} else if (seek_intvl / std_intvl == -12) {
							((ImageView) findViewById(R.id.ff_icon))
									.setImageResource(R.drawable.rew_3);
							((TextView) findViewById(R.id.ff_text))
									.setText("REW 3x");
							((TextView) findViewById(R.id.ff_hint))
									.setText("Press OK to start playback");
						}
					}
	               
	    		}
	    		
	    		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)   //forward
	    		{
	    			seekFlag = true;
	    			if (new_seek_pos == -1) 
	                {
	                    new_seek_pos = video.getCurrentPosition();
	                }
	                if (video != null) 
	                {
	                    video.pause();
	                }
	                Log.d("total_duration1","----"+seek_intvl+"----"+dvr_details.total_dur);
	                // Fast-forward mirrors rewind with 15000, 60000 and 180000 ms; a running
	                // rewind is reset first.
	                if (seek_intvl != std_intvl*12) 
	        		{
	        			if (seek_intvl < 0) {
	        				seek_intvl = 0;
	        			}
	        			if (seek_intvl == 0) {
	        				seek_intvl = std_intvl;
	        			} else if (seek_intvl / std_intvl == 1) {
	        				seek_intvl = std_intvl * 4;
	        			} else if (seek_intvl / std_intvl == 4) {
	        				seek_intvl = std_intvl * 12;
	        			}
	        			pct1.setInterval(seek_intvl);

	        			if (seek_intvl / std_intvl == 1) {
	        				((ImageView) findViewById(R.id.ff_icon))
	        						.setImageResource(R.drawable.ff_1);
	        				((TextView) findViewById(R.id.ff_text))
	        						.setText("FF 1x");
	        				((TextView) findViewById(R.id.ff_hint))
	        						.setText("Press OK to start playback");
	        			} else if (seek_intvl / std_intvl == 4) {
	        				((ImageView) findViewById(R.id.ff_icon))
	        						.setImageResource(R.drawable.ff_2);
	        				((TextView) findViewById(R.id.ff_text))
	        						.setText("FF 2x");
	        				((TextView) findViewById(R.id.ff_hint))
	        						.setText("Press OK to start playback");
	        			} else if (seek_intvl / std_intvl == 12) {
	        				((ImageView) findViewById(R.id.ff_icon))
	        						.setImageResource(R.drawable.ff_3);
	        				((TextView) findViewById(R.id.ff_text))
	        						.setText("FF 3x");
	        				((TextView) findViewById(R.id.ff_hint))
	        						.setText("Press OK to start playback");
	        			}
	        		}
	                
	    		}
	    		
	    		
	    		else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)  //select
	    		{    			
	    			Log.d("vals", goto_flag+"----came in---"+keyCode);
	    			// Select ends trick play: interval 0 stops the seek loop, the paused video
	    			// starts and jumps to the preview, the bar is redrawn, and the panel is
	    			// cleared now and hidden 5 s later. With no trick play running, select does
	    			// nothing beyond logging.
	    			if (seekFlag) 
	                {
						seekFlag = false;
	    			Log.d("positions-----", video.getCurrentPosition()+"---"+new_seek_pos);
	    			
	    			seek_intvl = 0;
					
						pct1.setInterval(seek_intvl);
						ViewGroup.LayoutParams lparams = ctrl_bar.getLayoutParams();
						Log.d("vals", "a1");
							if(video!=null && !video.isPlaying())
							{
								Log.d("vals", "a2");
								video.start();
								// A preview of 0 or -1 means no jump, so playback continues from
								// where it was paused.
								if(new_seek_pos>0)
								{
									video.seekTo(new_seek_pos);
								}
								video_pos = video.getCurrentPosition();
								Log.d("vals", "a2b");
								video.postDelayed(onEverySecond, 1000);  
								Log.d("vals", "a3");
							}
							// Resetting to -1 lets the next FF or REW press take a fresh starting
							// position.
							new_seek_pos = -1;
							long cur_pos = video.getCurrentPosition();
			                long tot_dur = video.getDuration();
			                lparams.width = Math.round(total_width*cur_pos/tot_dur);
			                ctrl_bar.setLayoutParams(lparams);
			                bottom_panel2.post(clearFFPanel);
			                bottom_panel2.postDelayed(hideFFPanel, 5000);
			                Log.d("OKO","INVISIBLE");
					}
	    			else if (goto_flag) 
	                {
	    				Log.d("vals", "1---"+enter_val);
			        }
	    		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ) //pause
	    		{
	    			// Media pause, play and play/pause are ignored while a trick-play step is set.
	    			if(seek_intvl == 0 && video.isPlaying() )
	    			{
	    				video.pause();
	    			}
	    		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) // play
	    		{
	    			if(seek_intvl == 0 )
	    			{
	    				video.start();
	    				video_pos = video.getCurrentPosition();
	    				if(!isLive)
	    				{
	    					video.postDelayed(onEverySecond, 1000);  
	    				}
	    			}
	    		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ) //play/pause
	    		{
	    			if(seek_intvl == 0 )
	    			{
	    				if(video.isPlaying())
	    				{
	    					
	    					video.pause();
	    				}
	    				else
		    			{
							video.start();
							video_pos = video.getCurrentPosition();
							if(!isLive)
			    			{
								video.postDelayed(onEverySecond, 1000); 
			    			}
		    			}
	    			}
	    		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) //stop
	    		{
	    			// Stop saves the position and statistics as back does, stops the seek loop and
	    			// finishes without the dvrguide_flag extra. Unlike back, it saves only if the
	    			// video is still playing.
	    			Log.d("keycode-86", "came inside");
	    			if(video.isPlaying())
	    			{
	    				dvr_details.end_pos = video.getCurrentPosition();
	    				
		    			
	    				// start_again keeps its initial 0 in this class, so total_dur grows by
	    				// end_pos here.
	    				dvr_details.total_dur += dvr_details.end_pos-dvr_details.start_again;
	    				dvr_details.dvr_id = channel_items.get(channel_pos).channelId;
						dvr_details.dvr_name = channel_items.get(channel_pos).channelName;
						dvr_details.url = channel_items.get(channel_pos).channelUrl;
						dvr_details.category_name = category_name;
						
						if(video_name!=null && !video_name.equals(""))
			        	{
	    					dvr_pos_final = "";
							pos_msec = 0;pos_sec = 0;pos_min = 0;pos_hr = 0;
							Log.d("video-cur-pos",""+video.getCurrentPosition());
							// Same h:m:s:ms format as the back handler, taken from the player's
							// position instead of video_pos.
							int pos_now = video.getCurrentPosition();
							pos_msec = pos_now%1000;
							pos_sec = (pos_now/1000)%60;
							pos_min = ((pos_now/1000)/60)%60;
							pos_hr = (((pos_now/1000)/60)/60)%60;
							Log.d("video-cur-pos",video.getCurrentPosition()+"----"+pos_msec+"----"+pos_sec+"----"+pos_min);
							dvr_pos_final = ((pos_hr==0)?0:pos_hr)+":"+((pos_min==0)?0:pos_min)+":"+((pos_sec==0)?0:pos_sec)+":"+((pos_msec==0)?0:pos_msec);
							try
							{
								Log.d("filename-back",video_name);
								newFile = null;
								fstream = null;
								out = null;
								newFile = new File(video_name.trim());
					    		if(!newFile.getParentFile().exists())
							    {
					    			newFile.getParentFile().mkdirs();
							    }
							    
							    if(!newFile.exists())
							    { 
							        newFile.createNewFile();
							    }
							    fstream = new FileWriter(newFile, false);
							    out = new BufferedWriter(fstream);
								out.write(dvr_pos_final);
								out.close();
								fstream.close();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
			          	}
						
	    				video.stopPlayback();
	    				resume_flag = false;
	    				
	    			}
	    			
	    			if(analytics.equals("1"))
	    			{
	    				Log.d("keycode-86", "came inside---hit sent");
						statuscheck = null;
						statuscheck = new StatusCheck();
						statuscheck.execute();
					}
	    			
	    			pct1.loopbreak = true;
	    			res = "middle";
					no_time = 2;
    				Intent returnIntent = new Intent();
			    	setResult(RESULT_CANCELED, returnIntent);
			        finish();

	    		}
	    		
	    		// After any key in on-demand mode, an active trick-play step is sent to the loop
	    		// again, the panel is shown, and a pending hide is removed so the panel stays
	    		// while trick play runs.
	    		if(seek_intvl != 0)
	    		{
	    			pct1.setInterval(seek_intvl);
	    			bottom_panel2.setVisibility(View.VISIBLE);
		    		bottom_panel2.removeCallbacks(hideFFPanel);
	    		}
    		}
        }
    	return false;
    }
    
//    Called When Playback is completed
    public void onCompletion(MediaPlayer mp) 
    {
    	// Live completion, and on-demand items without a following list entry, finish the
    	// activity. Otherwise it checks how close the last recorded position is to the end. Within
    	// 2.5 s, or with no known duration or position, the next entry is loaded; otherwise the
    	// same item is reloaded and resumed.
    	Log.d("onCompletion", video.getDuration()+"-----On completion-----"+video.getCurrentPosition()+"----"+video_pos);
		
    	if(!isLive && video!=null)
    	{
    		dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
    		dvr_details.end_pos = video.getCurrentPosition();
    		// Stops the current seek loop; a new PlayerControlThread is made further down because
    		// an AsyncTask instance cannot run twice.
    		pct1.loopbreak = true;
    		Log.d("if-onCompletion", "inside");
    		Log.d("onCompletion", channel_items.size()+"---"+channel_pos+"----"+channel_items.get(channel_pos).channelUrl+"----"+url+"----");
    		// The current url must still be the list entry at channel_pos and a later entry must
    		// exist; otherwise the else branch leaves.
    		if(channel_items!=null && channel_items.size()>0 && channel_items.get(channel_pos).channelUrl.equals(url) && channel_items.size()>(channel_pos+1))
        	{
    			Log.d("if-onCompletion", "inside-if");
    			// Example with a duration of 1800000 ms: video_pos 1799000 is 1000 ms from the end
    			// and counts as finished; video_pos 1200000 is 600000 ms away, so the item is
    			// reloaded and resumed at 1200000.
    			if(video.getDuration()<=0 || video_pos<=0 || (video.getDuration()-video_pos)<=2500)
    			{
	    			video_pos = 0;
	    			prev_video_pos = 0;
	    			dvr_details.end_pos = video.getDuration();
	    			
	    			// When the player still reports playing, it is stopped, the progress callback
	    			// is removed and the MediaPlayer is released.
	    			if(video.isPlaying())
	    			{
	    				Log.d("on-comp", "1");
	    				dvr_details.end_pos = video.getDuration();
	    				video.stopPlayback();
	    				video.removeCallbacks(onEverySecond);
	    				video = null;
	    				mp.release();
	    			}
	    			dvr_details.end_time = Calendar.getInstance().getTimeInMillis();
	    			res = "middle";
					no_time = 2;
					dvr_details.dvr_id = channel_items.get(channel_pos).channelId;
					dvr_details.dvr_name = channel_items.get(channel_pos).channelName;
					dvr_details.category_name = category_name;
					dvr_details.url = channel_items.get(channel_pos).channelUrl;
					if(analytics!=null && analytics.equals("1"))
	    			{
						Log.d("on-completed", "request executed");
						statuscheck = null;
						statuscheck = new StatusCheck();
						statuscheck.execute();
	    			}
	    			if(video_name!=null && !video_name.equals(""))
		        	{
						new_seek_pos = -1;
		    			dvr_pos_final = "";
						pos_msec = 0;pos_sec = 0;pos_min = 0;
						Log.d("video-dur",""+video.getDuration());
						Log.d("video-cur-pos",""+video.getCurrentPosition());
						// The finished item's resume file gets "00:00:00:00", which the resume
						// check in onCreate rejects, so reopening it starts from the beginning.
						dvr_pos_final = "00:00:00:00";
						try
						{
							Log.d("filename-back",video_name);
							newFile = null;
							fstream = null;
							out = null;
							newFile = new File(video_name.trim());
				    		if(!newFile.getParentFile().exists())
						    {
				    			newFile.getParentFile().mkdirs();
						    }
						    
						    if(!newFile.exists())
						    { 
						        newFile.createNewFile();
						    }
						    fstream = new FileWriter(newFile, false);
						    out = new BufferedWriter(fstream);
							out.write(dvr_pos_final);
							out.close();
							fstream.close();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
		          	}
	    			
	    			// No wrap is needed, since the condition above guaranteed a later entry.
	    			channel_pos++;
	    			streamName = channel_items.get(channel_pos).channelName;
	    			category_type = ""+channel_items.get(channel_pos).categoryType;
	    			analytics = ""+channel_items.get(channel_pos).analytics;
	    			url = channel_items.get(channel_pos).channelUrl;
	    			
	    			Log.d("tot-size", ""+channel_items.size());
	    			for(int h = 0; h<channel_items.size(); h++)
	    			{
	    				Log.d("details --- ", channel_items.get(h).channelName+" --- "+channel_items.get(h).channelUrl);
	    			}
	    			
	    			// isLive is false here, so resume_flag always becomes true.
	    			isLive = false;
	    			
	    			if(isLive)
	    			{
	    				resume_flag = false;
	    			}
	    			else
	    			{
	    				resume_flag = true;
	    			}
	    			
	    			// The next item's resume file, in the app's files directory and named after
	    			// its resumeID, is reset to zero and resume_time is cleared, so it plays from
	    			// the start. With an empty resumeID, video_name keeps the previous path.
	    			if(channel_pos<channel_items.size() && !channel_items.get(channel_pos).resumeID.equals(""))
	    			{
		    			video_name = cont.getFilesDir()+"/"+channel_items.get(channel_pos).resumeID+".txt";
						Log.d("video-name-oncompletion", ""+video_name);
		    			dvr_pos_final = "00:00:00:00";
		    			resume_time = 0;
		    			try
						{
							Log.d("filename-back",video_name);
							newFile = null;
							fstream = null;
							out = null;
							newFile = new File(video_name.trim());
				    		if(!newFile.getParentFile().exists())
						    {
				    			newFile.getParentFile().mkdirs();
						    }
						    
						    if(!newFile.exists())
						    { 
						        newFile.createNewFile();
						    }
						    fstream = new FileWriter(newFile, false);
						    out = new BufferedWriter(fstream);
							out.write(dvr_pos_final);
							out.close();
							fstream.close();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
	    			}
	    			
	    			// The next address is set straight away; this branch does not go through
	    			// PlayerControlVod.
	    			video_total_duration = 0;
	    			video.setVideoURI(Uri.parse(url));
	    			// The old loop was stopped above with loopbreak; a fresh task is started
	    			// because an AsyncTask instance can execute only once.
	    			if(pct1!=null && (pct1.getStatus() == Status.RUNNING || pct1.getStatus() == Status.PENDING))
	    		    {
	    				pct1.cancel(true);
	    		    }
	            	pct1 = new PlayerControlThread();
			    	pct1.execute();
			    	progressDialog = new ProgressDialog(this);
		    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
		    		if(isLive && channel_pos>=0 && channel_pos<channel_items.size())
				    {
		    			progressDialog.setMessage("Loading "+channel_items.get(channel_pos).channelName);
				    }
				    else if(streamName!=null && streamName!="")
				    {
				    	progressDialog.setMessage("Loading "+streamName);
				    }
				    else
				    {
				    	progressDialog.setMessage("Loading...");
				    }
		    		progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(this);
					progressDialog.show();
        		}
    			else
    			{
					// Completion more than 2.5 s before the end: prev_video_pos keeps the last
					// recorded position, so onPrepared seeks back to it after the same url loads
					// again.
					video.stopPlayback();
					mp.release();
					
					prev_video_pos = video_pos;
					streamName = channel_items.get(channel_pos).channelName;
	    			category_type = ""+channel_items.get(channel_pos).categoryType;
	    			analytics = ""+channel_items.get(channel_pos).analytics;
	    			url = channel_items.get(channel_pos).channelUrl;
	    			
	    			isLive = false;
	    			if(isLive)
	    			{
	    				resume_flag = false;
	    			}
	    			else
	    			{
	    				resume_flag = true;
	    			}
					video_total_duration = 0;
	    			video.setVideoURI(Uri.parse(url));
	    			if(pct1!=null && (pct1.getStatus() == Status.RUNNING || pct1.getStatus() == Status.PENDING))
	    		    {
	    				pct1.cancel(true);
	    		    }
	            	pct1 = new PlayerControlThread();
			    	pct1.execute();
			    	progressDialog = new ProgressDialog(this);
		    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
		    		if(isLive && channel_pos>=0 && channel_pos<channel_items.size())
				    {
		    			progressDialog.setMessage("Loading "+channel_items.get(channel_pos).channelName);
				    }
				    else if(streamName!=null && streamName!="")
				    {
				    	progressDialog.setMessage("Loading "+streamName);
				    }
				    else
				    {
				    	progressDialog.setMessage("Loading...");
				    }
		    		progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(this);
					progressDialog.show();
    			}
        	}
        	else
        	{
        		// Last entry, or the url no longer matches the list entry: stop and leave.
        		Log.d("else-onCompletion", "inside-else");
	    		if(video.isPlaying())
				{
					video.stopPlayback();
				}
	    		res = "middle";
				no_time = 2;
    			Intent returnIntent = new Intent();
		        setResult(RESULT_CANCELED, returnIntent);
				finish();
        	}
    	}
    	else
    	{
    		// Live streams leave on completion.
    		Log.d("if-onCompletion-Live", "inside");
    		Intent returnIntent = new Intent();
	        setResult(RESULT_CANCELED, returnIntent);
	        finish();
    	}
    }
    
    public void onCancel(DialogInterface dialog)
    {
    	// Runs when the loading dialog is cancelled. After a live channel change, it moves
    	// channel_pos one more step in the same direction and asks whether to try that channel.
    	// Otherwise it resets any resume file to zero, stops playback and finishes.
    	Log.d("gone", "On cancel1111111111");
    	
    	res = "middle";
		no_time = 2;
    	
    	if(isLive && (nxtch_flag || prvch_flag))
    	{
    	
	    	if(streamName==null || streamName.equals("") )
	    	{
	    		streamName = "This Channel";
	    	}
	    	if(video.isPlaying())
			{
				video.stopPlayback();
			}
			
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			
			
			TextView textView = new TextView(context);
	    	
			textView.setBackgroundColor(Color.DKGRAY);
	        
	        textView.setTextColor(Color.WHITE);
	        
	        textView.setTextSize(30);
	        Typeface typeface = Typeface.create("serif", Typeface.BOLD);
	    	textView.setTypeface(typeface);
			
	    	textView.setPadding(10,10,10,10);
	    	// Example with five channels: if a next switch from 3 to 4 is cancelled, index 0 is
	    	// offered, since 4 + 1 wraps to 0.
	    	if(nxtch_flag)
	    	{
	    		channel_pos++;
	    		if(channel_pos==channel_items.size())
				{
					channel_pos = 0;
				}
	    		nxtch_flag = true;
	    	}
	    	else if(prvch_flag)
	    	{
	    		channel_pos--;
	    		if(channel_pos<0)
				{
					channel_pos = channel_items.size()-1;
				}
	    		prvch_flag = true;
	    	}
	    	// Html.fromHtml turns the b tags into bold spans, and the resulting text becomes the
	    	// dialog message.
	    	textView.setText(Html.fromHtml("<b>"+streamName.toUpperCase()+"</b> can't be played. Do you skip to <b>"+channel_items.get(channel_pos).channelName.toUpperCase()+" ?</b>"));
	    	
	    	final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	    	
			// set title
			alertDialogBuilder.setTitle("SIGNAL ERROR");
			// set dialog message
			alertDialogBuilder
				.setMessage(textView.getText())
				.setCancelable(false)
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					// No closes the activity without setting a result.
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, close
						finish();
					}
				  })
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					// Yes loads the offered channel through a new PlayerControlVod, with the same
					// steps as a remote channel change but without sending statistics.
					public void onClick(DialogInterface dialog,int id) {
						// switch to the selected channel
						res = "middle";
						no_time = 2;
						url = channel_items.get(channel_pos).channelUrl;
		            	streamName = channel_items.get(channel_pos).channelName;
		            	category_type = ""+channel_items.get(channel_pos).categoryType;
		    			analytics = ""+channel_items.get(channel_pos).analytics;
		    			isLive = true;
		            	video.setVideoURI(Uri.parse(url));
		            	if(vodplayer!=null && (vodplayer.getStatus() == Status.RUNNING || vodplayer.getStatus() == Status.PENDING))
		    		    {
		            		vodplayer.cancel(true);
		    		    }
		            	vodplayer = new PlayerControlVod();
				    	vodplayer.execute();
				    	progressDialog = new ProgressDialog(TestVideoPlayer.this);
			    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    		if(isLive && channel_pos>=0 && channel_pos<channel_items.size())
					    {
			    			progressDialog.setMessage("Loading "+channel_items.get(channel_pos).channelName);
					    }
					    else if(streamName!=null && streamName!="")
					    {
					    	progressDialog.setMessage("Loading "+streamName);
					    }
					    else
					    {
					    	progressDialog.setMessage("Loading...");
					    }
			    		progressDialog.setCancelable(true);
						progressDialog.show();
					}
				});	
	
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
		
				// show it
				alertDialog.show();
				return; // the prompt decides: the player stays open behind it
    	}
    	else if(video_name!=null && !video_name.equals(""))
    	{
    		if(!isLive)
			{
				pct1.loopbreak = true;
			}
    		// A saved position is cleared to "00:00:00:00" on cancel, so the next open does not
    		// offer to resume.
    		dvr_pos_final = "";
			pos_msec = 0;pos_sec = 0;pos_min = 0;
			Log.d("video-dur",""+video.getDuration());
			Log.d("video-cur-pos",""+video.getCurrentPosition());
			dvr_pos_final = "00:00:00:00";
			try
			{
				Log.d("filename-back",video_name);
				newFile = null;
				fstream = null;
				out = null;
				newFile = new File(video_name.trim());
	    		if(!newFile.getParentFile().exists())
			    {
	    			newFile.getParentFile().mkdirs();
			    }
			    
			    if(!newFile.exists())
			    { 
			        newFile.createNewFile();
			    }
			    fstream = new FileWriter(newFile, false);
			    out = new BufferedWriter(fstream);
				out.write(dvr_pos_final);
				out.close();
				fstream.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			resume_flag = false;
    	}
	    if(video.isPlaying())
		{
			video.stopPlayback();
		}
	    Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    	
    }
    
//    Called when there is an error occurred in the MediaPlayer 
    public boolean onError(MediaPlayer mp, int what, int extra) 
    {
    	// Makes the same decision as onCancel for a failed stream. It returns true after showing
    	// the skip prompt, telling the player the error is handled, and false after saving a zero
    	// position and finishing.
    	Log.d("gone", "On Error");
    	res = "middle";
		no_time = 2;
    	
    	if(isLive && (nxtch_flag || prvch_flag))
    	{
	    	if(streamName==null || streamName.equals("") )
	    	{
	    		streamName = "This Channel";
	    	}
	    	if(video.isPlaying())
			{
				video.stopPlayback();
			}
			
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			
			
			
			TextView textView = new TextView(context);
	    	
			textView.setBackgroundColor(Color.DKGRAY);
	        
	        textView.setTextColor(Color.WHITE);
	        
	        textView.setTextSize(30);
	        Typeface typeface = Typeface.create("serif", Typeface.BOLD);
	    	textView.setTypeface(typeface);
			
	    	textView.setPadding(10,10,10,10);
	    	if(nxtch_flag)
	    	{
	    		// Same wrap-around as in onCancel: after a failed previous switch to index 0, the
	    		// last channel is offered.
	    		channel_pos++;
	    		if(channel_pos==channel_items.size())
				{
					channel_pos = 0;
				}
	    		nxtch_flag = true;
	    	}
	    	else if(prvch_flag)
	    	{
	    		channel_pos--;
	    		if(channel_pos<0)
				{
					channel_pos = channel_items.size()-1;
				}
	    		prvch_flag = true;
	    	}
	    	textView.setText(Html.fromHtml("<b>"+streamName.toUpperCase()+"</b> can't be played. Do you skip to <b>"+channel_items.get(channel_pos).channelName.toUpperCase()+" ?</b>"));
	    	
	    	final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	    	
			// set title
			alertDialogBuilder.setTitle("SIGNAL ERROR");
			// set dialog message
			alertDialogBuilder
				.setMessage(textView.getText())
				.setCancelable(false)
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, close
						finish();
					}
				  })
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// switch to the selected channel
						res = "middle";
						no_time = 2;
						url = channel_items.get(channel_pos).channelUrl;
		            	streamName = channel_items.get(channel_pos).channelName;
		            	category_type = ""+channel_items.get(channel_pos).categoryType;
		    			analytics = ""+channel_items.get(channel_pos).analytics;
		    			isLive = true;
		            	video.setVideoURI(Uri.parse(url));
		            	if(vodplayer!=null && (vodplayer.getStatus() == Status.RUNNING || vodplayer.getStatus() == Status.PENDING))
		    		    {
		            		vodplayer.cancel(true);
		    		    }
		            	vodplayer = new PlayerControlVod();
				    	vodplayer.execute();
				    	progressDialog = new ProgressDialog(TestVideoPlayer.this);
			    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    		if(isLive && channel_pos>=0 && channel_pos<channel_items.size())
					    {
			    			progressDialog.setMessage("Loading "+channel_items.get(channel_pos).channelName);
					    }
					    else if(streamName!=null && streamName!="")
					    {
					    	progressDialog.setMessage("Loading "+streamName);
					    }
					    else
					    {
					    	progressDialog.setMessage("Loading...");
					    }
			    		progressDialog.setCancelable(true);
						progressDialog.show();
					}
				});	
	
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
		
				// show it
				alertDialog.show();
				
				return true;
    	}
    	else
    	{
	    	// Without a prompt, it resets a resume file, stops playback, stops the seek loop for
	    	// on-demand and leaves.
	    	if(video_name!=null && !video_name.equals(""))
	    	{
	    		dvr_pos_final = "";
				pos_msec = 0;pos_sec = 0;pos_min = 0;
				Log.d("video-dur",""+video.getDuration());
				Log.d("video-cur-pos",""+video.getCurrentPosition());
				dvr_pos_final = "00:00:00:00";
				try
				{
					Log.d("filename-back",video_name);
					newFile = null;
					fstream = null;
					out = null;
					newFile = new File(video_name.trim());
		    		if(!newFile.getParentFile().exists())
				    {
		    			newFile.getParentFile().mkdirs();
				    }
				    
				    if(!newFile.exists())
				    { 
				        newFile.createNewFile();
				    }
				    fstream = new FileWriter(newFile, false);
				    out = new BufferedWriter(fstream);
					out.write(dvr_pos_final);
					out.close();
					fstream.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				resume_flag = false;
	    	}
		    if(video.isPlaying())
			{
				video.stopPlayback();
			}
		    
		    if(!isLive)
		    {
		    	pct1.loopbreak = true;
		    }
		    
		    Intent returnIntent = new Intent();
	        setResult(RESULT_CANCELED, returnIntent);
	        finish();
	        
	        return false;
    	}
    }
    
    
    /**
     * Fetches the programme guide XML for the account and the current channel, then fills the
     * channel, title and time labels and the schedule list. The parser relies on positions: the
     * root must be EPG, with currentProgram as its child at index 1 and nextPrograms at index 3.
     * An exception, from the network read to a missing node, is swallowed and stops the filling at
     * that point.
     */
    private void loadEPG()
    {
    	try
    	{
	    	URL url=new URL("http://media.example/android/app/xml/epg_get_xml.php?accountid="+accountid+"&channelid="+channel_items.get(channel_pos).channelId);
	        DocumentBuilderFactory dbf= DocumentBuilderFactory.newInstance();
	        DocumentBuilder db= dbf.newDocumentBuilder();
	        // url.openStream does a blocking network read on the calling thread.
	        Document doc= db.parse(new InputSource(url.openStream()));
	        doc.getDocumentElement().normalize();
	
	        String cur_title="", cur_desc="", cur_start_time="", cur_end_time = null, cur_time = null;
	        NodeList doc_nodes = doc.getChildNodes();
	        ArrayList<ProgHistory> prog_history = new ArrayList<ProgHistory>();
	        //EPG
	        if(doc_nodes.item(0).getNodeName().equals("EPG"))
	        {
	    		NodeList epg_nodes= doc_nodes.item(0).getChildNodes();
	    		//currentProgram
	    		if(epg_nodes.item(1).getNodeName().equals("currentProgram"))
	    		{
	    			NodeList program_nodes= epg_nodes.item(1).getChildNodes();
	    			// The loop skips the first and last child nodes.
	    			for(int i=1; i<program_nodes.getLength()-1;i++)
	    			{
	    				if(program_nodes.item(i).getNodeType()==Node.ELEMENT_NODE)
	    				{
	    					//title
	    					if(program_nodes.item(i).getNodeName().equals("title"))
	    					{
	    						cur_title=program_nodes.item(i).getTextContent();
	    					}
	    					//description
	    					else if(program_nodes.item(i).getNodeName().equals("description"))
	    					{
	    						cur_desc = program_nodes.item(i).getTextContent();
	    					}
	    					//startTime
	    					else if(program_nodes.item(i).getNodeName().equals("startTime"))
	    					{
	    						cur_start_time = program_nodes.item(i).getTextContent();
	    					}
	    					//endTime
	    					else if(program_nodes.item(i).getNodeName().equals("endTime"))
	    					{
	    						cur_end_time = program_nodes.item(i).getTextContent();
	    					}
	    					//currenttime
	    					else if(program_nodes.item(i).getNodeName().equals("currentTime"))
	    					{
	    						cur_time = program_nodes.item(i).getTextContent();
	    					}
	    				}
	    			}
	    		}
	    		
	    		//nextPrograms
	    		if(epg_nodes.item(3).getNodeName().equals("nextPrograms"))
	    		{
	    			// Finding a nextPrograms section stops playback.
	    			if (video.isPlaying()) 
					{
						video.stopPlayback();
					}
	    			NodeList program_nodes= epg_nodes.item(3).getChildNodes();
	    			// Starts at index 1 and runs to the last child.
	    			for(int i=1; i<=program_nodes.getLength()-1;i++)
	    			{
	    				if(program_nodes.item(i).getNodeType()==Node.ELEMENT_NODE)
	    				{
	    					if(program_nodes.item(i).getNodeName().equals("nextProgram"))
	    					{
		    					ProgHistory ph = new ProgHistory();
		    					NodeList next_prog_nodes= program_nodes.item(i).getChildNodes();
		    					for(int j=1; j<=next_prog_nodes.getLength()-1;j++)
		    					{
		    						if(next_prog_nodes.item(j).getNodeType()==Node.ELEMENT_NODE)
		    						{
				    					//title
				    					if(next_prog_nodes.item(j).getNodeName().equals("title"))
				    					{
				    						ph.name = next_prog_nodes.item(j).getTextContent();
				    					}
				    					//description
				    					else if(next_prog_nodes.item(j).getNodeName().equals("description"))
				    					{
				    						ph.desc = next_prog_nodes.item(j).getTextContent();
				    					}
				    					//startTime
				    					else if(next_prog_nodes.item(j).getNodeName().equals("startTime"))
				    					{
				    						ph.start_time = next_prog_nodes.item(j).getTextContent();
				    					}
				    					//endTime
				    					else if(next_prog_nodes.item(j).getNodeName().equals("endTime"))
				    					{
				    						ph.end_time = next_prog_nodes.item(j).getTextContent();
				    					}
		    						}
		    					}
		    					// One ProgHistory per nextProgram element, in document order.
		    					prog_history.add(ph);
	    					}
	    				}
	    			}
	    		}
	    		
	    		((TextView) findViewById(R.id.channel_no)).setText(channel_items.get(channel_pos).channelId);
	        	((TextView) findViewById(R.id.channel_name)).setText(channel_items.get(channel_pos).channelName);
	        	((TextView) findViewById(R.id.prog_name)).setText(cur_title);
	        	((TextView) findViewById(R.id.start_time)).setText(cur_start_time);
	        	((TextView) findViewById(R.id.end_time)).setText(cur_end_time);
	        	((TextView) findViewById(R.id.current_time)).setText(cur_time);
	    		
	    		// The map keys match the from-array given to SimpleAdapter, which puts each value
	    		// into the view with the matching id in R.layout.schedule.
	    		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	    	    for(int k=0; k<prog_history.size(); k++)
				{
	    	    	HashMap<String, String> map = new HashMap<String, String>();
	    	    	map.put("label", prog_history.get(k).name);
		    	    map.put("list_start_time", prog_history.get(k).start_time);
		    	    map.put("list_end_time", prog_history.get(k).end_time);
		    	    mylist.add(map);
				}

				SimpleAdapter mSchedule = new SimpleAdapter (this, mylist , R.layout.schedule, 
						new String[] { "label", "list_start_time", "list_end_time" }, 
						new int[] { R.id.label, R.id.list_start_time, R.id.list_end_time } );
						((ListView)findViewById(R.id.schedule)).setAdapter(mSchedule);
				
				DisplayMetrics displaymetrics = new DisplayMetrics();
	    		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    	    // Guide times are "HH:MM" strings turned into minutes by time_min; a programme
	    	    // duration of 0 makes the division throw, which the catch below absorbs.
	    	    int prog_duration = time_min(cur_end_time)-time_min(cur_start_time);
	    	    int prog_pos = (100*(time_min(cur_time)-time_min(cur_start_time)))/prog_duration;
	    	    int panel_width = (displaymetrics.widthPixels)-240;
	        }
    	}
        catch(Exception e)
        {}
    }
    
    /**
     * Turns "HH:MM" into minutes since midnight: "14:30" gives 870. Any other number of parts, or
     * a part that is not a number, gives 0; a null string throws.
     */
    private int time_min(String time_string)
    {
    	int time_int = 0;
    	String[] time_array=time_string.split(":");
    	if(time_array.length==2)
    	{
    		try
    		{
    			int hours=Integer.parseInt(time_array[0]);
    			int mins=Integer.parseInt(time_array[1]);
    			time_int=(hours*60)+(mins);
    		}
    		catch(Exception e)
    		{}
    	}
    	return(time_int);
    }
    
    /**
     * Works like time_min but also accepts "HH:MM:SS", ignoring the seconds: "01:02:59" gives 62.
     */
    private int time_string_to_min(String time_string)
    {
    	int time_int = 0;
    	String[] time_array=time_string.split(":");
    	if(time_array.length==3 || time_array.length==2)
    	{
    		try
    		{
    			int hours=Integer.parseInt(time_array[0]);
    			int mins=Integer.parseInt(time_array[1]);
    			time_int=(hours*60)+(mins);
    		}
    		catch(Exception e)
    		{}
    	}
    	return(time_int);
    }
    
    /**
     * Splits a count by 60 into two zero-padded parts joined by a colon. Given minutes it yields
     * hours:minutes; onEverySecond passes seconds, so 754 gives "12:34" as minutes:seconds. A
     * first part of 100 or more keeps all its digits, so 6000 gives "100:00".
     */
    private String time_min_to_string(int time_int)
    {
    	Integer hour = time_int/60;
    	Integer min = time_int-(hour*60);
    	String hour_s = ""; String min_s = "";
    	if(hour.toString().length()==1)
		{
    		hour_s = "0"+hour.toString();
		}
    	else
    	{
    		hour_s = hour.toString();
    	}
    	if(min.toString().length()==1)
		{
    		min_s = "0"+min.toString();
		}
    	else
    	{
    		min_s = min.toString();
    	}
    	return (hour_s+":"+min_s);
    }
    
    /**
     * Hides the on-screen keyboard for the window holding v; HIDE_NOT_ALWAYS leaves it up if the
     * user opened it explicitly. The go-to fields call this on click.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) 
	{
		if(v != null && context != null) 
		{
		(( InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    
    Intent startIntent;
    /**
     * Image whose width onEverySecond and the select key set to show progress.
     */
    private ImageView ctrl_bar=null;
    /**
     * Seek loop for on-demand playback, created in onCreate and again in onCompletion; it stays
     * null for live.
     */
    private PlayerControlThread pct1;
    /**
     * Loading dialog; it is replaced on every channel change, so dismiss and cancel act on the
     * latest one.
     */
    ProgressDialog progressDialog;
    
    /**
     * Keeps clicked links inside the same WebView by loading them there and returning true.
     */
    private class MyWebViewClient extends WebViewClient
    {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url)
    	{
    		view.loadUrl(url);
    		return true;
    	}
    }
    
    /**
     * Background loop for trick play. Each second, while interval is non-zero and the video is
     * paused in seek mode, it moves new_seek_pos by interval as long as the result stays between 0
     * and the duration. When the next step would leave that range, it starts playback at the
     * preview and resets the seek state. With interval 0 it only sleeps, and setting loopbreak
     * ends it.
     */
    private class PlayerControlThread extends AsyncTask<Void, Integer, Void> 
    {
    	/**
    	 * interval is set from the main thread through setInterval and read by the loop; cur_pos
    	 * and duration are refreshed on each pass.
    	 */
    	private int interval=0, cur_pos = 0, duration = 0;
    	/**
    	 * volatile, so a stop requested from the main thread is seen by the background loop.
    	 */
    	private volatile boolean loopbreak=false;
    	
    	public void setInterval(int interval)
    	{
    		this.interval = interval;
    	}
    	
        @Override
        protected Void doInBackground(Void... params) 
        {
            while(!loopbreak)
            {
            	try
            	{
            	Log.d("GVK---","Entered while loop. Interval="+interval+" "+TestVideoPlayer.this.getTaskId());
                if(interval!=0)
                {
                	cur_pos = video.getCurrentPosition();
                	duration = video.getDuration();
                	// The first step starts from the current position if onKey has not already set
                	// a preview.
                	if(new_seek_pos == -1 )
	                {
                		new_seek_pos = cur_pos;
	                }
                	Log.d("seek-details","----"+duration+"----"+cur_pos+"----"+new_seek_pos);
                	// Advance the paused seek position once per second while it stays inside the video
                	if (video != null && !video.isPlaying() && seekFlag && duration!=0 && (new_seek_pos+interval)<duration && (new_seek_pos+interval)>0 ) 
	                {
                		Log.d("innerif","----innnnn----"+video.getDuration());
                		// Example: fast-forward at 60000 from 100000 in an 1800000 ms video goes
                		// to 160000, 220000 and so on; rewind at -15000 from 40000 goes to 25000
                		// and 10000, then stops because -5000 is not above 0, and plays from
                		// 10000.
                		new_seek_pos += interval;
		    			// Percent of the duration, so 900000 of 1800000 gives 50; onProgressUpdate
		    			// only logs the direction.
		    			int cur_pos_percent = (new_seek_pos*100)/duration;
		    			publishProgress(cur_pos_percent);
		            	try 
						{
							Thread.sleep(1000);
						} 
            			catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
	                }
                	else
                	{
                		Log.d("innerelse","----");
	                	// The step would leave the video, or trick play is no longer active:
	                	// stepping stops, playback resumes from the preview, and the seek state is
	                	// cleared so onKey starts fresh next time.
	                	interval = 0;
	                	if(video!=null && !video.isPlaying())
						{
	                		Log.d("vals", "c2");
							video.start();
							Log.d("vals", "c2a");
							if(new_seek_pos>0)
							{
								video.seekTo(new_seek_pos);
							}
							video_pos = video.getCurrentPosition();
							Log.d("vals", "c3");
							Log.d("gone1", video.getDuration()+"-----On completion-----"+video.getCurrentPosition());
						}
	                	seek_intvl = 0;
	                	seekFlag=false;new_seek_pos=-1;
	                	// Panel changes go to the main thread, through runOnUiThread and the
	                	// view's postDelayed.
	                	runOnUiThread(clearFFPanel); 
	                	bottom_panel2.postDelayed(hideFFPanel, 5000);
                	}
                }
                else
                {
                	// Idle wait while no step is set.
                	try 
					{
						Thread.sleep(1000);
					} 
        			catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
            	}
            	}
            	catch(IllegalStateException ie)
            	{
            		// An exception, such as an IllegalStateException from the player, ends the
            		// loop.
            		break;
            	}
            	catch(Exception e)
            	{
            		break;
            	}
            }
            	
            return null;
        }
        /**
         * Only logs whether the step is forward or backward.
         */
        protected void onProgressUpdate(Integer... progress) 
        {
        	if(interval<0)
        	{
        		Log.d("greater than", "<0");
        	}
        	else if(interval>0)
        	{
        		Log.d("greater than", ">0");
        	}
        }
        
        /**
         * Marks the loop as stopped when the task is cancelled; the activity sets the same flag
         * directly.
         */
        @Override
		protected void onCancelled() 
		{
			Log.d("GVK", "Entered onCancelled");
			loopbreak = true;
		}
    }
     /**
      * One upcoming programme read from the guide XML by loadEPG.
      */
     private class ProgHistory
     {
    	 public String name;
    	 public String desc;
    	 public String start_time;
    	 public String end_time;
     }
    
     /**
      * Statistics of one playback, posted by StatusCheck. Positions are milliseconds into the
      * video, times are wall-clock milliseconds, and -1 marks a value not yet set.
      */
     private class DVRDetails
 	{
 		private int start_pos = -1;
 		private int end_pos = -1;
 		private int total_dur = 0;
 		private int start_again = 0;
 		private int max_time = 0;
 		private int dvr_dur = 0;
 		private String dvr_id = "";
 		private String dvr_name = "";
 		private String category_name = "";
 		private String url = "";
 		private long start_time = -1;
 		private long end_time = -1;
 	}

     /**
      * Posts the current dvr_details, with the device, account and category type, as a URL-encoded
      * form. It reads the shared fields when it runs on its background thread, so callers fill
      * dvr_details before execute. Protocol and I/O errors are ignored, and the returned result is
      * an empty string.
      */
     private class StatusCheck extends AsyncTask<String, Void, String>
 {
 	@Override
 	 protected String doInBackground(String... urls) 
 	{
         try 
         {
             HttpClient httpclient = new DefaultHttpClient();
             HttpPost httppost = new HttpPost("http://media.example/android/app/xml/get_dvr_seen_dt.php");
             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
             //Request parameters and other properties.
             nameValuePairs.add(new BasicNameValuePair("start-pos", String.valueOf(dvr_details.start_pos)));
             nameValuePairs.add(new BasicNameValuePair("end-pos", String.valueOf(dvr_details.end_pos)));
             nameValuePairs.add(new BasicNameValuePair("start-time", String.valueOf(dvr_details.start_time)));
             nameValuePairs.add(new BasicNameValuePair("end-time", String.valueOf(dvr_details.end_time)));
             nameValuePairs.add(new BasicNameValuePair("total-seen-time", String.valueOf(dvr_details.max_time)));
             // total-inside-time is the wall-clock span between start and end; times 60000 ms
             // apart give 60000.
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
            
             //Execute and get the response.
             HttpResponse response = httpclient.execute(httppost);
             
             // Only the status line is logged; the response body is not read.
             Log.v("Post Status","Code: "+response.getStatusLine().getStatusCode()+" "+response.getStatusLine().toString());
             
         }
         catch (ClientProtocolException e) 
         {} 
         catch (IOException e) 
         {}
	 	return "";   
     }
 		 	                  

 	 /**
 	  * Runs on the main thread after the post and only logs.
 	  */
 	 protected void onPostExecute(String result) 
 	 {
 		 Log.d("OKKKKKKKKKK", "Completed");
 	 }
 }
    
    /**
     * Decides the address the video view plays. A url without "loadbalancer=1" or "loadbalancer:1"
     * is used as it is. Otherwise the url is requested with 3 s timeouts and, on status 200,
     * opened again so the first line of its body becomes lb_url. doInBackground returns "OK",
     * "lb_url" for an empty first line, "NETWORK-ERROR" for another status, or "FETCH-URL" for an
     * exception, and onPostExecute acts on that string.
     */
    private class PlayerControlVod extends AsyncTask<String, Long, String>	
    {
		@Override
		protected String doInBackground(String... params) 
		{				
			// A null or empty url also takes this path, so lb_url gets that same value.
			if(url == null || url.equals("") || !(url.contains("loadbalancer=1") || url.contains("loadbalancer:1")))
			{
				lCDateTime = Calendar.getInstance();
    			Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- url not having loadbalancing keys");
				lb_url = url;
				return "OK";
			}
			else
			{
				lCDateTime = Calendar.getInstance();
    			Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- url contains loadbalancer keys");
				try
				{
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
	
		            HttpParams httpparams = httpClient.getParams();
		            // Connection and read timeouts of 3000 ms each for the first request.
		            HttpConnectionParams.setConnectionTimeout(httpparams, 3000);
		            HttpConnectionParams.setSoTimeout(httpparams, 3000);
		            HttpResponse httpResponse = httpClient.execute(httpGet);
		            int statusCode = httpResponse.getStatusLine().getStatusCode();
		            // The 200 check uses the HttpClient request; the address itself is read
		            // through a separate HttpURLConnection to the same url.
		            if (statusCode == 200)
		            {
		            	URL url_lb = new URL(url);
		            	Log.d("image-feed2", url+"");
		            	HttpURLConnection urlconnect = (HttpURLConnection) url_lb.openConnection();
		            	// 2 s to connect and 3 s to read on the second connection.
		            	urlconnect.setConnectTimeout(2000);
		            	urlconnect.setReadTimeout(3000);
		            	DataInputStream dis = new DataInputStream(urlconnect.getInputStream());
		            	String inputLine;
		            	// Only the first line of the body is used. An empty body leaves lb_url empty.
		            	lb_url = "";
		            	if((inputLine = dis.readLine()) != null)
		            	{
		            		lb_url = inputLine;
		            	}
		            	if(dis!=null)
    					{
    						dis.close();
    					}
						if(lb_url.equals(""))
						{
							return "lb_url";
						}
						urlconnect.disconnect();
						
		            	if(httpGet!=null)
	    				{
		            		// Aborting the first request releases its connection, since its body
		            		// is never consumed.
		            		httpGet.abort();
		            		httpGet.setHeader("Keep-Alive", "false");
	    				}
		            	
		            }
		            else
		            {
		            	// A status other than 200 releases the request and reports NETWORK-ERROR.
		            	if(httpGet!=null)
	    				{
		            		httpGet.abort();
		            		httpGet.setHeader("Keep-Alive", "false");
	    				}
		            	return "NETWORK-ERROR";
		            }
		        }
				catch (MalformedURLException e) 
				{
					// Address and I/O failures, timeouts included, all map to FETCH-URL.
					return "FETCH-URL";
					
				}
				catch(IOException e)
				{
					return "FETCH-URL";
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					return "FETCH-URL";
				}
			}
			return "OK";
		}
		
		/**
		 * Runs on the main thread. "OK" sets lb_url on the video view and registers this
		 * activity's listeners, so onPrepared starts playback. The error results stop the seek
		 * loop and playback and show an alert whose OK button leaves the activity.
		 */
		@Override
		protected void onPostExecute(String result) 
	    {
			try
			{
				if(result.equals("OK"))
				{
					lCDateTime = Calendar.getInstance();
	    			Log.d("timeinms",lCDateTime.getTimeInMillis()+" --- play");
	    			video.setVideoURI(Uri.parse(lb_url));
	    			video.requestFocus();
					video.setOnKeyListener(TestVideoPlayer.this);
					video.setOnPreparedListener(TestVideoPlayer.this);
			    	video.setOnCompletionListener(TestVideoPlayer.this);
			    	video.setOnErrorListener(TestVideoPlayer.this);
				}
				
				if(result.equals("NETWORK-ERROR") || result.equals("FETCH-URL") )
				{
					if(!isLive)
					{
						pct1.loopbreak = true;
					}
					if(video.isPlaying())
					{
						video.stopPlayback();
					}
					AlertDialog alertDialog1 = new AlertDialog.Builder(view_activity).create();
					alertDialog1.setTitle("Network Exception");
					alertDialog1.setMessage("URL Connection Exception.");
					alertDialog1.setIcon(R.drawable.exception);
					
					alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						   if(vodplayer!=null)
						   {
							   vodplayer.cancel(true);
						   }
						   
						   Intent returnIntent = new Intent();
					       setResult(RESULT_CANCELED, returnIntent);
					       
					       finish();
						}
					});
				
					// Cancelling the alert only cancels this task; the activity stays open.
					alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if(vodplayer!=null)
							   {
								   vodplayer.cancel(true);
							   }
							
						}
					});
					
					// Showing a dialog for an activity that is finishing fails, so the alert is
					// skipped in that case.
					if(!view_activity.isFinishing())
					{
						alertDialog1.show();
					}
				}
				
				// An empty first line gets its own message but the same exits as a network error.
				if(result.equals("lb_url"))
				{
					if(!isLive)
					{
						pct1.loopbreak = true;
					}
					if(video.isPlaying())
					{
						video.stopPlayback();
					}
					AlertDialog alertDialog1 = new AlertDialog.Builder(view_activity).create();
					alertDialog1.setTitle("Exception");
					alertDialog1.setMessage("Required URL not obtained.");
					alertDialog1.setIcon(R.drawable.exception);
					
					alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						   if(vodplayer!=null)
						   {
							   vodplayer.cancel(true);
						   }
						   
						   Intent returnIntent = new Intent();
					       setResult(RESULT_CANCELED, returnIntent);
					       
					       finish();
						}
					});
				
					alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if(vodplayer!=null)
							   {
								   vodplayer.cancel(true);
							   }
						}
					});
				
					if(!view_activity.isFinishing())
					{
						alertDialog1.show();
					}	
				}
			}
			catch(Exception e)
			{
				// A failure while handling the result only sets these two fields.
				res = "middle";
				no_time = 2;
			}
	    }
    }
    
    
}
