/*
 * Lets the user choose an output folder through the system document-tree picker. The result
 * launcher is registered in the constructor, before the activity starts. onCreate shows the stored
 * folder's path, or a placeholder plus an immediate picker launch when none is stored, and the
 * header, button and label all reopen the picker. On an OK result, the callback takes persistable
 * read and write permission on the chosen tree URI, shows its path and stores the URI string under
 * "outfolder" in the default shared preferences.
 */
package com.garsano.image_compress;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.core.PrefsStore;

public class SettingActivity extends AppCompatActivity {

    public static final int NO_REQUEST = 0;
    /**
     * Holds 18 once openFolderPicker has run, and the callback checks that value before accepting
     * a result.
     */
    public int pendingRequestCode = NO_REQUEST;

    public SharedPreferences preferences;
    public TextView folderNameLabel;
    public PrefsStore outFolderStore;
    public ActivityResultLauncher<Intent> folderPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        outFolderStore = new PrefsStore(preferences);


        ImageButton selectFolder = findViewById(R.id.bt_select_folder);
        folderNameLabel = findViewById(R.id.lbl_folder_name);
        TextView headLabel = findViewById(R.id.lbl);

        headLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolderPicker();
            }
        });



        // A null saved value means no folder has been chosen yet. Otherwise only the URI's path
        // part is shown, while the full URI string stays in storage.
        String savedPath = outFolderStore.getOutFolder();
        String path = getString(R.string.seloutputfolder);
        if(savedPath!=null){
            Uri uri = Uri.parse(savedPath);
            path = uri.getPath();
        }else{
            openFolderPicker();
        }

        this.folderNameLabel.setText(path);

        selectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolderPicker();
            }
        });

        this.folderNameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolderPicker();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }
    public SettingActivity(){

        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                int result = activityResult.getResultCode();
                Intent intent = activityResult.getData();
                // A cancelled picker changes nothing.
                // pendingRequestCode is 18 only after openFolderPicker has set it.
                if(result==RESULT_OK){
                    if(pendingRequestCode == 18){
                        Uri treeUri = intent.getData();
                        // These are the only grant flags takePersistableUriPermission accepts.
                        // Persisting the grant keeps access to the tree after the app restarts.
                        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        getContentResolver().takePersistableUriPermission(treeUri,takeFlags);

                        folderNameLabel.setText(treeUri.getPath());
                        // The full tree URI string is stored rather than the displayed path, so
                        // Uri.parse can restore it.
                        outFolderStore.preferences.edit().putString("outfolder", treeUri.toString()).apply();

                    }
                }
            }
        };
        // register the folder picker with the activity's result registry
        folderPicker = registerForActivityResult(contract, callback);

    }
    public final void openFolderPicker(){

        // The read and write grant flags are added here so the returned URI's permissions can
        // later be persisted by the callback.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        try {
            // The code is set before launching so the callback sees 18 when the result arrives. An
            // ActivityNotFoundException, thrown when no app handles the tree picker, shows a toast
            // instead.
            pendingRequestCode = 18;
            folderPicker.launch(intent,null);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }
}
