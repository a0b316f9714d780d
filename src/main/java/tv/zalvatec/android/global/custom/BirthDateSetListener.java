/*
 * Handles the sign-up birth date picker. A chosen date must pass the owner's age check before it
 * is written into the month, day and year views as plain numbers.
 */
package tv.zalvatec.android.global.custom;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import tv.zalvatec.android.global.R;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    final AbstractSignUpDialog owner;

    BirthDateSetListener(AbstractSignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // The fields are filled only when isAtLeastThirteen returns true. Otherwise a long toast is
        // shown and the earlier values stay.
        if(owner.isAtLeastThirteen(year, monthOfYear, dayOfMonth)) {
            // DatePicker months count from 0, so March arrives as 2 and is shown as 3; day and
            // year are stored unchanged.
            owner.birthMonthView.setText(String.valueOf(monthOfYear + 1));
            owner.birthDayView.setText(String.valueOf(dayOfMonth));
            owner.birthYearView.setText(String.valueOf(year));
        } else {
            Toast.makeText(owner.context,
                    R.string.text_signup_age_error_,
                    Toast.LENGTH_LONG).show();
        }
    }
}
