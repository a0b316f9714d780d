package tv.zalvatec.android.global.model;

/**
 * Mutable pair of dimensions; the no-argument constructor leaves both at 0.
 */
public class Size {
	public int following;
	public int popupChecked;
	
	public Size() { }
}
