// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.renderer;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.Camera;
import rajawali.materials.TextureManager;

/**
 * Plain stand-in for the 3D engine's renderer: it keeps the scene, the surface size, the
 * fingers and the home-screen offset, measures the frame rate and draws nothing but the clear.
 */
public class RajawaliRenderer
{
	/** True while the surface is wider than high. */
	public static boolean landscape = false;

	public Context mContext;
	public int w, h;
	/** Pixels the home screen is scrolled from its middle, within +-0.2 * w. */
	public float xoffset;
	/** Fingers down, at most 4, or -1 while none is. */
	public int touches = -1;
	/** Finger positions now (tpx, tpy) and at the event before (ptpx, ptpy). */
	public float[] tpx = new float[4], tpy = new float[4], ptpx = new float[4], ptpy = new float[4];
	/** Counted by the subclass's onDrawFrame. */
	public int frameCount;
	public float mLastMeasuredFPS;
	public Camera mCamera = new Camera();
	public TextureManager mTextureManager = new TextureManager();

	protected final List<BaseObject3D> mChildren = new ArrayList<BaseObject3D>();
	private int mFrameRate = 60;
	private int mBackgroundColor;
	protected boolean mFogEnabled;
	private long mFpsStart = SystemClock.uptimeMillis();
	private int mFpsFrames;

	public RajawaliRenderer(Context context)
	{
		mContext = context;
	}

	public void initScene()
	{
	}

	public void destroyScene()
	{
		mChildren.clear();
	}

	public void addChild(BaseObject3D child)
	{
		mChildren.add(child);
	}

	public void removeChild(BaseObject3D child)
	{
		mChildren.remove(child);
	}

	public void setFrameRate(int frameRate)
	{
		mFrameRate = frameRate;
	}

	public int getFrameRate()
	{
		return mFrameRate;
	}

	public void setBackgroundColor(int color)
	{
		mBackgroundColor = color;
	}

	public int getBackgroundColor()
	{
		return mBackgroundColor;
	}

	public void setFogEnabled(boolean enabled)
	{
		mFogEnabled = enabled;
	}

	public void setCamera(Camera camera)
	{
		mCamera = camera;
	}

	public void onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		int n = event.getPointerCount();
		if (n > tpx.length)
		{
			tpx = Arrays.copyOf(tpx, n);
			tpy = Arrays.copyOf(tpy, n);
			ptpx = Arrays.copyOf(ptpx, n);
			ptpy = Arrays.copyOf(ptpy, n);
		}
		System.arraycopy(tpx, 0, ptpx, 0, tpx.length);
		System.arraycopy(tpy, 0, ptpy, 0, tpy.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			touches = -1;
			return;
		}
		int k = 0;
		for (int i = 0; i < n; i++)
		{
			if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) continue;
			tpx[k] = event.getX(i);
			tpy[k] = event.getY(i);
			k++;
		}
		// a new gesture starts at rest
		if (action == MotionEvent.ACTION_DOWN)
		{
			System.arraycopy(tpx, 0, ptpx, 0, tpx.length);
			System.arraycopy(tpy, 0, ptpy, 0, tpy.length);
		}
		touches = Math.min(k, 4);
	}

	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset)
	{
		xoffset = (xOffset - .5f) * .4f * w;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		w = width;
		h = height;
		landscape = width > height;
		GLES20.glViewport(0, 0, width, height);
		mCamera.setProjectionMatrix(width, height);
	}

	public void onSurfaceDestroyed()
	{
		destroyScene();
	}

	public void onVisibilityChanged(boolean visible)
	{
	}

	public void onDrawFrame(GL10 gl)
	{
		GLES20.glClearColor(Color.red(mBackgroundColor) / 255f, Color.green(mBackgroundColor) / 255f,
				Color.blue(mBackgroundColor) / 255f, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		mFpsFrames++;
		long now = SystemClock.uptimeMillis();
		if (now - mFpsStart >= 1000)
		{
			mLastMeasuredFPS = mFpsFrames * 1000f / (now - mFpsStart);
			mFpsFrames = 0;
			mFpsStart = now;
		}
	}
}
