/*
 * Checks that useProgram on the wobble material first selects its current program and then uploads
 * the time given to setTime to that program's uTime. A Robolectric shadow of GLES20 records each
 * call as a string and gives every program its own uTime location. The expected list therefore
 * pins both the order of the calls and which program receives the upload, even after setShaders
 * has replaced the first program.
 */
package rajawali.materials;

import static org.junit.Assert.*;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** The wobble material hands its time to the uTime of the program in use. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomVertexShaderMaterialTest.RecordingGLES20.class)
public class CustomVertexShaderMaterialTest {

	/** Records the program and uniform calls; each program's uTime sits at 100 + program. */
	@Implements(GLES20.class)
	public static class RecordingGLES20 extends ShadowGLES20 {
		/**
		 * Static, so every test in the class shares it; the test clears it just before the call it
		 * checks.
		 */
		static final List<String> calls = new ArrayList<String>();

		@Implementation
		protected static int glGetUniformLocation(int program, String name) {
			// Any other name gets -1. For example, program 3 gets location 103, so an upload to a
			// different program's uTime would show a different number.
			return name.equals("uTime") ? 100 + program : -1;
		}

		@Implementation
		protected static void glUseProgram(int program) {
			calls.add("use " + program);
		}

		@Implementation
		protected static void glUniform1f(int location, float x) {
			calls.add(location + "=" + x);
		}
	}

	@Test
	public void useProgramUploadsTheTimeToTheCurrentProgramsUTime() {
		CustomVertexShaderMaterial material = new CustomVertexShaderMaterial();
		int first = material.mProgram;
		material.setShaders("void main() {}", "void main() {}");
		// Makes sure setShaders created a new program, so the check below proves the upload
		// follows the current program and not the first one.
		assertNotEquals(first, material.mProgram);
		material.setTime(7);
		// Drops the calls made while the shaders were built, leaving only those that useProgram
		// makes.
		RecordingGLES20.calls.clear();
		material.useProgram();
		// If the program is 3, the list must be exactly "use 3" and then "103=7.0", in that order.
		assertEquals(Arrays.asList("use " + material.mProgram, (100 + material.mProgram) + "=7.0"),
				RecordingGLES20.calls);
	}
}
