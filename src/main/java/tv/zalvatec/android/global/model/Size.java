package tv.zalvatec.android.global.model;

/**
 * checkFollowState's answer: the follow state and the popup flag; the no-argument constructor
 * leaves both at 0.
 */
public class Size {
	public int following;
	public int popupChecked;
	
	public Size() { }
}
