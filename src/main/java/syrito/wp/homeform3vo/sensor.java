/*
 * Turns accelerometer readings into a tilt vector in the static mAccValues for the wallpaper
 * renderer to read. set must run first: it creates mAccValues and the gravity buffer and then
 * registers the listener. activate then zeroes the vector and registers or unregisters the
 * listener at a rate chosen from the frame-rate setting. Each reading goes through a low-pass
 * filter that estimates gravity, and the value stored is the raw reading minus five times that
 * estimate, with axes swapped for landscape.
 */
package syrito.wp.homeform3vo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import rajawali.math.Number3D;

public class sensor {
	private static SensorManager mSensorManager;
    /**
     * Weight kept for the old estimate: each event moves grav 20% of the way toward the new
     * reading, so from 0 with a steady 9.8 it reads 1.96, then 3.528.
     */
    private static final float alpha = 0.8f;
    public static Number3D mAccValues;
    /**
     * Multiplier on the gravity estimate subtracted from the raw reading: once grav settles at a
     * steady 9.8, the result is 9.8 - 49 = -39.2, stored as 39.2 after negation.
     */
    private static final int sens = 5;
    /**
     * Running gravity estimate per axis, allocated by set before the listener is registered.
     */
    private static float[] grav;
    
    private static final SensorEventListener gravListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
			// We are not interested in this
		}

		public void onSensorChanged(SensorEvent event) 
		{
			 if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			 {
				 if (!glesiijbWallpaperRenderer.landscape)
		    	  {
				  // Portrait: device axis 1 feeds pitch and axis 0 feeds roll, and yaw is always
				  // passed as 0.
				  grav[0] = alpha * grav[0] + (1-alpha) * event.values[0];
		          grav[1] = alpha * grav[1] + (1-alpha) * event.values[1];
		          grav[2] = alpha * grav[2] + (1-alpha) * event.values[2];
			    //---set the accelerometer values relative to the low pass filtered gravity--------
			      setAccelerometerValues(event.values[1] - grav[1] * sens, event.values[0] - grav[0]* sens, 0);
		    	  }
			 else
			 {
				 // In landscape the axes are swapped before filtering: grav[0] follows -values[1]
				 // and grav[1] follows values[0], and the raw values are swapped the same way.
				 grav[0] = alpha * grav[0] + (1-alpha) * -event.values[1];
		          grav[1] = alpha * grav[1] + (1-alpha) * event.values[0];
		          grav[2] = alpha * grav[2] + (1-alpha) * event.values[2];
			    //---set the accelerometer values relative to the low pass filtered gravity--------
			      setAccelerometerValues(event.values[0] - grav[1] * sens, -event.values[1] - grav[0]* sens, 0);
			 }
		     }
	}
	};
	
	public sensor()
	{
		
	}
	
	/**
	 * Stores the negated values, so each argument's sign is flipped in mAccValues.
	 */
	public static void setAccelerometerValues(float pitch,float roll, float yaw)
	{
		mAccValues.setAll(-pitch,-roll,-yaw);
	}
	
	public static void set(Context con)
	{
		mAccValues = new Number3D();
		grav=new float[3];
	    mSensorManager = (SensorManager)con.getSystemService(Context.SENSOR_SERVICE);
	    	    
	    Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    mSensorManager.registerListener(gravListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * Depends on set having run, since it uses mSensorManager and mAccValues. The vector is zeroed
	 * on both enable and disable, so no stale tilt is left behind.
	 */
	public static void activate(boolean yes)
	{
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mAccValues.setAll(0, 0, 0);
		
		if (yes)
	    {
			// Faster frame rates get faster sensor delivery: 150 and up fastest, 100 to 149 game,
			// 50 to 99 UI, below 50 normal.
			if (glesiijbWallpaper.fps >= 150)
			{
			    mSensorManager.registerListener(gravListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
			}
			else if (glesiijbWallpaper.fps < 150 && glesiijbWallpaper.fps >=100)
			{
			    mSensorManager.registerListener(gravListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			}
			else if (glesiijbWallpaper.fps < 100 && glesiijbWallpaper.fps >= 50)
			{
			    mSensorManager.registerListener(gravListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
			}
			else if (glesiijbWallpaper.fps < 50)
			{
			   mSensorManager.registerListener(gravListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			}
	    }
	    else
	    {
	    	mSensorManager.unregisterListener(gravListener);
	    }
	}
}
