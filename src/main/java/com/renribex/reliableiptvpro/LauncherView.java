/*
 * Shows a carousel of up to seven app tiles, each drawn as a textured quad with a reflection, on a
 * GLSurfaceView that redraws only when asked. The constructor parses a raw menu resource into a
 * data-access object and then installs the inner renderer, which builds the app and slot lists,
 * precomputes every slide frame and starts a handler thread. next() and front() play those frames
 * by swapping them into a shared list that onDrawFrame reads under that list's monitor, then
 * rotate the app list by one. Tile images come from a static map keyed by URL, a file cache named
 * by the URL's hash code, or a download, with a bundled stub image as the fallback.
 */
package com.renribex.reliableiptvpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LauncherView extends BaseLauncherView {

	/**
	 * Frames per slide: slot-to-slot distances and angles are divided by this to get per-frame
	 * steps, and setAnim builds this many frames per slot.
	 */
	public static final int ANIMATION_COUNT = 20;

	private PublicDataAccess dataAccess;
	private Context context;

	private Bitmap currentBitmap;
	/**
	 * Static, so it is shared by every instance and outlives the view; only getBitmap puts entries
	 * in it, keyed by the image URL.
	 */
	private static HashMap<String, Bitmap> cache=new HashMap<String, Bitmap>();
	private File cacheDir;
	/**
	 * Static counter bumped on each LoadTimeTask run.
	 */
	private static int timeCounter = 0;
	public LauncherView(Context context, AttributeSet attrs) {
		
		super(context, attrs); 
		this.context = context;
		
		// Find the dir to save cached images
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) 
			cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"LazyList"); 
		else 
			cacheDir=context.getCacheDir();
		// Created up front because getBitmap writes downloaded and stub files straight into this
		// directory.
		if(!cacheDir.exists()) 
			cacheDir.mkdirs();
		
		dataAccess = new PublicDataAccess("");
		dataAccess.setResources(getResources());
		dataAccess.menuParser(R.raw.launcher);
		// Order matters here: the renderer's constructor reads dataAccess's menu list and
		// this.context, so both must be set before it is built.
		renderer = new LauncherRenderer(); 
		this.setRenderer(renderer);
		// Frames are drawn only when requestRender is called, which happens from the timer task,
		// next and front.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) { 
        return super.onTouchEvent(event); 
	}
 
	public class LauncherRenderer implements LauncherRender {
		private ArrayList<MenuInfo> menus;
		private ArrayList<AppInfo> apps;
		private ArrayList<RegionInfo> regions;
		/**
		 * The regions that are actually drawn. next and front replace its contents frame by frame
		 * on their calling thread, and onDrawFrame reads it on the GL thread. Its monitor also
		 * guards the rotation of apps, and it is the object onDrawFrame waits on.
		 */
		private CopyOnWriteArrayList<RegionInfo> regionsAnim;
		private static final int SLEEP_TIME = 20; //时钟间隔

		private HandlerThread ht = new HandlerThread("LauncherRenderer");
		private Handler handler;
		
		private LoadTimeTimer timer;
		private boolean isLoadTime;
		
		private int appCount;
		/**
		 * Two ids per app: image ids in [0, apps.size()) and reflection ids right after them. For
		 * example, 5 apps give 11 slots.
		 */
		private int[] textureId;

		float depth = -5.0f; //深度

		private RegionInfo externalRegion;
		private AppInfo externalApp;
		private float externalLenth = 0.49F;
		private float offset = 0.01F;
		/**
		 * (0.49 + 0.01) / 20 = 0.025 per frame, so the incoming tile travels 0.5 over one full
		 * slide.
		 */
		private float externalTranslateStep = (externalLenth + offset) / ANIMATION_COUNT;


		private float[] animTranslateStepsFront;
		private float[] animAngleStepFront;
		private float[] animTranslateStepsNext;
		private float[] animAngleStepNext;
		/**
		 * Per-frame vertical offset; setAnim multiplies it by the frame number.
		 */
		private float yScaleStep = AppUtil.Y_STEP / ANIMATION_COUNT;
	 
	 		 
		public String getCurAppName(){
			Log.d("getCurAppName","inside getcurappName");
			AppInfo app = getCurApp();
			return app == null ? null : app.name;
		}
		
		public String getCurAppPackage() {
			Log.d("getCurAppPackage","inside getcurappPackage");
			AppInfo app = getCurApp();
			return app == null ? null : app.packageName;
		}

		public int getCurAppIndex() {
			Log.d("getCurAppIndex","inside getcurappIndex");
			AppInfo app = getCurApp();
			// Returns -1 only when the centre entry itself is null.
			return app == null ? -1 : app.index_num;
		}

		/**
		 * The centre slot is appCount / 2, so with 7 visible tiles this is apps index 3. Because
		 * apps is rotated by next and front, this tracks the app that is currently centred. With
		 * no apps, get(0) throws IndexOutOfBoundsException.
		 */
		private AppInfo getCurApp() {
			Log.d("getCurApp","inside getcurapp");
			int count = appCount;
			int lengh = count / 2;
			AppInfo app = apps.get(lengh);
			return app;
		}


		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Log.d("test1","onSurfaceChanged..........................."+width+"------"+height);
			float ratio;
			ratio = (float) width / height;
			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION); 
			gl.glLoadIdentity(); 
			// The horizontal half-width is ratio / 7.1, and the vertical range runs from -0.9/4.25
			// to 1.1/4.25, which leaves more room above centre than below. Near 1 and far 10 keep
			// tiles placed at depth -5 inside the view volume.
			gl.glFrustumf(-ratio / 7.1f, ratio / 7.1f, -0.9f / 4.25f, 1.1f / 4.25f, 1, 10);
			gl.glMatrixMode(GL10.GL_MODELVIEW); 
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log.d("froyo2","step2");
			gl.glTranslatef(0f, 0f, depth);
			gl.glDisable(GL10.GL_DITHER);                         //关闭抖动渲染
			gl.glShadeModel(GL10.GL_SMOOTH);                   //设置平滑着色
			gl.glClearDepthf(1.0f); 
			// With the depth test off, draw order decides overlap. onDrawFrame draws the outer
			// pairs first and the centre tile last, so the centre tile ends up on top.
			gl.glDisable(GL10.GL_DEPTH_TEST); 
			gl.glDepthFunc(GL10.GL_LEQUAL); 
			gl.glEnable(GL10.GL_CULL_FACE); 
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,                   //最快的透视修正
							GL10.GL_FASTEST);
			gl.glEnable(GL10.GL_TEXTURE_2D);                                  //启用纹理映射
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY); 
			gl.glEnable(GL10.GL_BLEND); 
			gl.glDisable(GL10.GL_DITHER);
			// Source colour is added unscaled and the destination is scaled by 1 − source alpha.
			// This blending expects colour that is already multiplied by alpha, so
			// semi-transparent reflections fade over what lies behind them.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			int count = apps.size();
			
			// All ids are generated in one call. App i gets textureId[i] for its image and
			// textureId[i + count] for its reflection. For example, with count 8, app 2 uses ids 2
			// and 10.
			gl.glGenTextures(textureId.length, textureId, 0);
			for(int i = 0; i < count; i++) {
				AppInfo app = apps.get(i); 
		 
				if(currentBitmap != null && currentBitmap.isRecycled()) {
					currentBitmap.recycle();
					System.gc();
					currentBitmap = null;
				}

				try{
					// A hit in the static map skips disk and network. A miss calls getBitmap,
					// which can read files or open a connection on the GL thread.
					if(cache.containsKey(app.picPath))
					{
						currentBitmap=cache.get(app.picPath);
					}
					else
					{
						currentBitmap=getBitmap(app.picPath); 
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
				// The reflection is derived from the bitmap just loaded for this same app.
				Bitmap reflectedBitmap = BitmapUtil.getAlphaBitmap(currentBitmap); 
				
				//加载原图片
				BitmapUtil.loadTexture(gl, textureId[i], currentBitmap);
				app.textureId = textureId[i]; 
				int rId = i + count;
				//加载倒景图象
				BitmapUtil.loadTexture(gl, textureId[rId], reflectedBitmap);

				app.reflectedId = textureId[rId];  
			}
		} 

		
		/**
		 * Draws up to three mirrored pairs from the outside inward, then the centre tile when
		 * count is odd. With 7 tiles the pairs are (0,6), (1,5), (2,4) and then 3 is drawn. With 6
		 * tiles the pairs are (0,5), (1,4), (2,3) and there is no centre.
		 */
		public void onDrawFrame(GL10 gl) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			Log.d("test3","inside onDrawFrame");
			int count = appCount;
			int lengh = count / 2;
			if(lengh > 3){
				lengh = 3;
			}
			
			gl.glLoadIdentity();

			gl.glTranslatef(externalRegion.translate + offset, 0f, depth); 		 
			gl.glRotatef(externalRegion.angle, 0f, 1f, 0f);
			synchronized (regionsAnim) {
				try {
					// If next, front or initRegionAnim has just cleared the list, the GL thread
					// blocks here and releases the monitor. It resumes once one of them refills
					// the list and calls notify.
					if(regionsAnim.size() < count) {
						regionsAnim.wait();
					}
					
					for(int i = 0; i < lengh; i++) {
						//render both left&right items at the same time
						//process left items
						gl.glLoadIdentity();
						AppInfo app = apps.get(i);
						RegionInfo region = regionsAnim.get(i);
						gl.glTranslatef(region.translate + offset, 0f, depth);
						gl.glRotatef(region.angle, 0f, 1f, 0f); 
						BitmapUtil.drawBitmap(gl, region.vertices, region.texCoords, region.indices, region.indices1, app.textureId,app.reflectedId);

						
						//render right items
						int index = count - i - 1;
						app = apps.get(index);
						region = regionsAnim.get(index);
						gl.glLoadIdentity();
						gl.glTranslatef(region.translate + offset, 0f, depth);
						gl.glRotatef(region.angle, 0f, 1f, 0f);
						BitmapUtil.drawBitmap(gl, region.vertices, region.texCoords, region.indices, region.indices1, app.textureId,app.reflectedId);

					}
					 
					//the middle item
					if(count % 2 > 0) {
						gl.glLoadIdentity();
						AppInfo app = apps.get(lengh);
						RegionInfo region = regionsAnim.get(lengh);
						gl.glTranslatef(region.translate + offset, 0f, depth);
						gl.glRotatef(region.angle, 0f, 1f, 0f); 
						
						// Every frame with an odd tile count cancels the periodic refresh timer
						// and clears isLoadTime.
						stopTimer();
						BitmapUtil.drawBitmap(gl, region.vertices, region.texCoords, region.indices, region.indices1, app.textureId,app.reflectedId);  

						gl.glLoadIdentity();
					}  
					
				
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}
		} 
		
		
		
		/**
		 * Refills regionsAnim with clones of the resting slots. With isInit set, it also computes
		 * each slot's per-frame steps and builds its frame arrays. The front step moves slot i
		 * toward slot i+1, and the next step moves it back from slot i-1. For example, slots at
		 * -1.5 and -1.0 give a front step of 0.5 / 20 = 0.025 for the first slot.
		 */
		private void initRegionAnim(boolean isInit){ 
			Log.d("froyo3","step3---"+regions.size()+"---"+appCount+"----"+animTranslateStepsFront.length);
			int count = regions.size();
			synchronized (regionsAnim) {
				regionsAnim.clear();
				for(int i = 0; i < count; i++) {
					RegionInfo region = regions.get(i);
					RegionInfo regionTmp = (RegionInfo) region.clone();
					regionsAnim.add(regionTmp);
					if(!isInit)
						continue;
					
					//初始化时必须要有7个或者7个以上图片才行
					if(appCount < 7) {
						// With fewer than 7 apps, the loop stops once i passes appCount, so later
						// slots get no frames or clones.
						if(i > appCount){
							break;
						}
					}

					if(i < count - 1) {
						RegionInfo regionReference = regions.get(i + 1);
	 					animTranslateStepsFront[i] = (regionReference.translate - region.translate) / ANIMATION_COUNT;
	 					animAngleStepFront[i] = (region.angle - regionReference.angle) / ANIMATION_COUNT;
					} else {
						animTranslateStepsFront[i] = externalTranslateStep;
						// The last slot borrows the previous slot's angle step, so at least two
						// regions are required; with one region, i - 1 would be -1.
						animAngleStepFront[i] = animAngleStepFront[i - 1]; 
					} 
					if(i > 0) { 
						RegionInfo regionReference = regions.get(i - 1);
	 					animTranslateStepsNext[i] = (region.translate - regionReference.translate) / ANIMATION_COUNT;
						animAngleStepNext[i] = (regionReference.angle - region.angle) / ANIMATION_COUNT;
					}
					setAnim(region, animTranslateStepsFront[i], animTranslateStepsNext[i], animAngleStepFront[i], animAngleStepNext[i], i);
					 
				}
				 
				// Slot 0 has no left neighbour. Its next steps are patched here, and its frames
				// are rebuilt, because the in-loop setAnim call for slot 0 used a next step of
				// zero.
				animTranslateStepsNext[0] = externalTranslateStep;
				animAngleStepNext[0] = animAngleStepNext[1];
				setAnim(regions.get(0), animTranslateStepsFront[0], animTranslateStepsNext[0], animAngleStepFront[0], animAngleStepNext[0], 0);
				// Wakes a GL thread blocked in onDrawFrame's wait.
				regionsAnim.notify();
			}

		}
		
		
		/**
		 * Fills the region's two frame arrays with ANIMATION_COUNT clones, where frame i is offset
		 * by i steps. Next frames move left with rising angle, and front frames move right with
		 * falling angle. The vertical offset is signed by slot relative to index 3, so that slots
		 * on either side stretch or shrink in opposite directions.
		 */
		private void setAnim(RegionInfo region, float animTraslateStepFront, float animTraslateStepNext, float animAngleStepFront,float animAngleStepNext, int index_num){
			Log.d("froyo4","step4");
			RegionInfo[] animsNext = region.regionAnimNext;
			RegionInfo[] animFront = region.regionAnimFront;
			RegionInfo regionNext;
			RegionInfo regionFronter;
			int count = ANIMATION_COUNT;
			for(int i = 0; i < count; i++){ 
				regionNext = (RegionInfo) region.clone();
				regionFronter = (RegionInfo) region.clone();
				
				animsNext[i] = regionNext;
				animFront[i] = regionFronter;
				
				regionNext.angle += animAngleStepNext * i;
				regionNext.translate -= animTraslateStepNext * i; 
				regionFronter.angle -= animAngleStepFront * i;
				regionFronter.translate += animTraslateStepFront * i;
				
				if(index_num > 3) { 
					setYScale(regionNext, - i * yScaleStep);
				} else {
					setYScale(regionNext, + i * yScaleStep);
				}
				
				if(index_num < 3) { 
					setYScale(regionFronter, - i * yScaleStep);
				} else {
					setYScale(regionFronter, + i * yScaleStep);
				}
				
			}
		}

		/**
		 * Treats verticesData as four three-int vertices and shifts the second value of each: the
		 * first two by −yScaleStep and the last two by +yScaleStep. For example, a step of −4
		 * raises entries 1 and 4 by 4 and lowers entries 7 and 10 by 4. The int casts truncate
		 * fractional steps. A new IntBuffer is built so that draws pick up the change.
		 */
		private void setYScale(RegionInfo region, float yScaleStep) {
			Log.d("setYscale","inside setYscale");
			int[] verticesData = region.verticesData;
			verticesData[1] = (int) (verticesData[1] - yScaleStep); 
			verticesData[4] = (int) (verticesData[4] - yScaleStep); 
			verticesData[7] = (int) (verticesData[7] + yScaleStep); 
			verticesData[10] = (int) (verticesData[10] + yScaleStep); 
			
			region.verticesData = verticesData;
			
			IntBuffer vertices = BufferUtil.getIntBuffer(verticesData);
			region.vertices = vertices;
		}

		//定时刷新图像 
		
		private class LoadTimeTask extends TimerTask {

			/**
			 * Runs on the Timer's own thread. It only flags the refresh and requests a frame; the
			 * drawing happens on the GL thread.
			 */
			public void run() { 
				isLoadTime=true;
				requestRender();
				Log.d("froyo1","step1");
				timeCounter++;
			}
			
		}

			 
		/**
		 * Called from onDrawFrame, next, front and the handler, so any of them can end the
		 * periodic refresh.
		 */
		private void stopTimer() {
			isLoadTime = false;
			if(timer != null) { 
				timer.cancel();
				timer = null;
			} 
		}
		
		
		private class LoadTimeTimer extends Timer {

			@Override
			public void cancel() {
				super.cancel();
			}
			
		}
		 
		/**
		 * appCount caps the visible tiles at 7 while apps keeps every entry. regions and the four
		 * step arrays are sized to the visible count, and externalRegion starts as a copy of the
		 * last slot.
		 */
		public LauncherRenderer() {
			menus = dataAccess.getMenuList();
			apps = AppUtil.getAppInfos(menus,context);
			appCount = apps.size() > 7 ? 7 : apps.size(); 

			
			regions = AppUtil.getRegionInfos(appCount);
			regionsAnim = new CopyOnWriteArrayList<RegionInfo>();
			textureId = new int[apps.size() * 2 + 1];
			// appCount - 1 requires at least one app.
			externalRegion = (RegionInfo) regions.get(appCount - 1).clone();
			animTranslateStepsFront = new float[regions.size()];
			animAngleStepFront = new float[regions.size()];
			animTranslateStepsNext = new float[regions.size()];
			animAngleStepNext = new float[regions.size()];
			
			ht.start();
			
			Log.d("test1","LoadTimeTask...........................");
			if(currentBitmap != null) {
				currentBitmap.recycle();
				System.gc();
			}
			
			// On the handler thread, it sleeps 100 ms and then picks the first delay. If
			// BitmapUtil.getNow returns a time, the delay is the time elapsed since it, reset to 0
			// at 600 ms or more. Otherwise the delay runs to the same millisecond in the next
			// minute: at 42.3 s past a minute the delay is 17,700 ms. The timer then repeats every
			// 600 ms. The old timer is cancelled before the new one is stored.
			this.handler = new Handler(ht.getLooper()) {
				public void handleMessage(Message msg) {
					SystemClock.sleep(100); 
					Date dT=new Date();
					Date dTN=BitmapUtil.getNow();
					long beginTime;
					long time=dT.getTime();
					if(dTN!=null)
					{
						Log.d("test2","inside now");
						beginTime = time-dTN.getTime();
						if(beginTime>= 600)
						{
							beginTime=0;	 
						}
					}
					else
					{
						Log.d("test2","outside now");
						dT.setMinutes(dT.getMinutes() + 1);
						dT.setSeconds(0);
						beginTime = dT.getTime() - time;
					}

					LoadTimeTimer currentTimer = new LoadTimeTimer();
					currentTimer.schedule(new LoadTimeTask(), beginTime, 600);//设置定时刷新的执行任务
					//停止之前的定时器
					stopTimer();
					//保存新设置的定时器
					timer = currentTimer;
				}
			};
			
	        this.initRegionAnim(true);
	        // Places the incoming-tile region 0.5 to the right of the last slot, where next starts
	        // its slide.
	        externalRegion.translate = externalRegion.translate + externalLenth + offset;
	        Log.d("test2","LoadTimeTask...........................END");
	        isLoadTime=false;
	        
		} 


		/**
		 * Lookup order: the file named by the URL's hash code in cacheDir, then the URL itself
		 * when the response code is 200, then a cached stub file, then the bundled stub resource
		 * copied into that stub file. The decoded result is stored in the memory map under the
		 * original URL, even when it is the stub. Any exception yields null.
		 */
		private Bitmap getBitmap(String url) {
			Log.d("getBitmap","inside getBitmap");
			   //Images are identified by the hash code of their url.
			   String filename=String.valueOf(url.hashCode());
			   File f = new File(cacheDir, filename);
			    
			   //from SD cache
			   Bitmap b = decodeFile(f);
			   if(b!=null)
			    return b;
			   //from web
			   try {
			    Bitmap bitmap=null;
			    //read whether the image exists
			    URL imageUrl = new URL(url); 
			    HttpURLConnection hc = (HttpURLConnection) imageUrl.openConnection();
			    InputStream is = null;
			    int code = hc.getResponseCode();

			    // The body is read through a fresh openStream connection rather than through hc.
			    if (code == 200) {
			     is  = new URL(url).openStream();
			    }
			    else
			    {
			    	f = new File(cacheDir, "stub_category");
			    	
				    b = decodeFile(f);
				   if(b!=null){
				    return b;
				   }
				   else
				   {
				    is = getResources().openRawResource(R.drawable.stub_category);
				   }
			    }
			        OutputStream os = new FileOutputStream(f);
			        Utils.CopyStream(is, os);
			        os.close();
			        bitmap = decodeFile(f);
			        //key is url
			        cache.put(url, bitmap);
			       return bitmap;
			} catch (Exception ex){
			   ex.printStackTrace();
			   return null;
			}
			  
			}
			 
			//decodes image and scales it to reduce memory consumption
			private Bitmap decodeFile(File f){
				Log.d("DecodeFile","inside decodefile");
			    Bitmap b = null;
			    try {
			        //Decode image size
			        BitmapFactory.Options o = new BitmapFactory.Options();
			        o.inJustDecodeBounds = true;

			        FileInputStream fis = new FileInputStream(f);
			        BitmapFactory.decodeStream(fis, null, o);
			         
			        // Keeps halving while both halves stay at least 150, adding 1 to scale each
			        // time. For example, 1200x800 becomes 600x400 (scale 2), then 300x200 (scale
			        // 3), and stops before 150x100, giving scale 3. A missing file ends in
			        // FileNotFoundException and returns null, which getBitmap treats as a cache
			        // miss.
			        int REQUIRED_SIZE=150;
			        int width_tmp=o.outWidth, height_tmp=o.outHeight;
			        int scale=1;
			        while(true){
			            if(width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) 
			                break;
			            width_tmp /= 2;
			            height_tmp /= 2;
			            scale++;
			        }

			        //Decode with inSampleSize
			        BitmapFactory.Options o2 = new BitmapFactory.Options();
			        o2.inSampleSize = scale;
			        fis = new FileInputStream(f);
			        b = BitmapFactory.decodeStream(fis, null, o2);
			    } catch (FileNotFoundException e) {}
			    return b;
			}
			 
			
		/**
		 * Slides every tile one slot left. It shows regionAnimNext frames 0–19 at 20 ms intervals,
		 * blocking the caller for about 400 ms, and moves the incoming region 0.025 left per
		 * frame. Then it rotates apps and restores the resting slots. With fewer than 6 apps there
		 * is no animation, only the rotation.
		 */
		public void next() {//下一个应用
			stopTimer();

			Log.d("next function","inside next");
			int count = appCount;
			int animCount = ANIMATION_COUNT;
			if(appCount == 1) {//当条目为一个时 不需要动画过渡
				animCount = 0;
			}
			if(appCount < 6) {//当条目少于6个时 不需要动画过渡
				animCount = 0;
			}
			if(count < apps.size()) {
				// The incoming app is the first one not shown, or apps[0] when every app is
				// visible.
				externalApp = apps.get(count);
			} else {
				externalApp = apps.get(0);
			}
			externalRegion = (RegionInfo) regions.get(count - 1).clone();//所有的应用向左侧移动 最后会添加进来一个应用
			externalRegion.translate += externalLenth;
			float tempTranslat = externalRegion.translate;
			 
			 
			for(int i = 0; i < animCount; i++) {
				synchronized (regionsAnim) {
					regionsAnim.clear();
					for(int j = 0; j < count; j++) {
						RegionInfo region = regions.get(j); 
						regionsAnim.add(region.regionAnimNext[i]);
					}
					
					externalRegion.translate -= externalTranslateStep;
					
					regionsAnim.notify();
				}
				
				requestRender();
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			AppUtil.yScaleStep = 0;
			AppUtil.yScaleStepZero = 0;
			synchronized (regionsAnim) { // onDrawFrame reads apps under this lock
				// The first app moves to the end, so [A,B,C] becomes [B,C,A].
				apps.add(apps.remove(0));
			}
			// Passing false only resets the drawn list to the resting slots; the frames built in
			// the constructor are reused.
			this.initRegionAnim(false);
			// Puts the incoming region back at its start position, ready for the next slide.
			externalRegion.translate = tempTranslat;
			requestRender();
		}

		
		
		/**
		 * Mirror of next: tiles slide one slot right through regionAnimFront. The incoming region
		 * starts 0.49 left of slot 0 and gains 0.025 per frame.
		 */
		public void front() {

			stopTimer();
			int count = appCount;
			int animCount = ANIMATION_COUNT;
			if(appCount == 1) {
				animCount = 0;
			}
			if(appCount < 6) {
				animCount = 0;
			}
			Log.d("front","inside front");
			externalApp = apps.get(apps.size() - 1);
			externalRegion = (RegionInfo) regions.get(0).clone();
			externalRegion.translate -= externalLenth;
			float tempTranslat = externalRegion.translate;
			for(int i = 0; i < animCount; i++) {
				synchronized (regionsAnim) {
					regionsAnim.clear();
					
					for(int j = 0; j < count; j++) {
						RegionInfo region = regions.get(j);
						regionsAnim.add(region.regionAnimFront[i]);
					}
					externalRegion.translate += externalTranslateStep;
					regionsAnim.notify();
				}
				requestRender();
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			AppUtil.yScaleStep = 0;
			AppUtil.yScaleStepZero = 0;
			synchronized (regionsAnim) {
				// The last app moves to the front, so [A,B,C] becomes [C,A,B].
				apps.add(0, apps.remove(apps.size() - 1));
			}
			this.initRegionAnim(false);
			externalRegion.translate = tempTranslat;
			requestRender();
		}
		 
	}

}
