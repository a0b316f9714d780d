/*
 * A bean that pairs a result code and message with an enabled flag, a raw item list, a page count
 * and a total text. Its fields start at 0, false or null until set.
 */
package tv.zalvatec.android.global.model;

import java.util.ArrayList;

public class PlayerState {
	private int resultCode;
	private boolean enabled;
	private ArrayList items;
	private String resultMessage;
	private int pageCount;
	private String totalText;
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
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
	/**
	 * Stores the list reference as given, so later changes the caller makes to that list show
	 * through getItems.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public String getTotalText() {
		return totalText;
	}
	public void setTotalText(String totalText) {
		this.totalText = totalText;
	}
	
}
