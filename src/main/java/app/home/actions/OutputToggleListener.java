/*
 * Enables the height and width fields and the ratio checkbox while the output checkbox is checked,
 * and disables all three when it is cleared. Manual dimensions can therefore only be typed with
 * the option on.
 */
package app.home.actions;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public final class OutputToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final CompressFragment fragment;

    public OutputToggleListener(CompressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        CompressFragment frag = this.fragment;
        EditText editText = frag.heightEdit;

        editText.setEnabled(isChecked);

        editText = frag.widthEdit;

        editText.setEnabled(isChecked);

        CheckBox checkBox = frag.ratioCheckBox;

        checkBox.setEnabled(isChecked);
    }
}
