// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.materials;

/** Plain stand-in for the 3D engine's texture handle. */
public class TextureInfo
{
	public final int mTextureId;

	public TextureInfo(int textureId)
	{
		mTextureId = textureId;
	}
}
