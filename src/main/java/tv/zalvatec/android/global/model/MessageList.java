package tv.zalvatec.android.global.model;

import java.util.ArrayList;

/**
 * The lists and cursor start null, and position and total start at -1.
 */
public class MessageList {
    public ArrayList messages = null;
    public int position = -1;
    public int total = -1;
    public ArrayList pending = null;
    public String cursor = null;
    public ArrayList history = null;
};
