/*
 * Writes each observed value, which must be an Integer, into the fragment's height field as
 * decimal text.
 */
package app.home.actions;

import androidx.lifecycle.Observer;

public final class HeightObserver implements Observer {

    public final CompressFragment host;

    public HeightObserver(CompressFragment host) {
        this.host = host;
    }

    @Override
    public final void onChanged(Object value) {
        host.heightEdit.setText(String.valueOf((Integer) value));
    }
}
