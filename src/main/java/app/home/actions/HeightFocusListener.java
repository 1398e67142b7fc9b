/*
 * Attaches the fragment's height watcher to the height field only while that field has focus, so
 * height text set from code while it is unfocused, as HeightObserver does, does not run it.
 */
package app.home.actions;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public final class HeightFocusListener implements View.OnFocusChangeListener {

    public final CompressFragment host;

    public HeightFocusListener(CompressFragment host) {
        this.host = host;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        CompressFragment f = host;
        EditText editText = f.heightEdit;
        TextWatcher watcher = f.heightWatcher;
        if (hasFocus) {
            editText.addTextChangedListener(watcher);
        } else {
            editText.removeTextChangedListener(watcher);
        }
    }
}
