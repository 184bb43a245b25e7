// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.materials;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/** Plain stand-in for the 3D engine's texture manager: one GL texture per bitmap. */
public class TextureManager
{
	public TextureInfo addTexture(Bitmap texture)
	{
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, texture, 0);
		return new TextureInfo(ids[0]);
	}
}
