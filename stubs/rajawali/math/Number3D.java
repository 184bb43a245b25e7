// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.math;

/** Plain stand-in for the 3D engine's vector: three floats. */
public class Number3D
{
	public float x, y, z;

	public Number3D()
	{
	}

	public Number3D(float x, float y, float z)
	{
		setAll(x, y, z);
	}

	public void setAll(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
