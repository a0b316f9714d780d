package tv.zalvatec.android.global.model;

import java.util.ArrayList;

/**
 * Plain bean. getItems returns the stored list itself, so callers that change it change this
 * state. items and the strings start null.
 */
public class PlayerState {
	private int count;
	private boolean enabled;
	private ArrayList items;
	private String name;
	private int index;
	private String label;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public ArrayList getItems() {
		return items;
	}
	public void setItems(ArrayList items) {
		this.items = items;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
}
