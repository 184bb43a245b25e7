// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.materials;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the 3D engine's shader material: it compiles and links its shaders through
 * GLES20 and keeps its textures.
 */
public abstract class AAdvancedMaterial
{
	protected int mProgram;
	protected final List<TextureInfo> mTextures = new ArrayList<TextureInfo>();

	public AAdvancedMaterial(String vertexShader, String fragmentShader)
	{
		setShaders(vertexShader, fragmentShader);
	}

	public void setShaders(String vertexShader, String fragmentShader)
	{
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, vertexShader));
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
		GLES20.glLinkProgram(mProgram);
	}

	private int loadShader(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		// Compile and link status go unchecked here, while the engine checks and logs shader
		// errors.
		GLES20.glCompileShader(shader);
		return shader;
	}

	public int getUniformLocation(String name)
	{
		return GLES20.glGetUniformLocation(mProgram, name);
	}

	public void useProgram()
	{
		GLES20.glUseProgram(mProgram);
	}

	public void addTexture(TextureInfo textureInfo)
	{
		mTextures.add(textureInfo);
	}

	public void destroy()
	{
		GLES20.glDeleteProgram(mProgram);
		mTextures.clear();
	}
}
