/*
 * Shows a long toast with the saverr string followed by the parent folder of the file that could
 * not be saved; a file with no parent appends "null".
 */
package app.home.actions;

import android.widget.Toast;

import com.garsano.image_compress.R;

import java.io.File;

public final class SaveErrorToast implements Runnable {

    public final CompressFragment fragment;
    public final File file;

    public SaveErrorToast(CompressFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void run() {
        CompressFragment frag = this.fragment;
        Toast.makeText(frag.activity,
                frag.getString(R.string.saverr) + file.getParent(),
                Toast.LENGTH_LONG).show();
    }
}
