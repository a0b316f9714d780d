package tv.zalvatec.android.global.model;

/**
 * Edge coordinates plus two strings, all public and unvalidated.
 */
public class ViewportInfo {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public String tag;
    public String label;
};
