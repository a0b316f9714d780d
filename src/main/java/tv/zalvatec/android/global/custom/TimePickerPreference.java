package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * A preference that picks a time of day in a dialog and keeps it as "HH:mm" text. The chosen time
 * goes to the change listener first and is stored only when the listener accepts it.
 */
public class TimePickerPreference extends DialogPreference {
	private TimePicker timePicker = null;
	private String time = "00:00";

	public TimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		// The stored value may have changed since the screen was built.
		time = getPersistedString(time);
		String[] parts = time.split(":");
		timePicker = new TimePicker(getContext());
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(Integer.valueOf(parts[0]));
		timePicker.setCurrentMinute(Integer.valueOf(parts[1]));
		return timePicker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			String value = String.format(Locale.US, "%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			if (callChangeListener(value)) {
				time = value;
				persistString(value);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			time = getPersistedString(time);
		} else if (defaultValue != null) {
			time = (String) defaultValue;
		}
	}
}
