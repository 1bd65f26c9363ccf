/*
 * Shows app icons in fixed 3D slots with OpenGL ES; the apps come from menu items parsed from a
 * raw XML resource, and each app has an icon texture and a reflection texture. The app at index 0
 * of the apps list is the current one. front and next run on the caller's thread. Each animates
 * every slot's angle toward a neighbouring slot over 60 frames, then rotates the apps list by one
 * and resets the slots. The rotation and reset happen under the renderer's lock, which drawing on
 * the GL thread also holds.
 */
package com.renribex.reliableiptvpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.util.Log;

import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LauncherView1 extends BaseLauncherView {	
	private Context  context;
	/**
	 * Its constructor also runs the remote feed load, and any failure is caught inside it; this
	 * view uses only the menu data parsed next.
	 */
	public  PublicDataAccess  dataAccess = new PublicDataAccess(""); 
	public LauncherView1(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.context = context;
		// setResources must come first, because menuParser opens the raw launcher resource through
		// getResources.
		dataAccess.setResources(getResources());
		dataAccess.menuParser(R.raw.launcher);
		renderer = new LauncherRenderer();
		setRenderer(renderer);
		// Frames are drawn only on requestRender, which front and next call once per animation
		// step and once after each move.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
  
	public class LauncherRenderer implements LauncherRender { 
		// 动画间隔的帧数
		private static final int ANIMATION_COUNT = 60; 
		private static final int SLEEP_TIME = 10; 
 
		/**
		 * Field initializers run in order, so apps and appCount come from the menu list parsed in
		 * the outer constructor; rotating apps keeps its size, so appCount stays valid.
		 */
		private ArrayList<MenuInfo> menus = dataAccess.getMenuList();
		private ArrayList<AppInfo> 	apps  = AppUtil.getAppInfos(menus,context);
		private int appCount = apps.size();
		private float[] animAngleStep = new float[appCount];
		private float ratio; 
		private float cameraZ = -5.0f;
		/**
		 * Two slots per menu entry (icon at i, reflection at i plus the app count) and a last slot
		 * passed to drawBackground; this needs no more apps than menus.
		 */
		private int[] textureId = new int[menus.size()*2+1]; 
		/**
		 * Base layout of eight slots. regionsAnim holds clones that animations change.
		 * initRegionAnim needs appCount to be at most this count, while onDrawFrame reads slots 0
		 * to 7.
		 */
		private ArrayList<RegionInfo> regions = AppUtil.getRegionInfos1(8);
		private ArrayList<RegionInfo> regionsAnim = new ArrayList<RegionInfo>();
        
		public LauncherRenderer(){
			 initRegionAnim(true); 
		} 
		
		/**
		 * 复制区域信息，首次调用时计算每帧的角度步长
		 */
		private synchronized void initRegionAnim(boolean isCurrent){ 
       	 int count = appCount;
       	 regionsAnim.clear();
       	 RegionInfo region,region1;
       	 for(int i = 0; i < count; i++){
       		 // Cloned so animation steps change only the copies and the base angles stay intact
       		 // for the next reset.
       		 region = (RegionInfo) regions.get(i).clone();
       		 regionsAnim.add(region); 
       		 if(isCurrent){
       			  if(i < count - 1){ 
           			 region1 = regions.get(i + 1); 
           			 // Example: base angles 0 and 30 give a step of 0.5 per frame, so 60 frames
           			 // carry slot 0 exactly onto slot 1's angle.
           			 float angle = region1.angle - region.angle;
           			 animAngleStep[i] = angle/ANIMATION_COUNT;//向后角度变化
           			 Log.d("test1", "angle=======>"+angle);
           		 }else{
           			 // The last slot has no following slot, so it borrows slot 0's step; with
           			 // isCurrent false the first call's steps are kept, as the base layout never
           			 // changes.
           			 animAngleStep[i] = animAngleStep[0];//向前角度变化
           		 }    
       		 }
       	 }   
        } 
		 
		@Override
		public synchronized void onDrawFrame(GL10 gl) {  
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);  
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();   
			//到背景要放到前面，否则会覆盖掉其他图层
			BitmapUtil.drawBackground(gl,textureId[textureId.length - 1]);
			gl.glLoadIdentity();
			float fScale1 = 7.1f;
			float fScale2 = 4.25f;
			// Example: a 16:9 surface gives ratio 1.78, so the near plane spans about ±0.25 across
			// and ±0.24 up and down, with depth range 1 to 10.
			gl.glFrustumf(-ratio / fScale1, ratio / fScale1, -1 / fScale2, 1 / fScale2, 1, 10);  
			gl.glMatrixMode(GL10.GL_MODELVIEW);   
			// Depth testing is disabled, so draw order decides overlap: slot 4 is painted first
			// and slot 0, the current app, last and on top.
			drawTexture(gl,4);
    		drawTexture(gl,5);
    		drawTexture(gl,3);
    		drawTexture(gl,2);
    		drawTexture(gl,6);
    		drawTexture(gl,1);
    		drawTexture(gl,7);
    		drawTexture(gl,0);  
		} 
		
		private void drawTexture(GL10 gl, int currentIndex) {
			// Each slot starts from a fresh modelview, so one slot's transforms do not pile onto
			// the next.
			gl.glLoadIdentity();
 
			// 相机位置、观察点和上方向
			float eyeX = 0.0f;
			float eyeY = 1.3f ;		
			float eyeZ = 1.0f;		
			float centerX = 0.0f;
			float centerY = 0.7f;
			float centerZ = -1.8f;
			float upX = 0.0f;
			float upY = 1.0f;
			float upZ = 0.0f;
			
			GLU.gluLookAt(gl,eyeX,eyeY,eyeZ,centerX,centerY,centerZ,upX,upY,upZ);//相机位置和视野
		    
			AppInfo info = apps.get(currentIndex); 
			RegionInfo region = regionsAnim.get(currentIndex); 
			// Each slot is shifted sideways by its translate value and pushed 5 units along
			// negative z before turning around the y axis.
			gl.glTranslatef(region.translate, 0, cameraZ);  
			Log.d("test1", "region.translate====>"+region.translate);
			float angle = region.angle;
			gl.glRotatef(angle, 0, 1, 0); 
			Log.d("test1", "region.angle====>"+region.angle);
			IntBuffer texCoords = region.texCoords;
			// Past 90 degrees the quad shows its back side, and flipping the winding keeps it from
			// being dropped by the face culling enabled in onSurfaceCreated; the angle is tested
			// as is, so negative values take the CCW branch.
			if(angle > 90 && angle < 270){ 
				gl.glFrontFace(GL10.GL_CW); 
			}else{ 
				gl.glFrontFace(GL10.GL_CCW);
			} 
			BitmapUtil.drawBitmap(gl,region.vertices, texCoords, region.indices,region.indices1, info.textureId,info.reflectedId);
			gl.glLoadIdentity(); 
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// A height of 0 would make this float division give an infinite or NaN ratio.
			ratio = (float) width / height;
			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
            gl.glTranslatef(0, 0, cameraZ);
			gl.glDisable(GL10.GL_DITHER);
			gl.glShadeModel(GL10.GL_SMOOTH);//运行平滑着色
			gl.glClearDepthf(1.0f);
			gl.glDisable(GL10.GL_DEPTH_TEST);//禁用深度测试
			gl.glDepthFunc(GL10.GL_LEQUAL);
			gl.glEnable(GL10.GL_CULL_FACE); 
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
					    GL10.GL_FASTEST);//确定透视修正的质量
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); 
			gl.glEnable(GL10.GL_TEXTURE_2D); 
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_BLEND);   
			gl.glDisable(GL10.GL_DITHER);//禁用抖动
			// Source colour is added unscaled and the destination is scaled by one minus source
			// alpha, the blend for premultiplied-alpha textures.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			int count = apps.size();  
			gl.glGenTextures(textureId.length, textureId, 0);//创建纹理对象
			for(int i = 0; i < count; i++){
				AppInfo info = apps.get(i);
				Bitmap bmp = BitmapUtil.getBitmapByIdFromStream(context, info.resourceId);//icon
				Bitmap origin = BitmapUtil.getBitmapById(context, info.resourceId);
				Bitmap orignalRefleBmp = BitmapUtil.getAlphaBitmap(origin);//获得icon的alpha图 影子
				// The source bitmap is needed only to derive the reflection, so it is recycled
				// right after.
				origin.recycle(); 
				BitmapUtil.loadTexture(gl, textureId[i], bmp);
				// Texture ids live on the AppInfo, so they travel with each app when front and
				// next rotate the list.
				info.textureId = textureId[i];
				BitmapUtil.loadTexture(gl, textureId[i + count], orignalRefleBmp);
				info.reflectedId = textureId[i + count];  
			}  
		}  

		@Override
		public void front() {
			int count = appCount;   
   	 		// Blocks the calling thread for at least 60 × 10 ms, about 600 ms, while the GL thread
   	 		// draws each step.
   	 		for(int j = 0; j < ANIMATION_COUNT; j++){
           	 for(int i = 0; i< count; i++){
           		 RegionInfo regionAnim = regionsAnim.get(i); 
           		 regionAnim.angle+=animAngleStep[i];
           	 } 
           	 requestRender();
		     try {
		        	Thread.sleep(SLEEP_TIME);
		        } catch (InterruptedException e) {
		        	e.printStackTrace();
		     }
   	 		}    
   	 		synchronized (this) { // the GL thread draws apps and regionsAnim under this lock
   	 			// Example: apps A..H become H, A..G, making H current. The reset puts every slot
   	 			// back on its base angle, which for all but the last slot is where the animation
   	 			// left each app.
   	 			apps.add(0,apps.remove(apps.size()-1));//icon的向后转动
   	 			initRegionAnim(false);
   	 		}
		    requestRender(); 
		}

		@Override
		public void next() {
			int count = appCount;   
      	 	for(int j = 0; j < ANIMATION_COUNT; j++){
          	 for(int i = 0; i< count; i++){
          		 RegionInfo regionAnim = regionsAnim.get(i);
          		 if(i > 0){
          			 // Slot i moves back by the step from slot i - 1 to slot i and ends on slot i
          			 // - 1's base angle; slot 0 uses the last entry, which copies slot 0's step.
          			 regionAnim.angle-= animAngleStep[i - 1]; 
          		 }else{
          			 regionAnim.angle-= animAngleStep[count - 1]; 
          		 }
          		 
          	 } 
          	 requestRender();
		        try {
		        	Thread.sleep(SLEEP_TIME);
		        } catch (InterruptedException e) {
		        	e.printStackTrace();
		        }
            }
      	 	synchronized (this) {
      	 		// Example: apps A..H become B..H, A, making B current.
      	 		apps.add(apps.remove(0));//icon的向前转动
      	 		initRegionAnim(false);
      	 	}
	        requestRender();
		}

		@Override
		public String getCurAppName() { 
			// Index 0 is the current app, because front and next rotate the list so the focused
			// app stays there.
			AppInfo info = apps.get(0); 
			return info.name;
		}
		
		@Override
		public String getCurAppPackage() { 
			AppInfo info = apps.get(0); 
			return info.packageName;
		}

		@Override
		public int getCurAppIndex() {
			AppInfo info = apps.get(0); 
			return info.index_num;
		}
	}
}
