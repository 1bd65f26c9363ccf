/*
 * Login screen for a device app: it sizes the header views as fractions of the screen, reads the
 * eth0 MAC address as the device id, and prefills any saved credentials. A click starts LoginTask,
 * which sends the device id, username and password in an HTTP GET and parses the XML reply.
 * getLoginResult turns the reply into the static auth_table, and onPostExecute reads that table on
 * the UI thread. On "success" or "renew" it saves the token and account id to preferences and
 * opens MyLauncherActivity; otherwise it shows a status message.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ReliableIPTVActivity extends Activity {

	
	/**
	 * Filled by getLoginResult on the background thread and read by onPostExecute after it, with
	 * keys being the child element names of the reply's result element; it is cleared at the start
	 * of every parse, so it only ever holds the latest reply.
	 */
	public static Hashtable<String, String> auth_table = new Hashtable<String, String>();
	/**
	 * MAC address of eth0, upper-cased with colons removed, e.g. "ab:cd:ef:01:23:45" becomes
	 * "ABCDEF012345"; it stays empty if the file cannot be read and is sent unencoded as deviceID.
	 */
	public static String android_id = "";
	public static String acc_id = "";
	/**
	 * Carries over between loop iterations in getLoginResult, so an element whose text content is
	 * null is stored with the previous element's value.
	 */
	private String response_value = "";
	
	private String regtoken=null;
	public boolean success_flag=false;
	
	/**
	 * Preferences file "androidauthentication", which receives "token" and "id_account" after a
	 * success or renew reply.
	 */
	private SharedPreferences sp_share=null;
	private TextView statusmsg =null;
	
	private DisplayMetrics displaymetrics =null;
	
	private RelativeLayout rheadsony =null;
	private RelativeLayout rgapsony =null;
	private RelativeLayout rwelcome=null;
	private RelativeLayout account_loginlayout =null;
	
	private LinearLayout rl=null;
	private ImageView riptv_img_loginlayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.login);
		
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		Log.d("density----",""+displaymetrics.densityDpi);
		
		rl = (LinearLayout) findViewById(R.id.banner_view_login_atwenty);
		rheadsony = (RelativeLayout) findViewById(R.id.logo_head_login_atwenty);
		riptv_img_loginlayout = (ImageView) findViewById(R.id.riptv_img_login_atwenty);
		
		
		rgapsony = (RelativeLayout) findViewById(R.id.gap_login_atwenty);
		account_loginlayout = (RelativeLayout) findViewById(R.id.account_login_atwenty);
		rwelcome=(RelativeLayout) findViewById(R.id.welcome_login);
		
		// Sizes are per-mille of the screen: the banner and every header part are 15% of the
		// height (e.g. 1080 px gives 162), and the three parts take 33% + 27% + 40% = 100% of the
		// width.
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				150 * displaymetrics.heightPixels / 1000));
		rheadsony.setLayoutParams(new LinearLayout.LayoutParams(
				330 * displaymetrics.widthPixels / 1000,
				150 * displaymetrics.heightPixels / 1000));
		// Multiplying before dividing keeps integer precision: the width is 2805/10000 = 28.05% of
		// the screen (1920 px gives 538) and the height 975/10000 = 9.75%.
		riptv_img_loginlayout.setLayoutParams(new RelativeLayout.LayoutParams(33 * 85 * displaymetrics.widthPixels / 10000, 15 * 65 * displaymetrics.heightPixels /10000));
		rgapsony.setLayoutParams(new LinearLayout.LayoutParams(
				270 * displaymetrics.widthPixels / 1000,
				150 * displaymetrics.heightPixels / 1000));
		account_loginlayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						400 * displaymetrics.widthPixels / 1000,
						150 * displaymetrics.heightPixels / 1000));
		sp_share=getSharedPreferences("androidauthentication",MODE_PRIVATE);
		
		/***********
		 * getting Mac Address
		 ***********/
		try {
			// The first 17 characters hold the six colon-separated byte pairs, which drops the
			// trailing newline the file ends with.
			android_id = loadFileAsString(
					"/sys/class/net/eth0/address").toUpperCase().substring(0, 17);

			if (!android_id.equals("") && android_id.contains(":")) {
				android_id = android_id.replaceAll(":", "");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Button launch = (Button) findViewById(R.id.login_button);
		statusmsg=(TextView) findViewById(R.id.statusmsg);
		final EditText usernameEditText = (EditText) findViewById(R.id.txt_username);
		final EditText passwordEditText = (EditText) findViewById(R.id.txt_password);
		
		// If a username was saved, both fields are filled in and focus moves to the button, so one
		// key press logs in.
		SharedPreferences psettings = getSharedPreferences("username", MODE_PRIVATE);
		String stored_username=psettings.getString("username", "");
		String stored_password=psettings.getString("password", "");
		if(!stored_username.equals(""))
		{
			usernameEditText.setText(stored_username);
			passwordEditText.setText(stored_password);
			launch.requestFocus();
		}
		launch.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View viewParam){
            	Log.v("tag", "clicked");
            	if(usernameEditText != null && passwordEditText != null){
        			
        			String sUserName = usernameEditText.getText().toString();
        			String sPassword = passwordEditText.getText().toString();
        			
          			// Only the username is lower-cased; the password is sent exactly as typed.
          			sUserName = sUserName.toLowerCase().toString();
          			
        			 // Both fields must be non-empty, otherwise no request is made and only the
        			 // message is shown.
        			 if(!sUserName.equals("") && !sPassword.equals("")){
        				 new LoginTask().execute(sUserName,sPassword);
        			 }
        			 else{
        				 
        				 statusmsg.setText("Please Enter Username and Password.");
        				 
        			 }
            	}else{
            		statusmsg.setText("Unknown Error occured.");
            	}
            }
        });
		
	}
	
	/**
	 * Expects the parsed Document, whose single child must be a "result" element; each non-text
	 * child becomes one entry, e.g.
	 * <result><status>success</status><regToken>T</regToken></result> gives {status=success,
	 * regToken=T}. Whitespace "#text" nodes are skipped, a repeated name keeps the last value, and
	 * any other root leaves the table empty. level is not used.
	 */
	public void getLoginResult(Node node, int level) {
		NodeList list = node.getChildNodes();

		
		response_value="";
		auth_table.clear();
		
		
		if (list.getLength() == 1 && list.item(0).getNodeName().equals("result")) 
		  { 
			  for (int k=0; k < list.item(0).getChildNodes().getLength(); k++) 
			  { 
				   if (!list.item(0).getChildNodes().item(k).getNodeName().equals("#text"))
				   { 
					   
					   if(list.item(0).getChildNodes().item(k).getTextContent() !=null){ 
						   response_value=list.item(0).getChildNodes().item(k).getTextContent(); 
						   
					   } 
					   
					   auth_table.put(list.item(0).getChildNodes().item(k).getNodeName().toString(),response_value); 
				   } 
				  
			 } 
			 
		} 
		
	}

	/**
	 * Takes the username and password as params[0] and params[1] and returns "USERSUCCESS",
	 * "NETWORK-ERROR" or "USERFAILURE" for onPostExecute to act on.
	 */
	private class LoginTask extends AsyncTask<String, Void, String> {

		
		@Override
		protected String doInBackground(String... params) {
			try{
				String sUserName = params[0];
       			String sPassword = params[1];
				 
			    // Username and password are URL-encoded as UTF-8; the device id is inserted as it
			    // is.
			    String reg_url = "http://vod.streamhost.example/android/streamapp/register/get_reg_result.php?deviceID="+android_id+"&userName="+URLEncoder.encode(sUserName, "UTF-8")+"&password="+URLEncoder.encode(sPassword, "UTF-8");
			    
			   // the password part of the URL is left out of the log
			   Log.d("usercheck-url", ""+reg_url.substring(0, reg_url.indexOf("&password=")));
			   
			   // This first request only checks the status code with 8-second connect and read
			   // timeouts; any code other than 200 yields "NETWORK-ERROR".
			   HttpClient httpClient = new DefaultHttpClient(); 
					HttpGet httpGet = new HttpGet(reg_url);
					HttpParams httpparams = httpClient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpparams, 8000);
					HttpConnectionParams.setSoTimeout(httpparams, 8000);
					HttpResponse resp = httpClient.execute(httpGet);
					int resp_status=resp.getStatusLine().getStatusCode();
					if(resp_status==200){
						
						  // A second connection to the same URL fetches the body that is parsed as
						  // XML. Any exception here or above, such as a timeout or malformed XML,
						  // yields "USERFAILURE".
						  URL url = new URL(reg_url);  
						URLConnection urlconnect = url.openConnection(); 
					 
						urlconnect.setConnectTimeout(8000); urlconnect.setReadTimeout(8000);
						
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
						DocumentBuilder db=dbf.newDocumentBuilder();
						Document doc=db.parse(new InputSource(urlconnect.getInputStream()));  
						
						  // Merges adjacent text nodes, so each element's text content is read as
						  // one string.
						  doc.getDocumentElement().normalize();
						
						// Runs on the worker thread; auth_table is complete before onPostExecute
						// reads it.
						ReliableIPTVActivity.this.getLoginResult(doc, 0);
						 					 		
					 		
					return "USERSUCCESS";
					}					
					else
					     return "NETWORK-ERROR";
				
				}
				catch(Exception e){
					e.printStackTrace();
					return "USERFAILURE";
				}
			}

		@Override			
		protected void onPostExecute(String result) {
			
			
			Set<String> set = auth_table.keySet();
				Iterator<String> itr = set.iterator();
				while (itr.hasNext()) 
				{
					String key = itr.next();	
					 Log.d(key+"", auth_table.get(key).toString());	
						
				}
			if(result.equals("USERSUCCESS")){
				
				// A reply without a "status" element is treated as malformed. A status other than
				// success, renew or failure, or renew without a token, leaves the message
				// unchanged.
				if((auth_table.size() >0)&& auth_table.containsKey("status")){
					
					Log.d("auth_tag", "entered");
					
					if(auth_table.get("status").toString().equals("success"))
					     {
						
						regtoken=auth_table.get("regToken");
						acc_id=auth_table.get("accountId");
					        // commit writes synchronously, so the token is saved before the
					        // launcher activity starts; this activity is not finished and stays
					        // behind it.
					        SharedPreferences.Editor edit=sp_share.edit();
					        edit.putString("token", regtoken);
					        edit.putString("id_account",acc_id);
					        edit.commit();
							Log.d("auth_tag", "success");
							 Intent intent = new Intent();
							     intent.setComponent(new ComponentName(ReliableIPTVActivity.this,MyLauncherActivity.class));
					             ReliableIPTVActivity.this.startActivity(intent);
						
					     }
					else if(auth_table.get("status").toString().equals("renew") && 
							auth_table.get("regToken")!=null && !auth_table.get("regToken").equals("")
							
							  ){
						 //registration key needs to be renewed: store the key returned by the server and continue
						 Log.d("auth_tag", "renew");
						 
						 regtoken=auth_table.get("regToken");
						acc_id=auth_table.get("accountId");
					        SharedPreferences.Editor edit=sp_share.edit();
					        edit.putString("token", regtoken);
					        edit.putString("id_account",acc_id);
					        edit.commit();
					        statusmsg.setText(auth_table.get("status").toString()+" -- "+auth_table.get("reason"));
					           Intent intent = new Intent();
							     intent.setComponent(new ComponentName(ReliableIPTVActivity.this,MyLauncherActivity.class));
							     ReliableIPTVActivity.this.startActivity(intent);
							
					}
					else if(auth_table.get("status").toString().equals("failure"))						
					     {
						 // Shows the status and the server's reason, e.g. "failure -- <reason>"; a
						 // missing reason is concatenated as "null".
						 statusmsg.setText(auth_table.get("status").toString()+" -- "+auth_table.get("reason"));
						 
						 Log.d("auth_tag", "failure");
						 
					     }
					
				   }
				
				else{
					statusmsg.setText("AUTHENTICATION DATA ERROR");    					 Log.d("auth_tag", "authentication data error");	
				}
				
			}
			else if(result.equals("USERFAILURE")){
				
				statusmsg.setText("SERVER AUTHENTICATION ERROR");    					 Log.d("auth_tag", "server authentication problem");
				
			}
			else if(result.equals("NETWORK-ERROR")){
				
				statusmsg.setText("please check your internet connection");    					 Log.d("auth_tag", "NETWORK-ERROR");
				
			}
			
					
		}
		
	
	}
	
	/**
	 * Reads the whole file in chunks of up to 1024 characters and returns it as one string; a
	 * missing or unreadable file throws IOException to the caller.
	 */
	public static String loadFileAsString(String filePath) throws java.io.IOException{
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
	 * Back closes this screen and consumes the key; every other key returns false so normal key
	 * handling continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("test1", "KeyEvent====="+">"+keyCode+"=======>"+KeyEvent.KEYCODE_BACK);
			finish();
			break;
		default:
			ret = false;
		}
		return ret;
	}
	
	
	/**
	 * Kills the whole app process at once, so no further lifecycle callbacks run.
	 */
	protected void destroy()
	{
		    android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	}
