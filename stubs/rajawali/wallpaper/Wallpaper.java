// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

import rajawali.renderer.RajawaliRenderer;

/**
 * Plain stand-in for the 3D engine's wallpaper service. Its engine hands the surface, touches,
 * offsets and visibility to the renderer and, while visible with a surface, calls
 * renderer.onDrawFrame on the main looper at the renderer's frame rate. There is no GL driver:
 * the GL object it hands on does nothing and answers each call with zero.
 */
public abstract class Wallpaper extends WallpaperService
{
	private static final GL11 NO_GL = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class[] { GL11.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args)
				{
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == float.class) return 0f;
					return null;
				}
			});

	protected class WallpaperEngine extends Engine
	{
		private final RajawaliRenderer mRenderer;
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private boolean mVisible, mSurface;

		private final Runnable mFrame = new Runnable() {
			public void run()
			{
				mHandler.removeCallbacks(this);
				if (mVisible && mSurface)
				{
					mRenderer.onDrawFrame(NO_GL);
					mHandler.postDelayed(this, 1000 / Math.max(1, mRenderer.getFrameRate()));
				}
			}
		};

		public WallpaperEngine(SharedPreferences prefs, Context context, RajawaliRenderer renderer,
				boolean usesCoverflow)
		{
			mRenderer = renderer;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);
			mSurface = true;
			// The config is always null here, where the engine hands on its chosen EGLConfig.
			mRenderer.onSurfaceCreated(NO_GL, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			mRenderer.onSurfaceChanged(NO_GL, width, height);
			mHandler.post(mFrame);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			mSurface = false;
			mHandler.removeCallbacks(mFrame);
			mRenderer.onSurfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			mVisible = visible;
			mRenderer.onVisibilityChanged(visible);
			mHandler.post(mFrame);
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			mRenderer.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset)
		{
			mRenderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onDestroy()
		{
			mVisible = false;
			mHandler.removeCallbacks(mFrame);
			super.onDestroy();
		}
	}
}
