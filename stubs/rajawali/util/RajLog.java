// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.util;

import android.util.Log;

/** Plain stand-in for the 3D engine's logger. */
public class RajLog
{
	public static void d(String msg)
	{
		Log.d("Rajawali", msg);
	}

	public static void e(String msg)
	{
		Log.e("Rajawali", msg);
	}
}
