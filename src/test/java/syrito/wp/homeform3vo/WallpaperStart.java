/*
 * Runs the wallpaper as the host would for two seconds, then presses, drags and releases a finger
 * 300 ms apart. It prints the frame count and rate, the number of plane vertices and the deepest
 * dent. It then opens the settings and prints the shape and every preference key shown. It asserts
 * nothing, so it fails only if something throws.
 */
package syrito.wp.homeform3vo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the host's part of running the wallpaper (Robolectric as Android) and prints what
 * came of it. Run with: mvn -q test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void start() {
		glesiijbWallpaper service = Robolectric.setupService(glesiijbWallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		glesiijbWallpaperRenderer renderer = ReflectionHelpers.getField(service, "mRenderer");
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		// Two seconds of main-looper time, so frames run and the scene is built before the first
		// touch.
		run(2000);

		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
		run(300);
		// Event times step by 300 ms to match the looper time that passes between the events.
		engine.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 300, 500, 0));
		run(300);
		engine.onTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 300, 500, 0));
		run(300);

		float lowest = Float.MAX_VALUE;
		// Each z value sits at index 2 of its three floats; the deepest dent is the resting depth
		// minus the lowest z.
		for (int i = 2; i < renderer.vertices.length; i += 3) lowest = Math.min(lowest, renderer.vertices[i]);
		System.out.println("frames drawn: " + renderer.frameCount + " at " + renderer.getFrameRate() + " fps");
		System.out.println("plane vertices: " + renderer.vertices.length / 3
				+ ", deepest dent: " + (renderer.mdepth - lowest));

		glesiijbWallpaperSettings settings = Robolectric.setupActivity(glesiijbWallpaperSettings.class);
		System.out.println("shape: " + glesiijbWallpaper.shape);
		System.out.println("preferences shown:" + keys(settings.getPreferenceScreen()));
	}

	private static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Walks the preference tree depth first, recursing into each group and adding each leaf's key
	 * with a leading space, so nested screens come out as one flat list in order.
	 */
	private static String keys(PreferenceGroup group) {
		String keys = "";
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			keys += p instanceof PreferenceGroup ? keys((PreferenceGroup) p) : " " + p.getKey();
		}
		return keys;
	}
}
