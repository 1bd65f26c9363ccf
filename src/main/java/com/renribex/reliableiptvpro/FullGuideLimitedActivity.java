/*
 * Downloads an XML program guide on a background task, then shows it as a grid of channel rows
 * split into genre tabs, with a details panel for the focused channel. onCreate sizes the header
 * panels from the screen metrics, shows a progress dialog and starts InitTask. InitTask fills
 * channel_list, genres and cur_time, then on the UI thread builds the tab buttons, which leads
 * through changeGenre or refreshGenre into drawTable. drawTable rebuilds the rows and the
 * serialized playing_channel_list. Focusing a row fills the details through loadEPG, clicking it
 * opens TestVideoPlayer, and onResume reloads the guide if the player returns more than 15 minutes
 * after the last load.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The activity registers itself as the focus, click and key listener of every channel row
 * drawTable creates, and as the key, prepared and error listener of the video view.
 */
public class FullGuideLimitedActivity extends Activity implements OnFocusChangeListener,OnClickListener,OnKeyListener,OnPreparedListener,OnErrorListener{  
/**
 * selected_genre indexes the tab buttons in bottom1, and -1 means no tab is chosen yet;
 * cur_channel is the id of the focused row, which drawTable sets to that channel's index in
 * channel_list.
 */
private int selected_genre=-1,cur_channel=-1;
/**
 * playing_channel_list is rebuilt by drawTable for the rows of the shown genre and handed to the
 * player in onClick.
 */
private String regtoken="",title="",message="",playing_channel_list;
private ArrayList<String> genres;
private ProgressDialog progressDialog;
/**
 * Set by onClick just before the player starts, and cleared by onResume, so the reload check runs
 * only when coming back from the player.
 */
private boolean open_video=false; 
/**
 * Keeps the focused row id across a reload so drawTable can focus that row again; drawTable resets
 * it to -1 once used.
 */
private int stored_cur_channel=-1;
/**
 * Time in epoch milliseconds of the last guide load, compared with the current time in onResume.
 */
private long count_timer = 0;
private SharedPreferences sp_share = null; 
private Activity view_activity=null;
private int page_refresh = -1;


 private VideoView videoView = null ;
 private MediaController mediaController=null;
 private Uri video;
 private DisplayMetrics displayMetrics=null;
 private int total_width=0;
 /**
  * everySecond compares these two to spot a newly chosen stream; onFocusChange copies the old
  * cur_url into prev_url before assigning the new one.
  */
 private String cur_url="",prev_url="";
 private StartVideo startVideo=null;
 /**
  * Created during construction on the main thread, so the Runnables posted to it run on the UI
  * thread.
  */
 private Handler handler = new Handler();
 /**
  * Replaced by each InitTask run; drawTable uses the positions in this list as row ids.
  */
 private ArrayList<Channel> channel_list;
 private ImageView ctrl_bar=null;
 private LinearLayout block1=null,block2=null;
 private RelativeLayout details_one=null,details_two=null,details_three=null,details_four=null,header_chval=null,header_pgval=null,
		 details_part=null,video_part=null,header_dvr=null,header_logo=null,header_channame=null,header_progname=null,header_time=null,
		 header_start=null,header_mid=null,header_end=null;
 private TextView loader_txt=null,txt_dvrguide=null,txt_chname_header=null,channel_name=null,txt_program_header=null,txt_prog_name=null,
		 txt_time_data=null,txt_start_time=null,txt_mid_time=null,txt_end_time=null;
 private LinearLayout mainView,bottom1;
 private Calendar c;
 /**
  * Current time of day in minutes after midnight, taken from the feed's current_time element;
  * onResume sets it to -1 before a reload.
  */
 private int cur_time;
  
 /**
  * Prepared callback installed by StartVideo and videoThread: starts playback once the stream is
  * ready, then hides the loading text.
  */
 public void onPrepared(MediaPlayer mediaplayer) {
	   Log.d("track-check", "inside-onprepared");
       videoView.start();
       loader_txt.setVisibility(View.INVISIBLE);
       Log.d("track-check", "video-started");
     }

 /**
  * Returning false reports the error as unhandled, and MediaPlayer then calls the completion
  * listener, if one is set.
  */
 public boolean onError(MediaPlayer mediaplayer, int i, int j) {
   return false;
   }  
  
  /**
   * Points the video view at the path and installs anonymous listeners; the prepared listener
   * starts playback but, unlike onPrepared, leaves the loading text as it is.
   */
  public void startVideoPlayer(Context context, String path) {
	  video = Uri.parse(""+path);
	  videoView.setVideoURI(video);
	  videoView.setOnKeyListener(this);
	  
	  
	  videoView.setOnPreparedListener( new OnPreparedListener(){
         public void onPrepared(MediaPlayer mp){
           videoView.start();
         }
      });
	  
	  videoView.setOnErrorListener( new OnErrorListener(){
          public boolean onError(MediaPlayer mp, int what, int extra){
            return false;
          }
       }); 
  }
  
  /**
   * cur_url is emptied whether or not anything was playing, so everySecond finds no stream to
   * switch to.
   */
  public void stopVideoPlayer() {
	  Log.d("track-check", "inside-stopPlayer");
	 if(videoView != null && videoView.isPlaying()) {
		 videoView.stopPlayback();
		 cur_url="";
		 Log.d("track-check", "middle-stopPlayer");
	 }
	 cur_url="";
	 Log.d("track-check", "outside-stopPlayer");
  }

public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must come before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
	getWindow().setFormat(PixelFormat.RGBA_8888);
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	setContentView(R.layout.full_guide_limited);
	
	// These metrics drive every proportional size set below.
	displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	
	view_activity=this; regtoken="";
	// The stored token is sent as a query parameter by InitTask.
	sp_share = getSharedPreferences("androidauthentication", MODE_PRIVATE);
	regtoken=sp_share.getString("token", ""); Log.d("token-string", regtoken.length()!=0 ? "present" : "empty");
	// Passed on to the player in onClick.
	accountid=getIntent().getStringExtra("accountid");
	page_refresh=getIntent().getIntExtra("guide_refresh", -1);
	
	
	
	mainView = (LinearLayout) findViewById(R.id.mainLayout);
	mainView.getBackground().setDither(true);	
	// inSampleSize 1 decodes the background without downsampling, and ARGB_8888 together with the
	// RGBA_8888 window and dither flag keeps full colour depth.
	BitmapFactory.Options o = new BitmapFactory.Options();
	o.inSampleSize = 1;
	o.inPreferredConfig = Bitmap.Config.ARGB_8888;
	Bitmap bitmap =BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.guide_bg6), null, o);
	findViewById (R.id.mainLayout).setBackgroundDrawable(new BitmapDrawable( bitmap));
	
	
	
	block1=	(LinearLayout)	findViewById(R.id.block1);
	block2=	(LinearLayout)findViewById(R.id.block2);
	details_one=	(RelativeLayout)findViewById(R.id.details_one);
	details_two=(RelativeLayout)findViewById(R.id.details_two);
	details_three=	(RelativeLayout)findViewById(R.id.details_three);
	details_four=	(RelativeLayout)findViewById(R.id.details_four);
	details_part=	   (RelativeLayout)findViewById(R.id.details_part);
	video_part=	(RelativeLayout)findViewById(R.id.video_part);
	header_dvr=		   (RelativeLayout)findViewById(R.id.header_dvr);
	txt_dvrguide=	(TextView)findViewById(R.id.txt_dvrguide); 
	header_channame=		(RelativeLayout)findViewById(R.id.header_channame);
	txt_chname_header=(TextView)findViewById(R.id.chname_header);
	header_chval=(RelativeLayout)findViewById(R.id.header_chval);
	channel_name=	(TextView)findViewById(R.id.channel_name);
	header_progname=	(RelativeLayout)findViewById(R.id.header_progname);
	txt_program_header=	 (TextView)findViewById(R.id.pgname_header);
	header_pgval=(RelativeLayout)findViewById(R.id.header_pgval);
	txt_prog_name=		(TextView)findViewById(R.id.prog_name);
	header_time=		(RelativeLayout)findViewById(R.id.time_header);
	txt_time_data=		(TextView)findViewById(R.id.time_data);
	
	header_start=	(RelativeLayout)findViewById(R.id.start_header);
	txt_start_time= (TextView)findViewById(R.id.start_time);
	header_mid=			(RelativeLayout)findViewById(R.id.mid_header);
	
	header_end=			(RelativeLayout)findViewById(R.id.end_header);
	txt_end_time=	(TextView)findViewById(R.id.end_time);
	
	 
	Log.d("setails",""+displayMetrics.densityDpi+"---"+displayMetrics.scaledDensity);
	// block1 takes 37% of the screen height; on a 1080 px tall screen that is 39960/100 = 399 px.
	block1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(displayMetrics.heightPixels*37)/100));
	// details_part takes 65% of the width; on a 1920 px wide screen that is 124800/100 = 1248 px.
	details_part.setLayoutParams(new LinearLayout.LayoutParams((displayMetrics.widthPixels*65)/100,LinearLayout.LayoutParams.FILL_PARENT));
	
	// The products come before the division so the integer result keeps its precision: 34% of
	// block1's height is 1080*37*34/10000 = 1358640/10000 = 135 px.
	details_one.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(displayMetrics.heightPixels*37*34)/10000));
	txt_dvrguide.setText("TV Guide");
	// setTextSize reads the value as scaled pixels, so dividing by scaledDensity gives roughly 50
	// physical pixels: with scaledDensity 2.0, 25 sp comes out as 50 px.
	txt_dvrguide.setTextSize((int)((50/displayMetrics.scaledDensity)));
	 
	
	// Each detail row is 22% of block1's height: 1080*37*22/10000 = 87 px.
	details_three.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(displayMetrics.heightPixels*37*22)/10000));
	
	
	// Label cells take 30% of the details width and value cells 70%: with 1920 px that is
	// 124800*30/10000 = 374 px and 873 px.
	RelativeLayout.LayoutParams header_channame_params = new RelativeLayout.LayoutParams((displayMetrics.widthPixels*65*30)/10000,(displayMetrics.heightPixels*37*22)/10000);
	// The BELOW rules stack the rows: the channel row goes under the TV Guide header, and the
	// program row goes under the channel row.
	header_channame_params.addRule(RelativeLayout.BELOW,R.id.header_dvr);
	header_channame.setLayoutParams(header_channame_params);
	txt_chname_header.setText("CHANNEL");
	txt_chname_header.setTextSize((int)((30/displayMetrics.scaledDensity)));
	
	
	  
	 
	RelativeLayout.LayoutParams header_chval_params = new RelativeLayout.LayoutParams((displayMetrics.widthPixels*65*70)/10000,(displayMetrics.heightPixels*37*22)/10000);
	header_chval_params.addRule(RelativeLayout.BELOW,R.id.header_dvr);
	header_chval_params.addRule(RelativeLayout.RIGHT_OF,R.id.header_channame);
	header_chval.setLayoutParams(header_chval_params);
	channel_name.setText("CHANNEL");
	channel_name.setTextSize((int)((30/displayMetrics.scaledDensity)));
	
	
	
	details_four.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(displayMetrics.heightPixels*37*22)/10000));
	
	
	RelativeLayout.LayoutParams header_progname_params = new RelativeLayout.LayoutParams((displayMetrics.widthPixels*65*30)/10000,(displayMetrics.heightPixels*37*22)/10000);
	header_progname_params.addRule(RelativeLayout.BELOW,R.id.header_channame);
	header_progname.setLayoutParams(header_progname_params);
	txt_program_header.setText("PROGRAM");
	txt_program_header.setTextSize((int)((30/displayMetrics.scaledDensity)));
	
	  
	RelativeLayout.LayoutParams header_pgval_params = new RelativeLayout.LayoutParams((displayMetrics.widthPixels*65*70)/10000,(displayMetrics.heightPixels*37*22)/10000);
	header_pgval_params.addRule(RelativeLayout.BELOW,R.id.header_channame);
	header_pgval_params.addRule(RelativeLayout.RIGHT_OF,R.id.header_progname);
	header_pgval.setLayoutParams(header_pgval_params);
	// A TextView has to be selected before a marquee ellipsize will scroll.
	txt_prog_name.setText("PROGRAM");txt_prog_name.setSelected(true);
	txt_prog_name.setTextSize((int)((30/displayMetrics.scaledDensity)));
	 
	  
	
	details_two.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(displayMetrics.heightPixels*37*22)/10000));
	
	// The time row is split 20% / 60% / 20% of the details width, e.g. 249, 748 and 249 px with
	// 1920 px.
	RelativeLayout.LayoutParams header_start_params = new RelativeLayout.LayoutParams((displayMetrics.widthPixels*65*20)/10000,(displayMetrics.heightPixels*37*22)/10000);
	header_start_params.addRule(RelativeLayout.BELOW,R.id.header_progname);
	header_start_params.addRule(RelativeLayout.RIGHT_OF,R.id.time_header);
	header_start.setLayoutParams(header_start_params);
	txt_start_time.setText("00:00:00");
	txt_start_time.setTextSize((int)((30/displayMetrics.scaledDensity)));
	
	
	
	
	 
	RelativeLayout.LayoutParams header_mid_params = new RelativeLayout.LayoutParams((displayMetrics.widthPixels*65*60)/10000,(displayMetrics.heightPixels*37*22)/10000);
	header_mid_params.addRule(RelativeLayout.RIGHT_OF,R.id.start_header);
	// One percent of the screen width on each side, 19 px at 1920 px.
	header_mid_params.leftMargin=(1*displayMetrics.widthPixels)/100;
	header_mid_params.rightMargin=(1*displayMetrics.widthPixels)/100;
	header_mid.setLayoutParams(header_mid_params);
	
	
	
	RelativeLayout.LayoutParams header_end_params = new RelativeLayout.LayoutParams((displayMetrics.widthPixels*65*20)/10000,(displayMetrics.heightPixels*37*22)/10000);
	header_end_params.addRule(RelativeLayout.RIGHT_OF,R.id.mid_header);
	header_end.setLayoutParams(header_end_params);
	txt_end_time.setText("00:00:00");
	txt_end_time.setTextSize((int)((30/displayMetrics.scaledDensity)));
	
	
	
	
	
	
	
	// The video panel has the same height as block1.
	video_part.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(displayMetrics.heightPixels*37)/100));
	
	
	// 80% of the details width: (1920*65/100)*0.8 = 998.4, truncated to 998.
	total_width=(int) ((displayMetrics.widthPixels*65/100)*0.8);
	Log.d("width", ""+total_width);  

   // InitTask.onPostExecute dismisses this dialog once the grid is drawn.
   progressDialog = new ProgressDialog(this);
   progressDialog.setMessage("Loading...");
   progressDialog.show();
   
	 // Starts the timing used by onResume's 15-minute reload check.
	 c = Calendar.getInstance();
	 count_timer=c.getTimeInMillis();
	 	
	 
   // doInBackground runs on a worker thread; Android throws if network I/O runs on the main
   // thread.
   new InitTask().execute();
}

/**
 * Re-posts itself every 1000 ms once posted. When cur_url holds a new, non-empty value, it
 * replaces any pending videoThread with one due in 1 ms, then records the value in prev_url so the
 * same stream is not handled twice.
 */
Runnable everySecond = new Runnable() {
    public void run() {
        if(!cur_url.equals("") && !cur_url.equals(prev_url)) {
        	Log.d("everySecond", "1--"+cur_url);
        	handler.removeCallbacks(videoThread);
			handler.postDelayed(videoThread, 1);
			prev_url=cur_url;
        }
        handler.postDelayed(this, 1000);
    }
};

/**
 * Loads cur_url into the video view, stopping current playback first when something is playing;
 * any exception is printed and swallowed, so a failed switch leaves the handler loop running.
 */
Runnable videoThread = new Runnable() {
    public void run() {
    	Log.d("everySecond", "vt--1--"+cur_url);
    	try {
	        if(videoView == null) {
	        	if(!videoView.isPlaying()) {
	        		Log.d("everySecond", "vt--2--"+cur_url);
	        		videoView.setOnKeyListener(FullGuideLimitedActivity.this);
	      		 	videoView.setOnPreparedListener(FullGuideLimitedActivity.this);
	      		 	videoView.setOnErrorListener( FullGuideLimitedActivity.this);
	      		 	videoView.setVideoURI(Uri.parse(cur_url));
	        	}
	        	else if(videoView.isPlaying()) {
	        		Log.d("everySecond", "vt--3--"+cur_url);
	        		videoView.stopPlayback();
	        		Log.d("everySecond", "vt--stop--3"+cur_url);
	        		videoView.setVideoURI(Uri.parse(cur_url));
	        		
	        	}
	        }
	        else {
	        	// The view is idle, so the new URI is set right away, and the prepared listener
	        	// starts playback.
	        	if(!videoView.isPlaying()) {
	        		Log.d("everySecond", "vt--4--"+cur_url);
	        		videoView.setVideoURI(Uri.parse(cur_url));
	        	}
	        	else if(videoView.isPlaying()) {
	        		Log.d("everySecond", "vt--5--"+cur_url);
	        		videoView.stopPlayback();
	        		Log.d("everySecond", "vt--stop--5"+cur_url);
	        		videoView.setVideoURI(Uri.parse(cur_url));
	        	}
	        }
    	}
    	catch(Exception ex){
    	 	ex.printStackTrace();
    	 }
    }
};

@Override
public void onResume() {
	super.onResume();
	
	
	// True only after onClick started the player, so other resumes, such as the first one after
	// onCreate, skip the reload.
	if(open_video) {
		open_video=false;
		c = Calendar.getInstance();
		// Reload the guide when returning from the player after more than 15 minutes
		if(c.getTimeInMillis()-count_timer>60*15*1000) {
			
			// Restarts the 15-minute window from this reload.
			count_timer=c.getTimeInMillis();
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			channel_list.clear();
			genres.clear();
			cur_time=-1;
			  // Saves the focused row so drawTable can focus it again after the new data is drawn.
			  stored_cur_channel=cur_channel;
			  // onPostExecute appends a full new set of tabs, so the old ones are removed here or
			  // the tabs would be doubled; selected_genre is kept, so the same tab is chosen
			  // again.
			  bottom1.removeAllViews();
			  playing_channel_list="";
			  new InitTask().execute();
			  
			  
		}
	}
	
}

  /**
   * Fetches and parses the guide off the UI thread, then builds the tabs and the grid on the UI
   * thread.
   */
  private class InitTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {

		try{
		
			Log.d("track-check", "0-start");
		// The stored token is appended as the regToken query parameter.
		URL url = new URL("http://vod.streamhost.example/android/app/xml/full_guide_xml.php?regToken="+regtoken);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Parsers that support this feature refuse documents that declare a DOCTYPE; parsers
			// that don't support it throw, and that exception is ignored so parsing still goes
			// ahead.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception ignored) {
			// feature not supported by this parser
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		
		Log.d("GVK-urllllll", "http://vod.streamhost.example/android/app/xml/full_guide_xml.php");

		InputStream uis = url.openStream();

		Document doc = db.parse(new InputSource(uis));
		// normalize merges adjacent text nodes, so each element's text is a single node.
		doc.getDocumentElement().normalize();
		
		if (uis != null)
			uis.close();
		
		Node n;
		NodeList n1, n2,n3,n4,n5;
		String current_time=null;
		
		n1 = doc.getChildNodes();
		channel_list=new ArrayList<Channel>();
		genres=new ArrayList<String>();
		Log.d("track-check", "0-middle");
		
		
		// Only a root element named channel_list is read. With any other root, current_time stays
		// null, time_string_to_min throws on it, and the catch below keeps the empty lists while
		// cur_time keeps its old value.
		if(n1.item(0).getNodeName().equals("channel_list")){
			n=n1.item(0);
			n2 = n.getChildNodes();
			for (int i = 1; i < n2.getLength(); i++) {
				// channel elements become Channel entries; a current_time element at the same
				// level supplies the guide's clock.
				if (n2.item(i).getNodeType() == Node.ELEMENT_NODE && n2.item(i).getNodeName().equals("channel")){
					n3 = n2.item(i).getChildNodes();
			  
					// Any field whose element is missing keeps its default: an empty string, or -1
					// for ids.
					Channel ch=new Channel();
					ArrayList<Program> pg_list =new ArrayList<Program>();
					for (int j = 1; j < n3.getLength(); j++) {
						if (n3.item(j).getNodeType() == Node.ELEMENT_NODE) {
						  if(n3.item(j).getNodeName().equals("title"))
							ch.name=n3.item(j).getTextContent();
						  // genres gathers each distinct genre once, in the order first seen, and
						  // the tabs follow that order.
						  if(n3.item(j).getNodeName().equals("genres")) {
						 	ch.genre=n3.item(j).getTextContent();
						 	if(!genres.contains(ch.genre))
							genres.add(ch.genre);
						  }
						  if(n3.item(j).getNodeName().equals("channelid")) {
							  // A channelid that is not a number is stored as -1.
							  try {
						 	     ch.channel_id=Integer.parseInt(n3.item(j).getTextContent());
							  }
							  catch(NumberFormatException nfe) {
								  ch.channel_id=-1;
							  }
						  }
						  if(n3.item(j).getNodeName().equals("channelurl"))
							ch.url=n3.item(j).getTextContent();
							  if(n3.item(j).getNodeName().equals("categorytype"))
								ch.categoryType=n3.item(j).getTextContent();
							  if(n3.item(j).getNodeName().equals("analytics"))
								ch.analytics=n3.item(j).getTextContent();
						  if(n3.item(j).getNodeName().equals("channelimage")) {
						  }
						  // Programs are kept in feed order; drawTable's midnight handling expects
						  // each channel's programs in time order.
						  if(n3.item(j).getNodeName().equals("program_list")) {
							n4 = n3.item(j).getChildNodes();
							for (int k = 1; k < n4.getLength()-1; k++) {
								  if (n4.item(k).getNodeType() == Node.ELEMENT_NODE && n4.item(k).getNodeName().equals("program")){
										n5 = n4.item(k).getChildNodes();
									
										Program pg=new Program();
									
									  for (int l = 1; l < n5.getLength()-1; l++) {
										  if (n5.item(l).getNodeType() == Node.ELEMENT_NODE) {
										   if(n5.item(l).getNodeName().equals("title"))
										 	pg.name=n5.item(l).getTextContent();
											if(n5.item(l).getNodeName().equals("desc"))
												pg.desc=n5.item(l).getTextContent();
											if(n5.item(l).getNodeName().equals("startTime"))
												pg.startTime=n5.item(l).getTextContent();
											if(n5.item(l).getNodeName().equals("endTime"))
												pg.endTime=n5.item(l).getTextContent();
											
											
										  }
									  }
									pg_list.add(pg);
								  }
									
								  
							}
							  }
						  
							}
						
					 	
					}
					// A channel with no programs is still added, and drawTable fills its row with
					// placeholder cells.
					ch.program_list=pg_list; 
					channel_list.add(ch);
				}
				else if (n2.item(i).getNodeType() == Node.ELEMENT_NODE && n2.item(i).getNodeName().equals("current_time")){
					current_time=n2.item(i).getTextContent();
				}
			}
		}
		
		
		  // Converts to minutes after midnight, e.g. "14:47:10" gives 14*60+47 = 887.
		  cur_time=time_string_to_min(current_time);
		  
		  

		} catch (Exception e) {
			// New empty lists are made only when genres was never created; a failure partway
			// through parsing keeps whatever was added before it.
			Log.e("GVK", e.toString());
			if(genres==null) {
				channel_list=new ArrayList<Channel>();
				genres=new ArrayList<String>();
			}
		}
		Log.d("track-check", "0-end");
		// Returns 0 whether or not parsing succeeded.
		return 0;
		}
		protected void onProgressUpdate(Integer... progress) {
		}
		/**
		 * Runs on the UI thread, so it can add views directly.
		 */
		protected void onPostExecute(Integer pos) {
			
			
		// Assigned here on the first load; onResume depends on it when it clears the tabs.
		bottom1=	(LinearLayout)findViewById(R.id.bottom1);
		
		Log.d("track-check", "1-start");
			// One tab per genre plus a trailing "All" tab
			for(int i=0;i<=genres.size();i++){
				Button button = new Button(FullGuideLimitedActivity.this);
				button.setBackgroundResource(R.drawable.custom_button_tab);
				  button.setTextColor(Color.WHITE);
				  button.setTextSize((int)((17)));
				 
				  if(i==genres.size())
					  button.setText("All");
				  else
				  button.setText(genres.get(i));
				  // The tabs never take focus; genres change through D-pad left and right on the
				  // channel rows, handled in onKey.
				  button.setFocusable(false); 
				// Releasing Back on a tab ends the activity with result code 0.
				button.setOnKeyListener(new View.OnKeyListener() {  
	              @Override  
	              public boolean onKey(View v, int keyCode, KeyEvent event) {  
	                  Log.d("Date-Return", "pressed------"+keyCode);
	                   if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
	                   {
	                       
	                       Intent returnIntent = new Intent();
	                       
	                       setResult(0,returnIntent);  
	                       finish();
	             }  
	                   return false;  
	              }  
	      });  
				
				// TableRow.LayoutParams extends LinearLayout.LayoutParams, so bottom1 accepts it.
				TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				params2.setMargins(2, 2, 2, 2);
				bottom1.addView(button, params2);
			}
			 
			Log.d("track-check", "1--"+selected_genre);
			// A reload can bring fewer tabs, so an index past the end is reset, and
			// changeGenre(true) then moves from -1 to the first tab.
			if(selected_genre>=bottom1.getChildCount())
				selected_genre=-1;
			if(selected_genre==-1)
				changeGenre(true);
			else
				refreshGenre();
			Log.d("track-check", "1-end");
			
			
			// Dismissed after the grid is drawn.
			if (progressDialog != null && progressDialog.isShowing()) {
				Log.d("track-check", "if-progress");
				progressDialog.dismiss();
			} else
				Log.d("track-check", "else-progress");
			
			
			Log.d("track-check", "1-end-end");
	
		}
	}  
  
  
   
   /**
    * Highlights the saved tab again without moving the selection, then redraws the grid.
    */
   private void refreshGenre(){
	   Log.d("track-check", "2");
	   bottom1.getChildAt(selected_genre).setBackgroundResource(R.drawable.custom_button_tab_sel);
	   drawTable();
   }

  /**
   * Moves the selection one tab and wraps around. With four tabs, right from 3 goes to 0 and left
   * from 0 goes to 3; right from -1 goes to 0.
   */
  private void changeGenre(boolean right){
	  Log.d("track-check", "3--"+right);
	  if(selected_genre!=-1)
	   bottom1.getChildAt(selected_genre).setBackgroundResource(R.drawable.custom_button_tab);
	   if(right){
		   if(bottom1.getChildCount()==selected_genre+1)
			   selected_genre=0;
		   else
			   selected_genre++;
	   }
	   else{
		   if(selected_genre==0)
			   selected_genre=bottom1.getChildCount()-1;
		   else
			   selected_genre--;

	   }
	   bottom1.getChildAt(selected_genre).setBackgroundResource(R.drawable.custom_button_tab_sel);
	   
	   Log.d("track-check", "3--end");
		   
	   drawTable();
   }

  // Converts "HH:MM" or "HH:MM:SS" to minutes; 0 for anything else
  private int time_string_to_min(String time_string){
	  int time_int=0;
	  String[] time_array=time_string.split(":");
	  if(time_array.length!=3 && time_array.length!=2)
		  return 0;
	  try {
		int hours=Integer.parseInt(time_array[0]);
		int mins=Integer.parseInt(time_array[1]);
		
		time_int=hours*60+mins;

	} catch (Exception e) {
		time_int=0;
	}
	  return time_int;
  }

 

  /**
   * Formats minutes as zero-padded "HH:MM", e.g. 465 gives "07:45". Nothing wraps at midnight, so
   * 1500 gives "25:00", which is why drawTable subtracts 1440 first.
   */
  private String time_min_to_string(int time_int){
	  Integer hour,min;
	  String hour_s="",s="";
	  
	    hour=(time_int/60);
		min=(time_int-hour*60);
		 
		if(hour.toString().length()==1)
	    	hour_s="0"+hour.toString();
	    else
	    	hour_s=hour.toString();

	    if(min.toString().length()==1)
	    	s="0"+min.toString();
	    else
	    	s=min.toString();

	    return hour_s+":"+s;
  }
  
  private void drawTable(){
	  Log.d("track-check", "4-inside");
	  
	  // Resets the details panel; cur_channel -1 makes the next focused row fill it again.
	  clearEPG();
	  cur_channel=-1;
	  
	  playing_channel_list="";
	  
	  // Cell sizes are in dp scaled to pixels; at density 2.0 a cell is 300 by 90 px.
	  float scale = getResources().getDisplayMetrics().density;
	  int row_width=(int) (150 * scale);
	  int row_height=(int) (45 * scale);
	  int half_hr_width=(int) (150 * scale);
	  int header_height=(int) (30 * scale);
	  TableRow tr1, tr2,tr4;
	 
	  TableLayout table0 = (TableLayout)findViewById(R.id.maintable0);
	  TableLayout table2 = (TableLayout)findViewById(R.id.maintable2);
 	  int half_hr_mins=30;
 	  // Number of half-hour columns available for programs
 	  int no_of_half_hours=6;
 	  
 	  // Both tables are emptied, because each genre change or reload redraws them completely.
 	  table0.removeAllViews();
 	  table2.removeAllViews();
	  if(selected_genre==-1)
		  selected_genre=0;
	  tr1 = new TableRow(this);
	  tr4 =new TableRow(this);
	  // Rounds the current time down to a half hour: 887 (14:47) becomes 870 (14:30).
	  int start_scale_time=cur_time-cur_time%30;
	  // Seven labels, 30 minutes apart: from 870, they read 14:30 through 17:30.
	  for(int i=start_scale_time;i<start_scale_time+7*half_hr_mins;i+=30){
		  TextView timescale = new TextView(this);
		  // Labels past midnight wrap around: 1410+30 = 1440 reads "00:00".
		  if(i>=1440)
		     timescale.setText(time_min_to_string(i-1440));
		  else
			  timescale.setText(time_min_to_string(i));  
		  TableRow.LayoutParams params0 = new TableRow.LayoutParams(row_width,header_height);
		   params0.setMargins(2, 2, 2, 2);
		   timescale.setWidth((int) (190 * scale));
		   timescale.setGravity(Gravity.LEFT);
		   tr1.addView(timescale, params0);
		   
		   
		   // A matching empty cell one pixel high goes into tr4, which becomes child 0 of table2,
		   // so the channel rows start at child index 1.
		   timescale = new TextView(this);
		   timescale.setText("");
		   params0 = new TableRow.LayoutParams(row_width,1);
		   params0.setMargins(2, 2, 2, 2);
		   timescale.setWidth((int) (190 * scale));
		   tr4.addView(timescale, params0);
		   
		   
	  }  
	  Log.d("track-check", "4-middle");
	  table0.addView(tr1,new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	  table2.addView(tr4,new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	  // When the last tab ("All") is chosen, selected_genre equals genres.size() and every channel
	  // is drawn.
	  for (int i=0; i<channel_list.size(); i++) {
		// The last genre index is the "All" tab
		if(genres.size()!=selected_genre)
			if(!channel_list.get(i).genre.equals(genres.get(selected_genre))) {
				Log.d("track-check", "4-end--"+i);
				continue;
			}
		tr2 = new TableRow(this);
		
	  // Each row can take focus and sends focus, key and click events to this activity; right
	  // moves focus to bottom_panel.
	  tr2.setFocusable(true); 
	  tr2.setOnFocusChangeListener(this);
	  tr2.setOnKeyListener(this);
	  tr2.setOnClickListener(this);
	  tr2.setNextFocusRightId(R.id.bottom_panel);
	  
	  TableLayout chan_layout=new TableLayout(this);
	  TableRow chan_row=new TableRow(this);
	  
	  TextView chan_name=new TextView(this);
	  chan_name.setText(channel_list.get(i).name);chan_name.setTextSize(17);
	  TableRow.LayoutParams params1 = new TableRow.LayoutParams(row_width, row_height);
	
	  
	  params1.setMargins(0, 2, 0, 2);
	   chan_name.setGravity(Gravity.CENTER);
	   chan_row.addView(chan_name, params1);
	   
	   	TableLayout.LayoutParams cparams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, row_height);
		
		chan_layout.addView(chan_row, cparams1);
		   
	  
	  TableRow.LayoutParams cparams2 = new TableRow.LayoutParams((int)(200 * scale), row_height);
	
	  cparams2.setMargins(0, 2, 2, 2);
	  tr2.addView(chan_layout,cparams2);
	 
		  // The id is the channel's index in channel_list; rows of other genres are skipped, so
		  // the ids of the shown rows can have gaps.
		  tr2.setId(i);
	  // Entries are separated by ";;", fields by "##"
	  if(playing_channel_list.length()!=0)
	  		playing_channel_list+=";;";
	  // Each entry holds the id, the name (plus the first program's name when there is one), url,
	  // categoryType, analytics and resumeID. The entry order matches the order of the shown rows.
	  if(channel_list.get(i).program_list.size()!=0)
	  playing_channel_list+=channel_list.get(i).channel_id+"##"+channel_list.get(i).name+" - "+channel_list.get(i).program_list.get(0).name+"##"+channel_list.get(i).url+"##"+channel_list.get(i).categoryType+"##"+channel_list.get(i).analytics+"##"+channel_list.get(i).resumeID;
	  else
	  playing_channel_list+=channel_list.get(i).channel_id+"##"+channel_list.get(i).name+"##"+channel_list.get(i).url+"##"+channel_list.get(i).categoryType+"##"+channel_list.get(i).analytics+"##"+channel_list.get(i).resumeID;	   	  

	  
if(channel_list.get(i).program_list.size()!=0){	  
	  // last_time is where the last cell drawn ends, and it starts at the left edge of the time
	  // scale.
	  int last_time=start_scale_time,start_time=-1,end_time=-1;
	  int day_increment=0;
	  for (int j = 0; j < channel_list.get(i).program_list.size(); j++) {
		start_time=	time_string_to_min(channel_list.get(i).program_list.get(j).startTime);
		end_time=time_string_to_min(channel_list.get(i).program_list.get(j).endTime);
		// Start times round down to a half hour and end times round up, e.g. 14:10–14:40 (850–880)
		// becomes 840–900. An end of 0 or one before the start gives a single 30-minute cell.
		start_time=start_time-start_time%30;
		if(end_time==0)
			end_time=start_time+30;
		else if(end_time<start_time)
			end_time=start_time+30;
		else
			end_time=end_time+(30-end_time%30)%30;
		// Programs after midnight are shifted by one day
		if(day_increment==0 && start_time<last_time && last_time!=start_scale_time) {
			// Once a program starts before the previous cell's end, it and every later program are
			// shifted a day: a program ending 23:30 (1410) followed by one at 00:00 (0) places the
			// second at 1440.
			day_increment=1440;
		}
		  start_time+=day_increment;
		  end_time+=day_increment;
		// Before any cell is drawn, a program already running at the left edge is clipped to it:
		// 840–900 with the edge at 870 becomes 870–900.
		if(last_time==start_scale_time && start_time<start_scale_time && end_time>start_scale_time)
			start_time=start_scale_time;
		// The window ends six half hours after the left edge (870+180 = 1050), and a program
		// running past it is clipped to that end.
		if(start_time<start_scale_time+half_hr_mins*no_of_half_hours && start_scale_time+half_hr_mins*no_of_half_hours<end_time)
			end_time=start_scale_time+half_hr_mins*no_of_half_hours;
		 
		// Programs that start before the last drawn cell ends have already passed or overlap a
		// drawn cell, and are skipped.
		if(start_time<last_time){
			continue;
		}
		
		// Only reached when a program starts at or after the window's end, since earlier starts
		// were clipped above. The gap is filled with up to six placeholders and the program itself
		// is not drawn.
		if(start_scale_time+half_hr_mins*no_of_half_hours<end_time){
				int row_span=(start_time-last_time)/30;
				if(row_span>no_of_half_hours)
					row_span=no_of_half_hours;
				for(int t1=0;t1<row_span;t1++) {
					Button button = new Button(this);
					// Red means the time range ended by cur_time, blue means it starts later, and
					// yellow means it is on now; placeholders take their colour from the following
					// program's times.
					if(end_time<=cur_time) 
						button.setBackgroundResource(R.drawable.custom_button_red);
					else if(start_time>cur_time) 
						button.setBackgroundResource(R.drawable.custom_button_blue);
					else 
						button.setBackgroundResource(R.drawable.custom_button_yellow);
					  button.setTextColor(Color.LTGRAY);
					  button.setText("Data not Available");
					  button.setTextSize((int)((17)));
					  TableRow.LayoutParams params2 = new TableRow.LayoutParams(row_width,row_height);
					  params2.setMargins(2, 2, 2, 2);
					  button.setFocusable(false);
					tr2.addView(button, params2);
				}
			continue;
		}
		  
		// Each empty half hour before the program gets a placeholder: last_time 870 and start 930
		// give two, and last_time moves to 930.
		if(start_time!=last_time) {

				int row_span=(start_time-last_time)/30;
				for(int t1=0;t1<row_span;t1++) {
					Button button = new Button(this);
					if(end_time<=cur_time) 
						button.setBackgroundResource(R.drawable.custom_button_red);
					else if(start_time>cur_time) 
						button.setBackgroundResource(R.drawable.custom_button_blue);
					else 
						button.setBackgroundResource(R.drawable.custom_button_yellow);
					  button.setTextColor(Color.LTGRAY);
					  button.setText("Data not Available");
					  button.setTextSize((int)((17)));
					  TableRow.LayoutParams params2 = new TableRow.LayoutParams(row_width,row_height);
					  params2.setMargins(2, 2, 2, 2);
				
					  button.setFocusable(false);
					tr2.addView(button, params2);
				}
				last_time=start_time;
		}
			Button button = new Button(this);
		  if(end_time<=cur_time) 
			button.setBackgroundResource(R.drawable.custom_button_red);
		  else if(start_time>cur_time) 
			button.setBackgroundResource(R.drawable.custom_button_blue);
		  else{ 
			button.setBackgroundResource(R.drawable.custom_button_yellow);
			// The index of the current program is stored for loadEPG's details panel.
			channel_list.get(i).cur_prog_id=j;
		  }
		  Log.d("track-check", "4-middle-2");	
				button.setSoundEffectsEnabled(true);
				  button.setTextColor(Color.WHITE);
				  button.setText(channel_list.get(i).program_list.get(j).name);
				  button.setTextSize((int)((17)));
				 
				  // The span counts half-hour columns: end 990 with last_time 930 makes the button
				  // span two.
				  int row_span=(end_time-last_time)/30;
				  TableRow.LayoutParams params2 = new TableRow.LayoutParams(row_width,row_height);
				  params2.setMargins(2, 2, 2, 2);
				  params2.span=row_span;
				 
				  button.setFocusable(false);
				tr2.addView(button, params2);
				last_time=end_time;
	  }}
else{
	  // A channel with no programs gets six blue placeholders that fill the window.
	  for(int j=0;j<no_of_half_hours;j++){
		  Button button = new Button(this);
		  button.setBackgroundResource(R.drawable.custom_button_blue);
		  button.setTextColor(Color.LTGRAY);
		  button.setText("Data not Available");
		  button.setTextSize((int)((17)));
		  
		  TableRow.LayoutParams params2 = new TableRow.LayoutParams(row_width,row_height);
		  params2.setMargins(2, 2, 2, 2);
		  params2.span=1;
		  button.setFocusable(false);
		tr2.addView(button, params2);
	}
}

	  table2.addView(tr2,new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	  Log.d("track-check", "4-end--"+i);
	  }
	  
	  // Wrap focus between the first and last channel rows
	  if(table2.getChildCount()>1) {
	  // Child 1 is the first channel row because child 0 is the spacer tr4; the up and down links
	  // use row ids.
	  table2.getChildAt(1).setNextFocusUpId(table2.getChildAt(table2.getChildCount()-1).getId());
	  table2.getChildAt(table2.getChildCount()-1).setNextFocusDownId(table2.getChildAt(1).getId());
	  // After a reload, focus goes back to the saved channel's row; if that id is not shown,
	  // playing_channel_pos stays 0 and the spacer row gets the request.
	  if(stored_cur_channel!=-1) {
		  int playing_channel_pos=0;
		  for(int i=0;i<table2.getChildCount();i++) {
			  if(table2.getChildAt(i).getId()==stored_cur_channel) {
				  playing_channel_pos=i;
				  break;
			  }
		  }
		  stored_cur_channel=-1;
		  table2.getChildAt(playing_channel_pos).requestFocus();
	  }
	  else
		  table2.getChildAt(1).requestFocus();
	  }
	  
	  if(table2.getChildCount()>0 && channel_list.size()>0 && channel_list.get(0).program_list.size()>0) {
		  
	  }
	  Log.d("track-check", "4-outside");
  }

  
  /**
   * Holds one parsed channel. cur_prog_id is the index in program_list of the program drawTable
   * drew as current, or -1.
   */
  private class Channel {
	  
	  	public String name="",desc="",genre="",url="",categoryType="",analytics="";
	  	public int channel_id=-1,cur_prog_id=-1,resumeID=-1;
	  	public Bitmap channelimage;
		public ArrayList<Program> program_list;

	    	
  }
  
  /**
   * Times stay as the feed's strings and are parsed with time_string_to_min when needed.
   */
  private class Program {
	  
	  	public String name="",desc="",startTime="",endTime="";
  }


/**
 * Only channel rows register this listener, so the cast to TableRow holds. Moving focus to a
 * different row switches cur_url and reloads the details panel.
 */
@Override
public void onFocusChange(View v, boolean hasFocus) {
	TableRow tr1 = (TableRow) v;
	Log.d("track-check", "inside-focus"+hasFocus);
	if (hasFocus) {
		// Highlight colour with alpha 200 of 255.
		tr1.setBackgroundColor(Color.argb(200, 122, 93, 34));
		if(cur_channel == -1 || cur_channel != v.getId()) {
			Log.d("track-check", "inside-"+cur_channel);
			cur_channel=tr1.getId();
			
			Log.d("track-check", "before stopvideo2");
			
				// The order matters: prev_url takes the old stream first, so everySecond sees
				// cur_url change.
				prev_url=cur_url;
				cur_url=channel_list.get(cur_channel).url;
				loadEPG(cur_channel);
			Log.d("track-check", "outside-"+cur_channel);
		}
	} else {
		tr1.setBackgroundColor(Color.TRANSPARENT);
	}
}



@Override  
public void onClick(View v) {  
    // The clicked row's id leads to its channel; that channel's position among the shown entries
    // tells the player where it is in the list.
    TableRow tr1 = (TableRow) v;
    Log.d("video", "entered");
    int playing_channel_pos=0;
    String play_list_array[]=playing_channel_list.split(";;");
    for(int i=0;i<play_list_array.length;i++) {
    	// Entries are matched on the id field, and the first match wins, so channels that share an
    	// id (such as several -1s) all map to the first one. With no match the position stays 0.
    	if(play_list_array[i].split("##")[0].equals(channel_list.get(tr1.getId()).channel_id+"")) {
    		playing_channel_pos=i;
    		break;
    	}
    }
    Intent intent = new Intent();
    
    // An explicit component starts TestVideoPlayer; the extras carry the stream, its metadata and
    // the whole genre list.
    intent.setComponent(new ComponentName(this, TestVideoPlayer.class));
    intent.putExtra("streamurl_path",   channel_list.get(tr1.getId()).url);
    intent.putExtra("category_type",   ""+channel_list.get(tr1.getId()).categoryType);
    intent.putExtra("category_name",   "CHANNEL-EPG");
    intent.putExtra("analytics",   ""+channel_list.get(tr1.getId()).analytics);
    Log.d("video"," --- "+playing_channel_list);
    
    intent.putExtra("channel_list", playing_channel_list);
    intent.putExtra("channel_pos", playing_channel_pos+"");
	intent.putExtra("video_type", "live");	
	intent.putExtra("accountid", accountid);	
	// Set before starting the player so the next onResume considers a reload.
	open_video=true;
	
	   Log.d("video", "end");
    startActivity(intent);
}  

/**
 * Read from the launching intent in onCreate and passed on to the player.
 */
private String accountid;

/**
 * Fills the details panel for a channel and sizes the progress bar. For a 14:00–15:00 program at
 * 14:30 the position is (870-840)*100/60 = 50, so the width is 50% of (screen width − 240), which
 * is 840 px on a 1920 px screen.
 */
private void loadEPG(int chan_index) {
	String cur_title="",cur_start_time="",cur_end_time="",cur_time="";
	int cur_prog_id=channel_list.get(chan_index).cur_prog_id;
	// With no current program the text fields stay blank, the duration is 0, and the width works
	// out to 0.
	if(cur_prog_id!=-1) {
		cur_title=channel_list.get(chan_index).program_list.get(cur_prog_id).name;
		cur_start_time=channel_list.get(chan_index).program_list.get(cur_prog_id).startTime;
		cur_end_time=channel_list.get(chan_index).program_list.get(cur_prog_id).endTime;
		cur_time=time_min_to_string(this.cur_time);
	}
	((TextView)findViewById(R.id.channel_name)).setText(channel_list.get(chan_index).name);
	((TextView)findViewById(R.id.prog_name)).setText(cur_title);
	((TextView)findViewById(R.id.start_time)).setText(cur_start_time);
	((TextView)findViewById(R.id.end_time)).setText(cur_end_time);
	
	DisplayMetrics displaymetrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	int prog_duration=time_string_to_min(cur_end_time)-time_string_to_min(cur_start_time);
	int cur_prog_position=0;
	if(prog_duration!=0) {
		cur_prog_position=(time_string_to_min(cur_time)-time_string_to_min(cur_start_time))*100/prog_duration;
	}
	int total_width=displaymetrics.widthPixels-240;
	ImageView iv = (ImageView) findViewById(R.id.progress1);
	ViewGroup.LayoutParams params = iv.getLayoutParams();
	params.width=(cur_prog_position*total_width/100);
}

/**
 * Puts the placeholder labels back. Empty strings convert to 0 minutes, so the duration is 0 and
 * the bar width comes out 0.
 */
private void clearEPG() {
	String cur_title="PROGRAM",cur_start_time="",cur_end_time="",cur_time="";
	
	((TextView)findViewById(R.id.channel_name)).setText("CHANNEL");
	((TextView)findViewById(R.id.prog_name)).setText(cur_title);
	((TextView)findViewById(R.id.start_time)).setText(cur_start_time);
	((TextView)findViewById(R.id.end_time)).setText(cur_end_time);
	
	DisplayMetrics displaymetrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	int prog_duration=time_string_to_min(cur_end_time)-time_string_to_min(cur_start_time);
	int cur_prog_position=0;
	if(prog_duration!=0) {
		cur_prog_position=(time_string_to_min(cur_time)-time_string_to_min(cur_start_time))*100/prog_duration;
	}
	int total_width=displaymetrics.widthPixels-240;
	ImageView iv = (ImageView) findViewById(R.id.progress1);
	ViewGroup.LayoutParams params = iv.getLayoutParams();
	params.width=(cur_prog_position*total_width/100);
}

/**
 * doInBackground only stores the URL. onPostExecute, on the UI thread, dismisses the dialog, sets
 * the URI and installs this activity's listeners, and onPrepared then starts playback.
 */
private class StartVideo extends AsyncTask<String, Long, String> {
	protected String doInBackground(String...params) {  
			cur_url=params[0];
			return "OK";
	}
	
	protected void onPostExecute(String result) {
		
		if(result.equals("OK") && !cur_url.equals("")) {
			
			try {
				
				Log.d("track-check", "inside -startVideo--"+cur_url);
				if (progressDialog != null && progressDialog.isShowing()) {
					Log.d("track-check", "if-progress-startVideo");
					progressDialog.dismiss();
				}
				 
				video = Uri.parse(""+cur_url);
				videoView.setVideoURI(video);
				videoView.setOnKeyListener(FullGuideLimitedActivity.this);
				videoView.setOnPreparedListener(FullGuideLimitedActivity.this);
		      	 	videoView.setOnErrorListener( FullGuideLimitedActivity.this);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	}
	
}


/**
 * Registered on channel rows and the video view. D-pad left and right on key down switch genre and
 * consume the event; every other key returns false, so default focus movement and clicks go on.
 */
@Override
public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
	 Log.d("Date-Return-sub", "pressed------"+arg1);
	 if(arg2.getAction() == KeyEvent.ACTION_DOWN) {
		 if (arg1 == KeyEvent.KEYCODE_DPAD_LEFT) {
	            changeGenre(false);
	            return true;
	    }
	    if (arg1 == KeyEvent.KEYCODE_DPAD_RIGHT) {
	        changeGenre(true);
	        return true;
	    }
	 }
	 return false;
}
}
