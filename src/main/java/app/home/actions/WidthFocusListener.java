/*
 * Attaches the fragment's width watcher only while the width field has focus, and detaches it when
 * focus leaves. Text set on the field while it is unfocused therefore does not trigger the
 * watcher.
 */
package app.home.actions;

import android.view.View;
import android.widget.EditText;

public final class WidthFocusListener implements View.OnFocusChangeListener {

    public final CompressFragment fragment;

    public WidthFocusListener(CompressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {

        CompressFragment frag = fragment;

        EditText editText = frag.widthEdit;
        CompressFragment.WidthWatcher watcher = frag.widthWatcher;
        if (hasFocus) {
            editText.addTextChangedListener(watcher);
        } else {
            editText.removeTextChangedListener(watcher);
        }
    }
}
