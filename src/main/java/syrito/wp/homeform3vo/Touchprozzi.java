package syrito.wp.homeform3vo;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fingers on the wallpaper. Touches arrive on the main thread; draw(), once a frame on the
 * renderer's thread, hands the fingers that are down to touchPoints, which stays the same for the
 * whole frame.
 */
public class Touchprozzi {

	public static class TouchPoint {
		public final float x, y;

		TouchPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	public List<TouchPoint> touchPoints = Collections.emptyList();
	private List<TouchPoint> down = Collections.emptyList();

	public void setup() {
		touchPoints = Collections.emptyList();
	}

	public void surfaceTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Each event builds a new list and never changes it after the swap, so the list draw()
		// hands on stays fixed for the frame. On ACTION_POINTER_UP the lifting finger is left out.
		List<TouchPoint> points = new ArrayList<TouchPoint>();
		// nach dem letzten Finger bleibt kein Punkt
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
			for (int i = 0; i < event.getPointerCount(); i++)
				if (action != MotionEvent.ACTION_POINTER_UP || i != event.getActionIndex())
					points.add(new TouchPoint(event.getX(i), event.getY(i)));
		// Only the reference swap is locked; draw() takes the same lock, so a frame never sees a
		// half-written field.
		synchronized (this) {
			down = points;
		}
	}

	public synchronized void draw() {
		touchPoints = down;
	}
}
