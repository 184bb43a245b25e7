package syrito.wp.homeform3vo;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The background quad: a textured quad in screen pixels, drawn over the whole surface with the
 * texture that texman uploads.
 */
public class quadvert {
	private final int[] texid = new int[1];
	private int w, h;
	/** x, y of the four corners in screen pixels, then u, v of each corner. */
	final float[] quad = new float[16];
	private FloatBuffer vertexBuffer, texBuffer;

	/** Makes and binds the texture that texman.settex then uploads into. */
	public void glGenTexid() {
		GLES20.glGenTextures(1, texid, 0);
		// The texture stays bound, so texman.settex must upload before anything else is bound.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texid[0]);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	}

	public void glsetup() {
		// Four corners of two floats at 4 bytes each. GL reads client arrays from direct buffers
		// in native byte order.
		vertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void glOnSurfaceChanged(GL10 gl, int width, int height) {
		w = width;
		h = height;
	}

	/** Corners clockwise from the top left, then their texture coordinates. */
	public void draw(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
			float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4) {
		float[] q = { x1, y1, x2, y2, x3, y3, x4, y4, u1, v1, u2, v2, u3, v3, u4, v4 };
		// This only stores the corners. glDraw sends them to GL on the renderer's thread, and
		// until the first call every corner is zero.
		System.arraycopy(q, 0, quad, 0, 16);
	}

	public void glDraw(GL11 gl) {
		// Before glsetup there are no buffers, and nothing is drawn.
		if (vertexBuffer == null) return;
		vertexBuffer.clear();
		// put moves the position to the end, so it is rewound for GL to read from the first float.
		vertexBuffer.put(quad, 0, 8).position(0);
		texBuffer.clear();
		texBuffer.put(quad, 8, 8).position(0);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Both matrices are pushed here and popped at the end, so the scene's projection and
		// modelview come back unchanged.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// Bottom is h and top is 0, so y grows downward as in screen pixels.
		gl.glOrthof(0, w, h, 0, -1, 1);   //pixel koordinaten
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texid[0]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		// A fan of four corners in order round the quad gives two triangles. Corners given in
		// zigzag order would fold it.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		// Ends in MODELVIEW, the mode the rest of the frame expects.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
}
