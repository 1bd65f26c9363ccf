/*
 * Downloads an XML category feed from the URL in the "linkfeed" extra, turns it into Category
 * objects and shows their images in a CoverFlow carousel. onCreate sizes the header views for the
 * screen's density and height, then starts SubLauncherTask. Its background step first checks the
 * feed with an HTTP GET, then fetches it again and parses it with the recursive visit walk, which
 * fills category_list, category_table and img_links. onPostExecute binds ImageAdapter to the
 * carousel, enlarges the selected cover, and on a click opens TabView, another SubLauncherActivity
 * or ImageScreenBanner, depending on that position's category_table entry. Error results end in a
 * dialog whose OK button finishes the activity.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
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
 * Implements View.OnKeyListener, but its own onKey only logs; the carousel gets a separate
 * anonymous key listener in onPostExecute.
 */
public class SubLauncherActivity extends Activity implements View.OnKeyListener {

	/**
	 * Static, so it is shared by every instance of this activity; getLoginResult clears it before
	 * refilling it.
	 */
	public static Hashtable<String, String> auth_table = new Hashtable<String, String>();
	private CoverFlow list;
	private String[] mStrings;
	private Document doc = null;
	private Document doc1 = null;
	/**
	 * Maps "category-N" (N is the index in category_list) to entries that each end in ";;;",
	 * prefixed "categoryleaf-" or "specialcategory-". For example, leaves "News" and "Sports"
	 * under category 0 give "categoryleaf-News;;;categoryleaf-Sports;;;".
	 */
	public Hashtable<String, String> category_table = new Hashtable<String, String>();
	/**
	 * Its order matches carousel positions, because ImageAdapter reads this list directly.
	 */
	public ArrayList<Category> category_list = new ArrayList<Category>();
	private ArrayList<String> img_links = new ArrayList<String>();
	private String homescreen_sd_img = null;
	private String homescreen_hd_img = null;
	private String parent_name = null;
	private String acc_id = "";
	private String regtoken = "";
	private String android_id = "";
	private String response_value = "";
	/**
	 * Counts the top-level categories seen so far; visit uses category_num-1 as the index of the
	 * category currently being filled.
	 */
	private int category_num = 0;
	private int categoryleaf_num = 0;
	/**
	 * Holds the category under construction during the walk; it goes into category_list only when
	 * the next category starts, or after the walk in doInBackground.
	 */
	private Category temp_category = null;
	private CategoryLeaf temp_categoryleaf = null;
	private SpecialCategory temp_specialcategory = null;
	private String image_feed = "";
	private String login_feed = "";
	private String title = "";
	private String message = "";
	private String linkfeed  = "";
	private String sub_category = "";
	private boolean status_flag = false;
	private boolean success_flag = false;
	private Activity view_activity = null;
	private Context view_context = null;
	private TextView tv;
	private TextView tvapp;
	private ImageView lview = null;
	private ImageView iview = null;
	private SharedPreferences sp_share = null;
	private RelativeLayout rheadsony = null;
	private RelativeLayout rgapsony = null;
	private RelativeLayout rappname = null;
	private RelativeLayout rbutton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Log.d("dimension-set",metrics.heightPixels+"---"+metrics.widthPixels+"---"+metrics.density+"---"+metrics.densityDpi+"---"+metrics.scaledDensity+"---"+metrics.xdpi+"---"+metrics.ydpi);
		linkfeed = getIntent().getStringExtra("linkfeed");
		acc_id = getIntent().getStringExtra("custom_accid");
		Log.d("account-id",""+acc_id);
		setContentView(R.layout.cover);
		list = (CoverFlow) findViewById(R.id.coverflow); 
		rheadsony = (RelativeLayout) findViewById(R.id.logo_head_cover_atwenty);
		rgapsony = (RelativeLayout) findViewById(R.id.gap_cover_atwenty);
		rappname = (RelativeLayout) findViewById(R.id.appname_cover);
		rbutton = (RelativeLayout) findViewById(R.id.appname_cover);
		tv = (TextView) findViewById(R.id.accountid);
		tvapp = (TextView) findViewById(R.id.appname);

		// Only four screen cases are adjusted: 320 dpi at 1080 px or less, and other densities at
		// 720 px or less. Taller screens keep the layout's own sizes.
		if (metrics.densityDpi == 320){
			if (metrics.heightPixels == 1080){
				list.setPadding(120, 15, 120, 0);
				rheadsony.setPadding(80, 0, 0, 0);
				rheadsony.setLayoutParams(new LinearLayout.LayoutParams(540, 200));
				rgapsony.setLayoutParams(new LinearLayout.LayoutParams(730, 200));
			}
			else if (metrics.heightPixels < 1080){
				list.setPadding(0, 15, 0, 0);
				rheadsony.setPadding(60, 0, 0, 0);
				rheadsony.setLayoutParams(new LinearLayout.LayoutParams(490, 200));
				rgapsony.setLayoutParams(new LinearLayout.LayoutParams(560, 200));
			}
		}else {
			if (metrics.heightPixels == 720){
				list.setPadding(90, 20, 90, 0);
				rheadsony.setPadding(70, 30, 0, 0);
				rheadsony.setLayoutParams(new LinearLayout.LayoutParams(355, 100));
				rgapsony.setLayoutParams(new LinearLayout.LayoutParams(500, 100));
				// The 60 px top margin pushes the app-name row below the header on 720 px screens.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = 60;
				rappname.setLayoutParams(layoutParams);
			}
			else if (metrics.heightPixels < 720){
				list.setPadding(40, 0, 40, 0);
				rheadsony.setPadding(50, 30, 0, 0);
				rheadsony.setLayoutParams(new LinearLayout.LayoutParams(325, 100));
				rgapsony.setLayoutParams(new LinearLayout.LayoutParams(400, 100));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = 30;
				rappname.setLayoutParams(layoutParams);
			}
		} 
		// Kept so that the task's dialog and adapter can reach the activity from inside the nested
		// classes.
		this.view_activity = this;
		this.view_context = this;
		// Runs asynchronously, so the carousel stays empty until onPostExecute binds the adapter.
		new SubLauncherTask().execute();
	}

	/**
	 * Reads a node whose only child is "result" and stores each non-text child of it as name to
	 * text in auth_table. For example, <result><status>ok</status></result> gives {"status":"ok"}.
	 * If getTextContent returns null, the previous response_value is reused.
	 */
	public void getLoginResult(Node node, int indentLevel){
		NodeList nl = node.getChildNodes();
		response_value = "";
		auth_table.clear();
		if (nl.getLength() == 1 && nl.item(0).getNodeName().equals("result")){
			for (int k = 0; k < nl.item(0).getChildNodes().getLength(); k++){
				if (nl.item(0).getChildNodes().item(k).getNodeName().equals("#text")){
				}
				else {
					if(nl.item(0).getChildNodes().item(k).getTextContent() != null) response_value = nl.item(0).getChildNodes().item(k).getTextContent();
					auth_table.put(nl.item(0).getChildNodes().item(k).getNodeName().toString(), response_value);
				}
			}
		}
	}
	
	/**
	 * Reads the whole file in 1024-character chunks into a growing buffer and returns the text.
	 */
	public static String loadFileAsString(String filePath)
			throws java.io.IOException{
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead=0;
		while((numRead=reader.read(buf)) != -1){
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	@Override
	public void onDestroy(){
		// Detaching the adapter on destroy releases the carousel's reference to the adapter and
		// its ImageLoader.
		if (list != null) list.setAdapter(null);
		super.onDestroy();
	}

	/**
	 * Depth-first walk where indentLevel is the depth. At 0 the loop sees the document's root
	 * element, at 1 the root's children (category, banner_ad), and at 2 the grandchildren
	 * (categoryLeaf, specialCategory).
	 */
	public void visit(Node node, int indentLevel) 
	{   

		NodeList nl = node.getChildNodes();
		int count1 = 0;
		// At depths above 0 the loop starts at index 1, so the first child of each element is
		// neither examined nor recursed into. In indented XML that child is the whitespace text
		// before the first element.
		if (indentLevel > 0) count1 = 1; else count1 = 0;
		for (int i = count1; i <= nl.getLength() -1; i++) { 
			if (nl.item(i).getNodeType() == Node.TEXT_NODE){
			} 
			else {
				// Matched at any depth. Only categories created after this element receive these
				// banner images, because each category copies the values when it is built.
				if (nl.item(i).getNodeName().equals("banner_ad")){
					homescreen_sd_img = nl.item(i).getAttributes().getNamedItem("sd_img").getNodeValue();
					homescreen_hd_img = nl.item(i).getAttributes().getNamedItem("hd_img").getNodeValue();
				}
				else if (nl.item(i).getNodeName().equals("category")){
					// Only depth-1 categories are counted; category elements deeper down are still
					// recursed into but build nothing.
					if (indentLevel == 1){
						parent_name = nl.item(i).getNodeName();
						// category_num > 0 means an earlier category is still pending, so it is
						// appended before a new one starts.
						if (category_num > 0) category_list.add(temp_category); 
						temp_category = null;
						// sub_category becomes "subcategory_true" only when the attribute is
						// exactly "true"; otherwise it is "".
						if (nl.item(i).getAttributes().getNamedItem("subcategory") != null && nl.item(i).getAttributes().getNamedItem("subcategory").getNodeValue().equals("true")) sub_category = "subcategory_"+nl.item(i).getAttributes().getNamedItem("subcategory").getNodeValue(); else sub_category = "";
						int temp_refresh = 0;
						int temp_directplay = 0;
						int temp_epg_refresh_time = 0;
						// A missing or empty attribute becomes -1. A non-numeric value throws
						// NumberFormatException, which doInBackground catches and reports as
						// FAILURE-DATA.
						if (nl.item(i).getAttributes().getNamedItem("refresh") != null && !nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue().equals("")) temp_refresh = Integer.parseInt(nl.item(i).getAttributes().getNamedItem("refresh").getNodeValue()); else temp_refresh = -1;
						if (nl.item(i).getAttributes().getNamedItem("directplay_epg") != null && !nl.item(i).getAttributes().getNamedItem("directplay_epg").getNodeValue().equals("")) temp_directplay = Integer.parseInt(nl.item(i).getAttributes().getNamedItem("directplay_epg").getNodeValue()); else temp_directplay = -1;
						if (nl.item(i).getAttributes().getNamedItem("epg_refresh_time") != null && !nl.item(i).getAttributes().getNamedItem("epg_refresh_time").getNodeValue().equals("")) temp_epg_refresh_time = Integer.parseInt(nl.item(i).getAttributes().getNamedItem("epg_refresh_time").getNodeValue()); else temp_epg_refresh_time = -1;
						Log.d("temp_refresh------",""+temp_refresh);
						// The title, description, sd_img and hd_img attributes are required; if
						// one is missing, getNamedItem returns null, the call throws, and the task
						// reports FAILURE-DATA.
						temp_category = new Category(nl.item(i).getAttributes().getNamedItem("title").getNodeValue(), nl.item(i).getAttributes().getNamedItem("description").getNodeValue(), nl.item(i).getAttributes().getNamedItem("sd_img").getNodeValue(), nl.item(i).getAttributes().getNamedItem("hd_img").getNodeValue(), "", temp_refresh, temp_directplay, temp_epg_refresh_time, sub_category);
						temp_category.setBanner_ad_hd_img(homescreen_hd_img);
						temp_category.setBanner_ad_sd_img(homescreen_sd_img);
						// The index equals the list's current size, so this appends; img_links[k]
						// is the sd_img of category k.
						img_links.add(category_num, nl.item(i).getAttributes().getNamedItem("sd_img").getNodeValue());
						category_num++;
						categoryleaf_num = 0;
					}
				}
				else if (nl.item(i).getNodeName().equals("categoryLeaf")){
					if (indentLevel == 2){
						// The entry for the latest category grows by one ";;;"-terminated leaf per
						// call, in document order.
						if (category_table.containsKey("category-"+(category_num-1))){
							category_table.put("category-"+(category_num-1), category_table.get("category-"+(category_num-1))+"categoryleaf-"+nl.item(i).getAttributes().getNamedItem("title").getNodeValue()+";;;");
						}else{
							category_table.put("category-"+(category_num-1), "categoryleaf-"+nl.item(i).getAttributes().getNamedItem("title").getNodeValue()+";;;");			
						}
						categoryleaf_num++;
						temp_categoryleaf = new CategoryLeaf(nl.item(i).getAttributes().getNamedItem("title").getNodeValue(), nl.item(i).getAttributes().getNamedItem("description").getNodeValue(), nl.item(i).getAttributes().getNamedItem("feed").getNodeValue());
						// If no category has been started, temp_category is null. The exception is
						// then logged and the leaf is dropped, although its category_table entry
						// was already written.
						try{
							temp_category.categoryleaf_list.add(temp_categoryleaf);
						}
						catch (Exception ef){
							ef.printStackTrace();
						}
					}
				}
				else if (nl.item(i).getNodeName().equals("specialCategory")){
					if (indentLevel == 2){
						// Replaces rather than appends, so the entry holds only the last special
						// category's title and any earlier leaf entries for this category are
						// lost. The click handler uses only the first element of
						// specialcategory_list.
						category_table.put("category-"+(category_num-1), "specialcategory-"+nl.item(i).getAttributes().getNamedItem("title").getNodeValue()+";;;");
						temp_specialcategory =  new SpecialCategory(nl.item(i).getAttributes().getNamedItem("type").getNodeValue(), nl.item(i).getAttributes().getNamedItem("title").getNodeValue(), nl.item(i).getAttributes().getNamedItem("description").getNodeValue(), nl.item(i).getAttributes().getNamedItem("feed").getNodeValue());
						temp_category.specialcategory_list.add(temp_specialcategory);						
					}
				}
			}
			// Recursion follows the handling above, so a category's Category object exists before
			// its leaves are visited.
			visit(nl.item(i), indentLevel+1);
		}
	}
	
	/**
	 * Prints each attribute as a 1-based index followed by "name : value" to standard output;
	 * indentLevel is not read.
	 */
	public void visit1(NamedNodeMap nmp, int indentLevel) 
	{   
		int count1 = 0;
		for (int j = count1; j <= nmp.getLength() -1; j++){
			System.out.println((j+1)+" "+nmp.item(j).getNodeName()+" : "+ nmp.item(j).getNodeValue());
		}

	}

	/**
	 * Parses a local file into a DOM using the factory's default settings.
	 */
	public Document parserXML(File f) throws SAXException, IOException, ParserConfigurationException {
		Document doc;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		doc = db.parse(f);
		return doc;
	}

	/**
	 * Supplies one ImageView per category to the carousel; each image is loaded through
	 * ImageLoader from the category's sd_img URL.
	 */
	public class ImageAdapter extends BaseAdapter {

		int mGalleryItemBackground;
		private String[] data;
		private FileInputStream fis;
		private Context mContext;
		private ArrayList<Category> category_list_copy;
		private Activity activity;
		public ImageLoader imageLoader;

		/**
		 * Ten copies of the same drawable; only createReflectedImages reads this array.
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
				R.drawable.selector
		};

		public ImageAdapter(Context c, Activity a, ArrayList<Category> d) 
		{
			mContext = c;
			activity = a;
			category_list_copy = d;
			imageLoader=new ImageLoader(activity.getApplicationContext());
		}

		/**
		 * For each drawable, flips the bottom half vertically and places it under the original
		 * after a 4 px gap. A 200x100 image gives a 200x50 reflection in a 200x150 bitmap. The
		 * reflection is then faded with a gradient, and the method returns true.
		 */
		public boolean createReflectedImages() {
			//The gap we want between the reflection and the original image
			final int reflectionGap = 4;


			for (int imageId : mImageIds) {
				Bitmap originalImage = BitmapFactory.decodeResource(getResources(), 
						imageId);

				int width = originalImage.getWidth();
				int height = originalImage.getHeight();


				//This will not scale but will flip on the Y axis
				Matrix matrix = new Matrix();
				matrix.preScale(1, -1);

				//Create a Bitmap with the flip matrix applied to it.
				//We only want the bottom half of the image
				Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, 
						height/2, width, height/2, matrix, false);

				//Create a new bitmap with same width but taller to fit reflection
				Bitmap bitmapWithReflection = Bitmap.createBitmap(width, 
						(height + height/2), Bitmap.Config.ARGB_8888);

				//Create a new Canvas with the bitmap that's big enough for
				//the image plus gap plus reflection
				Canvas canvas = new Canvas(bitmapWithReflection);
				//Draw in the original image
				canvas.drawBitmap(originalImage, 0, 0, null);
				//Draw in the gap
				Paint deafaultPaint = new Paint();
				canvas.drawRect(0, height, width, height + reflectionGap, 
						deafaultPaint);
				//Draw in the reflection
				canvas.drawBitmap(reflectionImage,0, height + reflectionGap, null);

				//Create a shader that is a linear gradient that covers the reflection
				Paint paint = new Paint(); 
				// With DST_IN, the reflection keeps only the gradient's alpha, which falls from
				// 0x70 at the image's bottom edge to fully transparent at the bottom.
				LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 
						0, bitmapWithReflection.getHeight() + reflectionGap, 
						0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP); 
				//Set the paint to use this shader (linear gradient)
				paint.setShader(shader); 
				//Set the Transfer mode to be porter duff and destination in
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
				//Draw a rectangle using the paint with our linear gradient
				canvas.drawRect(0, height, width, 
						bitmapWithReflection.getHeight() + reflectionGap, paint); 
			}

			return true;
		}

		/**
		 * The count comes from category_list, so carousel position k is category k.
		 */
		public int getCount() {
			return category_list_copy.size();
		}

		/**
		 * Returns the position itself, not a Category.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1, offset ±1 gives
		 * 0.5, and offset 2 gives 0.25. focused is not used.
		 */
		public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ offset) */
			return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new 300x300 view is built on every call, without reusing convertView;
			// onPostExecute enlarges the selected one to 475x475.
			ImageView i = new ImageView(mContext);
			i.setLayoutParams(new Gallery.LayoutParams(300, 300));
			// The tag is set to the same URL that is passed to DisplayImage for this view.
			i.setTag(category_list_copy.get(position).getCategory_sd_img());

			imageLoader.DisplayImage(category_list_copy.get(position).getCategory_sd_img(), activity, i);
			Log.d("Titlecategory",""+category_list_copy.get(position).getCategory_title());
			return i;
		}
	}

	/**
	 * P opens FullGuideLimitedActivity and D opens DVRGuideActivity, each with the account id;
	 * Back finishes. It always returns false, so default key handling still runs.
	 */
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		Log.d("entered key down",keyCode+" --- "+event.getAction());
		if (keyCode == KeyEvent.KEYCODE_P){
			Intent i = new Intent(this,FullGuideLimitedActivity.class);
			i.putExtra("accountid", acc_id);
			startActivity(i);
		}else if (keyCode == KeyEvent.KEYCODE_D){
			Intent i = new Intent(this,DVRGuideActivity.class);
			i.putExtra("accountid", acc_id);
			startActivity(i);
		}
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return false;
	 }

	/**
	 * Logs and returns false, so the event is never consumed here.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.d("entered onkey",keyCode+" --- "+event.getAction());
		return false;
	}

	/**
	 * Runs the network check and feed parse off the UI thread and returns a result code that
	 * onPostExecute switches on.
	 */
	private class SubLauncherTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... aurl){   
			try {	
				// The same URL is used for both the reachability check and the XML fetch, so the
				// feed is requested twice.
				login_feed = linkfeed;
				HttpClient client = new DefaultHttpClient(); 
				HttpGet get = new HttpGet(login_feed); 
				HttpParams httpparams = client.getParams();
				// Sets 3 s connect and read timeouts. A timeout or any other exception here
				// returns FAILURE-AUTHENTICATION.
				HttpConnectionParams.setConnectionTimeout(httpparams, 3000);
				HttpConnectionParams.setSoTimeout(httpparams, 3000);
				HttpResponse responses = client.execute(get); 
				// Any status other than 200 returns NETWORK-ERROR before the feed is parsed.
				if (responses.getStatusLine().getStatusCode() == 200) {
					status_flag = true;
				} else {
					status_flag = false;
					return "NETWORK-ERROR";
				}
				status_flag = true;
				success_flag = true;
			} 
			catch (Exception error) {
				error.printStackTrace();
				return "FAILURE-AUTHENTICATION";
			} 

			if (success_flag) {
				try {
					image_feed = linkfeed;
					URL url1 = new URL(image_feed);
					URLConnection urlconnect1 = url1.openConnection();
					// Allows 2 s to connect and 5 s per read; a failure here or while parsing
					// returns FAILURE-DATA.
					urlconnect1.setConnectTimeout(2000); 
					urlconnect1.setReadTimeout(5000);
					DocumentBuilderFactory dbf1 = DocumentBuilderFactory.newInstance();
					DocumentBuilder db1 = dbf1.newDocumentBuilder();
					doc1 = db1.parse(new InputSource(urlconnect1.getInputStream()));
					// normalize merges adjacent text nodes, which keeps the child indices that
					// visit relies on consistent.
					doc1.getDocumentElement().normalize();
					visit(doc1, 0);
					// visit appends a category only when the next one starts, so the last one is
					// added here. With three categories, visit adds the first two and this line
					// adds the third.
					if (temp_category != null) category_list.add(temp_category); 
				} catch (Exception e) {
					e.printStackTrace();
					return "FAILURE-DATA";
				}
			}
			return "SUCCESS-LIST";
		}
		
		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread, so the views can be changed here.
			if (result.equals("SUCCESS-LIST")) {
				tv.setText("Account ID: "+acc_id);
				mStrings = new String[img_links.size()];
			    img_links.toArray(mStrings);
			    list.setAdapter(new ImageAdapter(view_context, view_activity, category_list));
			    // A spacing of -3 makes neighbouring covers overlap by 3 px, and a duration of 0
			    // makes selection changes snap without animation.
			    list.setSpacing(-3);
	    		list.setAnimationDuration(0);
			    list.setSelection(0, true);
			    if (category_list.size() > 0)
			    	tvapp.setText(category_list.get(0).getCategory_title());
	    		list.setAnimationDuration(0);
	    		
	    		// enlarge the initially selected cover
	    		iview = (ImageView)list.getSelectedView();
	    		if (iview != null){
	    			iview.setLayoutParams(new Gallery.LayoutParams(475, 475));
	    			lview = iview;
	    		}
	    		// lview remembers the last enlarged cover, so it can be shrunk back to 300x300
	    		// before the new selection grows to 475x475.
	    		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
						tvapp.setText(category_list.get(position).getCategory_title());
						if (lview != null) lview.setLayoutParams(new Gallery.LayoutParams(300, 300));
						iview = (ImageView)parent.getSelectedView();
						iview.setLayoutParams(new Gallery.LayoutParams(475, 475));
						lview = iview;
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
	    		});
			    
			     // Only logs and returns false, so the carousel's normal key navigation continues.
			     list.setOnKeyListener(new View.OnKeyListener(){
	    			@Override
	    			public boolean onKey(View v, int keyCode, KeyEvent event) {
	    				Log.d("entered onKey",keyCode+"---"+event.getAction());
	    				return false;
	    			}
	    		});
	    		
			    list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						// Positions without a category_table entry do nothing when clicked.
						if (category_table.size()> 0){
							if (category_table.containsKey("category-"+position)){
								if (category_table.get("category-"+position).toString().startsWith("categoryleaf")){
									Intent intent = new Intent();
									intent.setComponent(new ComponentName(SubLauncherActivity.this, TabView.class));
									// The number of ";;;"-separated pieces sets the number of
									// leaves sent. For "categoryleaf-A;;;categoryleaf-B;;;" split
									// gives 2 pieces, because trailing empty strings are dropped,
									// matching the two items in categoryleaf_list.
									String[] category_arr = category_table.get("category-"+position).toString().split(";;;");
									intent.putExtra("pagetype", "categoryleaf");
									intent.putExtra("subcategories", category_arr.length);
									for (int i = 0; i < category_arr.length; i++){
										intent.putExtra("category-"+i+"-title", category_list.get(position).categoryleaf_list.get(i).getCategoryleaf_title());
										intent.putExtra("category-"+i+"-description", category_list.get(position).categoryleaf_list.get(i).getCategoryleaf_description());
										intent.putExtra("category-"+i+"-feed", category_list.get(position).categoryleaf_list.get(i).getCategoryleaf_feed());
									}
									intent.putExtra("default_banner_ad_sd_img", category_list.get(position).getBanner_ad_sd_img());
									intent.putExtra("default_banner_ad_hd_img", category_list.get(position).getBanner_ad_hd_img());
									intent.putExtra("custom_accid", acc_id);
									intent.putExtra("cat_name", category_list.get(position).getCategory_title());
									startActivity(intent);
								}
								else if (category_table.get("category-"+position).toString().startsWith("specialcategory") && category_list.get(position).getCategory_subcategory().equals("subcategory_true")){
									Log.d("SublauncherActivity", "SubLauncherActivity");
									Intent intent = new Intent();
									intent.setComponent(new ComponentName(SubLauncherActivity.this, SubLauncherActivity.class));
									Log.d("SubLauncher-url",""+category_list.get(position).specialcategory_list.get(0).getFeed());
									intent.putExtra("linkfeed", category_list.get(position).specialcategory_list.get(0).getFeed());
									intent.putExtra("custom_accid", acc_id);
									startActivity(intent);
								}
								else if (category_table.get("category-"+position).toString().startsWith("specialcategory")){
									Intent intent = new Intent();
									intent.setComponent(new ComponentName(SubLauncherActivity.this, ImageScreenBanner.class));
									intent.putExtra("pagetype", "specialcategory");
									intent.putExtra("image-title", category_list.get(position).specialcategory_list.get(0).getTitle());
									intent.putExtra("image-description", category_list.get(position).specialcategory_list.get(0).getDescription());
									intent.putExtra("image-type", category_list.get(position).specialcategory_list.get(0).getType());
									intent.putExtra("image-feed", category_list.get(position).specialcategory_list.get(0).getFeed());
									intent.putExtra("image-default_banner_ad_sd_img", category_list.get(position).getBanner_ad_sd_img());
									intent.putExtra("image-default_banner_ad_hd_img", category_list.get(position).getBanner_ad_hd_img());
									intent.putExtra("custom_accid", acc_id);
									intent.putExtra("cat_name", category_list.get(position).getCategory_title());
									startActivity(intent);
								}
							}

						}
					}
			    });

			}
			else {
				// Maps each error code to dialog text; title and message stay empty for unknown
				// codes.
				if (result.equals("FAILURE-AUTHENTICATION")) {
					title = "EXCEPTION DETAILS";
					message = "Token authentication failure. please check your network connection.";
				}
				else if (result.equals("FAILURE-DATA")) {
					title = "EXCEPTION DETAILS";
					message = "User data error. please check your network connections.";
				}
				else if (result.equals("LOGIN-PAGE")) {
					// Sends the user to ReliableIPTVActivity and closes this screen.
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(SubLauncherActivity.this, ReliableIPTVActivity.class));
					startActivity(intent);
					Log.d("second finish","yes");
					finish();
				}
				else if (result.equals("NETWORK-ERROR")) {
					title = "EXCEPTION DETAILS";
					message = "Please check your Network connection.";
				}
				else if (result.equals("MAC-ADDRESS")) {
					title = "EXCEPTION DETAILS";
					message = "Can't read Device Mac Address.";

				}
			}
			// The dialog shows only when both title and message have been set by one of the
			// branches above.
			if (!title.equals("") && !message.equals("")){
				AlertDialog alertDialog1 = new AlertDialog.Builder(view_activity).create();
				alertDialog1.setTitle(title);
				alertDialog1.setMessage(message);
				alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing with OK also finishes the activity, so an error leaves this
						// screen.
						finish();
					}
				});
				alertDialog1.setIcon(R.drawable.exception);
				alertDialog1.show();
			}
		}    

	}
	
	/**
	 * Clears the image cache of the adapter field and redraws its views; adapter must be assigned
	 * before this listener fires.
	 */
	public
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            adapter.imageLoader.clearCache();
            adapter.notifyDataSetChanged();
        }
    };
    
    LazyAdapter adapter;

}
