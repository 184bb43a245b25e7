// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.lights;

import rajawali.math.Number3D;

/** Plain stand-in for the 3D engine's light: it keeps its values and lights nothing. */
public abstract class ALight
{
	protected final Number3D mPosition = new Number3D();
	protected final Number3D mColor = new Number3D(1, 1, 1);
	protected float mPower = 1;

	public void setPosition(float x, float y, float z)
	{
		mPosition.setAll(x, y, z);
	}

	public void setColor(float r, float g, float b)
	{
		mColor.setAll(r, g, b);
	}

	public void setPower(float power)
	{
		mPower = power;
	}
}
