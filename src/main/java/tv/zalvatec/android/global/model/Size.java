package tv.zalvatec.android.global.model;

/**
 * Mutable pair of dimensions; the no-argument constructor leaves both at 0.
 */
public class Size {
	public int width;
	public int height;
	
	public Size() { }
}
