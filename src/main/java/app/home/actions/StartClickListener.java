/*
 * Starts compression when the start button is clicked. With no images it hides the button. With an
 * output folder set it shows the progress bar and runs CompressTask on a one-thread executor;
 * otherwise it asks the user to pick a folder through the document-tree picker.
 */
package app.home.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garsano.image_compress.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StartClickListener implements View.OnClickListener {

    public final CompressFragment fragment;

    public StartClickListener(CompressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        CompressFragment frag = fragment;

        if (frag.images.size() == 0) {
            frag.compressButton.setVisibility(View.GONE);
        } else {
            if (frag.preferences.getOutFolder() != null){
                frag.progressBar.setVisibility(View.VISIBLE);
                // shutdown lets the single queued task run to completion and then ends the thread.
                ExecutorService e = Executors.newFixedThreadPool(1);
                e.execute(new CompressTask(frag));
                e.shutdown();
            } else {
                Toast.makeText(frag.activity, frag.getString(R.string.seloutputfolder),
                        Toast.LENGTH_LONG).show();

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // Read and write grants are requested for the folder the user picks.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                try {
                    frag.requestCode = 18;
                    frag.pickerLauncher.launch(intent, null);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(frag.activity, "Please install a File Manager.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
