/*
 * Checks the wallpaper's main jobs end to end through the service and engine. Stored settings must
 * be replayed at start, the scene built on the first frame and rebuilt after a new surface, and
 * the plane tilted by the sensor and dented by fingers. It also covers the soft ball, sensor
 * filtering and unregistration, and how scrolling and mode shape the background quad. All tests
 * use WallpaperCase's start, frames, touch and zAt.
 */
package syrito.wp.homeform3vo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;

import rajawali.wallpaper.s3d;

/** The wallpaper's jobs, through the service and its engine. */
public class WallpaperJobsTest extends WallpaperCase {

	@Test
	public void startReplaysStoredSettingsAndTheEngineDrivesTheRenderer() {
		// Settings stored before start must be read into the statics when the wallpaper starts.
		prefs.edit().putBoolean("ball", true).putInt("fps", 160).commit();
		start(480, 800);
		assertTrue(glesiijbWallpaper.ball);
		assertEquals(160, glesiijbWallpaper.fps);
		// start idles for four frames' time, so at least three drawn frames are expected.
		assertTrue(renderer.frameCount >= 3);
	}

	@Test
	public void firstFrameBuildsTheSceneAndThePlaneFollowsTheTilt() {
		glesiijbWallpaper.backgroundInt = 0x223344;
		start(480, 800);
		xPlane plane = glesiijbWallpaperRenderer.colorparticle;
		// A 65 by 65 vertex grid with three floats for each vertex.
		assertEquals(65 * 65 * 3, renderer.vertices.length);
		assertEquals(50, renderer.getFrameRate());
		assertEquals(0x223344, renderer.getBackgroundColor());

		// After one frame, acceleration (30, 5) is expected to give rotation x 3 and rotation y
		// 1.5.
		sensor.mAccValues.setAll(30, 5, 0);
		frames(1);
		assertEquals(3f, plane.getRotation().x, 1e-4f);
		assertEquals(1.5f, plane.getRotation().y, 1e-4f);

		// Destroying and recreating the surface must build a new plane object.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		frames(1);
		assertNotSame(plane, glesiijbWallpaperRenderer.colorparticle);

		// a first build that fails draws no plane and is tried again on the next frame
		Context app = renderer.mContext;
		renderer.mContext = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				throw new Resources.NotFoundException();
			}
		};
		// A null plane with loadtex and update set forces a rebuild; because resources throw, each
		// of the next three frames must fail the build and still draw no plane.
		glesiijbWallpaperRenderer.colorparticle = null;
		glesiijbWallpaper.loadtex = glesiijbWallpaper.update = true;
		frames(3);
		assertNull(glesiijbWallpaperRenderer.colorparticle);
		renderer.mContext = app;
		// With the context restored, the next frame must build the plane.
		frames(1);
		assertNotNull(glesiijbWallpaperRenderer.colorparticle);
	}

	@Test
	public void fingerDentsThePlaneAndTheDentStays() {
		start(480, 800);
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		frames(2);
		assertEquals(1, glesiijbWallpaperRenderer.prozessing.touchPoints.size());
		float dent = zAt(0, 0);
		assertTrue(dent < renderer.mdepth - .1f);
		// (5, 5) lies away from the centre finger, so it must stay exactly at resting depth.
		assertEquals(renderer.mdepth, zAt(5, 5), 0);

		touch(MotionEvent.ACTION_UP, 240, 400);
		frames(2);
		assertEquals(0, glesiijbWallpaperRenderer.prozessing.touchPoints.size());
		// Outside ball mode the dent must keep exactly the same depth after the finger lifts.
		assertEquals(dent, zAt(0, 0), 0);
	}

	@Test
	public void softBallMovesAndThePlaneDipsUnderItsCentre() {
		glesiijbWallpaper.ball = true;
		start(480, 800);
		frames(10);
		glesiijbWallpaperRenderer.node[] nodes = renderer.bubbleModel.nodes;
		// 42 nodes, since defaults turns ballhd on.
		assertEquals(42, nodes.length);
		assertTrue(nodes[0].v.mag() > 0);
		vec mean = new vec();
		for (glesiijbWallpaperRenderer.node n : nodes) mean.add(n.x);
		mean.mult(1f / nodes.length);
		// allpos must equal the mean of the node positions.
		assertEquals(mean.x, renderer.allpos.x, 1e-3f);
		assertEquals(mean.y, renderer.allpos.y, 1e-3f);
		// Turns the ball centre from pixels on the 480 by 800 surface into plane coordinates; for
		// example, a centre at (240, 400) gives (0, 0).
		float x = (-mean.x * 6 + 480 * 3) / 480, y = (-mean.y * 12 + 800 * 6) / 800;
		// Under the ball's centre the plane must rise more than 1 above resting depth.
		assertTrue(zAt(x, y) > renderer.mdepth + 1);
		assertEquals(renderer.mdepth, zAt(-5.5f, -5.5f), 1e-4f);
	}

	@Test
	public void tiltIsFilteredWhileVisibleAndStopsWhenHidden() {
		start(480, 800);
		SensorEventListener listener = shadowOf(sensors).getListeners().get(0);
		for (int i = 0; i < 2; i++)
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 10, 0 }).build());
		// gravity 2, then 3.6: 10 - 5 * 3.6, negated
		assertEquals(8f, sensor.mAccValues.x, 1e-4f);
		assertEquals(0f, sensor.mAccValues.y, 1e-4f);

		engine.onVisibilityChanged(false);
		// Hiding the wallpaper must unregister the tilt listener.
		assertFalse(shadowOf(sensors).hasListener(listener));
	}

	@Test
	public void scrollingShiftsCameraAndBackgroundOnlyWhileSlideIsOn() {
		start(480, 800);
		glesiijbWallpaper.bg = true;
		s3d.m3vo = false;
		// With slide and bg on and 3D off, an x offset of 1 is expected to set xoffset to 96
		// pixels; the next frame must turn the camera's look-at to 96 × 0.012 and move the quad's
		// left edge to -192.
		engine.onOffsetsChanged(1f, 0, .25f, 0, 0, 0);
		assertEquals(96f, renderer.xoffset, 1e-3f);
		glesiijbWallpaper.update = true;
		frames(1);
		assertEquals(96f * .012f, renderer.mCamera.getLookAt().x, 1e-4f);
		assertEquals(-192f, glesiijbWallpaperRenderer.qv.quad[0], 1e-3f);
		assertEquals(480f, glesiijbWallpaperRenderer.qv.quad[2], 1e-3f);

		glesiijbWallpaper.slide = false;
		engine.onOffsetsChanged(.25f, 0, .25f, 0, 0, 0);
		// With slide off, any offset leaves xoffset at 0.
		assertEquals(0f, renderer.xoffset, 0);
	}

	@Test
	public void backgroundQuadForEachMode() {
		start(480, 800);
		float[] quad = glesiijbWallpaperRenderer.qv.quad;
		glesiijbWallpaper.bg = true;
		glesiijbWallpaper.slide = false;
		s3d.m3vo = false;
		frames(1);
		// With bg on, slide off and 3D off, the quad must cover the surface exactly with the whole
		// texture.
		assertArrayEquals(new float[] { 0, 0, 480, 0, 480, 800, 0, 800, 0, 0, 1, 0, 1, 1, 0, 1 }, quad, 0);

		s3d.m3vo = true;
		frames(1);
		// With 3D on, the quad must reach 100 pixels past each side.
		assertArrayEquals(new float[] { -100, 0, 580, 0, 580, 800, -100, 800 }, java.util.Arrays.copyOf(quad, 8), 0);

		glesiijbWallpaper.slide = true;
		engine.onOffsetsChanged(.75f, 0, .25f, 0, 0, 0);
		frames(1);
		// With slide back on, an offset of 0.75 must move the quad's left edge to -358.
		assertEquals(-48 - 310, quad[0], 0);

		glesiijbWallpaper.bg = false;
		frames(1);
		// With bg off but 3D still on, the quad must keep its last position; only with both off is
		// it cleared to zeros.
		assertEquals(-48 - 310, quad[0], 0);
		s3d.m3vo = false;
		frames(1);
		assertArrayEquals(new float[16], quad, 0);
	}
}
