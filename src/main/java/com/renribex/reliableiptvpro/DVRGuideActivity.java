/*
 * Builds a full-screen DVR program guide from an XML feed and hands the chosen recording to a
 * player activity. A background task fetches the guide for one date with the stored token and
 * parses it into Channel and Program objects, plus a serialized program string per channel. On the
 * UI thread a row of date buttons and a grid of program buttons are then built. Focusing a grid
 * button fills the detail header and remembers its row and column, and clicking it starts the
 * player with the stream URL and a per-program resume file. A timer, or a return from the player,
 * refetches the guide, and the grid is only reparsed when the new XML differs from the last one.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DVRGuideActivity extends Activity implements
		ScrollViewListener, ScrollViewHorizontalListener,
		OnFocusChangeListener,OnClickListener,OnKeyListener,OnPreparedListener,
		OnErrorListener, OnCompletionListener {
	/**
	 * Message code sent by populateData on its background thread so that mDialogHandler shows the
	 * loading dialog on the UI thread.
	 */
	protected final static int DIALOG_OK = 0;
	
	// Stores the weekday where it starts fetching EPG
	private int selected_date = -1;
	/**
	 * Text of the selected date button in yyyy-MM-dd form, copied from dates and sent as the date
	 * query parameter; it is empty on the first fetch from onCreate.
	 */
	private String selected_date_text="";
	// Current row index (Channel)
	private int cur_channel = -1;
	// Current column index (Program)
	private int cur_prog = -1;
	// Stores reference to all the data
	private ArrayList<Channel> channel_list;

	/**
	 * Sixteen date strings, index 0 being the guide's current_date and index 15 fifteen days
	 * earlier; each index equals the position of its button in bottom1.
	 */
	private ArrayList<String> dates;

	/**
	 * Vertical pair kept at the same scroll position by the first onScrollChanged overload.
	 */
	private ScrollViewObservable scrollView1 = null;
	private ScrollViewObservable scrollView2 = null;

	/**
	 * Horizontal pair kept in step by the second onScrollChanged overload; scrollView3 is also
	 * handed the first grid button drawn as its pass-focus view.
	 */
	private ScrollViewHorizontalObservable scrollView3 = null;
	private ScrollViewHorizontalObservable scrollView4 = null;

	private ProgressDialog progressDialog;
	private static LayoutInflater inflater = null;
	/**
	 * Read from the private "androidauthentication" preferences in onCreate and appended to the
	 * guide request.
	 */
	private String regtoken="";
	/**
	 * Title of the channel being parsed, used as the key under which data_channel is stored in
	 * channel_row_list.
	 */
	private String name_channel = "";
	/**
	 * Serialized program list of the channel being parsed, rebuilt for each channel element; see
	 * the format traced in populateData.
	 */
	private String data_channel="";
	private boolean firstFlag = true;
	/**
	 * True when a reload comes from the timer or from the player's return; InitTask.onPostExecute
	 * then rebuilds the date bar, and populateData resets it to false when the fetched XML is
	 * unchanged.
	 */
	private boolean refresh_flag = false;
	/**
	 * Starts true so that the first fetch, which has no earlier document to compare, is parsed.
	 */
	private boolean do_refresh = true;
	/**
	 * Set together with refresh_flag on reloads, so that the rebuilt date bar refocuses the
	 * previously selected date by its text and the date focus listener keeps cur_row_index and
	 * cur_col_index.
	 */
	private boolean return_flag = false;
	private LinearLayout mainView;
	private SharedPreferences sp_share= null;
	/**
	 * Channel title to serialized program string; channels with the same title overwrite each
	 * other, and the string is passed to the player as "channel_list".
	 */
	private Hashtable<String, String> channel_row_list = new Hashtable<String, String>();
	/**
	 * Created in onCreate and used to schedule MyImageTask reloads; it is cancelled on Back from
	 * the date bar and in onDestroy.
	 */
	private Timer myTimer=null;
	private Timer videoTimer=null;
	private MyImageTask imagetask=null;
	/**
	 * Reload interval in seconds from the "guide_refresh" intent extra; the default -1, or any
	 * value of 0 or less, turns off both timed and return-triggered reloads.
	 */
	private int page_refresh=-1;
	private int prev_selected_dateid=0;
	private int prev_selected_channelid=-1;
	private int prev_selected_hourid=-1;
	private String accountid;

	// EPG grid location based on selected button location
	private int cur_row_index=-1;
	/**
	 * Grid cell (channel index, program index) whose details were last loaded; drawTable refocuses
	 * this cell after a redraw, and -1 means no cell.
	 */
	private int cur_col_index=-1;
	/**
	 * Last parsed guide, compared node by node with each new fetch to decide whether to reparse.
	 */
	private Document prev_doc1=null;
	private Document doc1=null;
	private Activity dvr_activity=null;
	private Context dvr_context=null;
	private VideoView videoView=null;
    private MediaController mediaController=null;
    private Uri     video=null;
	private DisplayMetrics displayMetrics=null;
	private LinearLayout bottom1;
	/**
	 * Full width of the playback progress bar: 80% of the 65%-wide details panel, for example a
	 * width of 1920 px gives 1248 px and then 998 px.
	 */
	private int total_width=0;
	/**
	 * everySecond compares cur_url with prev_url and reloads the video when they differ.
	 */
	private String cur_url="";
	private String prev_url="";
	private StartVideo startVideo=null;
	private ImageView ctrl_bar=null;
	
	private LinearLayout block1=null;
	private LinearLayout block2=null;
	
	private RelativeLayout details_one=null;
	private RelativeLayout details_two=null;
	private RelativeLayout details_three=null;
	private RelativeLayout details_four=null;

	private RelativeLayout header_chval=null;
	private RelativeLayout header_pgval=null;
	private RelativeLayout details_part=null;
	private RelativeLayout video_part=null;
	
	private RelativeLayout header_dvr=null;
	private RelativeLayout header_logo=null;
	private RelativeLayout header_channame=null;
	private RelativeLayout header_progname=null;
	private RelativeLayout header_time=null;
	private RelativeLayout header_start=null;
	private RelativeLayout header_mid=null;
	private RelativeLayout header_end=null;
	
	
	
	private String strLine;
	private String dvr_pos_final = "";
	private int resume_time=0;
	private int pos_msec=0,pos_sec=0,pos_min=0,pos_hr=0;
    private String playing_channel_list;
    private File newFile=null;
	private FileWriter fstream=null;
	private BufferedWriter out =null;
	private String strPlayTime;
	private String[] time_arr;
	private String video_name;
	private String video_name1;
	/**
	 * Resume file path for the focused program; onPrepared reads the saved position from it.
	 */
	private String video_name1_cur;
	private TextView loader_txt=null;
	private TextView txt_dvrguide=null;
	private TextView txt_chname_header=null;
	private TextView channel_name=null;
	private TextView txt_program_header=null;
	private TextView txt_prog_name=null;
	private TextView txt_time_data=null;
	private TextView txt_start_time=null;
	private TextView txt_mid_time=null;
	private TextView txt_end_time=null;
	/**
	 * Set from the player's result extra; only the first onPrepared after that seeks to the saved
	 * position, and then the flag is cleared.
	 */
	private boolean dvrguide_flag=false;
	/**
	 * Next child of the focused button's row layout, only logged when playback completes.
	 */
	private Button focus_next_button=null;
	
	/**
	 * Runs everySecond and videoThread on the UI thread.
	 */
	private Handler handler = new Handler();
	private int time = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    this.getWindow().setFormat(PixelFormat.RGBA_8888);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.dvr_guide);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		regtoken = "";
		//Get stored access token
		sp_share=this.getSharedPreferences("androidauthentication", Context.MODE_PRIVATE);
		regtoken = sp_share.getString("token", "");
	    myTimer = new Timer();
	    
	    
	    // inSampleSize 1 keeps the background at full resolution and ARGB_8888 keeps 32-bit color,
	    // matching the RGBA_8888 window format and the dither flag set above.
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inSampleSize = 1;
	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    Bitmap bitmap = BitmapFactory.decodeStream(this.getResources().openRawResource(R.drawable.guide_bg6),
	                                                      null,options);
	    findViewById(R.id.mainLayout).setBackgroundDrawable(new BitmapDrawable(bitmap));

		dvr_activity=this;
		dvr_context=this;
		
		// Keys intent coming from parent activity
		accountid = getIntent().getStringExtra("accountid");
		// A missing extra gives -1, which RefreshImageTask and onActivityResult treat as no
		// automatic reload.
		page_refresh = getIntent().getIntExtra("guide_refresh", -1);
		
			Log.d("page_refresh_dvr",""+page_refresh);


		mainView = (LinearLayout) findViewById(R.id.mainLayout);
		mainView.getBackground().setDither(true);
		
		block1=(LinearLayout) findViewById(R.id.block1);
		block2=(LinearLayout) findViewById(R.id.block2);
		
		details_one=(RelativeLayout) findViewById(R.id.details_one);
		details_two=(RelativeLayout) findViewById(R.id.details_two);
		details_three=(RelativeLayout) findViewById(R.id.details_three);
		details_four=(RelativeLayout) findViewById(R.id.details_four);
		
		details_part=(RelativeLayout) findViewById(R.id.details_part);
		video_part=(RelativeLayout) findViewById(R.id.video_part);
		
		header_dvr=(RelativeLayout) findViewById(R.id.header_dvr);
		txt_dvrguide=(TextView) findViewById(R.id.txt_dvrguide);
		
		header_channame=(RelativeLayout) findViewById(R.id.header_channame);
		txt_chname_header=(TextView) findViewById(R.id.chname_header);
		header_chval=(RelativeLayout) findViewById(R.id.header_chval);
		
		channel_name=(TextView) findViewById(R.id.channel_name);
		header_progname=(RelativeLayout) findViewById(R.id.header_progname);
		txt_program_header=(TextView) findViewById(R.id.pgname_header);
		header_pgval=(RelativeLayout) findViewById(R.id.header_pgval);
		txt_prog_name=(TextView) findViewById(R.id.prog_name);
		
		header_time=(RelativeLayout) findViewById(R.id.time_header);
		txt_time_data=(TextView) findViewById(R.id.time_data);
		header_start=(RelativeLayout) findViewById(R.id.start_header);
		txt_start_time=(TextView) findViewById(R.id.start_time);
		header_mid=(RelativeLayout) findViewById(R.id.mid_header);
		txt_mid_time=(TextView) findViewById(R.id.mid_time);
		header_end=(RelativeLayout) findViewById(R.id.end_header);
		txt_end_time=(TextView) findViewById(R.id.end_time);
		
		Log.d("setails",""+displayMetrics.densityDpi+"---"+displayMetrics.scaledDensity);
		
		// Sizes are fractions of the screen: block1 is 37% of the height and each detail row is a
		// share of that. With a height of 1080, block1 is 399 px, details_one (34%) is
		// 1080*37*34/10000 = 135 px and each 22% row is 87 px. Multiplying before dividing keeps
		// integer precision.
		block1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((displayMetrics.heightPixels*37)/100)));
		
		// The details panel is 65% of the width; labels take 30% of it and values 70%. With a
		// width of 1920, that is 374 px and 873 px.
		details_part.setLayoutParams(new LinearLayout.LayoutParams(((displayMetrics.widthPixels*65)/100), LinearLayout.LayoutParams.MATCH_PARENT));
		
		details_one.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (((displayMetrics.heightPixels*37)*34)/10000)));
		txt_dvrguide.setText("DVR Guide");
		// setTextSize takes sp, so dividing by scaledDensity gives roughly 50 physical pixels; for
		// example a scaledDensity of 2 gives 25 sp. The int cast truncates.
		txt_dvrguide.setTextSize((int) (50 / displayMetrics.scaledDensity));
		
		details_three.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (((displayMetrics.heightPixels*37)*22)/10000)));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(((displayMetrics.widthPixels*65)*30)/10000, (((displayMetrics.heightPixels*37)*22)/10000));
	    lp.addRule(RelativeLayout.BELOW, R.id.header_dvr);
	    header_channame.setLayoutParams(lp);
		txt_chname_header.setText("CHANNEL");
		txt_chname_header.setTextSize((int) (30 / displayMetrics.scaledDensity));
		RelativeLayout.LayoutParams v4lp0 = new RelativeLayout.LayoutParams(((displayMetrics.widthPixels*65)*70)/10000, (((displayMetrics.heightPixels*37)*22)/10000));
		v4lp0.addRule(RelativeLayout.BELOW, R.id.header_dvr);
		v4lp0.addRule(RelativeLayout.RIGHT_OF, R.id.header_channame);
		header_chval.setLayoutParams(v4lp0);
		channel_name.setText("CHANNEL");
		channel_name.setTextSize((int) (30 / displayMetrics.scaledDensity));
		
		details_four.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (((displayMetrics.heightPixels*37)*22)/10000)));
	    RelativeLayout.LayoutParams v5lp2 = new RelativeLayout.LayoutParams(((displayMetrics.widthPixels*65)*30)/10000, (((displayMetrics.heightPixels*37)*22)/10000));
	    v5lp2.addRule(RelativeLayout.BELOW, R.id.header_channame);
	    header_progname.setLayoutParams(v5lp2);
		txt_program_header.setText("PROGRAM");
		txt_program_header.setTextSize((int) (30 / displayMetrics.scaledDensity));
		RelativeLayout.LayoutParams v6lp3 = new RelativeLayout.LayoutParams(((displayMetrics.widthPixels*65)*70)/10000, (((displayMetrics.heightPixels*37)*22)/10000));
		v6lp3.addRule(RelativeLayout.BELOW, R.id.header_channame);
		v6lp3.addRule(RelativeLayout.RIGHT_OF, R.id.header_progname);
		header_pgval.setLayoutParams(v6lp3);
		txt_prog_name.setText("PROGRAM");
		txt_prog_name.setSelected(true);
		txt_prog_name.setTextSize((int) (30 / displayMetrics.scaledDensity));
		
		
		details_two.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (((displayMetrics.heightPixels*37)*22)/10000)));
		
	    RelativeLayout.LayoutParams v3lp5 = new RelativeLayout.LayoutParams(((displayMetrics.widthPixels*65)*30)/10000, (((displayMetrics.heightPixels*37)*22)/10000));
	    v3lp5.addRule(RelativeLayout.BELOW, R.id.header_progname);
	    header_time.setLayoutParams(v3lp5);
		txt_time_data.setText("TIME");
		txt_time_data.setTextSize((int) (30 / displayMetrics.scaledDensity));
		// Start, separator and end take 30%, 10% and 30%, which together with the 30% TIME label
		// fill the panel width.
		RelativeLayout.LayoutParams v1lp6 = new RelativeLayout.LayoutParams(((displayMetrics.widthPixels*65)*30)/10000, (((displayMetrics.heightPixels*37)*22)/10000));
		v1lp6.addRule(RelativeLayout.BELOW, R.id.header_progname);
		v1lp6.addRule(RelativeLayout.RIGHT_OF, R.id.time_header);
	    header_start.setLayoutParams(v1lp6);
		txt_start_time.setText("00:00:00");
		txt_start_time.setTextSize((int) (30 / displayMetrics.scaledDensity));
	    RelativeLayout.LayoutParams v2lp7 = new RelativeLayout.LayoutParams(((displayMetrics.widthPixels*65)*10)/10000, (((displayMetrics.heightPixels*37)*22)/10000));
	    v2lp7.addRule(RelativeLayout.RIGHT_OF, R.id.start_header);
	    header_mid.setLayoutParams(v2lp7);
		txt_mid_time.setText(" --- ");
		txt_mid_time.setTextSize((int) (30 / displayMetrics.scaledDensity));
	    RelativeLayout.LayoutParams v4lp8 = new RelativeLayout.LayoutParams(((displayMetrics.widthPixels*65)*30)/10000, (((displayMetrics.heightPixels*37)*22)/10000));
	    v4lp8.addRule(RelativeLayout.RIGHT_OF, R.id.mid_header);
	    header_end.setLayoutParams(v4lp8);
		txt_end_time.setText("00:00:00");
		txt_end_time.setTextSize((int) (30 / displayMetrics.scaledDensity));
		
		// The video area is given the same 37% height as block1 so that the two sit level.
		video_part.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ((displayMetrics.heightPixels*37)/100)));

		total_width=(int) ((((displayMetrics.widthPixels*65)/100))*0.80);
		Log.d("width",""+total_width);
		
		// Add two onscroll notifiers because we have scroll views and OS doesn't automatically links their events internally
		scrollView1 = (ScrollViewObservable) findViewById(R.id.layout1);
		scrollView1.setScrollViewListener(this);

		scrollView2 = (ScrollViewObservable) findViewById(R.id.layout2);
		scrollView2.setScrollViewListener(this);

		scrollView3 = (ScrollViewHorizontalObservable) findViewById(R.id.scrolltimebar);
		scrollView3.setScrollViewHorizontalListener(this);

		scrollView4 = (ScrollViewHorizontalObservable) findViewById(R.id.scrollbar2);
		scrollView4.setScrollViewHorizontalListener(this);
		
		// Show the loading notifier and start fetching the EPG
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		new InitTask().execute();
	}

	/**
	 * Runs on a background thread from InitTask and ChangeDateTask. It fetches the XML for
	 * selected_date_text and compares it with the previous document. Only when it differs (or on
	 * the first fetch) does it rebuild channel_list, dates, channel_row_list and current_date. Any
	 * exception, including network and parse errors, is logged and swallowed, so the fields keep
	 * whatever state they had reached.
	 */
	private void populateData() {
		
		
		
		
		try {
			
			Log.d("page_refresh_dvr3",""+page_refresh);
			
			// Start reading data from input
			URL url = 
				new URL("http://vod.guide-host.example/android/portal/xml/full_guide_dvr_xml.php?regToken="+regtoken+"&date="+selected_date_text);
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory
					.newInstance();
			// Entity references stay as reference nodes rather than being replaced by their
			// expansion.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Log.d("GVKdvrrrrrr","http://vod.guide-host.example/android/portal/xml/full_guide_dvr_xml.php?date="+selected_date_text);
			InputStream uis = url.openStream();
			doc1=null;
			
			doc1 = db.parse(new InputSource(uis));
			doc1.getDocumentElement().normalize();
			Log.d("page_refresh_dvr4",""+page_refresh);
			// On the very first fetch prev_doc1 is null, so do_refresh keeps its previous value,
			// which is true at startup.
			if(prev_doc1!=null)
			{
				Log.d("inside prev doc1",""+page_refresh);
				if(!doc1.isEqualNode(prev_doc1))
				{
					do_refresh = true;
					Log.d("GVK","New XML");
					// Handler messages are processed on the UI thread, so the dialog is not
					// touched from this background thread.
					mDialogHandler.sendEmptyMessage(DIALOG_OK);
				}
				else
				{
					do_refresh = false;
					Log.d("GVK","Same XML");
				}
			}
			prev_doc1=doc1;
			if(uis!=null)
				uis.close();
			// When the XML is unchanged, channel_list is left as is and refresh_flag is cleared,
			// so InitTask.onPostExecute only reschedules the timer once a date is selected.
			if(do_refresh)
			{
				Log.d("page_refresh_dvr5",""+page_refresh);
				NodeList rootNodes = doc1.getChildNodes();
				if(channel_list!=null)
				{
					if(channel_list.size()>0)
						channel_list.clear();
				}
				// A fresh list is built each time; grid row and button ids are indices into it, so
				// drawTable must run before those ids are used again.
				channel_list = new ArrayList<Channel>(); 
				dates = new ArrayList<String>();
				channel_row_list.clear();
				// First get channel_list
				if (rootNodes.item(0).getNodeName().equals("channel_list")) {
					NodeList channelNodes = rootNodes.item(0).getChildNodes();
					name_channel ="";
					

					// Index 0 is skipped, so the loop expects the first child to be the whitespace
					// text before the first element.
					for (int i = 1; i < channelNodes.getLength(); i++) {
						if (channelNodes.item(i).getNodeType() == Node.ELEMENT_NODE
								&& channelNodes.item(i).getNodeName().equals(
										"channel")) {

							// Extract data.
							NodeList channelChildNodes = channelNodes.item(i)
									.getChildNodes();

							Channel ch = new Channel();
							ArrayList<Program> pg_list = new ArrayList<Program>();
							data_channel="";

							for (int j = 1; j < channelChildNodes
									.getLength(); j++) {

								if (channelChildNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {

									// Extract channel name
									if (channelChildNodes.item(j).getNodeName()
											.equals("title")) {
										ch.name = channelChildNodes.item(j)
												.getTextContent();
										name_channel =ch.name;
									}

									

									
									// Extract channel ID
									if (channelChildNodes.item(j).getNodeName()
											.equals("channelid")) {
										try {
											ch.channel_id = Integer
													.parseInt(channelChildNodes
															.item(j)
															.getTextContent());
										} catch (NumberFormatException e) {
											ch.channel_id = -1;
										}
									}

									// Get program_list NodeList and process
									// data
									if (channelChildNodes.item(j).getNodeName()
											.equals("program_list")) {
										NodeList programListNodes = channelChildNodes
												.item(j).getChildNodes();

										int program_list_no = 0;

										// Both the first and the last child are skipped, on the
										// assumption that whitespace text surrounds the program
										// elements; the field loop below does the same.
										for (int k = 1; k < programListNodes
												.getLength()-1; k++) {

											if (programListNodes.item(k)
													.getNodeType() == Node.ELEMENT_NODE
													&& programListNodes.item(k)
															.getNodeName()
															.equals("program")) {

												// Extract program details
												NodeList programChildNodes = programListNodes
														.item(k).getChildNodes();
												Program pg = new Program();

												for (int l = 1; l < programChildNodes
														.getLength()-1; l++) {
													if (programChildNodes
															.item(l)
															.getNodeType() == Node.ELEMENT_NODE) {

														// Extract program name
														if (programChildNodes
																.item(l)
																.getNodeName()
																.equals("title")) {
														
															// For each program, data_channel gets a 1-based
															// counter and then the fields in XML element order.
															// With the usual order title, streamUrl,
															// categorytype, analytics it reads
															// "n##title##url##category##analytics##contentId;;".
															// For example, the second program gives
															// "2##News##u##c##a##7;;".
															program_list_no++;
															data_channel = data_channel+program_list_no;
															data_channel = data_channel+"##";
															pg.name = programChildNodes
															.item(l)
															.getTextContent();
													
														if(!pg.name.equals(""))
														{
														pg.name = pg.name.trim();
														}
														data_channel = data_channel+pg.name;
														data_channel = data_channel+"##";
														}

														// Extract program
														// description
														if (programChildNodes
																.item(l)
																.getNodeName()
																.equals("desc")) {
															pg.desc = programChildNodes
																	.item(l)
																	.getTextContent();
														}

														// Extract program
														// start time
														if (programChildNodes
																.item(l)
																.getNodeName()
																.equals(
																		"startTime")) {
															pg.startTime = programChildNodes
																	.item(l)
																	.getTextContent();
														}

														// Extract program end
														// Time
														if (programChildNodes
																.item(l)
																.getNodeName()
																.equals(
																		"endTime")) {
															pg.endTime = programChildNodes
																	.item(l)
																	.getTextContent();
														}

														// Extract url
														if (programChildNodes
																.item(l)
																.getNodeName()
																.equals("streamUrl")) {
															
															
																pg.url = programChildNodes
																	.item(l)
																	.getTextContent();
																if(!pg.url.equals(""))
																{	
																pg.url = pg.url.trim();
																}
																data_channel = data_channel+pg.url;
																data_channel = data_channel+"##";
														
														}
														

														// Extract category type
														if (programChildNodes
																.item(l)
																.getNodeName()
																.equals(
																		"categorytype")) {
															
															
																pg.categoryType = programChildNodes
																	.item(l)
																	.getTextContent();
																	if(!pg.categoryType.equals(""))
																	{
																	pg.categoryType = pg.categoryType.trim();
																	}
																	data_channel = data_channel+pg.categoryType;
																	data_channel = data_channel+"##";
															
														}
														
														
														
														// Extract analytics
														if (programChildNodes
																.item(l)
																.getNodeName()
																.equals(
																		"analytics")) {
															
															
																pg.analytics = programChildNodes
																	.item(l)
																	.getTextContent();
																	if(!pg.analytics.equals(""))
																	{
																	pg.analytics = pg.analytics.trim();
																	}
																	data_channel = data_channel+pg.analytics;
																	data_channel = data_channel+"##";
																	// The contentId written here is whatever has been
																	// parsed for this program so far: the real id only
																	// when the contentId element comes before analytics,
																	// otherwise 0.
																	data_channel = data_channel+pg.contentId;
																	data_channel = data_channel+";;";
															
														}

														// Extract content ID
														if (programChildNodes
																.item(l)
																.getNodeName()
																.equals("contentId")) {
															pg.contentId=0;
															// Unlike channelid, a non-numeric contentId is not
															// caught here; the exception reaches the outer catch
															// and ends the whole parse.
															pg.contentId = Integer.parseInt(programChildNodes
																	.item(l)
																	.getTextContent());
														}
													
														
														// Extract resume ID
														if (programChildNodes
																.item(l)
																.getNodeName()
																.equals("resumeId")) {
															pg.resumeID = programChildNodes
																	.item(l)
																	.getTextContent();
															if(!pg.resumeID.equals(""))
															{
															pg.resumeID = pg.resumeID.trim();
															}
														}
														
													}
												}

												// Every program element is added, even one missing
												// fields, which then stay null or 0.
												pg_list.add(pg);
												
												
											}
											
										}
									}
								}
							}

											
							ch.program_list = pg_list;
							// A channel with no programs is still added; drawTable fills its row
							// with 48 empty slots.
							channel_list.add(ch);
							
							channel_row_list.put(name_channel,data_channel);
							

						}
							else if (channelNodes.item(i).getNodeType() == Node.ELEMENT_NODE
									&& channelNodes.item(i).getNodeName()
									.equals("current_date")) {
							// This date, expected as yyyy-MM-dd, is where InitTask starts the list
							// of date buttons.
							current_date = channelNodes.item(i).getTextContent();
						}
						
					}

				}
				
				}
			else
			{
				refresh_flag = false;
			}
			
		} catch (Exception e) {
			Log.e("GVK", e.toString());
		}
	}

	// //////////////////////////////////////////////////////
	// Initialize members of the Program class
	// //////////////////////////////////////////////////////
	private class Program {
		/**
		 * startTime and endTime are "HH:mm" or "HH:mm:ss" strings read by time_string_to_min, url
		 * is the stream address and resumeID names the resume file under the app's files
		 * directory.
		 */
		public String name;
		public String desc;
		public String startTime;
		public String endTime;
		public String url;
		public String categoryType;
		public String analytics;
		public int contentId;
		public String resumeID;
	}

	// //////////////////////////////////////////////////////
	// Initialize members of the Channel class
	// //////////////////////////////////////////////////////
	private class Channel {
		public String name;
		public String desc;
		public ArrayList<Program> program_list;
		/**
		 * Set to -1 when the text is not an integer; grid rows are identified by list index, not
		 * by this id.
		 */
		public int channel_id;
	}

	// //////////////////////////////////////////////////////
	// Get calendar date
	// //////////////////////////////////////////////////////
	private String current_date;

	// //////////////////////////////////////////////////////
	// Convert time "HH:mm" string to minute
	// //////////////////////////////////////////////////////
	private int time_string_to_min(String time_string) {
		// Accepts two or three colon-separated parts and ignores seconds, so "13:45:10" gives
		// 13*60+45 = 825. Any other shape, or a non-numeric part, gives 0, which is the same
		// result as "00:00".
		int time_int = 0;

		String[] time_array = time_string.split(":");
		if (time_array.length == 3 || time_array.length == 2) {
			try {
				int hours = Integer.parseInt(time_array[0]);
				int mins = Integer.parseInt(time_array[1]);

				time_int = (hours * 60) + mins;
			} catch (Exception e) {
			}
		}
		return time_int;
	}

	// //////////////////////////////////////////////////////
	// Convert time "int" to "HH:mm" string
	// //////////////////////////////////////////////////////
	private String time_min_to_string(int time_int) {
		// Formats minutes as zero-padded "HH:mm", for example 825 gives "13:45". Hours are not
		// wrapped, so 1500 gives "25:00". onEverySecond passes seconds instead, so there 125 reads
		// as "02:05", meaning minutes and seconds.
		Integer hour = time_int / 60;
		Integer min = time_int - (hour * 60);
		String hour_s,s;
		if (hour.toString().length() == 1)
			hour_s="0"+hour.toString();
		else
			hour_s=hour.toString();

		if (min.toString().length() == 1)
			s="0"+min.toString();
		else
			s=min.toString();

		return hour_s + ":" + s;
	}

	// //////////////////////////////////////////////////////
	// Sync scroll 1 with scroll 2
	// That is: when one scroll view scrolls,
	// the other one will be synched i.e. scrolled to same
	// location
	// //////////////////////////////////////////////////////
	@Override
	public void onScrollChanged(ScrollViewObservable scrollView, int x, int y,
			int oldx, int oldy) {
		// Whichever vertical view moved, the other is moved to the same x and y, so the two
		// vertical lists stay aligned.
		if (scrollView == scrollView1)
			scrollView2.scrollTo(x, y);
		else if (scrollView == scrollView2)
			scrollView1.scrollTo(x, y);
	}

	// //////////////////////////////////////////////////////
	// Sync scroll 3 with scroll 4
	// Look at above method
	// //////////////////////////////////////////////////////
	@Override
	public void onScrollChanged(ScrollViewHorizontalObservable scrollView,
			int x, int y, int oldx, int oldy) {
		// The same pairing for the horizontal views, keeping the time header over the program
		// cells.
		if (scrollView == scrollView3)
			scrollView4.scrollTo(x, y);
		else if (scrollView == scrollView4)
			scrollView3.scrollTo(x, y);
	}

	// //////////////////////////////////////////////////////
	// Method called after EPG data fetching
	// //////////////////////////////////////////////////////
	private void drawTable() {
		// Rebuilds the whole grid from channel_list. table0 gets the time header, table1 one
		// channel-name row per channel and table2 one program row per channel, with both rows of a
		// channel given the channel's index as id. Focus then goes to the button matching
		// cur_row_index and cur_col_index. The date bar must already exist, because top-row
		// buttons point their up-focus at its buttons.
		Log.d("GVK","inside drawtable");
		clearEPG(); // Remove previous Details
		Log.d("GVK","inside drawtable6");
		cur_channel = -1; // Reset Current Channel

		// This button is never added to a layout; when no rebuilt cell matches the remembered
		// indices, the final requestFocus targets a view that is not on screen.
		Button focus_button = new Button(this);

		float density = getResources().getDisplayMetrics().density;
		// Sizes are dp scaled by density; at density 1.5 a 30-minute slot is 225 px wide, a row 67
		// px high and the header 45 px high.
		int row_width = (int) (150 * density); // Width of a 30 min slot in pixels
		int row_height = (int) (45 * density); // Row height in channel list
		int col_width = (int) (150 * density); // Column width in program list
		int header_height = (int) (30 * density); // Header height (the space
													// that show real times (HH:mm))
		boolean firstItem = true;
		// Tables holding the scroll views' contents

		TableLayout table0 = (TableLayout) findViewById(R.id.maintable0);
		TableLayout table1 = (TableLayout) findViewById(R.id.maintable1);
		TableLayout table2 = (TableLayout) findViewById(R.id.maintable2);

		// Clear old views
		table0.removeAllViews();
		table1.removeAllViews();
		table2.removeAllViews();
		
		// Until a date button is chosen, the first date is treated as selected.
		if(selected_date==-1)
			selected_date = 0;
		

		// TableRow for holding table headers
		TableRow row1 = new TableRow(this);
		TableRow row4 = new TableRow(this);
		Log.d("GVK","inside drawtable7");

		// Time scale header, one cell per 30 min
		for (int idx = 0; idx < 24 * 60; idx=idx+30) {
			TextView timescale = new TextView(this);
			timescale.setText(time_min_to_string(idx));

			TableRow.LayoutParams params0 = new TableRow.LayoutParams(
					row_width, header_height);
			params0.setMargins(0, 9, 0, 0);
			
			timescale.setWidth((int) (190 * density));
			
			timescale.setGravity(Gravity.LEFT);
			row1.addView(timescale, params0);
			
			TextView timescale2 = new TextView(this);
			timescale2.setText("");

			TableRow.LayoutParams params10 = new TableRow.LayoutParams(
					row_width, 1);
			params10.setMargins(0, 2, 0, 2);
			
			timescale2.setWidth((int) (190 * density));

			row4.addView(timescale2, params10);

			Log.d("GVK","inside drawtable1"+idx);
		}
		
		Log.d("GVK","inside drawtable2");

		table0.addView(row1, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		table2.addView(row4, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int idx = 0; idx < channel_list.size(); idx++) {
			Log.d("GVK","inside drawtable3"+idx);
			// Channel list
			TableRow row2 = new TableRow(this);
			TextView chan_name = new TextView(this);
			chan_name.setText(channel_list.get(idx).name);
			chan_name.setTextSize(17);
			 
			chan_name.setSingleLine();
			chan_name.setHorizontallyScrolling(true);
			
			chan_name.setEllipsize(TruncateAt.MARQUEE);
			TableRow.LayoutParams params1 = new TableRow.LayoutParams(
					row_width, row_height);
			params1.setMargins(0, 2, 0, 2);

			chan_name.setGravity(Gravity.CENTER);

			row2.addView(chan_name, params1);

			row2.setId(idx);

			// program list
			TableRow row3 = new TableRow(this);

			TableRow.LayoutParams params4 = new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Spanning all 48 half-hour columns lets the row's LinearLayout lay buttons out by
			// width instead of by table column.
			params4.span = 24 * 2; // Number of 30 min slots in a day

			row3.setId(idx);

			
					LinearLayout ll1;

					if (channel_list.get(idx).program_list.size() != 0) {

						ll1 = new LinearLayout(this);

						int last_time = 0;
						for (int j = 0; j < channel_list.get(idx).program_list
								.size(); j++) {
						
							Log.d("GVK","inside drawtable7----"+idx);

							// Detect program start time and program end time in
							// HH:mm
							int start_time = time_string_to_min(channel_list
									.get(idx).program_list.get(j).startTime);
							int end_time = time_string_to_min(channel_list
									.get(idx).program_list.get(j).endTime);

							// Handle if fields (start or end time) is absent or
							// corrupt
							if (end_time == 0)
								end_time = start_time + 30;
							else if (end_time < start_time)
								end_time = start_time + 30;

							// If start time is ahead of last processed previous
							// time
							// There is need to insert empty buttons in place
							// of their absent
							if (start_time >= last_time) {

								{
									// Determine non divident space to add
									// instead
									// of the standard size (30min)
								
									float temp_diff_mod = (start_time - last_time) % 30;
									// The odd remainder is filled first with a narrower empty
									// button. For example, with last_time 0 and start 65, the
									// remainder 65 % 30 = 5 gives a filler of 5/30 of a slot,
									// last_time becomes 5, and (65 - 5) / 30 = 2 full fillers
									// follow.
									if ( temp_diff_mod != 0.0) {
										float width_percent = temp_diff_mod / 30;
										Button empty = new Button(this);
										empty.setBackgroundResource(R.drawable.custom_button_blue);

										empty.setTextColor(Color.LTGRAY);
										empty.setTextSize(17);
										empty.setText("Data not Available");
										
										empty.setSingleLine();
										empty.setHorizontallyScrolling(true);
										
										empty.setEllipsize(TruncateAt.MARQUEE);
										
										if (firstItem) {
											scrollView3.setPassFocusView(empty);
											firstItem = false;
										}
										
										// Normalize width size
										LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
												(int) (row_width * width_percent),
												row_height);
										
										
										params2.setMargins(0, 2, 0, 2);
										// Id -1 marks a slot with no program; onClick ignores it
										// and onFocusChange skips the resume and URL lookup.
										empty.setId(-1);

										empty.setOnFocusChangeListener(this);
										
										empty.setOnClickListener(this);
										
										empty.setOnKeyListener(this);
										
										// The top grid row's up-focus leads to the selected date
										// button, so D-pad up returns to the date bar.
										if(idx==0)
										{
											empty.setNextFocusUpId(bottom1.getChildAt(selected_date).getId());
										}
									
										ll1.addView(empty, params2);
										last_time = last_time + (int)temp_diff_mod;
									}
									
									
									int row_span = ((start_time - last_time) / 30);

									for (int t = 0; t < row_span; t++) {
										Button empty = new Button(this);
									
										empty.setBackgroundResource(R.drawable.custom_button_blue);
										empty.setTextColor(Color.LTGRAY);
										empty.setTextSize(17);
										empty.setText("Data not Available");
										
										empty.setSingleLine();
										empty.setHorizontallyScrolling(true);
										
										empty.setEllipsize(TruncateAt.MARQUEE);
				
										if (firstItem) {
											scrollView3.setPassFocusView(empty);
											firstItem = false;
										}
								
										LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
												row_width, row_height);
										
										params2.setMargins(0, 2, 0, 2);

										empty.setId(-1);

										empty.setOnFocusChangeListener(this);

										empty.setOnClickListener(this);
										
										empty.setOnKeyListener(this);

										if(idx==0)
										{
											empty.setNextFocusUpId(bottom1.getChildAt(selected_date).getId());
										}
										
										ll1.addView(empty, params2);
									}
									
									last_time = start_time;
									
								}

							Button button = new Button(this);
							button.setBackgroundResource(R.drawable.custom_button_blue);
							button.setSoundEffectsEnabled(true);
							button.setTextColor(Color.WHITE);
							button.setTextSize(17);
							
							button.setSingleLine();
							button.setHorizontallyScrolling(true);
							
							button.setEllipsize(TruncateAt.MARQUEE);
	
							button.setText(channel_list.get(idx).program_list.get(j).name);
							
							if (firstItem) {
								scrollView3.setPassFocusView(button);
								firstItem = false;
							}
								
							// After the fillers last_time equals start_time, so the width is the
							// program length in slots; a program from 65 to 95 is 30/30 = 1 slot.
							float row_span = (end_time - last_time);
							
							row_span = row_span / 30;
							
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
									(int) (row_width * row_span), row_height);
							
							params2.setMargins(0, 2, 0, 2);

							// The id is the index in program_list; onClick and onFocusChange use
							// it directly as that index.
							button.setId(j);
							button.setOnFocusChangeListener(this);
							button.setOnClickListener(this);
							button.setOnKeyListener(this);

							if(idx==0)
							{
								button.setNextFocusUpId(bottom1.getChildAt(selected_date).getId());
							}
							
							// The button matching the remembered cell receives focus at the end of
							// drawTable.
							if (cur_row_index == idx && cur_col_index == j)
								focus_button = button;

							ll1.addView(button, params2);

							last_time = end_time;
							}
						}// for j
					} else {
						ll1 = new LinearLayout(this);
						// add blank items for 48 slots.
						for (int j = 0; j < 48; j++) {

							Button empty = new Button(this);
							empty.setBackgroundResource(R.drawable.custom_button_blue);
							
							empty.setTextColor(Color.LTGRAY);
							
							empty.setText("Data not Available");
							empty.setTextSize(17);
							empty.setSingleLine();
							empty.setHorizontallyScrolling(true);
							
							empty.setEllipsize(TruncateAt.MARQUEE);
							
							if (firstItem) {
								scrollView3.setPassFocusView(empty);
								firstItem = false;
							}
								
							
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
									row_width, row_height);
							
							params2.setMargins(0, 2, 0, 2);

							empty.setId(-1);

							empty.setOnFocusChangeListener(this);

							empty.setOnClickListener(this);
							
							empty.setOnKeyListener(this);
							
							if(idx==0)
							{
								empty.setNextFocusUpId(bottom1.getChildAt(0).getId());
							}
							
							ll1.addView(empty, params2);
						}
					}

					row3.addView(ll1, params4);

					table1.addView(row2, new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					table2.addView(row3, new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				

			Log.d("GVK","inside drawtable4"+idx);
		}
		focus_button.requestFocus();

		{
			// Closes the loading dialog shown by the task that triggered this redraw.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}

		Log.d("GVK", "Current Channel: " + cur_row_index+ " Current Program:" + cur_col_index);
		Log.d("GVK","inside drawtable5");
	}

	// //////////////////////////////////////////////////////
	// onFocusChange
	// //////////////////////////////////////////////////////
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d("track-check","inside-onfocus"+hasFocus);
		if (hasFocus) {
			
			// Every view registered with this listener is a Button built in drawTable.
			Button b1=(Button) v;
			focus_next_button=null;
			cur_prog = b1.getId();
			Log.d("track-check","inside-onfocus");
			// The button's parent is the row's LinearLayout, whose parent is the TableRow carrying
			// the channel index as its id.
			TableRow tr1 = (TableRow) v.getParent().getParent();

			Log.d("track-check","inside-"+cur_channel+"---"+cur_prog+"---");
			cur_channel=tr1.getId();
			
			TableLayout table1 = (TableLayout) findViewById(R.id.maintable1);
				TableLayout layout = (TableLayout) findViewById(R.id.maintable2);
					int selection_color_index = -1;
					// The channel-name row in table1 with the same id is highlighted; losing focus
					// clears it again.
					for (int k = 0; k < table1.getChildCount(); k++) {
						if (table1.getChildAt(k).getId() == cur_channel)
							selection_color_index = k;

					}
					if (selection_color_index != -1)
					{
					table1.getChildAt(selection_color_index).setBackgroundColor(
								Color.argb(200, 122, 93, 34));
					txt_prog_name.setSelected(true);
					}

			// Refocusing the cell already loaded only rewrites the names, leaving the times, the
			// URL and the resume path as they are.
			if (cur_channel == cur_row_index && cur_prog == cur_col_index) {
				Log.d("same-btn","focused");
					if (cur_prog != -1) {
						String prog_title = channel_list.get(cur_channel).program_list
								.get(cur_prog).name;

						TextView prog_name = (TextView) findViewById(R.id.prog_name);
						prog_name.setText(prog_title);

					
					}

					TextView channel_name = (TextView) findViewById(R.id.channel_name);
					channel_name.setText(channel_list.get(cur_channel).name);

					return;
				}

			((TextView) findViewById(R.id.start_time)).setText("00:00:00");
			((TextView) findViewById(R.id.end_time)).setText("00:00:00");
			loadProgramInfo(cur_channel, cur_prog);
			cur_row_index = cur_channel;
			cur_col_index=cur_prog;
			
			// Records the child at position cur_prog+1 of the same row layout, or null when the
			// focused program is the channel's last one.
			if(cur_prog<channel_list.get(cur_channel).program_list.size()-1)
			{
				LinearLayout b2=(LinearLayout)v.getParent();
				
				focus_next_button=(Button)b2.getChildAt(cur_prog+1);
			}
			else
			{
				focus_next_button=null;
			}
			
			if(channel_list.size()>0 && cur_channel<channel_list.size())
			{
			 // Empty slots have id -1 and no program behind them
			 if(cur_prog!=-1 && channel_list.get(cur_channel).program_list.size()>0 && cur_prog<channel_list.get(cur_channel).program_list.size())
				{
					 try
					 {
						 // resumeFilePath throws when the id would leave the files directory; both
						 // paths are then null, so onPrepared skips reading a position.
						 String resumePath = resumeFilePath(channel_list.get(cur_channel).program_list.get(cur_prog).resumeID);
						 video_name1 = resumePath;
						 video_name1_cur = resumePath;
					 }
					 catch(IOException e)
					 {
						 video_name1 = null;
						 video_name1_cur = null;
					 }
					 // Changing cur_url is what everySecond watches to reload the preview video.
					 prev_url=cur_url;
					 cur_url=channel_list.get(cur_channel).program_list.get(cur_prog).url.toString();
					
				}
			}
			
		} else {
			
			// Removes the highlight from the channel-name row of the button losing focus.
			TableRow tr1 = (TableRow) v.getParent().getParent();
			TableLayout table1 = (TableLayout) findViewById(R.id.maintable1);

			for (int k = 0; k < table1.getChildCount(); k++)
				if (table1.getChildAt(k).getId() == tr1.getId())
					table1.getChildAt(k).setBackgroundColor(Color.TRANSPARENT);
			
		}
	}

	// //////////////////////////////////////////////////////
	// onClick
	// This function handles click events on Program Grid
	// based on clicked program row and column
	// //////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		Button b1=(Button) v;
		// Empty slots (id -1) do nothing when clicked, and an empty channel_row_list means no
		// guide has been parsed.
		if(b1.getId()!=-1)
		{
		
		if (channel_row_list.size()>0) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(this, TestVideoPlayer.class));
			// The program is found from cur_channel, set by the focus that precedes a click, and
			// the clicked button's id.
			intent.putExtra("streamurl_path",
					channel_list.get(cur_channel).program_list.get(b1.getId()).url);
			intent.putExtra("video_type", "vod");
			intent.putExtra("accountid",accountid);
			intent.putExtra("stream_name", channel_list.get(cur_channel).name+" - "+channel_list.get(cur_channel).program_list.get(b1.getId()).name);
			intent.putExtra("category_name", "DVR-EPG");
			intent.putExtra("category_type", ""+channel_list.get(cur_channel).program_list.get(b1.getId()).categoryType);
			intent.putExtra("analytics", ""+channel_list.get(cur_channel).program_list.get(b1.getId()).analytics);
			
			clearEPG();
			Log.d("error-details", ""+cur_channel+"----"+b1.getId());
			if (channel_row_list.containsKey(channel_list.get(cur_channel).name)) {
			Log.d("channel_list",""+b1.getId()+"----"+channel_list.get(cur_channel).name+"----"+channel_row_list.get(channel_list.get(cur_channel).name));
				// The player receives the channel's serialized programs and the clicked button's
				// 0-based index, while the counters inside the string start at 1.
				intent.putExtra("channel_list", "" + channel_row_list.get(channel_list.get(cur_channel).name).toString());
				intent.putExtra("channel_pos", "" + b1.getId());
			}		
			try
			{
				// Makes sure the program's resume file exists. A new file is written with the zero
				// position in the hh:mm:ss:ms layout that onPrepared parses, and an existing file
				// is left untouched.
				String curFileName = resumeFilePath(channel_list.get(cur_channel).program_list.get(b1.getId()).resumeID);
				File newFile = new File(curFileName);
				if(!newFile.getParentFile().exists())
				{
					newFile.getParentFile().mkdirs();
				}
				if(!newFile.exists()){
					newFile.createNewFile();
		            Log.d("dvrguide", "start");
					{
					Log.d("dvrguide", "in-else");
					FileWriter fstream = new FileWriter(newFile);
					BufferedWriter out = new BufferedWriter(fstream);
					out.write("00:00:00:00");
					out.close();
					fstream.close();
					}
				}
				Log.d("dvrguide", "out");
				intent.putExtra("video_date", ""+selected_date_text);
				intent.putExtra("video_name", ""+curFileName);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			if(imagetask!=null)
			{
				// Pending automatic reloads are cancelled while the player is open;
				// onActivityResult starts a new reload chain through InitTask when page_refresh is
				// positive.
				imagetask.cancel();
			}
			Log.d("DVRGUIDE",""+channel_list.get(cur_channel).program_list.get(b1.getId()).url);
			// Request code 1 is the one onActivityResult handles.
			startActivityForResult(intent, 1);
		}
		
	}
	}

	// //////////////////////////////////////////////////////
	// This function updates up down text views
	// based on selected program grid location (row,col)
	// //////////////////////////////////////////////////////
	private String resumeFilePath(String resumeID) throws IOException {
		// Resolves "<resumeID>.txt" under the app's files directory. Comparing canonical paths
		// makes an id such as "../x", which resolves outside that directory, throw an IOException.
		// A null id gives "null.txt".
		File base = dvr_context.getFilesDir();
		File resumeFile = new File(base, resumeID + ".txt");
		String basePath = base.getCanonicalPath() + File.separator;
		if (!resumeFile.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Resume file is outside the files directory: " + resumeID);
		}
		return base + "/" + resumeID + ".txt";
	}

	/**
	 * Fills the header with the program's title and its start and end times. A prog_index of -1
	 * (an empty slot) leaves the title empty and the times at "00:00:00", while the channel name
	 * is still shown.
	 */
	private void loadProgramInfo(int chan_index, int prog_index) {
		String cur_title = "";
		String cur_start_time = "00:00:00";
		String cur_end_time = "00:00:00";
		
		
		
		if(prog_index!=-1)
		{
			cur_title =channel_list.get(chan_index).program_list.get(prog_index).name;

			cur_start_time =channel_list.get(chan_index).program_list.get(prog_index).startTime;
		
			cur_end_time = channel_list.get(chan_index).program_list.get(prog_index).endTime;
		}
		

		// Empty time strings are shown as "00:00:00".
		if (cur_start_time.equals(""))
			cur_start_time = "00:00:00";
		if (cur_end_time.equals(""))
			cur_end_time = "00:00:00";
		// Show program details
		{
		TextView channel_name = (TextView) findViewById(R.id.channel_name);
		channel_name.setText(channel_list.get(chan_index).name);

		TextView prog_name = (TextView) findViewById(R.id.prog_name);
		prog_name.setText(cur_title);
		
		if (!cur_start_time.equals("") && !cur_end_time.equals("")) {
			((TextView) findViewById(R.id.start_time))
					.setText(cur_start_time);

			((TextView) findViewById(R.id.end_time))
					.setText(cur_end_time);
		} else {
			((TextView) findViewById(R.id.start_time))
					.setText("00:00:00");
			((TextView) findViewById(R.id.end_time))
					.setText("00:00:00");
		}
		}

		int time_diff = (time_string_to_min(cur_end_time)
				- time_string_to_min(cur_start_time));
	}

	/**
	 * Resets the header to its placeholder labels and zero times. Because the duration is computed
	 * from empty strings it is 0, and the percentage division is skipped.
	 */
	private void clearEPG() {
		Log.d("GVK","inside clearEPG1");
		String cur_title = "PROGRAM";
		String cur_start_time = "";
		String cur_end_time = "";
		String cur_time = "";
		Log.d("GVK","inside clearEPG2");
		TextView channel_name = (TextView) findViewById(R.id.channel_name);
		channel_name.setText("CHANNEL");

		TextView prog_name = (TextView) findViewById(R.id.prog_name);
		prog_name.setText(cur_title);
		
		((TextView) findViewById(R.id.start_time))
			.setText("00:00:00");
		((TextView) findViewById(R.id.end_time))
			.setText("00:00:00");
		Log.d("GVK","inside clearEPG3");
		
		int prog_duration = (time_string_to_min(cur_end_time) - time_string_to_min(cur_start_time));
		int prog_length_per = 0;
		if (prog_duration != 0)
			prog_length_per = (100 * (time_string_to_min(cur_time) - time_string_to_min(cur_start_time))) / prog_duration;
		Log.d("GVK","inside clearEPG4");
	}

	// Async task to fetch data and display load notifier
	private class InitTask extends AsyncTask<Void, Integer, Integer> {

		public InitTask() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs on a worker thread; the parsed lists are only read back in onPostExecute.
			populateData();
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
			
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.d("track-check","date--"+selected_date+"--refresh--"+refresh_flag+"--row--"+cur_row_index+"--col--"+cur_col_index);
			// The light branch runs when a date is already selected and the reload found the XML
			// unchanged. It only dismisses the dialog and reschedules the timer. The first load,
			// and any reload with changed XML, rebuild the date bar and the grid.
			if (selected_date != -1 && refresh_flag == false) {
				Log.d("GVK","init task - else");
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				refresh_flag = false;
				new RefreshImageTask().execute();
			}
			else
			{
				Log.d("GVK","init task - if");
				try
				{
					if (!progressDialog.isShowing())
					{
						progressDialog = new ProgressDialog(DVRGuideActivity.this);
						progressDialog.setMessage("Loading...");
						progressDialog.show();
					 }
						Log.d("inittask-start","postexecute");
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();
					// current_date must parse as yyyy-MM-dd; a parse failure, or a guide without
					// that element, lands in the catch below, which dismisses the dialog without
					// drawing.
					c.setTime(sdf.parse(current_date)); // Start from the guide's current date.
					
					if(dates.size()>0)
						dates.clear();
					
					// Newest date first, followed by the 15 days before it, giving 16 buttons.
					dates.add(sdf.format(c.getTime()));
					
					for(int counter=0;counter<15;counter++)
					{
						c.add(Calendar.DATE, -1);
						dates.add(sdf.format(c.getTime()));
					}
						// On a reload the old date buttons are removed, since the loop below adds
						// all 16 again.
						if(refresh_flag)
					{
						Log.d("remove views",""+bottom1.getChildCount());
						if(bottom1.getChildCount()>0)
						{
							bottom1.removeAllViews();
							
						}
						bottom1=null;
					}
					// Generate buttons for dates
					bottom1=(LinearLayout) findViewById(R.id.bottom1);
					
					for (int i = 0; i < dates.size(); i++) {
						Button button = new Button(DVRGuideActivity.this);
						button.setBackgroundResource(R.drawable.custom_button_dvr_tab);
						button.setTextColor(Color.WHITE);
						button.setText(dates.get(i));
						
						button.setOnKeyListener(new OnKeyListener() {
							
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								Log.d("Date-Return","pressed------"+keyCode);
								// Back on a date button stops the timer and any pending reload and
								// finishes with RESULT_CANCELED; returning false lets the event
								// continue.
								if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
									
									if(myTimer!=null)
									{
										myTimer.cancel();
										myTimer=null;
									}
									if(imagetask!=null)
									{
										imagetask.cancel();
									}
									
									Intent returnIntent = new Intent();
									setResult(RESULT_CANCELED, returnIntent);        
									finish();
								}
								return false;
							}
						});
						
						
									
						button.setTextSize(17);

						// The id offset of 1000 keeps date ids apart from grid ids (program
						// indices and -1); grid buttons use these ids as their up-focus target.
						button.setId(i + 1000);
						final int temp = i;
						button.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasfocus) {
								if (hasfocus) {
									
									Log.d("page_refresh_dvr2",""+page_refresh);
									 Log.d("GVK","selected_date and temp before "+selected_date+"----"+temp);
									// Focus alone, without a click, switches the date. The
									// highlight moves, selected_date_text is updated and
									// ChangeDateTask fetches that date. The remembered cell is
									// cleared unless this focus comes from restoring a reload
									// (return_flag).
									if (selected_date!=-1 && selected_date!=temp) {
										try
										{
										if(!return_flag)
										{
											if(selected_date!=-1)
											{
												cur_row_index = -1;
												cur_col_index = -1;
											}
										}
										
										return_flag = false;

										Log.d("selected_date and temp",""+selected_date+"----"+temp);
										if(selected_date!=-1)
										{	
										bottom1.getChildAt(selected_date).setBackgroundResource(R.drawable.custom_button_dvr_tab);
										}
										selected_date = temp;
										prev_selected_dateid = temp;
										
										bottom1.getChildAt(selected_date).setBackgroundResource(R.drawable.custom_button_dvr_tab_sel);

											selected_date_text = ((Button) bottom1.getChildAt(selected_date)).getText().toString();
											new ChangeDateTask().execute();
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									} else {
										return_flag = false;
									}
								}
							}
						});

						TableRow.LayoutParams params2 = new TableRow.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						
						params2.setMargins(2, 2, 2, 2);
						bottom1.addView(button, params2);
						
					}
					Log.d("page_refresh_dvr1",""+page_refresh);
				
					Log.d("GVK","######selected_date:"+selected_date+" refresh flag:"+refresh_flag);
					// On the first load, focusing the first date reaches the listener while
					// selected_date is -1, so no second fetch starts.
					if (selected_date==-1) {
						bottom1.getChildAt(0).setBackgroundResource(R.drawable.custom_button_dvr_tab_sel);
						bottom1.getChildAt(0).requestFocus();
					}
					else if (return_flag) {
						Log.d("vals","1"+selected_date);
						// After a reload the date is found again by its text; if it is no longer
						// among the 16 dates, the first date is used.
						if(selected_date_text!=null && !selected_date_text.equals("") && dates.contains(selected_date_text.trim()))
						{	
							Log.d("vals","2"+selected_date);
							bottom1.getChildAt(dates.indexOf(selected_date_text.trim())).setBackgroundResource(R.drawable.custom_button_dvr_tab_sel);
							bottom1.getChildAt(dates.indexOf(selected_date_text.trim())).requestFocus();
						}
						else
						{
							Log.d("vals","3"+selected_date);
							bottom1.getChildAt(0).setBackgroundResource(R.drawable.custom_button_dvr_tab_sel);
							bottom1.getChildAt(0).requestFocus();
						}
					} 
					else
					{
						Log.d("vals","4"+selected_date);
						bottom1.getChildAt(selected_date==-1?0:selected_date).setBackgroundResource(R.drawable.custom_button_dvr_tab_sel);
						bottom1.getChildAt(selected_date==-1?0:selected_date).requestFocus();

						
					}
					
					
					Log.d("vals","5"+selected_date);
					// Draws from the lists just parsed, then reschedules the next timed reload.
					drawTable();
					Log.d("vals","6"+selected_date);
					progressDialog.dismiss();
					Log.d("vals","7"+selected_date);
					
					refresh_flag = false;
					
					new RefreshImageTask().execute();
					
					Log.d("inittask-end","postexecute");
				}
				catch(Exception e)
				{	
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		}
	}

	// //////////////////////////////////////////////////////
	// Async task for fetching new EPG when a date button
	// gets focus
	// //////////////////////////////////////////////////////
	private class ChangeDateTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			// A fresh dialog replaces one that was already dismissed, because the date switch
			// starts from a focus change.
			if (!progressDialog.isShowing())
			{
				progressDialog = new ProgressDialog(DVRGuideActivity.this);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Log.d("GVK","First flag="+firstFlag);
			if(firstFlag){
			Log.d("result0 is ", "" + "");
				firstFlag = false;
			}
			else
			{
				Log.d("result0 is ", "" + "");
			}
			// Uses selected_date_text, which the date focus listener sets just before starting
			// this task.
			populateData();
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.d("result is ", "" + result);

			if (!progressDialog.isShowing())
			{
				Log.d("result1 is ", "" + result);
				progressDialog = new ProgressDialog(DVRGuideActivity.this);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			}

			// When the fetch returned the same XML as before, drawTable redraws the existing
			// channel_list.
			drawTable();
			Log.d("result2 is ", "" + result);

			// Each newly selected date starts with the grid scrolled back to midnight.
			scrollView4.scrollTo(0, 0);
			
		}
	}



	@Override
	public boolean onKey(View v,int keyCode, KeyEvent event) {
		Log.d("Date-Return-sub","pressed------"+keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			Log.d("GVK","Return after refresh date "+selected_date);
			stopVideoPlayer();
			if(bottom1!=null)
				bottom1.getChildAt(selected_date).requestFocus();
			clearEPG();
			
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			
			((TableRow) v.getParent().getParent()).getId();
			
			
			LinearLayout b1=(LinearLayout)v.getParent();
			int last_element=b1.getChildCount()-1;
			
			
			if(v==b1.getChildAt(last_element))
			{
				return true;
			}
			
			
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			
			LinearLayout b1=(LinearLayout)v.getParent();
			if(b1.getChildAt(0)==v)
			{
				return true;
			}
			else
				return false;
			
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false reports the error as not handled by this listener.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		
		if(focus_next_button!=null)
		{
			Log.d("nxt-btn",""+focus_next_button.getText());
		}
		else
		{
			Log.d("nxt-btn","null");
		}
		Log.d("","");
	}
	
	
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		
		
		
		Log.d("track-check","inside-onprepared");
		
		// Only when the player reported dvrguide_flag is the resume file read. Its first line, in
		// hh:mm:ss:ms form, becomes a seek position: "01:02:03:500" gives
		// ((1*3600)+2*60+3)*1000+500 = 3723500 ms. The seek is made only when none of the four
		// fields is exactly "00", and a line with fewer than four fields ends in the catch.
		videoView.start();
		Log.d("SVK",""+dvrguide_flag);
		if(dvrguide_flag)
		{
		try
		{
			Log.d("video_name", ""+video_name1_cur);
		if(video_name1_cur!=null && !video_name1_cur.equals(""))
		{
		   FileInputStream fis = new FileInputStream(new File(video_name1_cur));
		   DataInputStream dataIO = new DataInputStream(fis);
		   if ((strLine = dataIO.readLine()) != null) {
			 strPlayTime=strLine;
		   }
		   dataIO.close();
		   fis.close();
		    Log.d("on-pre", "2"+strPlayTime);
		    if(strPlayTime!=null)
		    {
		    	if(!strPlayTime.equals("") && !strPlayTime.equals("0"))
		    	{
		    			
		    			time_arr = strPlayTime.split(":");
		    			Log.d("on-pre", "2");
		    			if(time_arr.length>0 && (!time_arr[0].equals("00") && !time_arr[1].equals("00") && !time_arr[2].equals("00") && !time_arr[3].equals("00")) )
		    			{
		    				Log.d("on-pre", "3----"+time_arr[0]+"----"+time_arr[1]+"----"+time_arr[2]);
		    				resume_time=((((Integer.parseInt(time_arr[0].trim())*60)*60)+Integer.parseInt(time_arr[1].trim())*60)+Integer.parseInt(time_arr[2]))*1000;
		    				resume_time=resume_time+Integer.parseInt(time_arr[3].trim());
		    				Log.d("time-onprepared",""+resume_time);
		    				if(resume_time>0)
		    				{
		    				    Log.d("on-pre", "4");
		    					videoView.seekTo(resume_time);
		    					if(cur_col_index!=-1 && cur_row_index!=-1)
		    					{
		    						String prog_title = channel_list.get(cur_row_index).program_list
		    								.get(cur_col_index).name;

		    						TextView prog_name = (TextView) findViewById(R.id.prog_name);
		    						prog_name.setText(prog_title);
		    						TextView channel_name = (TextView) findViewById(R.id.channel_name);
		    						channel_name.setText(channel_list.get(cur_row_index).name);
		    					}
		    				}
		    			}
		    	}
		    }
		}
		
			
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Cleared so that later prepares of other streams start from the beginning.
		dvrguide_flag=false;
		}
		loader_txt.setVisibility(View.INVISIBLE);
		
		// Starts the once-a-second progress update, which keeps reposting only while the video
		// plays.
		videoView.postDelayed(onEverySecond, 1000);
		
		Log.d("track-check","video-started");
	}
	
	
	
	// Timer task that reloads the guide
	class MyImageTask extends TimerTask {
		
		@Override
		public void run() { runOnUiThread(new Runnable() { public void run() {
			refresh_flag=true;
			return_flag=true;
			new InitTask().execute();
		}});}
	}
	
	/*
	 * used to load the new stream 
	 */
	private class StartVideo extends AsyncTask<String, Long, String>{
		
		@Override
		protected String doInBackground(String... arg0) {
			
			
			// Only copies the arguments, the stream URL at index 0 and the resume path at index 1,
			// into fields; the URI is set in onPostExecute on the UI thread.
			cur_url= arg0[0];
			video_name1_cur=null;
			video_name1_cur=arg0[1];
			return "OK";
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			if(result.equals("OK") && !cur_url.equals(""))
			{
				try
				{
				Log.d("track-check","inside -startVideo--"+cur_url);
				video = Uri.parse(""+cur_url);
				videoView.setVideoURI(video);
				videoView.setOnKeyListener(DVRGuideActivity.this);
				videoView.setOnPreparedListener(DVRGuideActivity.this);
				videoView.setOnErrorListener(DVRGuideActivity.this);
				videoView.setOnCompletionListener(DVRGuideActivity.this);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		 
		}
		
		
	}
	
	private class RefreshImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... Url) {

			
			
			return "OK";
		}

		@Override
		protected void onPostExecute(String l_token) {

			// Each run schedules a single reload after page_refresh seconds (300 gives 300000 ms).
			// A new MyImageTask is made each time because a TimerTask cannot be scheduled twice.
			// The reload's InitTask ends by starting this task again, which repeats the cycle.
			if(l_token.equals("OK"))
			{
				// Schedule the next guide reload after page_refresh seconds
				{
						if(page_refresh>0 && myTimer!=null)
						{
							if(imagetask!=null)
							{
								imagetask.cancel(); // Kill old timer
							}	
							imagetask=null;
							imagetask = new MyImageTask();
								
							if (myTimer != null) 
							{
								myTimer.schedule(imagetask, page_refresh * 1000);
							}
						}
						else
						{
							if(imagetask!=null)
							{
								imagetask.cancel(); // Kill old timer
							}
							imagetask=null;
						}
				}
			}

		}
	}
	/**
	 * Created as a field while the activity is built on the UI thread, so messages sent from
	 * populateData are handled on that thread.
	 */
	private Handler mDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIALOG_OK:
			
				if (!progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(DVRGuideActivity.this);
					progressDialog.setIndeterminate(false);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
					Log.d("ya shown","----");
				}
				break;
			}
		}
	};
	private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
                // Stops reposting itself once playback is no longer running.
                if (videoView != null && videoView.isPlaying()) {
                	long cur_pos=videoView.getCurrentPosition();
                	long tot_dur=videoView.getDuration();
                	
                	ViewGroup.LayoutParams lparams = ctrl_bar.getLayoutParams();
                	
                	// The bar width is proportional to the progress: with total_width 998,
                	// position 30000 and duration 120000, the width is 249. Because cur_pos is a
                	// long, the multiplication is done in long arithmetic.
                	lparams.width = Math.round(total_width * cur_pos / tot_dur);
                	
                	ctrl_bar.setLayoutParams(lparams);
                	((TextView) findViewById(R.id.start_time))
					.setText(time_min_to_string((int)videoView.getCurrentPosition()/1000));

        				((TextView) findViewById(R.id.end_time))
        					.setText(time_min_to_string((int)videoView.getDuration()/1000-(int)videoView.getCurrentPosition()/1000));
        				
                       
                        videoView.postDelayed(onEverySecond, 1000);
                    
                      
                }
        }
    };

	// Restarts the video thread whenever the selected stream URL changes
	Runnable everySecond = new Runnable() {
		@Override
		public void run() {
			// Polls every second; a new non-empty URL triggers videoThread once, and setting
			// prev_url stops the same URL from reloading.
			if (!cur_url.equals("") && !cur_url.equals(prev_url)) {
				Log.d("everySecond", "1--" + cur_url);
				handler.removeCallbacks(videoThread);
				handler.postDelayed(videoThread, 1);
				prev_url = cur_url;
			}
			handler.postDelayed(everySecond, 1000);
		}
	};

	// Loads the current stream URL into the video view
	Runnable videoThread = new Runnable() {
		@Override
		public void run() {
			Log.d("everySecond", "vt--1--" + cur_url);
			try {
				if (videoView == null) {
					if (!videoView.isPlaying()) {
						Log.d("everySecond", "vt--2--" + cur_url);
						videoView.setOnKeyListener(DVRGuideActivity.this);
						videoView.setOnPreparedListener(DVRGuideActivity.this);
						videoView.setOnErrorListener(DVRGuideActivity.this);
						videoView.setOnCompletionListener(DVRGuideActivity.this);
						videoView.setVideoURI(Uri.parse(cur_url));
					} else if (videoView.isPlaying()) {
						Log.d("everySecond", "vt--3--" + cur_url);
						videoView.stopPlayback();
						Log.d("everySecond", "vt--stop--3" + cur_url);
						videoView.setVideoURI(Uri.parse(cur_url));
					}
				} else if (!videoView.isPlaying()) {
					Log.d("everySecond", "vt--4--" + cur_url);
					videoView.setVideoURI(Uri.parse(cur_url));
				} else if (videoView.isPlaying()) {
					Log.d("everySecond", "vt--5--" + cur_url);
					videoView.stopPlayback();
					Log.d("everySecond", "vt--stop--5" + cur_url);
					videoView.setVideoURI(Uri.parse(cur_url));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    // Handles the return from the player started in onClick with request code 1.
	    if (requestCode == 1) {  
	        if(resultCode == RESULT_OK){      
	            String result1=data.getStringExtra("result");
	            Log.d("RESULT_OK",result1+"-----");
	        }
	        if (resultCode == RESULT_CANCELED) {    
	        	{
	        		dvrguide_flag=data.getBooleanExtra("dvrguide_flag", false);
	        		Log.d("SVK","page refresh---"+page_refresh+dvrguide_flag);
	        		// The header is restored from the remembered cell, because onClick cleared it
	        		// before the player started.
	        		if(cur_col_index!=-1 && cur_row_index!=-1)
					{
						String prog_title = channel_list.get(cur_row_index).program_list
								.get(cur_col_index).name;

						TextView prog_name = (TextView) findViewById(R.id.prog_name);
						prog_name.setText(prog_title);
						TextView channel_name = (TextView) findViewById(R.id.channel_name);
						channel_name.setText(channel_list.get(cur_row_index).name);
					}
	        		// Only with a positive interval is the guide refetched. The same flags as a
	        		// timed reload bring back the selected date, and the chain of scheduled
	        		// reloads starts again.
	        		if(page_refresh>0)
					{
	        			Log.d("GVK","page refresh");
						refresh_flag=true;
						return_flag=true;
						new InitTask().execute();
					}
	        	}
	            Log.d("RESULT_CANCELLED","-----");
	        }
	    }
	}
    
	@Override
	protected void onDestroy() {
		// Cancelling the Timer discards any reload still scheduled on it.
		if(myTimer!=null)
			myTimer.cancel();
		super.onDestroy();
	}

    public void stopVideoPlayer()
	{
    	 Log.d("track-check","inside-stopPlayer");
		// Clearing cur_url means everySecond loads nothing until another program is focused.
		if(videoView!=null)
		{
			if(videoView.isPlaying())
			{
				videoView.stopPlayback();
				cur_url="";
				Log.d("track-check","middle-stopPlayer");
			}
		}
		
		cur_url="";
		
		Log.d("track-check","outside-stopPlayer");
	}
    
   


	
}
