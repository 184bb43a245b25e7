/*
 * Shared base for the wallpaper tests. Before each test it resets the static settings and adds an
 * accelerometer to Robolectric's sensor manager. It offers helpers to start the service and engine
 * on a surface, advance frames on the main looper, send touches, and read the plane's depth at a
 * point. Tests call start before frames, touch or zAt, since those use the engine and renderer
 * that start sets.
 */
package syrito.wp.homeform3vo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import rajawali.wallpaper.s3d;

/** Runs the wallpaper as Android does: the service, its engine, a surface and frames. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperCase.RateShadow.class)
public abstract class WallpaperCase {
	/** Keeps the delay of the last sensor registration, which Robolectric does not. */
	@Implements(SensorManager.class)
	public static class RateShadow extends ShadowSensorManager {
		/**
		 * Static so tests can read it without the shadow instance; every registration overwrites
		 * it.
		 */
		static int rate;

		@Implementation
		@Override
		protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate) {
			RateShadow.rate = rate;
			// Still registers through Robolectric, so getListeners and hasListener see the
			// listener.
			return super.registerListener(listener, sensor, rate);
		}
	}

	glesiijbWallpaper service;
	WallpaperService.Engine engine;
	glesiijbWallpaperRenderer renderer;
	SharedPreferences prefs;
	SensorManager sensors;
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void defaults() {
		// the settings live in statics, which outlast a test
		glesiijbWallpaper.ball = false;
		glesiijbWallpaper.ballhd = true;
		glesiijbWallpaper.bg = false;
		glesiijbWallpaper.slide = true;
		glesiijbWallpaper.usesensor = true;
		glesiijbWallpaper.fg = false;
		glesiijbWallpaper.fgrunning = false;
		glesiijbWallpaper.fps = 200;
		glesiijbWallpaper.shape = "lsd";
		s3d.m3voRedgreen = false;
		Context app = RuntimeEnvironment.getApplication();
		// The preferences file the tests write settings into.
		prefs = app.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
	}

	void start(int w, int h) {
		service = Robolectric.setupService(glesiijbWallpaper.class);
		engine = service.onCreateEngine();
		// The renderer is a private field of the service, so it is read by reflection.
		renderer = ReflectionHelpers.getField(service, "mRenderer");
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
		engine.onVisibilityChanged(true);
		// Four frames, so that the first frame's scene build has run before a test looks at the
		// renderer.
		frames(4);
	}

	/** Lets about n frames run on the main looper. */
	void frames(int n) {
		// Idle time comes from the renderer's rate with integer division: at 50 fps, n = 3 gives
		// 3000 / 50 = 60 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n * 1000L / renderer.getFrameRate()));
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event whose down time and event time are both now, with no meta state.
		engine.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** z of the plane's vertex nearest to the plane point (x, y). */
	float zAt(float x, float y) {
		xPlane p = glesiijbWallpaperRenderer.colorparticle;
		// Maps a plane coordinate to a grid column. For example, x = 0 with 64 segments gives
		// round(0.5 * 64) = 32, the middle column.
		int i = Math.round((x / p.mWidth + .5f) * p.mSegmentsW);
		int j = Math.round((y / p.mHeight + .5f) * p.mSegmentsH);
		// Vertices are read column by column, with mSegmentsH + 1 vertices per column and three
		// floats each; z is at offset 2.
		return renderer.vertices[(i * (p.mSegmentsH + 1) + j) * 3 + 2];
	}
}
