/*
 * Bounds a number to min and max using raw compareTo; for example, clamp(15, 0, 10) returns 10 and
 * clamp(-3, 0, 10) returns 0.
 */
package app.range;

public class Clamp {

	private Clamp() {}
	
	 public static <T extends Number> T clamp(T value, T min, T max) {
		        // All three values must be mutually comparable, such as all Integer, or compareTo
		        // throws ClassCastException.
		        return ((Comparable) value).compareTo(min) < 0
		             ? min
		             : ((Comparable) value).compareTo(max) > 0
		             ? max
		             : value;
		    }
}
