// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.materials;

/** Plain stand-in for the 3D engine's Phong material: a textured shader pair. */
public class PhongMaterial extends AAdvancedMaterial
{
	public PhongMaterial()
	{
		// This samples the texture only, with no lighting, unlike the engine's Phong shader.
		super("uniform mat4 uMVPMatrix;\n"
				+ "attribute vec4 aPosition;\n"
				+ "attribute vec2 aTextureCoord;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "void main() {\n"
				+ "\tgl_Position = uMVPMatrix * aPosition;\n"
				+ "\tvTextureCoord = aTextureCoord;\n"
				+ "}\n",
				"precision mediump float;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "uniform sampler2D uDiffuseTexture;\n"
				+ "void main() {\n"
				+ "\tgl_FragColor = texture2D(uDiffuseTexture, vTextureCoord);\n"
				+ "}\n");
	}
}
