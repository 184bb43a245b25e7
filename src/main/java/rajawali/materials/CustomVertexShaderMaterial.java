/*
 * Supplies a material whose vertex shader pushes each vertex back and forth along its own
 * direction from the origin, driven by a time value. The caller sets the time with setTime, and
 * useProgram uploads it to the uTime uniform each time the program is bound. setShaders looks up
 * that uniform's location after the parent builds the program, so the handle matches the current
 * shaders.
 */
package rajawali.materials;

import android.opengl.GLES20;

public class CustomVertexShaderMaterial extends AAdvancedMaterial
{
	/**
	 * Each axis gets its own phase from the vertex direction (weights 5, 6 and 4.5), so
	 * neighbouring vertices move out of step. Each offset is a product of sines and cosines, so a
	 * vertex moves at most cStrength times its direction component, 0.5 for a point on an axis.
	 * uTime is scaled by 0.05, so a uTime of 20 advances the phase by 1 radian.
	 */
	protected static final String mcVShader =
	//-- start shader --
	"const vec3 cXaxis = vec3(1.0, 0.0, 0.0);\n"
			+ "const vec3 cYaxis = vec3(0.0, 1.0, 0.0);\n"
			+ "const vec3 cZaxis = vec3(0.0, 0.0, 1.0);\n"
			+ "const float cStrength = 0.5;\n"
			+ "uniform mat4 uMVPMatrix;\n"
			+ "uniform float uTime;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTextureCoord;\n"
			+ "attribute vec4 aColor;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "\tvec3 directionVec = normalize(vec3(aPosition));\n"
			+ "\tfloat xangle = dot(cXaxis, directionVec) * 5.0;\n"
			+ "\tfloat yangle = dot(cYaxis, directionVec) * 6.0;\n"
			+ "\tfloat zangle = dot(cZaxis, directionVec) * 4.5;\n"
			+ "\tvec4 timeVec = aPosition;\n"
			+ "\tfloat time = uTime * .05;\n"
			+ "\tfloat cosx = cos(time + xangle);\n" 
			+ "\tfloat sinx = sin(time + xangle);\n"
			+ "\tfloat cosy = cos(time + yangle);\n" 
			+ "\tfloat siny = sin(time + yangle);\n"
			+ "\tfloat cosz = cos(time + zangle);\n" 
			+ "\tfloat sinz = sin(time + zangle);\n"
			+ "\ttimeVec.x += directionVec.x * cosx * siny * cosz * cStrength;\n"
			+ "\ttimeVec.y += directionVec.y * sinx * cosy * sinz * cStrength;\n"
			+ "\ttimeVec.z += directionVec.z * sinx * cosy * cosz * cStrength;\n"
			+ "\tgl_Position = uMVPMatrix * timeVec;\n"
			+ "\tvTextureCoord = aTextureCoord;\n"
			+ "\tvColor = vec4(directionVec, 1.0);\n" + "}\n";
	//-- end shader --

	protected int muTimeHandle;
	protected float mTime;

	public CustomVertexShaderMaterial()
	{
		// The fragment shader uses the texture when TEXTURED is defined and otherwise shows the
		// direction vector as colour, whose negative parts clamp to zero on output.
		super(mcVShader,
				"precision mediump float;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "uniform sampler2D uDiffuseTexture;\n"
				+ "varying vec4 vColor;\n"
				+ "void main() {\n"
				+ "#ifdef TEXTURED\n"
				+ "\tgl_FragColor = texture2D(uDiffuseTexture, vTextureCoord);\n"
				+ "#else\n"
				+ "\tgl_FragColor = vColor;\n"
				+ "#endif\n"
				+ "}\n");
	}

	public CustomVertexShaderMaterial(String vertexShader, String fragmentShader)
	{
		super(vertexShader, fragmentShader);
	}

	@Override
	public void setShaders(String vertexShader, String fragmentShader)
	{
		super.setShaders(vertexShader, fragmentShader);
		muTimeHandle = getUniformLocation("uTime");
	}

	@Override
	public void useProgram()
	{
		super.useProgram();
		// glUniform1f writes to the program currently in use, so it has to come after
		// super.useProgram().
		GLES20.glUniform1f(muTimeHandle, mTime);
	}

	public void setTime(float time)
	{
		// Only stored here; the value reaches the shader on the next useProgram call.
		mTime = time;
	}
}
