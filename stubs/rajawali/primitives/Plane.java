// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.primitives;

import rajawali.BaseObject3D;

/**
 * Plain stand-in for the 3D engine's plane: a grid of (segmentsW + 1) * (segmentsH + 1) vertices
 * in the xy plane, centred on the origin, with texture coordinates from 0 to 1.
 */
public class Plane extends BaseObject3D
{
	public float mWidth, mHeight;
	public int mSegmentsW, mSegmentsH;

	public Plane(float width, float height, int segmentsW, int segmentsH)
	{
		mWidth = width;
		mHeight = height;
		mSegmentsW = segmentsW;
		mSegmentsH = segmentsH;
		int count = (segmentsW + 1) * (segmentsH + 1);
		mVertices = new float[count * 3];
		// No normals or indices are built, unlike the engine's plane.
		mTextureCoords = new float[count * 2];
		int vi = 0, ti = 0;
		for (int i = 0; i <= segmentsW; i++)
			for (int j = 0; j <= segmentsH; j++)
			{
				mVertices[vi++] = ((float) i / segmentsW - .5f) * width;
				mVertices[vi++] = ((float) j / segmentsH - .5f) * height;
				mVertices[vi++] = 0;
				mTextureCoords[ti++] = (float) i / segmentsW;
				mTextureCoords[ti++] = (float) j / segmentsH;
			}
	}
}
