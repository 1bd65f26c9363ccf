/*
 * Deletes the app's cached .txt files in internal storage once their last-modified time is older
 * than a given number of days. Pass a positive day count as the first argument. doInBackground
 * only records that count and lists the matching files into fields. The age check and deletion
 * happen later in onPostExecute on the UI thread, which reads those same fields.
 */
package com.renribex.reliableiptvpro;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

public class ExpiryTask  extends AsyncTask<Integer, Long, String> 
{
	private File files=null;
	private File[] listFiles=null;
	private Context context = null;
	private int expiry_days=0;
	private Date date=null;
	private long lastTime=0, nowTime=0;
	
	public ExpiryTask (Context mContext)
	{
		context = mContext;
	}
	@Override
	protected String doInBackground(Integer... params) 
	{
		files = context.getFilesDir();
		String status="";
		
		// Zero or a negative day count gives NOTOK, so nothing is deleted.
		if(params!=null&&params[0]>0)
		{
			expiry_days=params[0];
			
			if(files.exists())
			{
				// only the cached .txt files are subject to expiry
				listFiles = files.listFiles(new FilenameFilter() 
				{ 
						public boolean accept(File dir, String filename)
				            { return filename.endsWith(".txt"); }
				} );
				
				status="OK";
			}
			else
			{
				status="NOTOK";
			}
			
		}
		else
		{
			status="NOTOK";
		}
		
		return status;
	}
	@Override
	protected void onPostExecute(String result) 
	{
		if(result.equals("OK")&&expiry_days>0)
		{
			Log.d("expiry",files.listFiles().length+"----"+context.getPackageName());
			Log.d("expiry",((listFiles!=null)?listFiles.length:"null")+"");
			
			if(listFiles!=null&&listFiles.length>0)
			{
				for(File f: listFiles)
				{
			    	lastTime=f.lastModified();
				    date=new Date();
				    // The current time is read again for each file. For 15 days the limit is
				    // 15*24*60*60*1000 = 1,296,000,000 ms, and the 24L keeps the product in long
				    // arithmetic.
				    nowTime=date.getTime();
				    Log.d("expiry",lastTime+"---"+nowTime+"---"+(1000*60*60*24*15));
				    // delete files older than expiry_days
				    if((nowTime-lastTime)>(expiry_days*24L*60*60*1000))
				    {
				    	f.delete();
				    }
				}
			}
		}
		else
		{
			Log.d("expiry","NOTOK");
		}
		
	}
	

}
