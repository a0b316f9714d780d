package tv.zalvatec.android.global.model;

import java.util.ArrayList;

/**
 * A live category with its sub-categories. The top-level object from the category file holds the
 * broadcast count and the list of categories. Localized names default to "" so that a missing one
 * falls back to the default name.
 */
public class CategoryInfo {
    public String categoryNo;
    public String name;
    public String displayName;
    public String label;
    public String title;
    public String altName;
    public String nameZhCn = "";
    public String nameZhTw = "";
    public String nameJa = "";
    public int isCast;
    public int broadCount;
    public int videoCount;
    public ArrayList<CategoryInfo> subCategories;
}
