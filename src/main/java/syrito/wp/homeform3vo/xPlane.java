package syrito.wp.homeform3vo;

import rajawali.primitives.Plane;

/**
 * The grid plane that the fingers dent: it faces the camera (mDirection 1, vertices in xy, dented
 * along z), and the renderer sets its vertices and texture coordinates.
 */
public class xPlane extends Plane {
	public int mDirection = 1;
	public boolean mRotatedTexCoords = false;

	public xPlane(float width, float height, int segmentsW, int segmentsH) {
		super(width, height, segmentsW, segmentsH);
	}

	public void move(float[] vertices) {
		// Copies exactly as many floats as the plane holds. A shorter array throws, and the tail
		// of a longer one is ignored.
		System.arraycopy(vertices, 0, mVertices, 0, mVertices.length);
	}

	public void texmove(float[] textureCoords) {
		// Same length rule as move.
		System.arraycopy(textureCoords, 0, mTextureCoords, 0, mTextureCoords.length);
	}
}
