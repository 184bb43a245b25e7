/*
 * A live wallpaper service that builds a Rajawali renderer and engine, and holds the wallpaper's
 * settings as public static fields. The settings activity's listener writes these fields; the
 * engine is handed the same "rajawalisharedprefs" file. onCreateEngine stores the context, looks
 * up startForeground and stopForeground by reflection, and loads the stored preferences into the
 * fields. Only then does it build the renderer and engine. startfg and stopfg put the service into
 * or out of the foreground with a notification. The fgrunning flag ensures repeated calls do
 * nothing.
 */
package syrito.wp.homeform3vo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rajawali.wallpaper.Wallpaper;

public class glesiijbWallpaper extends Wallpaper
{
	
	public static PreferenceManager prefman;
	private glesiijbWallpaperRenderer mRenderer;
	/**
	 * Set in onCreateEngine. startfg and stopfg use it as the notification context and as the
	 * receiver of the reflected calls, so they rely on an engine having been created first.
	 */
	public static Context mContext;
	public static boolean insphere = true;
	public static boolean waves = true;
	public static boolean processing = false;
	public static boolean ball = false;
	public static boolean ballhd = true;
	public static boolean lightw = false;
	public static boolean texw = false;
	public static boolean usesensor = true;
	public static boolean flash = true;
	public static boolean onelightperflash = false;	
	public static boolean flashclones = false;
	public static boolean hdflash = false;
	public static boolean clock = false;	
	public static boolean fg = false;
	/**
	 * Set to true when an engine is created and whenever the settings change or a shape button is
	 * pressed.
	 */
	public static boolean loadtex = true;
	public static boolean cube = false;
	public static boolean mdp = false;
	public static boolean sky = true;
	public static boolean road = true;
	public static boolean pa = false;
	public static boolean mdpo = true;
	public static boolean mdpoo = true;
	public static boolean invcol = false;
	public static boolean slide = true;
	public static boolean obj = true;
	public static boolean allflashes = false;
	public static boolean p3d = true;
	public static boolean objtoon = false;
	public static boolean objotoon = false;
	
	public static boolean clocktoon = false;
	public static boolean objo = false;
	public static boolean objoroti = true;
	public static boolean va = false;
	public static boolean useCropper = true; 
	
	public static boolean drawFluid = false; 
	/**
	 * Set to true on every preference change.
	 */
	public static boolean update = true; 
	public static boolean bg = false; 
	
	public static int fps = 100;
	public static int eyes = 100;
	public static int eyef = 100;
	public static int as = 100;
	
	public static int clockypos = 100; 
	public static int objypos = 100; 
	public static int aypos = 100; 
	public static int clocks = 100;
	/**
	 * Default only; replaced by the value stored under the key "backgroundColor", not "bg".
	 */
	public static int backgroundInt = 0x110000;
	public static int aso = 100;
	public static int asorot = 100;
	public static int ms = 100;
	public static int colortransparency = 193;
	
    /**
     * Persisted under "cube2_shape". The settings buttons set it to one of "lsd",
     * "load_sdcard_foto_png", "waves_on", "load_sdcard_foto_jpg", "waves_off" or "v".
     */
    static String shape = "lsd";
    public static String jb = "lsd";
    public static String gal = "xda";
    public static String galc = "xdai";    
    public static String v = "v";
    
    public static String sw = "load_sdcard_foto_png";
    public static String xda = "load_sdcard_foto_jpg";
    public static String gh = "waves_on";
    public static String wh = "waves_off";
    
    public static final int sketchscale = 20;
    /**
     * Stays null until an image is picked. It then holds either the gallery path or the path of
     * the cropped file, and it is reset to null if rewriting the cropped file fails.
     */
    public static String bgfile = null; 
    
    static NotificationManager mNM;
    
    /**
     * Tracks whether startfg has run without a later stopfg.
     */
    static boolean fgrunning = false; 
    
    // Signatures of the system API methods looked up by reflection
    static final Class[] mStartForegroundSignature = new Class[] { int.class, Notification.class };
    static final Class[] mStopForegroundSignature = new Class[] { boolean.class };
    
    static Method mStartForeground;
    static Method mStopForeground;
    
    /**
     * Argument arrays reused by every invoke; they are refilled just before each call.
     */
    static Object[] mStartForegroundArgs = new Object[2];
    static Object[] mStopForegroundArgs = new Object[1];
        
	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		mContext = this;
		loadtex = true;
		// get the notification manager
		mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		// This sets up the startForeground and stopForeground system API
		try {
            // getMethod finds public methods, including inherited ones, with exactly these
            // parameter types.
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // If either lookup fails, both references are cleared together.
            mStartForeground = mStopForeground = null;
        }	
        // Apply the stored settings before the settings screen has been opened
        try {
			SharedPreferences mprefs = getSharedPreferences("rajawalisharedprefs", MODE_PRIVATE);
			// Overwrites the stored "bg" with the current static value (false by default). It then
			// runs the listener once so every other field is loaded from the stored preferences.
			// The listener ignores the key, and it may call startfg, so mContext and the reflected
			// methods must already be set above.
			mprefs.edit().putBoolean("bg", bg).commit();
			 new glesiijbWallpaperSettings().onSharedPreferenceChanged(mprefs, "bg");
		} catch (Exception e) {
			// Any failure is only logged, and the engine is still created with the default field
			// values.
			Log.w("glesiijb", "Unable to apply the stored settings", e);
		}

		mRenderer = new glesiijbWallpaperRenderer(this);
		return new WallpaperEngine(getSharedPreferences("rajawalisharedprefs", MODE_PRIVATE), getBaseContext(), mRenderer, false);
	
	}
	

	/**
	 * Builds a notification whose tap opens the settings activity, then calls startForeground
	 * through reflection.
	 */
	public static void startfg () {		
		if(!fgrunning){
			CharSequence text = "launch 3D Home Former Settings (HTC Evo 3D) from Notification Bar...";
	        // Set the icon, scrolling text and timestamp
	        Notification notification = new Notification(R.drawable.icon, text,
	                System.currentTimeMillis());
	        // The PendingIntent to launch our activity if the user selects 
	                //this notif
	        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
	                new Intent(mContext, glesiijbWallpaperSettings.class), 0);
	        // Set the info for the views that show in the notification panel.
	        notification.setLatestEventInfo(mContext, "3D Home Former (HTC Evo 3D)", text,
	                contentIntent);
	        // The string resource id integer doubles as the notification id.
	        mStartForegroundArgs[0] = R.string.app_name;
	        mStartForegroundArgs[1] = notification;
	        try {
	        	mStartForeground.invoke(mContext, mStartForegroundArgs);
	        } catch (InvocationTargetException e) {
	            Log.w("glesiijb", "Unable to invoke startForeground", e);
	        } catch (IllegalAccessException e) {
	            Log.w("glesiijb", "Unable to invoke startForeground", e);
	        }
	        // Set even when the invoke threw and was logged, so a later call will not retry.
	        fgrunning = true;
		}
	}
	
	/**
	 * Passing true asks stopForeground to also remove the notification.
	 */
	public static void stopfg () {
		if(fgrunning){
	        mStopForegroundArgs[0] = Boolean.TRUE;
	        try {
	            mStopForeground.invoke(mContext, mStopForegroundArgs);
	        } catch (InvocationTargetException e) {
	            Log.w("glesiijb", "Unable to invoke stopForeground", e);
	        } catch (IllegalAccessException e) {
	            Log.w("glesiijb", "Unable to invoke stopForeground", e);
	        }			
		    fgrunning = false;
		}
	}


}
