// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.wallpaper;

/** Plain stand-in for the 3D engine's stereo settings, written by the settings screen. */
public class s3d
{
	public static boolean m3vo = false;
	public static boolean m3voAutoToggle = false;
	public static boolean m3voRedgreen = false;
	public static boolean m3voTouchfx = false;
	public static float m3voSeperation = -1f;
	public static float m3voDistance = 0f;
}
