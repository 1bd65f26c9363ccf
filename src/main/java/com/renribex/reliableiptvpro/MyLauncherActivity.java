/*
 * Runs the home screen of a TV client. It reads the wired network MAC address from sysfs and sends
 * it, with the stored registration token, to a server check (TokenCheckTask). On success it
 * downloads a category XML feed (HomeDownloader), walks it with visit into Category objects and a
 * lookup table, and shows them in a CoverFlow carousel with a banner image and two guide buttons.
 * RefreshHomeTask and RefreshImageTask schedule one-shot tasks on the shared myTimer, so the feed
 * and the banner reload periodically. Before any category or guide screen opens, every task and
 * the timer are cancelled, and onActivityResult builds a new timer and restarts the feed download.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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
import org.xml.sax.SAXException;

/**
 * Most fields are written by background tasks and then read on the UI thread, so the order in
 * which the tasks chain matters more than any single method.
 */
public class MyLauncherActivity extends Activity implements OnKeyListener {
	/**
	 * Parsed server response of the token check; getLoginResult turns it into auth_table.
	 */
	private Document doc = null;
	private Document doc1 = null;
	/**
	 * Last home feed document; HomeDownloader compares each new download with it to decide whether
	 * the carousel must be rebuilt.
	 */
	private Document prev_doc1 = null;
	private CoverFlow list;
	private ImageAdapter adapter_images;
	private LazyAdapter adapter;
	private TextView tv, tvapp;
	private String[] mStrings;
	/**
	 * Maps "category-N" to a string of "categoryleaf-<title>;;;" or "specialcategory-<title>;;;"
	 * parts built by visit; the item click handler uses the prefix to choose which screen to open
	 * and splits on ";;;" to count leaves.
	 */
	public Hashtable<String, String> category_table = new Hashtable<String, String>();
	/**
	 * Category objects shown by the carousel; visit updates existing entries in place by position
	 * rather than replacing the whole list.
	 */
	public ArrayList<Category> category_list = new ArrayList<Category>();
	/**
	 * Standard-definition image URLs gathered in category order during visit; HomeDownloader
	 * copies them into mStrings and then clears the list.
	 */
	private ArrayList<String> img_links = new ArrayList<String>(); 
	private String homescreen_sd_img=null;
	private String homescreen_hd_img=null;
	private String parent_name=null;
	private String acc_id = "";
	/**
	 * Key/value pairs from the latest token check response, for example status, accountId and
	 * regToken; cleared at the start of every parse.
	 */
	public static Hashtable<String, String> auth_table = new Hashtable<String, String>();
	private String regtoken="";
	private String android_id="";
	private String response_value = "";
	/**
	 * Number of level-1 category elements seen so far in the current walk, so category_num - 1 is
	 * the index of the category being filled.
	 */
	private int category_num=0;
	/**
	 * Index that temp_category was taken from when an existing entry is reused, or -1 when
	 * temp_category is new.
	 */
	private int prev_category_num=-1;
	private int categoryleaf_num=0;
	/**
	 * Category currently being filled by visit; it is placed into category_list only when the next
	 * category starts or, for the last one, in HomeDownloader after the walk.
	 */
	private Category temp_category=null;
	private CategoryLeaf temp_categoryleaf=null;
	private SpecialCategory temp_specialcategory=null;
	private TextView tv_txt =null;
	private TextView dvr_txt =null;
	private String image_feed = "";
	private String login_feed = "";
	private String title = "";
	private String message = "";
	private String fetch_url = "";
	private boolean status_flag = false;
	private boolean success_flag = false;
	private Activity view_activity = null;
	private Context view_context = null;
	private ImageView lview = null;
	private ImageView iview = null;
	private ImageView img_add = null;
	private ImageView riptv_img = null;
	private SharedPreferences sp_share = null;
	private RelativeLayout rheadsony = null;
	private RelativeLayout rgapsony = null;
	private RelativeLayout img_webview = null;
	private RelativeLayout btn_tvguide= null;
	private RelativeLayout btn_dvrguide= null;
	private RelativeLayout rappname = null;
	private RelativeLayout rbutton = null;
	private RelativeLayout account_cover = null;
	private RelativeLayout txt_dvrguide = null;
	private RelativeLayout txt_tvguide = null;
	private PackageInfo pInfo = null;
	private WebView webView = null;
    private Timer myTimer = null;
    private MyTimerTask myTask = null;
    private MyImageTask imagetask = null;
    private int list_sel_item = -1;
    private boolean visit_flag = false;
    private boolean firstflag = true;
    private AlertDialog alertDialog1 = null;
    private int home_refresh=-1;
    private int banner_refresh=-1;
    private int tvguide_refresh=-1;
    private int dvrguide_refresh=-1;
    private int sel_item=-1;
    /**
     * Day count handed to ExpiryTask; it falls back to 15 whenever the feed's expiry_days element
     * has no usable days attribute.
     */
    private int expiryDays = 15;
    private RefreshHomeTask rht = null;
    private RefreshImageTask rit = null;
    /**
     * RefreshImageTask downloads the banner immediately only while this equals 1, then increments
     * it; onActivityResult resets it so the banner reloads after returning from a child screen.
     */
    private int image_flag = 1;
    /**
     * Size of category_list before the current walk; positions below it are reused, positions at
     * or above it get new Category objects.
     */
    private int tempIndex = 0;
    /**
     * Set false when a freshly downloaded feed equals prev_doc1; HomeDownloader then skips the
     * rebuild and only reschedules the refresh.
     */
    private boolean do_refresh = true;
	private Bitmap mIcon11 = null;
	private String sub_category = "";
	private ExpiryTask expiryTask = null;
	private GridView btn_guide = null;
	private String[] guide_names = { "TV GUIDE", "DVR GUIDE" };
	private LinearLayout banner_view = null;
	private LinearLayout list_head = null;
	private DownloadImageTask dTask = null;
	private HomeDownloader hTask = null;
	private DisplayMetrics displaymetrics = null;
	private LayerDrawable layerDrawable = null;
	private LayerDrawable layerDrawable1 = null;
	private Calendar lCDateTime=null;
	private ImageView bluebutton = null;
	private ImageView redbutton = null;
	
	/**
	 * Clears the LazyAdapter image cache and makes its views rebind, so images are fetched again.
	 */
	public OnClickListener listener=new OnClickListener(){
	    @Override
	    public void onClick(View arg0) {
	        adapter.imageLoader.clearCache();
	        adapter.notifyDataSetChanged();
	    }
	};

    /**
     * Opens the URL's content stream and decodes it into a Drawable; any failure is printed and
     * null is returned instead of throwing.
     */
    private Drawable LoadImageFromWebOperations(String strPhotoUrl)
	 {
	        try
	        {
			URL url = new URL(strPhotoUrl);
			InputStream content = (InputStream)url.getContent();
			return Drawable.createFromStream(content , "src name");
	         }
	         catch (Exception e)
	         {
	        	System.out.println("Exc="+e);
				 return null;
	         }
	 }
	
	/**
	 * Every child screen in this class is started with request code 1, so this handles the return
	 * from any of them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {     
	  if (requestCode == 1) {
	     if(resultCode == RESULT_OK){      
	         String result1=data.getStringExtra("result"); 
	         Log.d("RESULT_OK", result1 + "-----");                
	     }
	     // Coming back by cancel restarts the work that was stopped before the child screen
	     // opened.
	     if (resultCode == RESULT_CANCELED) {  
 	         Log.d("RESULT_CANCELLED", "-----");    
 	        // With image_flag at 1, the next RefreshImageTask downloads the banner at once instead
 	        // of waiting a full banner_refresh period.
 	        image_flag = 1;
	        // The old Timer was cancelled before the child opened, and a cancelled java.util.Timer
	        // accepts no new tasks, so a fresh one is needed before RefreshHomeTask or
	        // RefreshImageTask can schedule anything.
	        myTimer = new Timer();  
	    	// The feed is downloaded again only when periodic home refresh is enabled (a positive
	    	// home_refresh) and a feed URL has already been used.
	    	if((home_refresh > 0) && (image_feed !=null) && (image_feed != "")) {
	    		if (hTask != null) {
	    			hTask.cancel(true);
				}
	    		hTask = new HomeDownloader();
		        hTask.execute(image_feed,"first");
	    		Log.d("banner-refresh-onback", " -- " +  image_flag);
	    	}
	    }
	  }
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window setup must happen before setContentView, because requestWindowFeature fails once
		// content is set.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Screen metrics drive every size below as a percentage of the real pixel width and
		// height.
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		Log.d("dimension-set", displaymetrics.heightPixels + "---" + displaymetrics.widthPixels 
				+ "---" + displaymetrics.density + "---" + displaymetrics.densityDpi + "---"
				+ displaymetrics.scaledDensity + "---" + displaymetrics.xdpi + "---" + displaymetrics.ydpi);
		setContentView(R.layout.cover);
		Log.d("timeinms", "------------------------------------------------------------------------------------");
		Calendar lCDateTime=Calendar.getInstance();	
		Log.d("timeinms", lCDateTime.getTimeInMillis() + " --- " + "clicked reliableiptv icon");
        // Created here and then rescheduled by RefreshHomeTask and RefreshImageTask once data has
        // loaded; nothing is scheduled yet.
        myTimer = new Timer();  
	    myTask = new MyTimerTask();
	    imagetask = new MyImageTask();
	    try {
			// pInfo supplies versionCode and versionName for the feed URL built after a successful
			// token check.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		view_activity = this;
		view_context = this;
		list = (CoverFlow) findViewById(R.id.coverflow);
		list_head = (LinearLayout) findViewById(R.id.coverflow_head);
		banner_view = (LinearLayout) findViewById(R.id.banner_view_cover_atwenty);
		btn_guide = (GridView) findViewById(R.id.btn_guide);
		btn_guide.setAdapter(new GuideAdapter(view_activity,guide_names,displaymetrics));
		riptv_img = (ImageView) findViewById(R.id.riptv_img_cover_atwenty);
		rheadsony = (RelativeLayout) findViewById(R.id.logo_head_cover_atwenty);
		account_cover = (RelativeLayout) findViewById(R.id.account_cover_atwenty);
		rgapsony = (RelativeLayout) findViewById(R.id.gap_cover_atwenty);
		rappname = (RelativeLayout) findViewById(R.id.appname_cover);
		tv = (TextView) findViewById(R.id.accountid_cover_atwenty);
		tvapp = (TextView) findViewById(R.id.appname);
		// setTextSize(float) takes scaled pixels, so dividing by scaledDensity gives about 30
		// physical pixels; with scaledDensity 2.0 the size is 15 sp, which is 30 px.
		tv.setTextSize(30/displaymetrics.scaledDensity);
		tvapp.setTextSize(30/displaymetrics.scaledDensity);
		img_add = (ImageView) findViewById(R.id.img_add);
		
		// Banner row height is 15% of the screen; on a 1080 px tall screen that is 162 px.
		banner_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,displaymetrics.heightPixels*15/100));
		// The three header columns split the width 33% + 27% + 40% = 100%.
		rheadsony.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels*33/100,displaymetrics.heightPixels*15/100));
		// Logo box is 85% of the 33% column wide and 65% of the 15% row high; on 1920x1080 that is
		// 1920*33*85/10000 = 538 by 1080*15*65/10000 = 105, multiplied first so integer division
		// loses less.
		riptv_img.setLayoutParams(new RelativeLayout.LayoutParams(displaymetrics.widthPixels*33*85/10000,displaymetrics.heightPixels*15*65/10000));
		rgapsony.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels*27/100,displaymetrics.heightPixels*15/100));
		account_cover.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels*40/100,displaymetrics.heightPixels*15/100));
		// Bottom padding is 15% of the 15% header, that is 2.25% of the screen height.
		tv.setPadding(0, 0, 0, displaymetrics.heightPixels*15*15/10000);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = displaymetrics.heightPixels*7/100;
		rappname.setLayoutParams(params);
		
		LinearLayout.LayoutParams list_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,displaymetrics.heightPixels*35/100);
		// Carousel box is 35% of the height, inset 8% of the width on each side.
		list_params.setMargins(displaymetrics.widthPixels*8/100, displaymetrics.heightPixels*4/100, displaymetrics.widthPixels*8/100, displaymetrics.heightPixels*2/100);
		list_head.setLayoutParams(list_params);
		
	    btn_guide.setPadding(displaymetrics.widthPixels*5/100,displaymetrics.heightPixels*1/100,displaymetrics.widthPixels*5/100,displaymetrics.heightPixels*1/100);
	    // The two guide buttons are pushed apart by 60% of the screen width, which places them
	    // near the left and right edges.
	    btn_guide.setHorizontalSpacing(displaymetrics.widthPixels*60/100);
	    
	    // Banner ad image is 62% wide and 15% high, centred, 5% of the height below the top of its
	    // container.
	    RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(displaymetrics.widthPixels*62/100, displaymetrics.heightPixels*15/100);
	    img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    img_params.setMargins(0,displaymetrics.heightPixels*5/100,0,0);
	    img_add.setLayoutParams(img_params);
	    Log.d("first","passed");
		// The carousel starts focused; D-pad down in onKeyDown moves focus to the guide buttons.
		list.requestFocus();
		Log.d("second","passed");
		// When the guide row gains or loses focus, the highlight frame is removed from the
		// carousel's selected view; the carousel's own focus listener puts it back.
		btn_guide.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("in button focus", ""+ hasFocus);
				if(!hasFocus)
	    			firstflag = true;
	    		Log.d("guide-focus", hasFocus + "--" + btn_guide.getSelectedItemPosition());
	    		if(iview!=null)
				{
	    			iview.setBackgroundResource(0);
				}
			}
		});
		// Handles activation and back on the guide buttons; it returns false, so the event still
		// reaches the grid's default handling.
		btn_guide.setOnKeyListener(new OnKeyListener() {

    		@Override
    		public boolean onKey(View v, int keyCode, KeyEvent event) {
	    		// Acts on key release only, so one press does not open the guide twice on down and
	    		// up.
	    		if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction()==KeyEvent.ACTION_UP) {
	    			// Position 0 is the TV guide and position 1 the DVR guide, matching the order
	    			// of guide_names.
	    			if (btn_guide.getSelectedItemPosition() == 0) {
		    			 Intent i = new Intent(MyLauncherActivity.this, FullGuideLimitedActivity.class);
		    			 i.putExtra("accountid", acc_id);
						 i.putExtra("guide_refresh", tvguide_refresh);
						 // Every download task, both timer tasks and the timer itself are stopped
						 // so nothing refreshes behind the child screen; onActivityResult rebuilds
						 // the timer when it returns.
						 if(rht!=null)
		 					rht.cancel(true);
		 				if (hTask != null) {
		 					hTask.cancel(true);
		 				}
		 				if(rit!=null)
		 					rit.cancel(true);
		 				if(dTask!=null)
		 					dTask.cancel(true);
		 				if(myTask!=null)
						     myTask.cancel();
		 				if(imagetask!=null)
		 					imagetask.cancel();
		 				if(myTimer!=null)
						     myTimer.cancel();
		 				if(expiryTask!=null)
				    		expiryTask.cancel(true);
						 startActivityForResult(i,1);
	    			}
	    			else if (btn_guide.getSelectedItemPosition() == 1) {
	    				// Same stop sequence as the TV guide, with the DVR refresh interval passed
	    				// along instead.
	    				Intent i = new Intent(MyLauncherActivity.this, DVRGuideActivity.class);
						 i.putExtra("accountid", acc_id);
						 i.putExtra("guide_refresh", dvrguide_refresh);
						 if(rht!=null)
		 					rht.cancel(true);
		 				if (hTask != null) {
		 					hTask.cancel(true);
		 				}
		 				if(rit!=null)
		 					rit.cancel(true);
		 				if(dTask!=null)
		 					dTask.cancel(true);
		 				if(myTask!=null)
						     myTask.cancel();
		 				if(imagetask!=null)
		 					imagetask.cancel();
		 				if(myTimer!=null)
						     myTimer.cancel();
		 				if(expiryTask!=null)
				    		expiryTask.cancel(true);
						 startActivityForResult(i,1);
	    			}  
	    		}
	    		else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP) {
    				// Back only cancels the work here; the activity's onKeyDown handles finishing.
    				Log.d("key-back btn-guide", "back");
    				if(rht!=null)
 					   rht.cancel(true);
					if (hTask != null) {
 					   hTask.cancel(true);
					}
					if(rit!=null)
	 					rit.cancel(true);
	 				if(dTask!=null)
	 					dTask.cancel(true);
					if(myTask!=null)
						myTask.cancel();
					if(imagetask!=null)
	 					imagetask.cancel();
					if(myTimer!=null)
					   myTimer.cancel();
					if(expiryTask!=null)
			    		expiryTask.cancel(true);
    			}
				return false;
    		}
    	});
		regtoken="";
		// The token and account id persist in private preferences between launches and default to
		// empty strings; the TokenCheckTask started below sends the token to the server.
		sp_share = getSharedPreferences("androidauthentication",Context.MODE_PRIVATE);
		regtoken = sp_share.getString("token","");
		acc_id = sp_share.getString("id_account","");
		Log.d("token-string",regtoken.equals("") ? "empty" : "present");
		Log.d("acc-ID",""+acc_id);
	    // new token checking from server
	    new TokenCheckTask().execute();
	}
	
	/**
	 * Fills auth_table from a token check response. It expects the node's only child to be a
	 * result element and stores each non-text child's name with its text, so result containing
	 * status success and accountId 42 gives {status=success, accountId=42}. Any other shape leaves
	 * auth_table empty. If an element's text is null, the previous element's value is stored again
	 * because response_value is not reset in the loop.
	 */
	public void getLoginResult(Node node, int level) {
		NodeList nl = node.getChildNodes();
		response_value = "";
		// Clearing first keeps keys from an earlier response, such as a regToken from a renew,
		// from carrying over into this one.
		auth_table.clear();
		// the response is a single <result> element whose children are the key/value pairs
		if(nl.getLength()==1 && nl.item(0).getNodeName().equals("result")){
			// Whitespace between elements appears as #text nodes, which are skipped so only
			// element names become keys.
			for(int k=0;k<nl.item(0).getChildNodes().getLength();k++){
				if(!nl.item(0).getChildNodes().item(k).getNodeName().equals("#text")){
					if(nl.item(0).getChildNodes().item(k).getTextContent()!=null)
						response_value = nl.item(0).getChildNodes().item(k).getTextContent();
					auth_table.put(nl.item(0).getChildNodes().item(k).getNodeName().toString(), response_value);
				}
			}
		}
	}
	
	/**
	 * Downloads one bitmap into the given ImageView; this is the banner path for both the first
	 * load and the timed reloads.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	         // mIcon11 is shared by all instances, so the previous bitmap reference is dropped
	         // before a garbage collection is requested and the new image decoded.
	         mIcon11 = null;
	        System.gc();
	        try {
	        	Log.d("url---",""+urldisplay);
	            // A failed download or decode leaves mIcon11 null, and onPostExecute then keeps
	            // the old image.
	            InputStream in = new java.net.URL(urldisplay).openStream();
	            mIcon11 = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	        	Log.d("url---Error" , ""+e.getMessage());
	            e.printStackTrace();
	        } 
	        return mIcon11;
	    }

	    /**
	     * The banner timer is rescheduled even when the download failed, so the reload cycle
	     * continues on failures.
	     */
	    protected void onPostExecute(Bitmap result) {
	    	if(result!=null)
	           bmImage.setImageBitmap(result);
	        	// Restarting RefreshImageTask closes the banner loop: RefreshImageTask schedules
	        	// MyImageTask after banner_refresh seconds, MyImageTask starts this task, and this
	        	// task starts RefreshImageTask again. With banner_refresh 30 the banner reloads
	        	// about every 30 seconds until banner_refresh is 0 or less.
	        	if (rit != null)
					rit.cancel(true);
				rit = new RefreshImageTask();
				rit.execute();
	    }
	}
	
   	/**
   	 * Downloads and parses the home feed given as params[0], then rebuilds the carousel on the UI
   	 * thread when the feed changed, and in every case re-arms the refresh timers.
   	 */
   	private class HomeDownloader extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Before a successful token check no request is made, and the task still reports
			// SUCCESS-LIST with whatever doc1 already holds.
			if(success_flag==true){
				try {
					lCDateTime=Calendar.getInstance();	
					Log.d("timeinms", lCDateTime.getTimeInMillis() + " --- " + "homepage start");
					// Stored so onActivityResult can restart the download with the same feed URL.
					image_feed = params[0].toString();
					Log.d("image_feed",""+image_feed);
					URL url1 = new URL(image_feed);
					HttpURLConnection urlconnect1 = (HttpURLConnection) url1.openConnection();
					// An 8 second connect and read limit keeps a stalled server from holding this
					// task open without end.
					urlconnect1.setConnectTimeout(8000);
					urlconnect1.setReadTimeout(8000);
					DocumentBuilderFactory dbf1 = DocumentBuilderFactory.newInstance();
					DocumentBuilder db1 = dbf1.newDocumentBuilder();
					InputStream uis_home= urlconnect1.getInputStream();
					doc1 = db1.parse(new InputSource(uis_home));
					doc1.getDocumentElement().normalize();
					// On the first download prev_doc1 is null, so do_refresh keeps its starting
					// value of true and the carousel is built; after that, a structurally
					// identical document sets it false.
					if (prev_doc1 != null) {
						if(!doc1.isEqualNode(prev_doc1))
						{
							do_refresh = true;
							Log.d("GVK", "New XML");
						}
						else
						{
							do_refresh = false;
						}
					}
					// The new document becomes the baseline for the next comparison even when
					// nothing changed.
					prev_doc1 = doc1;
					if (uis_home != null) {
						uis_home.close();
					}
					urlconnect1.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					// This result matches none of the result branches in onPostExecute, so a
					// failed download brings up no new screen.
					return "FAILURE-DATA-ERROR";
				}
			}
			lCDateTime=Calendar.getInstance();	
			Log.d("timeinms", lCDateTime.getTimeInMillis() + " --- " + "homepage url-fetch end");
			return "SUCCESS-LIST";
		}

		@Override
		protected void onPostExecute(String result) {
			// The banner ad view is shown only when a registration token is held.
			if(regtoken!="")
			{
				img_add.setVisibility(View.VISIBLE);
			}
			// When the feed is unchanged, the whole rebuild below is skipped and only the home
			// refresh timer is re-armed.
			if(do_refresh)
			{
			if (result.equals("SUCCESS-LIST")) {
				Log.d("img-links-",""+img_links.size());
				Log.d("cat-table-",""+category_table.size());
				Log.d("cat-list-",""+category_list.size());
				// category_table is rebuilt from scratch by visit, while category_list keeps its
				// objects so positions can be reused.
				if(category_table.size()>0)
				category_table.clear();
				temp_category=null;
				category_num=0;
				// The old list size tells visit how many existing Category objects can be refilled
				// in place.
				if(category_list.size() > 0)
				   tempIndex = category_list.size();
				else tempIndex = 0;
				// A parse error inside visit sets visit_flag, which is only cleared below; entries
				// filled before the error stay.
				visit(doc1, 0);
				if(visit_flag){
					visit_flag=false;
				}
				// ExpiryTask gets the day count parsed from the feed, or 15 when the feed gave
				// none.
				expiryTask = new ExpiryTask(view_context);
				expiryTask.execute(expiryDays);
				// After the walk the last category is still held in temp_category. If it was taken
				// from an existing position and the feed shrank, it goes back to that position and
				// the leftover old entries are removed from the end. Example: old size 5, new feed
				// 3 categories; the walk leaves [new0, new1, old3, old4] with new2 held, which is
				// inserted at 2, and then indexes 4 and 3 are removed, giving 3 entries.
				if((temp_category!=null)&&(prev_category_num>-1)&&(tempIndex>0)&&(category_num <= tempIndex-1))
				{
					Log.d("category -- ", prev_category_num + " -- 5 -- " + temp_category.getCategory_title());
					category_list.add(prev_category_num, temp_category);
					prev_category_num=-1;		
					Log.d("temp-category", category_num + " -- " + (tempIndex-1) + "-- if --" + category_list.size());
					// Removing from the highest index down keeps the lower indexes still to be
					// removed from shifting.
					if( category_num <= tempIndex-1)
					for(int i=tempIndex-1 ; i>=category_num ; i--)
					{
						Log.d("category -- ", category_num + " -- 7 -- " + category_list.size());
						category_list.remove(i);
					}
					Log.d("temp-category", "-- if one --" + category_list.size());
				}
				else if(temp_category!=null){
					// A new category, or a reused one in a list that did not shrink, is simply
					// appended at the end, which is its correct position.
					Log.d("temp-category", "-- else --");
					Log.d("category -- ", prev_category_num + " -- 6 -- " + temp_category.getCategory_title());
					category_list.add(temp_category);
				}
				// Cleared so the next walk does not reinsert this category a second time.
				temp_category=null;
				tv.setText("Account ID: " + acc_id);
				
				// The image URLs are copied out before img_links is cleared, because the next walk
				// inserts into img_links by position starting at 0.
				mStrings=null;
				mStrings=new String[img_links.size()];
				img_links.toArray(mStrings);
				
				if(img_links.size()>0)
				   img_links.clear();
				Log.d("homerefresh_home",""+home_refresh);
				Log.d("homerefresh_banner",""+banner_refresh);
				// Each rebuild re-arms the home refresh through a new RefreshHomeTask, replacing
				// any pending one.
				if(rht!=null)
					rht.cancel(true);
				rht = new RefreshHomeTask();
				rht.execute();
				
				// The current selection is read before the adapter is reset so the same category
				// can stay selected after a refresh.
				if(list!=null)
				sel_item = list.getSelectedItemPosition();
				btn_guide.setVisibility(View.VISIBLE);
				// The adapter reads category_list directly, so an existing adapter only needs a
				// change notice; it is set again on the carousel below in both cases.
				if(adapter_images!=null)
				{
					Log.d("adapter-images", "if -- " + category_list.size());
					adapter_images.notifyDataSetChanged();
				}
				else
				{
					Log.d("adapter-images", "else -- " + category_list.size());
					adapter_images = new ImageAdapter(view_context, view_activity,category_list);
				}
				list.setAdapter(adapter_images);
				lCDateTime=Calendar.getInstance();	
				Log.d("timeinms", lCDateTime.getTimeInMillis() + " --- " + "homepage adapter build");
				// Slight negative spacing makes neighbouring covers overlap by a few pixels, and a
				// zero animation duration makes selection changes instant.
				list.setSpacing(-3);
				list.setAnimationDuration(0);
				layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.category_selector);
				// The selection frame is inset 9.7% of the screen height at top and bottom; on a
				// 1080 px tall screen that is (int)104.76 = 104 px.
				layerDrawable.setLayerInset(0, 0, (int)(displaymetrics.heightPixels*9.7/100), 0 , (int)(displaymetrics.heightPixels*9.7/100));
				// A kept selection must be above 0 and within the new list size; otherwise a
				// default is chosen. Lists longer than 4 start at index 3, length 4 at 2, length 3
				// at 1, and lengths 1 or 2 at 0, so a 6 item list with an earlier selection of 0
				// starts at index 3.
				if(sel_item>0 && sel_item<category_list.size() && list!=null)
				{
					list.setSelection(sel_item);
					tvapp.setText(category_list.get(sel_item).getCategory_title());

				}
				else if(category_list.size()>4)
				{
					list.setSelection(3,true);
					tvapp.setText(category_list.get(3).getCategory_title());
				}
				else if(category_list.size()==4)
				{
					list.setSelection(2,true);
					tvapp.setText(category_list.get(2).getCategory_title());
				}
				else if(category_list.size()==3)
				{
					list.setSelection(1,true);
					tvapp.setText(category_list.get(1).getCategory_title());
				}
				else if(category_list.size() <= 2 && category_list.size() > 0)
				{
					list.setSelection(0,true);
					tvapp.setText(category_list.get(0).getCategory_title());
				}				
				list.setAnimationDuration(0);
				// The selected cover is enlarged and framed; on 1920x1080 it is 1920*35/100 = 672
				// by 1080*55/100 = 594 px, with 1.5% of the width, 28 px, as side padding.
				iview = (ImageView) list.getSelectedView();
				if(iview!=null)
				{
					iview.setLayoutParams(new Gallery.LayoutParams((int)(displaymetrics.widthPixels*35/100),(int)(displaymetrics.heightPixels*55/100)));
					iview.setBackgroundDrawable(layerDrawable);
					iview.setPadding((int)(displaymetrics.widthPixels*1.5/100), 0, (int)(displaymetrics.widthPixels*1.5/100), 0);
					lview = iview;
				}
				// lview always holds the view that currently carries the enlarged size and frame,
				// so each new selection can shrink it back first.
				list.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						tvapp.setText(category_list.get(position).getCategory_title());
						// Unselected size is 23.5% by 41.7% of the screen; on 1920x1080 that is
						// 451 by 450 px.
						if(lview!=null)
						{
							lview.setLayoutParams(new Gallery.LayoutParams((int)(displaymetrics.widthPixels*23.5/100),(int)(displaymetrics.heightPixels*41.7/100)));
							lview.setBackgroundResource(0);
						}
						iview = (ImageView) parent.getSelectedView();
						iview.setLayoutParams(new Gallery.LayoutParams((int)(displaymetrics.widthPixels*35/100),(int)(displaymetrics.heightPixels*55/100)));
						iview.setBackgroundDrawable(layerDrawable);
						iview.setPadding((int)(displaymetrics.widthPixels*1.5/100), 0, (int)(displaymetrics.widthPixels*1.5/100), 0);
						lview = iview;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				// Gaining focus puts back the frame the guide buttons' focus listener removed, on
				// the same selected view.
				list.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						Log.d("category-focus",""+hasFocus);
						if(hasFocus)
						{
							if(iview!=null)
							{
								Log.d("background resource", "focusedback");
								iview.setBackgroundDrawable(layerDrawable);
								iview.setPadding((int)(displaymetrics.widthPixels*1.5/100), 0, (int)(displaymetrics.widthPixels*1.5/100), 0);
								lview = iview;
							}
						}
					}
				});
				
				// Back on the carousel only stops work; onKeyDown finishes the activity.
				list.setOnKeyListener(new OnKeyListener(){
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						Log.d("entered onKey list", keyCode + "---" + event.getAction());
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP) {
				    		 if(rht!=null)
			   					rht.cancel(true);
			   				if (hTask != null) {
			   					hTask.cancel(true);
			   				}
			   				if(rit!=null)
			   					rit.cancel(true);
			   				if(dTask!=null)
			   					dTask.cancel(true);
			   				if(myTask!=null)
							     myTask.cancel();
			   				if(imagetask!=null)
			   					imagetask.cancel();
			   				if(myTimer!=null)
							     myTimer.cancel();
			   				if(expiryTask!=null)
					    		expiryTask.cancel(true);
						}
				        return false;

					}
				});
				// Opens the screen that matches the clicked category, using the prefix recorded
				// for its position in category_table. Positions with no entry do nothing. Any
				// exception only records the dialog title and message; they are shown by a later
				// HomeDownloader run that rebuilds the carousel.
				list.setOnItemClickListener(new OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent,
							View v, int position, long id){
						try {
							if((category_table.size()>0)&&(category_table.containsKey("category-"+position))){
								// Leaf categories open either a live player directly or a tabbed
								// list of their leaves.
								if((category_table.get("category-"+position).toString().startsWith("categoryleaf"))){
									Log.d("clicked", "first---"+position+"---"+category_list.size()+"----"+category_list.get(position).getCategory_refresh());
									// The first test admits -1 only to reject it right after, so
									// in effect only a directplay value of 1 plays directly.
									if((category_list.get(position).getCategory_directplay()!=-1) && category_list.get(position).getCategory_directplay()==1){
										// Splitting "categoryleaf-A;;;categoryleaf-B;;;" on ";;;"
										// gives 2 parts, because String.split drops trailing empty
										// strings, so the count of parts equals the count of
										// leaves.
										String[] category_arr = category_table.get("category-"+position).toString().split(";;;");
								    		if(category_arr.length>0){
												Intent intent = new Intent();
												intent.setComponent(new ComponentName(MyLauncherActivity.this, LivePlayer.class));
												// Direct play uses the last leaf's feed: with 2
												// leaves that is categoryleaf_list index 1.
												intent.putExtra("channels_feed", "" + category_list.get(position).categoryleaf_list.get(category_arr.length-1).getCategoryleaf_feed());
												intent.putExtra("accountid", "" + acc_id);
												intent.putExtra("category_name", category_list.get(position).getCategory_title());
												intent.putExtra("epg_refresh_time", category_list.get(position).getCategory_epg_refresh_time());
												Log.d("clicked", "second");
												if(rht!=null)
								   					rht.cancel(true);
								   				if (hTask != null) {
								   					hTask.cancel(true);
								   				}
								   				if(rit!=null)
								   					rit.cancel(true);
								   				if(dTask!=null)
								   					dTask.cancel(true);
								   				if(myTask!=null)
												     myTask.cancel();
								   				if(imagetask!=null)
								   					imagetask.cancel();
								   				if(myTimer!=null)
												     myTimer.cancel();
								   				if(expiryTask!=null)
										    		expiryTask.cancel(true);
												startActivityForResult(intent,1);
											}
									}
									else{
											Intent intent = new Intent();
											intent.setComponent(new ComponentName(MyLauncherActivity.this,TabView.class));
											String[] category_arr = category_table.get("category-"+position).toString().split(";;;");
											intent.putExtra("pagetype", "categoryleaf");
											// Each leaf travels as numbered extras, so for 2
											// leaves the receiver reads subcategories = 2 and then
											// category-0-title through category-1-feed.
											intent.putExtra("subcategories", category_arr.length);
								        	for(int j=0;j<category_arr.length;j++){
												intent.putExtra("category-"+j+"-title", category_list.get(position).categoryleaf_list.get(j).getCategoryleaf_title());
												intent.putExtra("category-"+j+"-description", category_list.get(position).categoryleaf_list.get(j).getCategoryleaf_description());
												intent.putExtra("category-"+j+"-feed", category_list.get(position).categoryleaf_list.get(j).getCategoryleaf_feed());
								        	}
								        	intent.putExtra("default_banner_ad_sd_img", category_list.get(position).getBanner_ad_sd_img());
								        	intent.putExtra("default_banner_ad_hd_img", category_list.get(position).getBanner_ad_hd_img());
											intent.putExtra("custom_accid", acc_id);
								        	intent.putExtra("cat_name", category_list.get(position).getCategory_title());
								        	intent.putExtra("leaf_feed", category_list.get(position).getCategory_leaf_feed());
								        	intent.putExtra("cat_refresh", category_list.get(position).getCategory_refresh());
											Log.d("clicked", "second");
											if(rht!=null)
							   					rht.cancel(true);
							   				if (hTask != null) {
							   					hTask.cancel(true);
							   				}
											if(rit!=null)
							   					rit.cancel(true);
							   				if(dTask!=null)
							   					dTask.cancel(true);
											if(myTask!=null)
											     myTask.cancel();
							   				if(imagetask!=null)
							   					imagetask.cancel();
											if(myTimer!=null)
											     myTimer.cancel();
							   				if(expiryTask!=null)
									    		expiryTask.cancel(true);
											startActivityForResult(intent,1);
									}
								}
								else if((category_table.get("category-"+position).toString().startsWith("specialcategory")) && category_list.get(position).getCategory_subcategory().equals("subcategory_true")){
									// A special category flagged subcategory true opens a nested
									// launcher fed by its first special entry's feed.
									Log.d("SublauncherActivity", "SubLauncherActivity");
									Intent intent = new Intent();
									intent.setComponent(new ComponentName(MyLauncherActivity.this,SubLauncherActivity.class));
									Log.d("SubLauncher-url",""+category_list.get(position).specialcategory_list.get(0).getFeed());
									intent.putExtra("linkfeed",category_list.get(position).specialcategory_list.get(0).getFeed());
									intent.putExtra("custom_accid", acc_id);
									if(rht!=null)
					   					rht.cancel(true);
					   				if (hTask != null) {
					   					hTask.cancel(true);
					   				}
					   				if(rit!=null)
					   					rit.cancel(true);
					   				if(dTask!=null)
					   					dTask.cancel(true);
									if(myTask!=null)
									     myTask.cancel();
					   				if(imagetask!=null)
					   					imagetask.cancel();
									if(myTimer!=null)
									     myTimer.cancel();
					   				if(expiryTask!=null)
							    		expiryTask.cancel(true);
									startActivityForResult(intent,1);
								}
								else if((category_table.get("category-"+position).toString().startsWith("specialcategory"))){
									// Any other special category opens an image banner screen
									// built from its first special entry.
									Intent intent = new Intent();
									intent.setComponent(new ComponentName(MyLauncherActivity.this,ImageScreenBanner.class));
									Log.d("clicked", "third---"+position+"---"+category_list.size()+"----"+category_list.get(position).getCategory_refresh()+"------"+category_list.get(position).getCategory_title());
										intent.putExtra("pagetype", "specialcategory");
										intent.putExtra("image-title", category_list.get(position).specialcategory_list.get(0).getTitle());
										intent.putExtra("image-description", category_list.get(position).specialcategory_list.get(0).getDescription());
										intent.putExtra("image-type", category_list.get(position).specialcategory_list.get(0).getType());
										intent.putExtra("image-feed", category_list.get(position).specialcategory_list.get(0).getFeed());
							        	intent.putExtra("image-default_banner_ad_sd_img", category_list.get(position).getBanner_ad_sd_img());
							        	intent.putExtra("image-default_banner_ad_hd_img", category_list.get(position).getBanner_ad_hd_img());
										intent.putExtra("custom_accid", acc_id);
									    intent.putExtra("cat_name", category_list.get(position).getCategory_title());
									    intent.putExtra("cat_refresh", category_list.get(position).getCategory_refresh());
									    Log.d("clicked", "fourth");
									    if(rht!=null)
						   					rht.cancel(true);
						   				if (hTask != null) {
						   					hTask.cancel(true);
						   				}
						   				if(rit!=null)
						   					rit.cancel(true);
						   				if(dTask!=null)
						   					dTask.cancel(true);
										if(myTask!=null)
										     myTask.cancel();
						   				if(imagetask!=null)
						   					imagetask.cancel();
										if(myTimer!=null)
										     myTimer.cancel();
						   				if(expiryTask!=null)
								    		expiryTask.cancel(true);
										startActivityForResult(intent,1);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							title = "EXCEPTION DETAILS";
			        		message = "User data error1. please check your network connections.";
						}
					}
				});
			}
			else if(result.equals("FAILURE-AUTHENTICATION"))
			{
				// Each error result sets title and message, and the dialog code below shows them.
				title = "EXCEPTION DETAILS";
        		message = "Token authentication failure. please check your network connection.";
			}
			else if(result.equals("LOGIN-PAGE")){
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(MyLauncherActivity.this, ReliableIPTVActivity.class));
				startActivity(intent);
				Log.d("second finish", "yes");
				finish();
			}
			else if(result.equals("NETWORK-ERROR"))
			{
				title = "EXCEPTION DETAILS";
    		    message = "Please check your Network connection.";
			}
			else if(result.equals("MAC-ADDRESS"))
			{
				title = "EXCEPTION DETAILS";
				message = "Can't read Device Mac Address.";
			}
			// A dialog appears whenever both title and message are non-empty, and any earlier
			// dialog is cancelled first so only one stays on screen.
			if(!title.equals("") && !message.equals("")){
				if(alertDialog1!=null)
    				alertDialog1.cancel();
				alertDialog1 = new AlertDialog.Builder(view_activity).create();
				alertDialog1.setTitle(title);
				alertDialog1.setMessage(message);
				// OK here only closes the dialog; the token check's dialog instead finishes the
				// activity.
				alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					} });
				alertDialog1.setIcon(R.drawable.exception);
				if(alertDialog1.isShowing())
					alertDialog1.dismiss();
				alertDialog1.show();
			}
			}
			else
			{
				// Unchanged feed: the carousel is left as it is and only the next feed check is
				// scheduled.
				if(rht!=null)
					rht.cancel(true);
				rht = new RefreshHomeTask();
				rht.execute();
			}
			// The banner refresh cycle is restarted after every feed check, changed or not.
			if (rit != null)
				rit.cancel(true);
			rit = new RefreshImageTask();
			rit.execute();
			lCDateTime=Calendar.getInstance();	
			Log.d("timeinms", lCDateTime.getTimeInMillis() + " --- " + "homepage end");
			Log.d("timeinms", "------------------------------------------------------------------------------------");
		}

	}
	
	/**
	 * Checks the stored token with the server using the device's MAC address as the device ID,
	 * then on the UI thread either starts the feed download, stores a renewed token, sends the
	 * user to the login screen, or shows an error dialog.
	 */
	private class TokenCheckTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				lCDateTime=Calendar.getInstance();	
				Log.d("timeinms", lCDateTime.getTimeInMillis() + " --- " + "authentication start");
				try {
					// The sysfs file holds the address as xx:xx:xx:xx:xx:xx, which is 17
					// characters, followed by a newline; for example, 00:1a:2b:3c:4d:5e becomes
					// 001A2B3C4D5E after upper-casing, cutting to 17 characters and removing
					// colons. A missing file or shorter content throws and ends in MAC-ADDRESS.
					android_id = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
					if(!android_id.equals("") && android_id.contains(":"))
						android_id = android_id.replaceAll(":", "");
				} catch (Exception e) {
					e.printStackTrace();
					return "MAC-ADDRESS";
				}
				login_feed = "http://vod.streamhost.example/android/app/register/get_reg_token.php?deviceID="+android_id+"&regToken="+regtoken;
				// The logged URL leaves out the token.
				Log.d("login_feed", "http://vod.streamhost.example/android/app/register/get_reg_token.php?deviceID="+android_id);
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(login_feed);
				HttpParams httpparams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpparams, 8000);
				HttpConnectionParams.setSoTimeout(httpparams, 8000);
				// A first request only checks the HTTP status; anything but 200 ends as
				// NETWORK-ERROR. On 200 the same URL is requested again below to read the body, so
				// the server receives the request twice.
				int statusCode = httpClient.execute(httpGet).getStatusLine().getStatusCode();
				if(statusCode != 200){
					status_flag = false;
					if(httpGet != null){
						httpGet.abort();
						httpGet.setHeader("Keep-Alive", "false");
					}
					return "NETWORK-ERROR";
				}
				URL url = new URL(login_feed);
				HttpURLConnection urlconnect = (HttpURLConnection) url.openConnection();
				urlconnect.setConnectTimeout(8000);
				urlconnect.setReadTimeout(8000);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputStream uis = urlconnect.getInputStream();
				// An XML parse failure or a timeout here reaches the outer catch and becomes
				// FAILURE-AUTHENTICATION.
				doc = db.parse(new InputSource(uis));
				doc.getDocumentElement().normalize();
				getLoginResult(doc, 0);
				// status_flag is set only after auth_table has been filled; onPostExecute relies
				// on it.
				status_flag = true;
				if(uis != null)
					uis.close();
				urlconnect.disconnect();
				if(httpGet != null){
					httpGet.abort();
					httpGet.setHeader("Keep-Alive", "false");
				}
			} catch (Exception error) {
				error.printStackTrace();
				return "FAILURE-AUTHENTICATION";
			}
			lCDateTime=Calendar.getInstance();	
			Log.d("timeinms", lCDateTime.getTimeInMillis() + " --- " + "authentication - end");
			return "SUCCESS-LIST";
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a complete response is examined. A status other than success, renew or reject
			// falls through with SUCCESS-LIST, so nothing loads and no dialog appears.
			if(status_flag && result.equals("SUCCESS-LIST")){
				Log.d("yes", "------------------------------");
				if(auth_table.size()>0 && auth_table.containsKey("status")){
					Log.d("auth_tag", "entered");
					// success keeps the stored token and starts the feed download; success_flag
					// must be set first because HomeDownloader makes no request without it.
					if(auth_table.get("status").toString().equals("success")){
						Log.d("auth_tag", "success");
						acc_id = auth_table.get("accountId").toString();
						success_flag = true;
						// The feed URL carries the token and the app version; MyTimerTask reuses
						// it for every periodic refresh.
						fetch_url = "http://vod.streamhost.example/android/app/xml/categories_xml_android.php?regToken="+regtoken+"&category=0&ver_code="+pInfo.versionCode+"&ver_name="+pInfo.versionName;
						if (hTask != null) {
							hTask.cancel(true);
						}
						hTask = new HomeDownloader();
						hTask.execute(fetch_url,"first");
						Log.d("banner url", "" + homescreen_hd_img);
					}
					else if(auth_table.get("status").toString().equals("renew") && auth_table.get("regToken")!=null && !auth_table.get("regToken").equals("")){
						// renew is accepted only with a non-empty new token, which replaces the
						// stored token and account id before the feed URL is built from it.
						Log.d("auth_tag", "renew");
						success_flag = true;
						acc_id = auth_table.get("accountId").toString();
						regtoken = auth_table.get("regToken");
						SharedPreferences.Editor editor = sp_share.edit();
						editor.putString("token", regtoken);
						editor.putString("id_account", acc_id);
						editor.commit();
						fetch_url = "http://vod.streamhost.example/android/app/xml/categories_xml_android.php?regToken="+regtoken+"&category=0&ver_code="+pInfo.versionCode+"&ver_name="+pInfo.versionName;
						if (hTask != null) {
							hTask.cancel(true);
						}
						hTask = new HomeDownloader();
						hTask.execute(fetch_url,"first");
						Log.d("banner url", "" + homescreen_hd_img);
					}
					else if(auth_table.get("status").toString().equals("reject")){
						// reject turns into LOGIN-PAGE, which opens the login screen and closes
						// this one.
						Log.d("auth_tag", "failure");
						result = "LOGIN-PAGE";
					}
				}
			}
			else if(result.equals("SUCCESS-LIST"))
				result = "FAILURE-AUTHENTICATION";
			// Errors at this stage leave nothing to show, so the dialog's OK button finishes the
			// activity.
			if(result.equals("FAILURE-AUTHENTICATION"))
			{
				title = "EXCEPTION DETAILS";
        		message = "Token authentication failure. please check your network connection.";
			}
			else if(result.equals("LOGIN-PAGE")){
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(MyLauncherActivity.this, ReliableIPTVActivity.class));
				startActivity(intent);
				Log.d("second finish", "yes");
				finish();
			}
			else if(result.equals("NETWORK-ERROR"))
			{
				title = "EXCEPTION DETAILS";
    		    message = "Please check your Network connection.";
			}
			else if(result.equals("MAC-ADDRESS"))
			{
				title = "EXCEPTION DETAILS";
				message = "Can't read Device Mac Address.";
			}
			if(!title.equals("") && !message.equals("")){
				alertDialog1 = new AlertDialog.Builder(view_activity).create();
				alertDialog1.setTitle(title);
				alertDialog1.setMessage(message);
				alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					} });
				alertDialog1.setIcon(R.drawable.exception);
				if(alertDialog1.isShowing())
					alertDialog1.dismiss();
				alertDialog1.show();
			}
		}
	}
	
	/**
	 * Timer callbacks run on the Timer's background thread; the work is posted to the UI thread
	 * because AsyncTask must be started there and it touches views.
	 */
	class MyImageTask extends TimerTask {
	       public void run() { runOnUiThread(new Runnable() { public void run() {
	    	 // Nothing is started until a banner_ad element has supplied an HD image URL.
	    	 if(homescreen_hd_img != null && !homescreen_hd_img.equals(""))
	    	 {
	    		 if(dTask!=null)
	 				dTask.cancel(true);
	    		 dTask = new DownloadImageTask(img_add);
	    		 dTask.execute(homescreen_hd_img);
	    	 }
	}});}
	}
	
	/**
	 * One-shot feed refresh scheduled by RefreshHomeTask; the HomeDownloader it starts schedules
	 * the next one, which makes the refresh periodic.
	 */
	class MyTimerTask extends TimerTask {
	       public void run() { runOnUiThread(new Runnable() { public void run() {
	         if(fetch_url != "")
	         {
	        	 if (hTask != null) {
 					hTask.cancel(true);
 				}
	        	 hTask = new HomeDownloader();
	        	 hTask.execute(fetch_url,"first");
	         }
	    }});}
	}
	  
   	/**
   	 * Walks the DOM recursively. Level 0 is the document, level 1 holds the root's children
   	 * (refresh settings, banner_ad and category), and level 2 holds a category's children
   	 * (categoryLeaf and specialCategory). Each call has its own try, so an error in one node list
   	 * sets visit_flag and ends only that list; the parent's loop goes on with its next child.
   	 */
   	public void visit(Node node, int level) {
		try {int i;
			NodeList nl = node.getChildNodes();
	
		    // At every level above 0 the loop starts at index 1, so the first child node of each
		    // element is skipped.
		    for (i = ((level>0) ? 1:0); i <=  nl.getLength()-1; i++){
		        // Text nodes are not matched, but every node is still passed to the recursive call
		        // below.
		        if(nl.item(i).getNodeType() != Node.TEXT_NODE){
		        	if(nl.item(i).getNodeName().equals("tv_guide_refresh"))
		        	{
		        		// For example refresh="60" sets tvguide_refresh to 60; a missing or empty
		        		// attribute gives -1. A value that is not a number throws and ends this
		        		// node list.
		        		if(nl.item(i).getAttributes().getNamedItem("refresh")!=null && !nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue().equals(""))
		        			tvguide_refresh =Integer.parseInt(nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue());
		        		else
		        			tvguide_refresh=-1;
		        		Log.d("tvguide refresh",""+tvguide_refresh);
		        	}
		        	else if(nl.item(i).getNodeName().equals("dvr_guide_refresh"))
		        	{
		        		if(nl.item(i).getAttributes().getNamedItem("refresh")!=null && !nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue().equals(""))
		        			dvrguide_refresh =Integer.parseInt(nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue());
		        		else
		        			dvrguide_refresh=-1;
		        		Log.d("dvrguide refresh",""+dvrguide_refresh);
		        	}
		        	else if(nl.item(i).getNodeName().equals("home_refresh"))
		        	{
		        		// home_refresh is in seconds; RefreshHomeTask schedules the next feed
		        		// download after home_refresh * 1000 ms, and any value of 0 or less stops
		        		// periodic refresh.
		        		if(nl.item(i).getAttributes().getNamedItem("refresh")!=null && !nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue().equals(""))
		        			home_refresh =Integer.parseInt(nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue());
		        		else
		        			home_refresh=-1;
		        		Log.d("home refresh",""+home_refresh);
		        	}
		        	else if(nl.item(i).getNodeName().equals("expiry_days"))
		        	{
		        		if(nl.item(i).getAttributes().getNamedItem("days")!=null && !nl.item(i).getAttributes().getNamedItem("days").getNodeValue().equals(""))
		        			expiryDays =Integer.parseInt(nl.item(i).getAttributes().getNamedItem("days").getNodeValue());
		        		else
		        			expiryDays=15;
		        		Log.d("home refresh",""+home_refresh);
		        	}
		        	else if(nl.item(i).getNodeName().equals("banner_ad"))
		        	{
		        		// banner_refresh works the same way for the banner image through
		        		// RefreshImageTask.
		        		if(nl.item(i).getAttributes().getNamedItem("banner_refresh")!=null && !nl.item(i).getAttributes().getNamedItem("banner_refresh").getNodeValue().equals(""))
		        			banner_refresh =Integer.parseInt(nl.item(i).getAttributes().getNamedItem("banner_refresh").getNodeValue());
		        		else
		        			banner_refresh=-1;
		        		// Both image attributes are required; a missing one throws here and ends
		        		// the walk of this node list.
		        		homescreen_sd_img = nl.item(i).getAttributes().getNamedItem("sd_img").getNodeValue();
		        		homescreen_hd_img = nl.item(i).getAttributes().getNamedItem("hd_img").getNodeValue();
		        		Log.d("banner url111111", "" + homescreen_hd_img );
		        	}
		        	else if(nl.item(i).getNodeName().equals("category") && (level==1)){
		        		// Per-category defaults: -1 for unset numbers and an empty leaf feed.
		        		String leaf_feed="";
		        		int catrefresh=-1;
		        		int directplay=-1;
		        		int epg_refresh_time=-1;
		        		// This block first places the previous category into the list, then takes
		        		// the entry at this category's position for reuse if one exists, and
		        		// refills it from the element's attributes.
		        		parent_name = nl.item(i).getNodeName();
		        		Log.d("category -- ", (temp_category!=null) + "--prev_category_num--" + prev_category_num + "--tempIndex--" + tempIndex + "--category_num--" + category_num);
		        		// The previous category goes back to the index it was taken from while the
		        		// walk is still inside the old list's range, and is appended otherwise.
		        		if((temp_category!=null)&&(prev_category_num>-1)&&(tempIndex>0)&&(category_num <= tempIndex-1))
		        		{
		        			Log.d("category -- ", "1 -- " + temp_category.getCategory_title());
		        			category_list.add(prev_category_num, temp_category);
		        		}
		        		else if(temp_category!=null){
		        			Log.d("category -- ", "2 -- " + temp_category.getCategory_title());
		        			category_list.add(temp_category);
		        		}
		        		prev_category_num=-1;
		        		temp_category=null;
		        		// reuse the existing entry at this position, refilled below
		        		if(tempIndex>0 && (tempIndex-1) >= category_num )
		        		{
		        			// Taking the entry out by position keeps list indexes equal to
		        			// category_num, so the next insert at prev_category_num lands in the
		        			// same place; its leaf and special lists are emptied because they are
		        			// rebuilt from the children.
		        			Log.d("category -- ", "3");
		        			temp_category = category_list.remove(category_num);
		        			prev_category_num = category_num;
		        			temp_category.categoryleaf_list.clear();
		        			temp_category.specialcategory_list.clear();
		        		}
		        		else if(tempIndex>0 && (tempIndex-1) < category_num)
		        		{
		        			// Positions past the old size have nothing to reuse, so a new Category
		        			// is made below.
		        			Log.d("category -- ", "1");
		        		}
		        		if(nl.item(i).getAttributes().getNamedItem("refresh")!=null && !nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue().equals(""))
		        			catrefresh =Integer.parseInt(nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue());
		        		if(nl.item(i).getAttributes().getNamedItem("directplay_epg")!=null && !nl.item(i).getAttributes().getNamedItem("directplay_epg").getNodeValue().equals(""))
		        			directplay =Integer.parseInt(nl.item(i).getAttributes().getNamedItem("directplay_epg").getNodeValue());
		        		if(nl.item(i).getAttributes().getNamedItem("leaf_feed")!=null && !nl.item(i).getAttributes().getNamedItem("leaf_feed").getNodeValue().equals(""))
		        			leaf_feed =nl.item(i).getAttributes().getNamedItem("leaf_feed").getNodeValue().toString();
		        		if(nl.item(i).getAttributes().getNamedItem("epg_refresh_time")!=null && !nl.item(i).getAttributes().getNamedItem("epg_refresh_time").getNodeValue().equals(""))
		        			epg_refresh_time =Integer.parseInt(nl.item(i).getAttributes().getNamedItem("epg_refresh_time").getNodeValue());
		        		// sub_category becomes "subcategory_true" only for subcategory="true"; the
		        		// item click handler compares against that exact string.
		        		if(nl.item(i).getAttributes().getNamedItem("subcategory")!=null && nl.item(i).getAttributes().getNamedItem("subcategory").getNodeValue().equals("true"))
		        			sub_category="subcategory_"+nl.item(i).getAttributes().getNamedItem("subcategory").getNodeValue();
		        		else
		        			sub_category="";
		        		if(temp_category == null)
		        		{
		        			Log.d("temp-category------", "null");
		        			// title, description, sd_img and hd_img are required attributes; a
		        			// missing one throws and ends this node list.
		        			temp_category=new Category(nl.item(i).getAttributes().getNamedItem("title").getNodeValue(),
		        					nl.item(i).getAttributes().getNamedItem("description").getNodeValue(),
		        					nl.item(i).getAttributes().getNamedItem("sd_img").getNodeValue(),
		        					nl.item(i).getAttributes().getNamedItem("hd_img").getNodeValue(),
		        					leaf_feed, catrefresh, directplay, epg_refresh_time, sub_category);
		        		}
		        		else
		        		{
		        			Log.d("temp-category------", "not null");
		        			temp_category.setCategory_title(nl.item(i).getAttributes().getNamedItem("title").getNodeValue());
		        			temp_category.setCategory_description(nl.item(i).getAttributes().getNamedItem("description").getNodeValue());
		        			temp_category.setCategory_sd_img(nl.item(i).getAttributes().getNamedItem("sd_img").getNodeValue());
		        			temp_category.setCategory_hd_img(nl.item(i).getAttributes().getNamedItem("hd_img").getNodeValue());
		        			temp_category.setCategory_leaf_feed(leaf_feed);
		        			temp_category.setCategory_refresh(catrefresh);
		        			temp_category.setCategory_directplay(directplay);
		        			temp_category.setCategory_epg_refresh_time(epg_refresh_time);
		        			temp_category.setCategory_subcategory(sub_category);
		        		}
		        		// Each category carries the banner URLs parsed so far, or those left from
		        		// an earlier feed, so child screens can show the same banner.
		        		temp_category.setBanner_ad_sd_img(homescreen_sd_img);
		        		temp_category.setBanner_ad_hd_img(homescreen_hd_img);
		        		// img_links starts empty for each walk, so inserting at category_num
		        		// always appends at the end.
		        		img_links.add(category_num,nl.item(i).getAttributes().getNamedItem("sd_img").getNodeValue());
		        		category_num++;
		        		categoryleaf_num=0;
		    	} else if(nl.item(i).getNodeName().equals("categoryLeaf") && level == 2){
		    		// category_num was already incremented for the parent, so category_num - 1 is
		    		// the category these children belong to; each leaf appends one
		    		// "categoryleaf-<title>;;;" part.
		    		if(category_table.containsKey("category-"+(category_num-1))){
		    			category_table.put("category-"+(category_num-1), category_table.get("category-"+(category_num-1)).toString()+
		    					"categoryleaf-"+nl.item(i).getAttributes().getNamedItem("title").getNodeValue()+";;;");
		    		}
		    		else{
		    			category_table.put("category-"+(category_num-1), "categoryleaf-"+nl.item(i).getAttributes().getNamedItem("title").getNodeValue()+";;;");
		    		}
		    		// categoryleaf_num is reset to 0 at each level-1 category.
		    		categoryleaf_num++;
		    		Log.d("leaf-values",""+nl.item(i).getAttributes().getNamedItem("title").getNodeValue()+" -- "+ level);
		    		// Leaf elements need title, description and feed attributes.
		    		temp_categoryleaf = new CategoryLeaf(nl.item(i).getAttributes().getNamedItem("title").getNodeValue(), nl.item(i).getAttributes().getNamedItem("description").getNodeValue(), nl.item(i).getAttributes().getNamedItem("feed").getNodeValue());
		    		// The add is guarded in case no category has started yet, so a stray leaf is
		    		// skipped instead of ending the walk.
		    		try {
		    			temp_category.categoryleaf_list.add(temp_categoryleaf);
		        	} catch(Exception ef){
		        		ef.printStackTrace();
		        	}
				}else if(nl.item(i).getNodeName().equals("specialCategory") && level == 2){
		    		// A special category replaces rather than appends the table value, so with
		    		// several special children the table holds one part while specialcategory_list
		    		// holds all of them.
		    		category_table.put("category-"+(category_num-1), "specialcategory-"+nl.item(i).getAttributes().getNamedItem("title").getNodeValue()+";;;");
					temp_specialcategory = new SpecialCategory(nl.item(i).getAttributes().getNamedItem("type").getNodeValue(), nl.item(i).getAttributes().getNamedItem("title").getNodeValue(), nl.item(i).getAttributes().getNamedItem("description").getNodeValue(), nl.item(i).getAttributes().getNamedItem("feed").getNodeValue());
					temp_category.specialcategory_list.add(temp_specialcategory);
				}
		        }
		        Log.d("node-values", nl.item(i)+" --- "+ level + "1");
		        // Recursion goes one level deeper for every child; text nodes have no children, so
		        // those calls return at once.
		        visit(nl.item(i), level+1);
		    }
	  } catch (Exception e) {
		  // Also reached when a required attribute is missing; HomeDownloader clears the flag
		  // after the walk.
		  visit_flag = true;
		  Log.d("visit_flag----", visit_flag+"");
		  e.printStackTrace();        
	  }
	}
	
	/**
	 * Prints each attribute as "n name : value" with 1-based numbering.
	 */
	public void visit1(NamedNodeMap nmp,int level){
		int i;
		for(i=0;i<= nmp.getLength()-1;i++){
			System.out.println((i+1)+" "+(nmp.item(i)).getNodeName()+" : "+(nmp.item(i)).getNodeValue());
		}
	}
	
	/**
	 * Parses a local XML file into a DOM document with default parser settings.
	 */
	public Document parserXML(File xmlFile) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    Document doc = db.parse(xmlFile);
	    return doc;
	}
	
	/**
	 * Adapter behind the carousel. It reads the activity's category_list directly, so
	 * notifyDataSetChanged after visit is enough to show the new categories.
	 */
	public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private FileInputStream fis;
        private Context mContext;
        private Activity activity;
        private String[] data;
        /**
         * Ten copies of the same selector drawable.
         */
        private Integer[] mImageIds = {
        		R.drawable.selector,
        		R.drawable.selector,
        		R.drawable.selector,
        		R.drawable.selector,
        		R.drawable.selector,
        		R.drawable.selector,
        		R.drawable.selector,
        		R.drawable.selector,
        		R.drawable.selector,
        		R.drawable.selector,
        	};

        private ImageView[] mImages;
        private ArrayList<Category> category_list_copy;
        public ImageLoader imageLoader;
             
        /**
         * d is the list that HomeDownloader passes in, which is category_list itself.
         */
        public ImageAdapter(Context context, Activity a, ArrayList<Category> d){
            mContext = context;

            activity = a;

            category_list_copy = d;

            // ImageLoader is built on the application context.
            imageLoader = new ImageLoader(activity.getApplicationContext());
        }
    	
		/**
		 * Uses the outer list instead of category_list_copy; with the shown constructor call both
		 * are the same object.
		 */
		public int getCount() {
			return category_list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new 300x300 view on every call, tags it with the category's SD image URL, and
		 * hands loading to ImageLoader. HomeDownloader resizes the selected view afterwards.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i = new ImageView(mContext);

            i.setLayoutParams(new Gallery.LayoutParams(300, 300));
            Log.d("list-details", position + " --cat-size-- " + category_list.size());
            i.setTag(category_list.get(position).getCategory_sd_img());
            imageLoader.DisplayImage( category_list.get(position).getCategory_sd_img(), activity, i);
            Log.d("Titlecategory", ""+category_list.get(position).getCategory_title());
            return i;
		}

		/**
		 * Scale halves with each step from the centre: offset 0 gives 1.0, offset 1 gives 0.5,
		 * offset 2 gives 0.25; the result is always positive, so the max with 0 never changes it.
		 */
		public float getScale(boolean focused, int offset) {
            return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
        }
	}
	
	/**
	 * Reads the whole file in 1024 character chunks; a missing file throws IOException.
	 */
	public static String loadFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead=0;
		// read returns -1 only at end of file; each chunk appends just the numRead characters
		// actually filled.
		while((numRead=reader.read(buf)) != -1){
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	 }
	
	/**
	 * Stops the image loader's thread, detaches the adapter from the carousel and cancels the
	 * timer as the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
	    if(adapter_images!=null)
    		adapter_images.imageLoader.stopThread();
	    if(list!=null)
	    {
	    	list.setAdapter(null);
	    }
	    if(myTimer!=null)
	    	myTimer.cancel();
	    super.onDestroy();
	}
	
	/**
	 * Activity-level keys: D-pad down moves focus to the guide buttons, and back stops all work
	 * and closes the screen. It always returns false, so default key handling runs as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("entered key down", keyCode + " --- " + event.getAction());
		if(keyCode ==KeyEvent.KEYCODE_DPAD_DOWN){
			btn_guide.requestFocus();
		}
		if(keyCode == KeyEvent.KEYCODE_BACK) {
   			 if(rht!=null)
				   rht.cancel(true);
				if (hTask != null) {
				   hTask.cancel(true);
				}
				 if(rit!=null)
 					rit.cancel(true);
 				if(dTask!=null)
 					dTask.cancel(true);
					if(myTask!=null)
				     myTask.cancel();
					if(imagetask!=null)
	 					imagetask.cancel();
					if(myTimer!=null)
				     myTimer.cancel();
 				if(expiryTask!=null)
		    		expiryTask.cancel(true);
    		 finish();
		}
		return false;
	}

	/**
	 * Same back behaviour for any view that uses the activity as its key listener, acting on key
	 * release.
	 */
	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		Log.d("entered onkey12345-------", arg1 + " --- " + arg2.getAction());
		if(arg1 == KeyEvent.KEYCODE_BACK && arg2.getAction()==KeyEvent.ACTION_UP) {
			if(rht!=null)
				   rht.cancel(true);
				if (hTask != null) {
				   hTask.cancel(true);
				}
				if(rit!=null)
		 					rit.cancel(true);
		 		if(dTask!=null)
		 					dTask.cancel(true);
			if(myTask!=null)
			     myTask.cancel();
			if(imagetask!=null)
				imagetask.cancel();
			if(myTimer!=null)
			     myTimer.cancel();
			if(expiryTask!=null)
		    	expiryTask.cancel(true);
		     finish();
		}
		return false;
	}
	
	/**
	 * Does no background work; the AsyncTask only reaches onPostExecute on the UI thread, where
	 * the next feed refresh is scheduled.
	 */
	private class RefreshHomeTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) {
			String result = "OK";
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("OK")) {
				// A TimerTask can be scheduled only once, so the old one is cancelled and a new
				// one made each time; with home_refresh 300 the feed reloads after 300000 ms.
				if ((home_refresh > 0) && myTimer!=null)
	    		{
	            	if(myTask!=null)
	            		myTask.cancel();
	            	myTask = null;
	            	myTask = new MyTimerTask();
	            	if(myTimer!=null)
				       myTimer.schedule(myTask, home_refresh*1000);
	    		}
				else
				{
	            	// A home_refresh of 0 or less, or no timer, leaves no pending feed refresh.
	            	if(myTask!=null)
	            		myTask.cancel();
	            	myTask = null;
				}
			}
		}

	}
	
	/**
	 * Schedules the next banner reload and, on the first run after a start or a return from a
	 * child screen, loads the banner at once.
	 */
	private class RefreshImageTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) {
			String result = "OK";
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("OK")) {
				// As with the feed, a fresh MyImageTask is needed each time because a TimerTask
				// cannot be scheduled twice.
				if ((banner_refresh > 0) && myTimer!=null)
	    		{
	            	if(imagetask!=null)
	            		imagetask.cancel();
	            	imagetask = null;
	            	imagetask = new MyImageTask();
	            	if(myTimer!=null)
				       myTimer.schedule(imagetask, banner_refresh*1000);
	    		}
				else
				{
	            	if(imagetask!=null)
	            		imagetask.cancel();
	            	imagetask = null;
				}
				// Only the first run loads the banner right away; later runs leave it to the timed
				// MyImageTask, whose DownloadImageTask starts this task again.
				if(image_flag == 1)
				{
					Log.d("banner-refresh", " -- " +  image_flag);
					if(dTask!=null)
						dTask.cancel(true);
					dTask = new DownloadImageTask(img_add);
		    		dTask.execute(homescreen_hd_img);
				}
				// image_flag keeps growing after the first run and only drops back to 1 in
				// onActivityResult.
				image_flag++;
			}
		}
	}
    
}
