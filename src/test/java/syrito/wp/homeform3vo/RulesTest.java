/*
 * Checks smaller rules the wallpaper relies on, driving the service, engine and renderer through
 * WallpaperCase. The rules are the sensor delay that fps picks, axis swapping in landscape, and
 * how the settings listener handles missing or mistyped keys. They also cover texture fallbacks,
 * how a screen touch maps onto the plane, and the soft ball's grip and restart. Each test sets the
 * static settings before start, so the scene is built with them.
 */
package syrito.wp.homeform3vo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;

import rajawali.wallpaper.s3d;

/** The rules the jobs rest on: sensor, settings listener, textures, plane and ball. */
public class RulesTest extends WallpaperCase {

	@Test
	public void sensorRegistersOnlyWhenWantedWithTheDelayThatFpsPicks() {
		sensor.set(RuntimeEnvironment.getApplication());
		// Pairs of fps and expected delay, with values on both sides of each boundary: 150 and up
		// gives fastest, 100 to 149 gives game, 50 to 99 gives UI, and below 50 gives normal.
		int[][] bands = { { 150, SensorManager.SENSOR_DELAY_FASTEST }, { 149, SensorManager.SENSOR_DELAY_GAME },
				{ 100, SensorManager.SENSOR_DELAY_GAME }, { 99, SensorManager.SENSOR_DELAY_UI },
				{ 50, SensorManager.SENSOR_DELAY_UI }, { 49, SensorManager.SENSOR_DELAY_NORMAL } };
		for (int[] band : bands) {
			glesiijbWallpaper.fps = band[0];
			// Reset to -1 so that an activate call which registers nothing fails the check,
			// instead of passing on the previous band's value.
			RateShadow.rate = -1;
			sensor.activate(true);
			assertEquals(band[1], RateShadow.rate);
		}
		glesiijbWallpaper.fps = 200;
		// With usesensor off, starting the wallpaper must leave the sensor manager with no
		// listeners at all.
		glesiijbWallpaper.usesensor = false;
		start(480, 800);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void landscapeSwapsTheAxesBeforeFiltering() {
		sensor.set(RuntimeEnvironment.getApplication());
		// Landscape is on only while the two events are sent and is set back before the asserts,
		// so a failing assert cannot leave it on for later tests.
		glesiijbWallpaperRenderer.landscape = true;
		for (int i = 0; i < 2; i++)
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] { 10, 0, 0 }).build());
		glesiijbWallpaperRenderer.landscape = false;
		// as portrait gives for { 0, 10, 0 }: 10 - 5 * 3.6, negated
		assertEquals(8f, sensor.mAccValues.x, 1e-4f);
		assertEquals(0f, sensor.mAccValues.y, 1e-4f);
	}

	@Test
	public void listenerTurns3DOnForMissingKeysAndStopsAtAValueOfTheWrongType() {
		s3d.m3vo = false;
		s3d.m3voAutoToggle = false;
		// "eyes" holds a String, the value of the wrong type. The test expects the shape read
		// before it to be copied as "v", while ball and 3D, read after it, keep their old values.
		prefs.edit().putString("cube2_shape", "v").putString("eyes", "50").putBoolean("ball", true).commit();
		new glesiijbWallpaperSettings().onSharedPreferenceChanged(prefs, "eyes");
		assertEquals("v", glesiijbWallpaper.shape);
		assertFalse(glesiijbWallpaper.ball);
		assertFalse(s3d.m3vo);

		// With "eyes" removed, the listener gets past that key: ball is copied, and the missing
		// key turns 3D and its auto toggle on.
		prefs.edit().remove("eyes").commit();
		new glesiijbWallpaperSettings().onSharedPreferenceChanged(prefs, "eyes");
		assertTrue(glesiijbWallpaper.ball);
		assertTrue(s3d.m3vo);
		assertTrue(s3d.m3voAutoToggle);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void texmanKeepsImgaForAnUnknownShapeAndFallsBackToJbt() {
		Context app = RuntimeEnvironment.getApplication();
		glesiijbWallpaper.shape = "unknown";
		// An unknown shape name must keep the image that was loaded, whose first pixel the test
		// knows.
		texman.settex(app);
		assertEquals(0xFFC2185B, glesiijbWallpaperRenderer.tex.getPixel(0, 0));

		Resources real = app.getResources();
		Resources undecodable = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				// Every raw resource except jbt opens as an empty stream, which cannot be decoded,
				// so texman must fall back to the jbt image.
				return id == R.drawable.jbt ? real.openRawResource(id) : new ByteArrayInputStream(new byte[0]);
			}
		};
		texman.settex(new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return undecodable;
			}
		});
		assertEquals(0xFFF9A825, glesiijbWallpaperRenderer.tex.getPixel(0, 0));
	}

	@Test
	public void landscapeMapsTheFingerOntoTheWiderPlane() {
		// An 800 by 480 surface; the plane is then expected to be 24 units wide.
		start(800, 480);
		assertEquals(24f, glesiijbWallpaperRenderer.colorparticle.mWidth, 0);
		// A finger at the screen's top left corner must dent the plane near (9, 6) and leave the
		// opposite corner (-9, -6) at resting depth.
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		// Touchprozzi hands a finger over only when the renderer's frame calls draw, so frames
		// must run before the plane can show it.
		frames(2);
		assertTrue(zAt(9, 6) < renderer.mdepth - .1f);
		assertEquals(renderer.mdepth, zAt(-9, -6), 0);
	}

	@Test
	public void inBallModeADentRelaxesBackToDepth() {
		glesiijbWallpaper.ball = true;
		start(480, 800);
		touch(MotionEvent.ACTION_DOWN, 40, 60);
		frames(2);
		assertTrue(zAt(2.5f, 5.1f) < renderer.mdepth - .1f);
		touch(MotionEvent.ACTION_UP, 40, 60);
		// Thirty frames after the finger lifts, the dent must be back within 0.01 of resting
		// depth, whereas outside ball mode WallpaperJobsTest expects the dent to stay.
		frames(30);
		assertEquals(renderer.mdepth, zAt(2.5f, 5.1f), .01f);
	}

	/**
	 * True when some node of the ball sits exactly at (x, y). Exact float equality is used because
	 * a gripped node is expected to take the finger's coordinates as they are.
	 */
	boolean nodeAt(float x, float y) {
		for (glesiijbWallpaperRenderer.node n : renderer.bubbleModel.nodes)
			if (n.x.x == x && n.x.y == y) return true;
		return false;
	}

	@Test
	public void smallBallFollowsAGrippingFingerAndRestartsOnRunawayEnergy() {
		glesiijbWallpaper.ball = true;
		glesiijbWallpaper.ballhd = false;
		start(480, 800);
		// With ballhd off the ball has 12 nodes, against 42 for the default ball in
		// WallpaperJobsTest.
		assertEquals(12, renderer.bubbleModel.nodes.length);
		vec node = renderer.bubbleModel.nodes[0].x.get();
		// Touching exactly on node 0 grips it; moving the finger 30 pixels right must bring a node
		// to the new point.
		touch(MotionEvent.ACTION_DOWN, node.x, node.y);
		frames(1);
		assertTrue(nodeAt(node.x, node.y));
		touch(MotionEvent.ACTION_MOVE, node.x + 30, node.y);
		frames(1);
		assertTrue(nodeAt(node.x + 30, node.y));

		touch(MotionEvent.ACTION_UP, node.x + 30, node.y);
		glesiijbWallpaperRenderer.bubble old = renderer.bubbleModel;
		// A huge velocity on one node makes the ball's energy run away, so the next frame must
		// replace the whole bubble model.
		old.nodes[0].v = new vec(1e5f, 0);
		frames(1);
		assertNotSame(old, renderer.bubbleModel);

		// two fingers each keep their own node
		vec a = renderer.bubbleModel.nodes[0].x.get(), b = renderer.bubbleModel.nodes[1].x.get();
		// A two-pointer MOVE event built by hand, with pointer ids 0 and 1, each placed on a
		// different node; each finger must keep its own node.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = a.x;
		at[0].y = a.y;
		at[1].x = b.x;
		at[1].y = b.y;
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		frames(1);
		assertTrue(nodeAt(a.x, a.y));
		assertTrue(nodeAt(b.x, b.y));
	}
}
