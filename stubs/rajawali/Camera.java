// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali;

import android.opengl.Matrix;

import rajawali.math.Number3D;

/** Plain stand-in for the 3D engine's camera: it keeps its position, look-at, projection and fog. */
public class Camera
{
	protected final Number3D mPosition = new Number3D();
	protected final Number3D mLookAt = new Number3D();
	protected final float[] mProjMatrix = new float[16];
	protected float mFogNear, mFogFar;
	protected int mFogColor;

	public void setPosition(float x, float y, float z)
	{
		mPosition.setAll(x, y, z);
	}

	public void setLookAt(float x, float y, float z)
	{
		mLookAt.setAll(x, y, z);
	}

	public Number3D getLookAt()
	{
		return mLookAt;
	}

	public void setProjectionMatrix(int width, int height)
	{
		// Angle and clip planes are fixed here, while the engine's camera lets them be set.
		Matrix.perspectiveM(mProjMatrix, 0, 45, (float) width / height, 1, 120);
	}

	public void setFogNear(float near)
	{
		mFogNear = near;
	}

	public void setFogFar(float far)
	{
		mFogFar = far;
	}

	public void setFogColor(int color)
	{
		mFogColor = color;
	}
}
