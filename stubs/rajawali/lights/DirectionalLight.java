// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.lights;

import rajawali.math.Number3D;

/** Plain stand-in for the 3D engine's directional light. */
public class DirectionalLight extends ALight
{
	protected final Number3D mDirection;

	public DirectionalLight(float x, float y, float z)
	{
		mDirection = new Number3D(x, y, z);
	}
}
