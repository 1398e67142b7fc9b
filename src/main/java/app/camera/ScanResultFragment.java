/*
 * Drives the result screen for scanned images: a single image is loaded into a drawing view for
 * editing, while several images are processed in one batch. Outputs are saved, recorded in a
 * SQLite table and offered for sharing. Filters run on one-thread executors through the task
 * classes, which write originalBitmap and processedBitmap and post view updates back to the UI
 * thread. The activity's scannedUris list is shared state: tasks and the done button append to it,
 * the pager adapter displays it, and recordAllImages and the share intent read it. The done
 * button's text decides whether a click saves or shares.
 */
package app.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.FileDatabase;
import app.core.PrefsStore;
import app.util.Helpers;

import com.garsano.image_compress.R;
import com.garsano.image_compress.scanner.DrawingView;
import com.garsano.image_compress.scanner.ExtendedViewPager;
import com.garsano.image_compress.scanner.ScanActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ScanResultFragment extends Fragment {
    public FileDatabase dbHelper;
    /**
     * Set in onAttach and used by setupViews, onCreateView and every task, so the fragment must be
     * attached first; it is cast to ScanActivity wherever scannedUris is needed.
     */
    public Activity activity;
    public DrawingView drawingView;
    public ProgressBar progressBar;
    public TextView cmode,rotate,doneButton;
    /**
     * originalBitmap is the last decoded source; processedBitmap is the current edit, and null
     * means no edit yet, so rotation and saving fall back to originalBitmap. Both are written from
     * worker threads and read on the UI thread.
     */
    public Bitmap originalBitmap, processedBitmap;
    public View rootView;
    public ImagePagerAdapter pagerAdapter;
    public ExtendedViewPager viewPager;
    public FrameLayout viewPagerContainer;
    public ImagePagerAdapter.ZoomListener pagePaddingListener;
    /**
     * Source image URIs as strings, replaced in onCreateView by the scannedResult argument.
     */
    public ArrayList<String> imagePaths;
    /**
     * Set by ProcessImagesTask when a batch keeps the source files instead of saving filtered
     * copies.
     */
    public boolean keepOriginal = false;
    /**
     * Taken from the tab argument; 1 makes a single image start with the erode filter.
     */
    public int tab = 0;
    public PrefsStore scanPrefs;
    /**
     * processMode value that selects adaptive threshold in ProcessImagesTask; 1 selects erode.
     */
    public static final int MODE_THRESHOLD = 0;
    public ScanResultFragment(){
        this.imagePaths = new ArrayList<>();
        // Removes the 5 px side padding of the pager container while a page is zoomed and restores
        // it otherwise.
        this.pagePaddingListener = new ImagePagerAdapter.ZoomListener() {
            public void onZoomChanged(boolean z) {
                if (z) {
                    ScanResultFragment.this.viewPagerContainer.setPadding(0, 0, 0, 0);
                } else {
                    ScanResultFragment.this.viewPagerContainer.setPadding(5, 0, 5, 0);
                }
            }
        };
        registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // the result is not used
                        }
                    }
                }
        );
    }

    /**
     * Brightens and then erodes a bitmap through OpenCV. convertTo with type -1 keeps the 8-bit
     * four-channel type and multiplies every channel by 1.5 with saturation, so 100 becomes 150
     * and 200 is capped at 255. Erosion with a 2x2 kernel of ones then sets each pixel to the
     * minimum of its 2x2 neighborhood, which widens dark strokes by one pixel. The result is
     * copied into a new ARGB_8888 bitmap of the same size.
     */
    public static Bitmap erodeBitmap(ScanResultFragment fragment, Bitmap bitmap) {
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        Mat mat2 = new Mat(mat.rows(), mat.cols(), mat.type());
        mat.convertTo(mat2, -1, 1.5d, 0.0d);
        Mat mat3 = Mat.ones(2, 2, CvType.CV_8U);
        // Source and destination are the same Mat, so the erosion runs in place on the scaled
        // copy.
        Imgproc.erode(mat2, mat2, mat3);
        Bitmap createBitmap = Bitmap.createBitmap(mat2.cols(), mat2.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat2, createBitmap);
        return createBitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout parameters from the container are applied to
        // the root view.
        this.rootView = inflater.inflate(R.layout.result_layout, null);
        this.setupViews();
        // Arguments are required and must carry the scannedResult list and the tab value.
        this.imagePaths = getArguments().getStringArrayList("scannedResult");
        scanPrefs = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(this.activity));
        this.tab = getArguments().getInt("tab");
        // A single image is edited interactively; with tab 1 it is eroded right away on a worker
        // thread.
        if (this.imagePaths.size() == 1) {
            this.setupViews();
            Bitmap bitmap = loadBitmap(0);
            this.drawingView.setImageBitmap(bitmap);
            if (this.tab == 1) {
                // shutdown lets the queued task finish and then ends the executor's thread, since
                // nothing else is submitted.
                ExecutorService executor = Executors.newFixedThreadPool(1);
                executor.execute(new ErodeTask(this));
                executor.shutdown();
            }
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
            ExecutorService executor = Executors.newFixedThreadPool(1);
            // Mode 2 matches neither filter in ProcessImagesTask, so every image in the batch
            // keeps its source URI.
            executor.execute(new ProcessImagesTask(this, 2));
            executor.shutdown();
        }
        return this.rootView;
    }

    /**
     * Writes one database row per URI in scannedUris, labelling it with pixel bounds such as "1600
     * x 2066px" read through Helpers.getImageOptions. The catch sits outside the loop, so the
     * first failing URI stops the rows after it. Both callers run it on a worker thread.
     */
    public static void recordAllImages(ScanResultFragment fragment) {
        try {
            for (int i = 0; i < ((ScanActivity) fragment.activity).scannedUris.size(); i++) {
                Uri uri = ((ScanActivity) fragment.activity).scannedUris.get(i);
                BitmapFactory.Options options = Helpers.getImageOptions(fragment.activity, uri);
                fragment.saveToDatabase(uri, options.outWidth + " x " + options.outHeight + "px");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the screen from editing to viewing: the done button becomes the share button, the
     * edit buttons and drawing view are hidden, and the pager is refreshed to show the newly
     * appended URIs. The pager opens on the last page, so with 5 URIs it shows index 4. Must run
     * on the UI thread.
     */
    public static void showShareMode(ScanResultFragment fragment) {
        Drawable shareIcon = AppCompatResources.getDrawable(fragment.activity, R.drawable.ic_baseline_share_24);
        fragment.doneButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, shareIcon, null, null);

        fragment.doneButton.setText(fragment.activity.getString(R.string.share));
        fragment.doneButton.setVisibility(View.VISIBLE);
        fragment.rotate.setVisibility(View.GONE);
        fragment.cmode.setVisibility(View.GONE);
        fragment.drawingView.setVisibility(View.GONE);
        fragment.pagerAdapter.notifyDataSetChanged();
        fragment.viewPager.setCurrentItem(fragment.pagerAdapter.getCount() - 1);
        fragment.viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the done, rotate and mode buttons; the tasks call it on the UI thread after an edit
     * finishes or fails.
     */
    public static void showControls(ScanResultFragment fragment) {
        fragment.doneButton.setVisibility(View.VISIBLE);
        fragment.rotate.setVisibility(View.VISIBLE);
        fragment.cmode.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the views and wires their listeners; it needs rootView inflated and activity attached
     * first.
     */
    public final void setupViews() {
        this.drawingView = this.rootView.findViewById(R.id.scannedImage);
        this.progressBar = this.rootView.findViewById(R.id.progressbar);
        this.cmode = this.rootView.findViewById(R.id.cmode);
        this.cmode.setOnClickListener(new ModeClickListener());

        this.rotate = this.rootView.findViewById(R.id.rotate);
        this.rotate.setOnClickListener(new RotateClickListener());


        this.viewPagerContainer = this.rootView.findViewById(R.id.fviewpager);
        this.doneButton = this.rootView.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new DoneClickListener());
        this.viewPager = this.rootView.findViewById(R.id.imgpager);
        // The adapter wraps the activity's scannedUris list, so appending to it and then calling
        // notifyDataSetChanged is enough to show new pages.
        this.pagerAdapter = new ImagePagerAdapter(this.activity.getBaseContext(), ((ScanActivity) this.activity).scannedUris, this.pagePaddingListener, true);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.dbHelper = new FileDatabase(this.activity);
        this.viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }

                    @Override
                    public void onPageScrolled(int i, float f, int i2) {
                        // Shows a 1-based position such as "2/5" on each scroll callback.
                        Toast.makeText(ScanResultFragment.this.activity, (ScanResultFragment.this.viewPager.getCurrentItem() + 1) + "/" + ScanResultFragment.this.pagerAdapter.getCount(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPageSelected(int i) {
                    }
                }
        );
    }

    /**
     * Inserts one row into tblfilesce for a saved image, holding its name, URI string, a two-line
     * size field, the modification date and a JPEG thumbnail.
     */
    public final void saveToDatabase(Uri originalUri, String s) {
        DocumentFile documentFile = DocumentFile.fromSingleUri(this.activity, originalUri);
        Calendar calendar = Calendar.getInstance();
        long d = documentFile.lastModified();
        // A lastModified of 0 means the time is unknown, so the row keeps the current time from
        // Calendar.getInstance.
        if (d != 0) {
            calendar.setTime(new Date(d));
        }
        String exactSize = Helpers.getSizeLabel(documentFile);
        String name = documentFile.getName();
        String uri = originalUri.toString();
        // For example "1600 x 2066px" followed by the size label on the next line.
        String wh = s + "\n" + exactSize;
        byte[] byteI = null;
        Bitmap b2 = null;
        try {
            // The thumbnail is decoded within 150x150 bounds and compressed at JPEG quality 90;
            // any failure leaves it null, and the row is still inserted.
            b2 =  Helpers.decodeSampledBitmap(ScanResultFragment.this.activity, originalUri, 150, 150);
            if (b2 != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                b2.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                byteI = byteArrayOutputStream.toByteArray();
            }
        } catch (Exception unused) {
        }
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("filename", name);
            contentValues.put("filepath", uri);
            contentValues.put("filesize", wh);
            contentValues.put("modifydate", dbHelper.dateFormat.format(calendar.getTime()));
            contentValues.put("thumbnail", byteI);
            writableDatabase.insert("tblfilesce", null, contentValues);
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the image-processing popup menu anchored on the clicked view and hands item clicks to
     * MenuItemClickListener with this fragment.
     */
    public class ModeClickListener implements View.OnClickListener {
        @Override 
        public void onClick(View view) {
            ScanResultFragment fragment = ScanResultFragment.this;
            PopupMenu popupMenu = new PopupMenu(fragment.activity, view);
            popupMenu.getMenuInflater().inflate(R.menu.pop_imgprocess, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(fragment));
            popupMenu.show();
        }
    }

    /**
     * Each click starts a rotation by 90 degrees on a new one-thread executor.
     */
    public class RotateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ExecutorService executor = Executors.newFixedThreadPool(1);
            executor.execute(new RotateTask(this, view));
            executor.shutdown();
        }

        /**
         * Rotates processedBitmap, or originalBitmap when no edit exists, and stores the result
         * back in processedBitmap. Rotations therefore add up: four clicks restore the starting
         * orientation.
         */
        public class RotateTask implements Runnable {
            public final RotateClickListener clickListener;
            public final View view;

            @Override
            public void run() {
                try {
                    ScanResultFragment fragment = ScanResultFragment.this;
                    Bitmap bitmap = fragment.processedBitmap;
                    if (bitmap == null) {
                        bitmap = fragment.originalBitmap;
                    }
                    fragment.processedBitmap = rotateBitmap(bitmap, 90.0f);
                    ScanResultFragment.this.activity.runOnUiThread(new RotateSuccess(this));
                } catch (OutOfMemoryError e) {
                    ScanResultFragment.this.activity.runOnUiThread(new RotateError(this, e));
                }
            }

            /**
             * Shows the rotated bitmap and the controls on the UI thread.
             */
            public class RotateSuccess implements Runnable {
                public final RotateTask task;

                @Override
                public void run() {
                    ScanResultFragment.this.drawingView.setImageBitmap(ScanResultFragment.this.processedBitmap);
                    ScanResultFragment.showControls(ScanResultFragment.this);
                }

                public RotateSuccess(RotateTask task) {
                    this.task = task;
                }
            }

            public class RotateError implements Runnable {
                public final RotateTask task;
                public final OutOfMemoryError error;

                @Override
                public void run() {
                    ScanResultFragment fragment = ScanResultFragment.this;
                    // Read before the reset below, since afterwards the two fields always match;
                    // true means the failed rotation already started from the original, so no
                    // retry follows.
                    boolean fromOriginal = fragment.processedBitmap == null || fragment.processedBitmap == fragment.originalBitmap;
                    // After running out of memory, the processed state is dropped and the rotation
                    // is retried once from the original bitmap; when that fails too, the original
                    // is shown.
                    fragment.processedBitmap = fragment.originalBitmap;
                    error.printStackTrace();
                    if (fromOriginal) {
                        fragment.drawingView.setImageBitmap(fragment.originalBitmap);
                        ScanResultFragment.showControls(fragment);
                    } else {
                        task.clickListener.onClick(task.view);
                    }
                }

                public RotateError(RotateTask task, OutOfMemoryError e) {
                    this.task = task;
                    this.error = e;
                }
            }

            public RotateTask(RotateClickListener rotateClickListener, View view) {
                this.clickListener = rotateClickListener;
                this.view = view;
            }
        }
    }

    /**
     * Decodes the image at index through Helpers.decodeSampledBitmap with bounds of 1600 by 2066,
     * stores it in originalBitmap and returns it. On IOException it returns null and
     * originalBitmap keeps its previous value.
     */
    public final Bitmap loadBitmap(int index){
        try {
            this.originalBitmap = Helpers.decodeSampledBitmap(this.activity, Uri.parse(imagePaths.get(index)), 1600, 2066);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return this.originalBitmap;
    }

    /**
     * Saves the current edit while the button is in edit mode, and shares every collected image
     * once it shows the share label.
     */
    public class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The two modes are told apart by comparing the button text with the share string that
            // showShareMode sets.
            if (!ScanResultFragment.this.doneButton.getText().toString().equals(ScanResultFragment.this.activity.getString(R.string.share))) {
                ExecutorService executor = Executors.newFixedThreadPool(1);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ScanResultFragment.this.drawingView.renderToBitmap();
                            ScanResultFragment fragment = ScanResultFragment.this;

                            Bitmap bitmap = fragment.processedBitmap;
                            if (bitmap == null) {
                                bitmap = fragment.originalBitmap;
                            }

                            // The output takes the name and extension of the first source path
                            // only.
                            String fileName = Helpers.getFileName(ScanResultFragment.this.activity,Uri.parse(imagePaths.get(0)));
                            String outOrg = scanPrefs.getOutFolder();
                            String ext = Helpers.getExtension(ScanResultFragment.this.activity, Uri.parse(imagePaths.get(0)));

                            Uri savedUri ;

                            // outOrg, when set, is a tree URI string for the output folder;
                            // otherwise Helpers.saveBitmap chooses the location.
                            if(outOrg != null) {
                                DocumentFile folder = DocumentFile.fromTreeUri(ScanResultFragment.this.activity, Uri.parse(outOrg));
                                savedUri = Helpers.saveBitmapToFolder(ScanResultFragment.this.activity,bitmap,fileName, folder, ext);

                            }else{
                                savedUri = Helpers.saveBitmap(ScanResultFragment.this.activity,bitmap, fileName, ext);
                            }

                            ((ScanActivity) ScanResultFragment.this.activity).scannedUris.add(savedUri);
                            // recordAllImages records every URI in scannedUris, not only the one
                            // saved here.
                            ScanResultFragment.recordAllImages(ScanResultFragment.this);
                            ScanResultFragment.this.activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ScanResultFragment.showShareMode(ScanResultFragment.this);
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                executor.shutdown();
                return;
            }
            ScanResultFragment fragment = ScanResultFragment.this;
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", ((ScanActivity) fragment.activity).scannedUris);
                // Grants the receiving app read access to the content URIs in the stream extra.
                intent.setFlags(intent.FLAG_GRANT_READ_URI_PERMISSION);
                fragment.startActivity(Intent.createChooser(intent, "Share images via"));
            } catch (Exception e) {
                Toast.makeText(fragment.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Color and image filter effects calls
    public final Bitmap applyColorFilter(float[] matrixValues, Bitmap bitmapInput) {
        // Draws the input once, through a paint carrying a 4x5 color matrix, onto a new bitmap of
        // the same size and config. Each output channel is a weighted sum of the input R, G, B and
        // A plus an offset, clamped to 0..255, and the input bitmap is left unchanged.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrixValues);
        Bitmap bitmapOut = Bitmap.createBitmap(bitmapInput.getWidth(), bitmapInput.getHeight(), bitmapInput.getConfig());
        Canvas canvas = new Canvas(bitmapOut);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmapInput, 0.0f, 0.0f, paint);
        return bitmapOut;
    }

    /**
     * Turns a bitmap into black and white with OpenCV. The image is converted to gray, then each
     * pixel becomes 255 when it exceeds the Gaussian-weighted mean of its 85x85 neighborhood minus
     * 11, and 0 otherwise. With a local mean of 180 the cut-off is 169, so 170 turns white and 160
     * black. The block size must stay odd and above 1, and the one-channel result is expanded into
     * a new ARGB_8888 bitmap.
     */
    public static Bitmap adaptiveThresholdBitmap(ScanResultFragment fragment, Bitmap bitmap) {
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        Mat mat2 = new Mat();
        Imgproc.cvtColor(mat, mat2, Imgproc.COLOR_RGB2GRAY);
        Mat mat3 = new Mat();
        Imgproc.adaptiveThreshold(mat2, mat3, 255.0d, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 85, 11.0d);
        Bitmap createBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat3, createBitmap);
        return createBitmap;
    }

    /**
     * Returns a new filtered bitmap rotated clockwise by f degrees; for 90 degrees a 1600x1200
     * image becomes 1200x1600.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float f) {
        Matrix matrix = new Matrix();
        matrix.postRotate(f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    /**
     * Keeps the host activity for later use; this runs before onCreateView, which relies on
     * activity being set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof  Activity) {
            this.activity = (Activity) context;
        }
    }

}
