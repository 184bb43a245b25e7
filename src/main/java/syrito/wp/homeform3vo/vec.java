package syrito.wp.homeform3vo;

import java.lang.reflect.Array;

/**
 * 3-vector for the soft ball, with the math and array helpers its code calls.
 */
public class vec {
	public float x, y, z;

	public vec() {
	}

	public vec(float x, float y) {
		// A plane point with z 0.
		this(x, y, 0);
	}

	public vec(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void add(vec v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public void sub(vec v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	public void mult(float n) {
		x *= n;
		y *= n;
		z *= n;
	}

	public float mag() {
		return sqrt(x * x + y * y + z * z);
	}

	/** Scales to length 1; a zero vector stays zero. */
	public void normalize() {
		float m = mag();
		if (m != 0) mult(1 / m);
	}

	public float dot(vec v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public vec cross(vec v) {
		return new vec(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	/** A copy. */
	public vec get() {
		return new vec(x, y, z);
	}

	public static vec add(vec a, vec b) {
		return new vec(a.x + b.x, a.y + b.y, a.z + b.z);
	}

	public static vec sub(vec a, vec b) {
		return new vec(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static vec mult(vec v, float n) {
		return new vec(v.x * n, v.y * n, v.z * n);
	}

	public static float dist(float x1, float y1, float x2, float y2) {
		// Only x and y; z plays no part.
		return sqrt(sq(x2 - x1) + sq(y2 - y1));
	}

	public static float sqrt(float a) {
		return (float) Math.sqrt(a);
	}

	public static float sq(float a) {
		return a * a;
	}

	/** A new array of the same type, one longer, with element at its end. */
	public static Object append(Object array, Object element) {
		// Throws IllegalArgumentException if array is not an array.
		int length = Array.getLength(array);
		Object longer = expand(array, length + 1);
		// For a primitive array the element is unwrapped, so append(new int[] {1, 2}, 3) gives {1,
		// 2, 3}. An element of the wrong type throws.
		Array.set(longer, length, element);
		return longer;
	}

	/** A new array of the same type and newLength, holding the old elements first. */
	public static Object expand(Object array, int newLength) {
		Object grown = Array.newInstance(array.getClass().getComponentType(), newLength);
		// A shorter newLength keeps only the first newLength elements. A negative one throws
		// before this line.
		System.arraycopy(array, 0, grown, 0, Math.min(Array.getLength(array), newLength));
		return grown;
	}
}
