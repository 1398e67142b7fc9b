/*
 * Runnable bound to a CompressFragment that, when run, shows a long toast with the invl string and
 * hides the fragment's progress bar.
 */
package app.home.actions;

import android.view.View;
import android.widget.Toast;

import com.garsano.image_compress.R;

public final class InvalidToastTask implements Runnable {

    public final CompressFragment host;

    public InvalidToastTask(CompressFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        CompressFragment f = host;
        Toast.makeText(f.activity, f.getString(R.string.invl), Toast.LENGTH_LONG).show();
        f.progressBar.setVisibility(View.GONE);
    }
}
