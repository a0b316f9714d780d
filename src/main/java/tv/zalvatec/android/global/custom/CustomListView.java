/*
 * ListView that ignores vertical offset requests: offsetTopAndBottom always passes 0 to the
 * superclass, so a request to shift the list moves nothing.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView
{
	public CustomListView(Context context)
	{
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void offsetTopAndBottom(int offset) {
		super.offsetTopAndBottom(0);
	}
}
