/*
 * One page of raw items with its page number, page size and total; items starts null.
 */
package tv.zalvatec.android.global.model;

import java.util.ArrayList;

public class PagedList {
    public ArrayList items = null;
    public int page;
    public int pageSize;
    public int total;
};
