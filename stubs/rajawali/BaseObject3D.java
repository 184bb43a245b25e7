// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali;

import java.util.ArrayList;
import java.util.List;

import rajawali.lights.ALight;
import rajawali.materials.AAdvancedMaterial;
import rajawali.materials.TextureInfo;
import rajawali.math.Number3D;

/**
 * Plain stand-in for the 3D engine's scene object: it keeps its geometry, lights, material,
 * textures and rotation, and draws nothing.
 */
public class BaseObject3D
{
	protected float[] mVertices = new float[0];
	protected float[] mTextureCoords = new float[0];
	protected final List<ALight> mLights = new ArrayList<ALight>();
	protected final List<TextureInfo> mTextures = new ArrayList<TextureInfo>();
	protected AAdvancedMaterial mMaterial;
	protected boolean mTransparent;
	protected final Number3D mRotation = new Number3D();

	public void addLight(ALight light)
	{
		mLights.add(light);
	}

	public void setMaterial(AAdvancedMaterial material)
	{
		mMaterial = material;
	}

	public void addTexture(TextureInfo textureInfo)
	{
		mTextures.add(textureInfo);
	}

	public void setTransparent(boolean transparent)
	{
		mTransparent = transparent;
	}

	public void setRotation(float x, float y, float z)
	{
		// Only stores the angles, and nothing here draws, unlike Rajawali's object, which renders
		// with them.
		mRotation.setAll(x, y, z);
	}

	public Number3D getRotation()
	{
		return mRotation;
	}
}
