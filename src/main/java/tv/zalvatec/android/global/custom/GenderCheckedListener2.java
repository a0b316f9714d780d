/*
 * Stores the sign-up gender choice in the owner as a code: 2 for the gender_female button and 1
 * for any other checked id, including the -1 sent when the group is cleared.
 */
package tv.zalvatec.android.global.custom;

import android.widget.RadioGroup;

import tv.zalvatec.android.global.R;

class GenderCheckedListener2 implements RadioGroup.OnCheckedChangeListener {
    final AbstractSignUpDialog owner;

    GenderCheckedListener2(AbstractSignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == R.id.gender_female) {
            owner.selectedGender = 2;
        } else {
            owner.selectedGender = 1;
        }
    }
}
