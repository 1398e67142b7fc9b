/*
 * Lets the user pick images, shows them in a grid with editable target width and height, and
 * writes resized, re-encoded copies while logging each output in a local database table. Picker
 * results arrive in pickerLauncher, which dispatches on the shared requestCode field and hands
 * URIs to AddPathsTask or CompressTask on a single-thread executor. The images list is shared by
 * the adapter, the two text watchers and the view model's saved state, and selectedIndex chooses
 * which entry the width and height fields edit. onAttach must run before onCreate and
 * onCreateView, since both dereference activity.
 */
package app.home.actions;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FileDatabase;
import app.core.FileOptions;
import app.core.PrefsStore;
import app.util.Helpers;

import com.garsano.image_compress.MainActivity;
import com.garsano.image_compress.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives grid item clicks through showImageSize; the public fields are reachable from the
 * listener and task classes that are constructed with this fragment.
 */
public class CompressFragment extends Fragment implements ImageAdapter.ItemClickListener {

    public Button compressButton;
    public TextView sizePercent,compressionPercent;
    public ProgressBar progressBar;
    public SeekBar compressionSeekBar, sizeSeekBar;
    public CheckBox ratioCheckBox , pixelCheckBox;
    public EditText widthEdit, heightEdit,exSizeEdit;

    /**
     * Must be set before launching pickerLauncher; the callback reads it to decide how to treat
     * the returned Intent, and any value other than 1232, 121 or 18 makes the result ignored.
     */
    public int requestCode = 0;
    public ArrayList<FileOptions> images = new ArrayList<>();
    public ImageAdapter adapter;
    /**
     * Position in images of the entry the width and height fields edit; the watchers check it
     * against images.size() because the list can be replaced.
     */
    public int selectedIndex = 0;

    /**
     * Running sum of added file sizes in KiB, each file truncated separately, so a 1500-byte file
     * adds 1; it is reset only when images are reloaded from MainActivity.
     */
    public long totalSize = 0;
    public FileDatabase database;
    public ItemListViewModel viewModel;
    public PrefsStore preferences;

    public WidthWatcher widthWatcher;
    public HeightWatcher heightWatcher;

    public Activity activity;

    /**
     * Registered as a field initializer, which happens before the fragment is created; one
     * launcher serves every picker, so requestCode tells them apart.
     */
    public ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled picker changes nothing, including the screen orientation.
            if (result.getResultCode() == Activity.RESULT_OK) {
                //The result data contains a URI for the document or directory that the user selected.
                Intent data = result.getData();
                // request codes: 1232 picked documents, 121 list of selected images, 18 chosen output folder
                if (requestCode == 1232) {

                    ArrayList<String> paths = new ArrayList<>();
                    // Multi-select returns items in ClipData; a single pick comes back through
                    // getData instead.
                    if (data.getClipData() != null) {

                        int count = data.getClipData().getItemCount();

                        for (int i = 0; i < count; i++) {
                            Uri imageUri = data.getClipData().getItemAt(i).getUri();
                            // Taking a persistable grant keeps the URI readable across process
                            // restarts, not only for this one result.
                            activity.getContentResolver().takePersistableUriPermission(imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            paths.add(imageUri.toString());
                        }
                    } else {
                        Uri uri = data.getData();
                        activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        paths.add(uri.toString());
                    }

                    if(paths.size() > 0) {
                        startCompression(CompressFragment.this, paths);
                    }else return;
                }else if(requestCode == 121){
                    // This result carries URI strings in an extra rather than ClipData, so no
                    // permission is taken here.
                    ArrayList<String> imagePaths  = data.getStringArrayListExtra("selectedBitmap");
                    if(imagePaths != null && imagePaths.size() > 0)
                        startCompression(CompressFragment.this, imagePaths);
                    else return;
                }

                else if(requestCode == 18){
                    Uri uri = data.getData();

                    // Read and write grants are both persisted so files can be created in the
                    // chosen tree in later sessions too.
                    activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    preferences.preferences.edit().putString("outfolder", uri.toString()).apply();
                    progressBar.setVisibility(View.VISIBLE);
                    // A one-thread pool runs the task off the UI thread; shutdown lets the
                    // submitted task finish and then releases the thread. This branch returns
                    // before the orientation lock below.
                    ExecutorService compressService = Executors.newFixedThreadPool(1);
                    compressService.execute(new CompressTask(CompressFragment.this));
                    compressService.shutdown();
                    return;
                } else return;

                // Reached only after the 1232 or 121 branch started compression with a non-empty
                // list; locking keeps the current orientation while the background task runs.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            }

        }

    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent so no layout params from container apply; the framework
        // attaches the returned root.
        View root = inflater.inflate(R.layout.compress_fragment,null,false);
        compressButton = root.findViewById(R.id.bt_compress);
        compressionSeekBar = root.findViewById(R.id.seekbar_comlevel);
        sizeSeekBar = root.findViewById(R.id.seekbar_size);
        ratioCheckBox = root.findViewById(R.id.chk_ratio);
        widthEdit = root.findViewById(R.id.edit_width);
        heightEdit = root.findViewById(R.id.edit_height);
        compressionPercent = root.findViewById(R.id.txtcomper);
        sizePercent = root.findViewById(R.id.txtsizeper);
        progressBar = root.findViewById(R.id.progressbar);
        FloatingActionButton fab = root.findViewById(R.id.fab);
        pixelCheckBox = root.findViewById(R.id.chk_pixel);
        exSizeEdit = root.findViewById(R.id.edit_exsize);
        // Usable window width in pixels sets the grid column count; it stays 0 if the window
        // lookup throws.
        int width = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
                // Gets all excluding insets
                final WindowInsets windowInsets = metrics.getWindowInsets();
                // On API 30 and later the system bar insets are subtracted so columns fit the
                // visible width; older versions use the full display width.
                Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

                int insetsWidth = insets.right + insets.left;

                final Rect bounds = metrics.getBounds();
                width = bounds.width() - insetsWidth;
            } else {

                DisplayMetrics displaymetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                width = displaymetrics.widthPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        // One column per 200 px, e.g. a width of 1080 gives 1080 / 200 = 5 columns; a width of 0
        // falls back to 3.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, width == 0 ? 3 : width / 200);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageAdapter(activity, images, layoutManager, this);
        recyclerView.setAdapter(adapter);

        // The watchers are created here but not attached to the text fields in this method.
        widthWatcher = new WidthWatcher();
        heightWatcher = new HeightWatcher();
        pixelCheckBox.setOnCheckedChangeListener(new OutputToggleListener(this));
        fab.setOnClickListener(new SelectMenuClick(this));
        compressButton.setOnClickListener(new StartClickListener(this));

        compressionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                compressionPercent.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizePercent.setText(progress + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // An existing non-empty images list is kept and only an empty one is replaced by the saved
        // list, while the compress button visibility follows the saved list rather than images.
        viewModel.savedState.getLiveData("datalist").observe(getViewLifecycleOwner(), (x) -> {
            ArrayList<FileOptions> list = (ArrayList<FileOptions>) x;

            if (images.size() == 0) images = list;
            adapter.items = images;
            // notify the adapter that its data changed
            adapter.notifyDataSetChanged();
            if (list.size() > 0) compressButton.setVisibility(View.VISIBLE);
            else compressButton.setVisibility(View.GONE);
        });

        viewModel.savedState.getLiveData("w").observe(getViewLifecycleOwner(), (x) -> {
            Integer w = (Integer) x;
            // Setting the text fires whatever TextWatcher is attached to widthEdit at that moment.
            widthEdit.setText(String.valueOf(w));

        });

        viewModel.savedState.getLiveData("h").observe(getViewLifecycleOwner(), new HeightObserver(this));

        heightEdit.setOnFocusChangeListener(new HeightFocusListener(this));
        widthEdit.setOnFocusChangeListener(new WidthFocusListener(this));

        // Images handed over by MainActivity replace the current list and size total; a URI that
        // fails to load is logged and skipped, and the rest still load.
        ArrayList<String> uris = ((MainActivity) activity).imageUris;
        if(uris != null && uris.size() > 0){
            images.clear();
            totalSize = 0;
            for(String uri : uris){
                try{
                    addImage(Uri.parse(uri));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }


        // Stores the current list in the view model whether or not MainActivity supplied images.
        viewModel.saveList(images);
        return root;
    }

    /**
     * Applies a typed width to the selected FileOptions and, with the ratio box checked, rescales
     * the height field by the same percentage.
     */
    public class WidthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            boolean checked = ratioCheckBox.isChecked();

            // Returns when there is no entry to edit; below, an empty field is ignored, so
            // clearing it keeps the last stored width.
            if(images.size() == 0) return;
            if(images.size() <= selectedIndex) return;

            FileOptions options = images.get(selectedIndex);


            if (!s.toString().trim().equals("")) {
                try {
                    float neww = Float.parseFloat(s.toString());
                    if (checked) {
                        float oldw = options.width;
                        // The height watcher is detached first so writing the height field does
                        // not feed back into this method; it is not re-added here.
                        heightEdit.removeTextChangedListener(heightWatcher);

                        // Example: stored 800x600, typed 1000 gives perc = (1000 - 800) * 100 /
                        // 800 = 25, so height = 600 + 0.25 * 600 = 750; the base is the stored
                        // width, not the previous text.
                        float perc = ((neww - oldw) * 100) / oldw;
                        float h = options.height;
                        heightEdit.setText(String.valueOf(Math.round((float) (h + ((perc * 1.0f) / 100) * h))));

                    }

                    options.width = (int) neww;
                    // Height is read back from the field, so with the box unchecked the current
                    // text is stored; a non-integer there throws after width was already set,
                    // leaving height unchanged.
                    options.height = Integer.parseInt(heightEdit.getText().toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Mirror of WidthWatcher: a typed height is applied and, with the ratio box checked, the width
     * field is rescaled by the same percentage.
     */
    public class HeightWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean checked = ratioCheckBox.isChecked();
            if(images.size() == 0) return;
            if(images.size() <= selectedIndex) return;
            FileOptions options = images.get(selectedIndex);

            if (!s.toString().trim().equals("")) {
                try {
                    float newh = Float.parseFloat(s.toString());
                    if (checked) {
                        float oldh = options.height;
                        float oldw = options.width;
                        widthEdit.removeTextChangedListener(widthWatcher);
                        // Example: stored 800x600, typed 300 gives perc = (300 - 600) * 100 / 600
                        // = -50, so width = 800 - 0.5 * 800 = 400.
                        float perc = ((newh - oldh) * 100) / oldh;
                        widthEdit.setText(String.valueOf(Math.round((float) (oldw + ((perc * 1.0f) / 100) * oldw))));

                    }
                    options.height = (int) newh;
                    options.width = Integer.parseInt(widthEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void showImageSize(int id, int position) {

        // selectedIndex is updated first so any attached watcher edits this entry; because the
        // text equals the stored size, the ratio scaling computes a 0% change.
        this.selectedIndex = position;

        FileOptions options = images.get(position);

        int width = options.width;
        int height = options.height;

        widthEdit.setText(String.valueOf(width));
        heightEdit.setText(String.valueOf(height));

    }


    /**
     * Decodes uri, scales it to w x h, and writes it as JPEG for jpg or jpeg sources or as WEBP
     * otherwise at quality comp, returning the URI of the new file.
     */
    public final Uri compressImage(Uri uri, int w, int h, int comp) throws IOException {

        Bitmap out;
        Bitmap in;
        BitmapFactory.Options options = Helpers.getImageOptions(activity, uri);

        // A non-positive w or h falls back to a 15x15 output.
        int neww = 15;
        int newh = 15;
        if (w > 0 && h > 0) {
            neww = w;
            newh = h;
        }

        // Sources under 8000 px on both sides are decoded whole and scaled; larger ones are
        // subsampled with a 7999 bound and skip createScaledBitmap, so w and h do not apply to
        // them.
        if (options.outWidth < 8000 && options.outHeight < 8000) {
            InputStream stream = activity.getContentResolver().openInputStream(uri);
            in = BitmapFactory.decodeStream(stream);
            stream.close();
            // An undecodable stream yields a blank 1024x1024 bitmap, which is then scaled like a
            // real image instead of failing.
            if (in == null) {
                in = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            }

            out = Bitmap.createScaledBitmap(in, neww, newh, true);

        } else {
            try {
                out = Helpers.decodeSampledBitmap(activity, uri, 7999, 7999);
            } catch (IOException e) {
                out = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            }
        }

        FileOutputStream fos = null;
        String ext = Helpers.getExtension(activity, uri);
        if (ext == null) ext = "jpg";
        // Only jpg or jpeg keep their type; any other extension, e.g. png, is written as webp.
        if (!ext.endsWith("jpg") && !ext.endsWith("jpeg")) ext = "webp";
        String name = Helpers.getFileName(activity, uri);
        if (name == null) name = "";
        Uri outUri = null;
        // With an output folder set, the file is created there with the first 5 characters of a
        // random UUID as suffix; a NullPointerException from the lookup falls back to the app's
        // external files directory and posts a toast on the UI thread.
        if (preferences.getOutFolder() != null) {
            try {

                UUID uuid = UUID.randomUUID();
                outUri = DocumentFile.fromTreeUri(activity, Uri.parse(preferences.getOutFolder()))
                        .createFile("image/*", name + "_"+ (uuid != null ? uuid.toString().substring(0,5) : System.currentTimeMillis()) +"." + ext).getUri();
                fos = (FileOutputStream) activity.getContentResolver().openOutputStream(outUri);
            } catch (NullPointerException e) {
                UUID uuid = UUID.randomUUID();
                File path = new File(activity.getExternalFilesDir(null) + File.separator + name +"_" + (uuid != null ?  uuid.toString().substring(0,5) :
                        System.currentTimeMillis() )+ "." + ext);
                fos = new FileOutputStream(path);
                outUri = FileProvider.getUriForFile(activity, "com.example.image_compress", path);
                activity.runOnUiThread(new SaveErrorToast(this, path));
            }
        } else {
            UUID uuid = UUID.randomUUID();
            File path = new File(activity.getExternalFilesDir(null) + File.separator + name +"_" + (uuid != null ? uuid.toString().substring(0,5) : System.currentTimeMillis())+ "." + ext);
            fos = new FileOutputStream(path);
            outUri = FileProvider.getUriForFile(activity, "com.example.image_compress", path);
        }

        // EXIF is copied only for JPEG output and only after the pixels are written; a failed copy
        // is logged and the file is still returned.
        if (ext.endsWith("jpg") || ext.endsWith("jpeg")) {
            out.compress(Bitmap.CompressFormat.JPEG, comp, fos);
            try {
                copyExifData(uri, outUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            out.compress(Bitmap.CompressFormat.WEBP, comp, fos);
        fos.close();

        out.recycle();
        return outUri;
    }

    /**
     * Inserts one row into tblfilesce for a written file: its display name, URI string, name plus
     * size label, modification date and a small JPEG thumbnail.
     */
    public final void saveRecord(Uri uri, String name) {

        DocumentFile file = DocumentFile.fromSingleUri(activity, uri);

        Calendar calendar = Calendar.getInstance();
        // last modified time of the document, 0 when unknown
        long time = file.lastModified();
        // A value of 0 means unknown, so the calendar keeps the current time.
        if(time != 0)
            calendar.setTime(new Date(time));

        String dim = Helpers.getSizeLabel(file);
        String filename = file.getName();
        byte[] img = null;
        String path = uri.toString();

        String size = name + "\n" + dim;
        try{
            // Thumbnail is decoded with a 150x150 bound and re-encoded at JPEG quality 90; any
            // failure leaves img null, which is stored as a null column.
            Bitmap bitmap =  Helpers.decodeSampledBitmap(activity,uri,150,150);
            if(bitmap != null){
                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG,90,bas);
                img = bas.toByteArray();
            }
        }catch (Exception e){
        }


        // Insert failures are logged and swallowed, so the insert never makes saveRecord throw.
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("filename", filename);
            values.put("filepath", path);
            values.put("filesize", size);
            values.put("modifydate", database.dateFormat.format(calendar.getTime()));
            values.put("thumbnail", img);
            db.insert("tblfilesce", null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is only shown here, never hidden, so an empty list keeps whatever visibility
        // the observer set.
        if(images.size() > 0) compressButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the image bounds and file length and appends a FileOptions to images, e.g. titled
     * "4000 x 3000px  "; it neither notifies the adapter nor saves the view model.
     */
    public final void addImage(Uri imageUri) throws FileNotFoundException {
        DocumentFile file = DocumentFile.fromSingleUri(activity, imageUri);
        BitmapFactory.Options options = Helpers.getImageOptions(activity, file.getUri());
        String title = options.outWidth + " x " + options.outHeight + "px  ";

        FileOptions fileOptions = new FileOptions(imageUri.toString());
        fileOptions.title = title;
        fileOptions.width = options.outWidth;
        fileOptions.height = options.outHeight;
        long size = file.length();
        totalSize += size / 1024;
        // quality holds the file size in KiB, e.g. 2,500,000 bytes gives 2441.
        fileOptions.quality = (int) (size / 1024);

        images.add(fileOptions);
    }

    /**
     * Shows the progress bar and runs AddPathsTask on its own single-thread pool; being static, it
     * takes the fragment as an argument, which the picker callback passes explicitly.
     */
    public static void startCompression(CompressFragment fragment, ArrayList<String> paths) {
        fragment.progressBar.setVisibility(View.VISIBLE);

        ExecutorService service = Executors.newFixedThreadPool(1);
        service.execute(new AddPathsTask(fragment, paths));
        service.shutdown();
    }

    /**
     * Copies each listed tag that exists in src onto dest and saves; tags absent from src keep
     * their existing value in dest.
     */
    public final void copyExifData(Uri src, Uri dest) throws IOException {

        String[] attributes =
                new String[]{
                        "DateTime",
                        "DateTimeDigitized",
                        "ExposureTime",
                        "Flash",
                        "FocalLength",
                        "GPSAltitude",
                        "GPSAltitudeRef",
                        "GPSDateStamp",
                        "GPSLatitude",
                        "GPSLatitudeRef",
                        "GPSLongitude",
                        "GPSLongitudeRef",
                        "GPSProcessingMethod",
                        "GPSTimeStamp",
                        "Make",
                        "Model",
                        "Orientation",
                        "SubSecTime",
                        "WhiteBalance",
                };

        // saveAttributes rewrites dest through its file descriptor, so dest has to be opened for
        // writing.
        ExifInterface oldExif = new ExifInterface(activity.getContentResolver().openFileDescriptor(src, "rw").getFileDescriptor());
        ExifInterface newExif = new ExifInterface(activity.getContentResolver().openFileDescriptor(dest, "rw").getFileDescriptor());

        for (int i = 0; i < attributes.length; i++) {
            String value = oldExif.getAttribute(attributes[i]);
            if (value != null)
                newExif.setAttribute(attributes[i], value);
        }
        newExif.saveAttributes();
    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // activity stays null if the context is not an Activity, and onCreate and onCreateView
        // both dereference it.
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs activity from onAttach; the view model is scoped to this fragment and backed by
        // saved state, where the datalist, w and h values observed in onCreateView are kept.
        database = new FileDatabase(activity);
        preferences = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(activity));
        viewModel = new ViewModelProvider(this, new SavedStateViewModelFactory(activity.getApplication(), this)).get(ItemListViewModel.class);
    }

}
