package tv.zalvatec.android.global.model;

import java.util.ArrayList;

/**
 * The lists and title start null, and totalCount and total start at -1.
 */
public class MessageList {
    public ArrayList items = null;
    public int totalCount = -1;
    public int total = -1;
    public ArrayList featuredLists = null;
    public String title = null;
    public ArrayList banners = null;
};
