/*
 * Shows a live camera preview in which the user can take several photos or pick images from the
 * system document picker, and collects the results as URI strings. onAttach stores the host
 * activity, onCreate reads the "tab" and "cam" arguments, onCreateView wires the controls, and
 * onResume starts the shared provider future that CameraInitRunnable later turns into bindCamera.
 * Each capture rebinds the use cases, waits on the zoom future and writes a file;
 * CaptureResultRunnable then updates selectedUris and the counter on the UI thread. The done
 * button and the picker result send the list either back to the caller or on to
 * SelectedImagesFragment.
 */
package app.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.view.PreviewView;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Preconditions;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.e.b.a2;
import c.e.b.a3;
import c.e.b.f2;
import c.e.b.i2;
import c.e.b.m2;
import c.e.b.n3.d1;
import c.e.b.n3.e1;
import c.e.b.n3.j1;
import c.e.b.n3.n1;
import c.e.b.n3.y0;
import c.e.b.r1;
import c.e.b.u1;
import c.e.b.w1;
import c.e.b.x2;
import c.e.b.y2;

import com.garsano.image_compress.R;
import com.garsano.image_compress.scanner.ScanActivity;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CameraFragment extends Fragment {
    public PreviewView previewView;
    /**
     * preview, imageAnalysis and useCaseGroup are created in bindCamera and bound again with each
     * new capture use case.
     */
    public a3 preview;
    public i2 imageAnalysis;
    public w1 useCaseGroup;
    public ImageButton captureButton;
    public Button doneButton;
    public ImageButton flashButton;
    public ImageButton captureModeButton;
    public Button galleryButton;
    /**
     * Stays null until CameraInitRunnable stores the provider, so the capture button refuses to
     * work before then.
     */
    public c.e.c.f_2 cameraProvider;
    public Activity activity;
    public Executor executor;
    public ImageView thumbnailView;
    public TextView countText;
    /**
     * Created in onCreateView and filled by CaptureResultRunnable with one FileProvider URI string
     * per saved photo; the done button hands this list on.
     */
    public ArrayList<String> selectedUris;
    /**
     * Set at the end of bindCamera; while it is null, zoom changes and focus requests are skipped.
     */
    public r1 camera;
    public SeekBar zoomBar;
    public ProgressBar progressBar;
    /**
     * launchPicker sets this to 121, and the picker result is only processed when it still holds
     * 121.
     */
    public int pendingRequest = 0;
    /**
     * These are fallback sizes until the window size is read in onCreateView. focusAt aims at
     * half of them, so the default point is 200,350.
     */
    public int screenWidth = 400;
    public int screenHeight = 700;

    /**
     * Toggled between 2 and 1 by the flash button; it starts at 2 to match the flash-off icon, and
     * is read at each capture.
     */
    public int flashMode = 2;
    /**
     * Toggled between 0 and 1 by the capture mode button, with 0 matching the initial high-quality
     * icon; read at each capture.
     */
    public int captureMode = 0;

    /**
     * Incremented once for each saved photo and shown in countText.
     */
    public int capturedCount = 0;
    /**
     * With 1, selections go to SelectedImagesFragment; with 0, they are returned to the calling
     * activity. Any other value makes the done button do nothing.
     */
    public int tabMode = 0;
    /**
     * Its only effect is to stop the picker from opening in onCreate when tabMode is 1.
     */
    public boolean openCamera = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(activity);
        // When the arguments are set, "tab" and "cam" are read from them; otherwise both defaults
        // stay.
        if (getArguments() != null) {
            tabMode = getArguments().getInt("tab", 0);
            openCamera = getArguments().getBoolean("cam", false);
        }
        // The picker opens before the view exists; onResume still sets up the camera afterwards if
        // the permission is granted.
        if (tabMode == 1 && !openCamera)
            launchPicker();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_home, null);
        selectedUris = new ArrayList<>();
        doneButton = view.findViewById(R.id.btdone);
        flashButton = view.findViewById(R.id.btflashonoff);
        captureModeButton = view.findViewById(R.id.btcapturemode);
        zoomBar = view.findViewById(R.id.zoombar);
        countText = view.findViewById(R.id.txtimgnum);
        progressBar = view.findViewById(R.id.progressbar);

        captureButton = view.findViewById(R.id.camera_capture_button);
        previewView = view.findViewById(R.id.view_finder);
        galleryButton = view.findViewById(R.id.bt_gallery);
        // The gallery button is hidden here and is not shown again anywhere in this class.
        galleryButton.setVisibility(View.GONE);
        thumbnailView = view.findViewById(R.id.thumbview);

        // Runs the save callback of each capture; bindCamera replaces it with a new single thread.
        executor = Executors.newSingleThreadExecutor();

        // Only ACTION_DOWN triggers a focus request, but returning true consumes every touch on
        // the preview.
        previewView.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                focusAt(this, motionEvent.getX(), motionEvent.getY());
            }
            return true;
        });
        captureModeButton.setImageResource(R.drawable.ic_baseline_high_quality_24);
        flashButton.setImageResource(R.drawable.ic_baseline_flash_off_24);
        zoomBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        zoomBar.getProgressDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The 0 to 100 progress becomes a ratio: progress 50 passes 0.5f to the camera's c
                // method.
                if (camera != null)
                    camera.c(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        captureModeButton.setOnClickListener(view12 -> {
            if (captureMode == 0) {
                captureMode = 1;
                captureModeButton.setImageResource(R.drawable.ic_baseline_high_quality_disable24);
            } else {
                captureMode = 0;
                captureModeButton.setImageResource(R.drawable.ic_baseline_high_quality_24);
            }
        });
        flashButton.setOnClickListener(view13 -> {
            if (flashMode == 2) {
                flashMode = 1;
                flashButton.setImageResource(R.drawable.ic_baseline_flash_on_24);
            } else {
                flashMode = 2;
                flashButton.setImageResource(R.drawable.ic_baseline_flash_off_24);
            }
        });

        // Routing follows tabMode in the same way as the picker result: 1 opens the result screen,
        // and 0 returns RESULT_OK with the "selectedBitmap" extra and finishes the activity.
        doneButton.setOnClickListener(view1 -> {
            if (tabMode == 1) {
                openResultScreen(this, selectedUris);
            } else if (tabMode == 0) {
                Intent returnIntent = new Intent();
                returnIntent.putStringArrayListExtra("selectedBitmap", selectedUris);
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
            }

        });
        if (activity != null) {
            try {
                // From API R on, the size is the window bounds minus the system bar insets. For
                // example, 1080x2400 bounds with 80 top and 130 bottom insets give 1080x2190. Any
                // exception is printed and the previous sizes stay.
                if (Build.VERSION. SDK_INT >= Build.VERSION_CODES.R) {
                    android.view.WindowMetrics m = activity.getWindowManager().getCurrentWindowMetrics();
                    android.graphics.Insets i = m.getWindowInsets().getInsetsIgnoringVisibility(
                            android.view.WindowInsets.Type.systemBars());
                    screenWidth   = m.getBounds().width()  - i.left - i.right;
                    screenHeight = m.getBounds().height() - i.top  - i.bottom;
                } else {
                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    screenWidth = metrics.widthPixels;
                    screenHeight = metrics.heightPixels;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        captureButton.setOnClickListener(view14 -> {
            // Without a provider (no permission yet, or still loading), a toast is shown and no
            // capture happens.
            if (cameraProvider == null) {
                Toast.makeText(activity, activity.getString(R.string.campermissindisable), Toast.LENGTH_SHORT).show();
                return;
            }
            // The provider's b is called before every rebind, as bindCamera does before its first
            // bind.
            cameraProvider.b();

            // Capture mode, target rotation and flash mode of the capture use case
            m2.f_2 captureBuilder = new m2.f_2();
            // The mode, rotation and flash values are read at click time, so a toggle affects the
            // next capture.
            captureBuilder.a_4.F(e1.y, y0.c_2.OPTIONAL, captureMode);
            captureBuilder.a_4.F(j1.f, y0.c_2.OPTIONAL, activity.getWindowManager().getDefaultDisplay().getRotation());
            captureBuilder.a_4.F(e1.z, y0.c_2.OPTIONAL, flashMode);
            m2 imageCapture = captureBuilder.c();

            // A new capture use case is bound for each click, together with the existing analysis
            // and preview, to the view's lifecycle owner.
            cameraProvider.a(getViewLifecycleOwner(), useCaseGroup, imageCapture, imageAnalysis, preview);

            // The zoom is reapplied from the bar, and the capture below waits for this future to
            // complete.
            ListenableFuture<Void> cnl = camera.c(zoomBar.getProgress() / 100.0f);

            // The file goes in the app's external files directory and is named by the current time
            // in milliseconds.
            final File file = new File(activity.getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + ".jpg");

            // Focuses at the screen centre, which is 200,350 with the fallback sizes.
            focusAt(this, screenWidth / 2, screenHeight / 2);
            progressBar.setVisibility(View.VISIBLE);
            // Once the zoom future completes, the save runs on the executor. The result handler
            // touches views, so it is posted to the UI thread.
            cnl.addListener(() -> {
                m2.m outputFileOptions = new m2.m(file, null, null, null, null, null);
                imageCapture.H(outputFileOptions, executor, new m2.l() {
                    @Override
                    public void a(m2.n results) {
                        activity.runOnUiThread(new CaptureResultRunnable(CameraFragment.this, file, file.getAbsolutePath()));
                    }
                });
            }, executor);

        });
        return view;
    }

    /**
     * View coordinates are mapped through the factory's matrix under its lock. A point of size
     * 0.15 is built from them, and the action is sent through camera.i with a 5 second
     * auto-cancel.
     */
    public static void focusAt(CameraFragment fragment, float x, float y) {
        final PreviewView previewView = fragment.previewView;
        y2 factory = previewView.getMeteringPointFactory();
        Objects.requireNonNull(factory);
        c.e.d.x pointFactory = (c.e.d.x) factory;
        float[] coords = {x, y};
        PointF point;
        // Maps the view coordinates through the preview transform; without one the factory's fallback point is used
        synchronized (pointFactory) {
            Matrix matrix = pointFactory.d;
            if (matrix == null) {
                point = c.e.d.x.b;
            } else {
                matrix.mapPoints(coords);
                point = new PointF(coords[0], coords[1]);
            }
        }

        final float size = 0.15f;

        final x2 afPoint = new x2(point.x, point.y, size, factory.a);
        f2.a actionBuilder = new f2.a(afPoint);
        Preconditions.checkArgument(true, "autoCancelDuration must be at least 1");
        // 5 seconds is stored as 5000 milliseconds in the builder's d field.
        actionBuilder.d = TimeUnit.SECONDS.toMillis(5L);
        final f2 action = new f2(actionBuilder);
        if (fragment.camera != null)
            fragment.camera.i(action);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Devices without any camera go straight to the picker and skip the permission check and
        // the camera setup.
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            launchPicker();
            return;
        }

        // The camera is only set up when the CAMERA permission is already granted. ScanActivity
        // asks for it.
        boolean permissionsGranted =
                ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (permissionsGranted) {
            Objects.requireNonNull(activity);
            c.e.c.f_2 provider = c.e.c.f_2.a_4;
            ListenableFuture cameraProviderFuture;
            // Starts the camera initialization only once and reuses the pending future afterwards
            synchronized (provider.b) {
                cameraProviderFuture = provider.c_4;
                if (cameraProviderFuture == null) {
                    a2 cameraX = new a2(activity, null);
                    cameraProviderFuture = CallbackToFutureAdapter.getFuture(new c.e.c.b_2(provider, cameraX));
                    provider.c_4 = cameraProviderFuture;
                }
            }
            c.e.c.c_2 providerTransform = new c.e.c.c_2(activity);
            final Executor futureExecutor = c.b.a.k();
            // The shared init future is chained into providerFuture. When it completes,
            // CameraInitRunnable runs on the main thread to store the provider and bind the
            // camera.
            final ListenableFuture providerFuture = c.e.b.n3.p2.m.g_2.j(cameraProviderFuture, new c.e.b.n3.p2.m.f_2(providerTransform), futureExecutor);
            ((c.e.b.n3.p2.m.e_2) providerFuture).f.addListener(new CameraInitRunnable(this, providerFuture), ContextCompat.getMainExecutor(activity));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * This is called from CameraInitRunnable on the main thread, and needs previewView from
     * onCreateView.
     */
    public void bindCamera(c.e.c.f_2 cameraProvider) {
        // Builds the preview and analysis use cases and a selector group from n1(1). Binds them to
        // this fragment's lifecycle and keeps the camera of the bound LifecycleCamera.
        final a3.b_2 builder = new a3.b_2();
        builder.a.F(j1.e, y0.c_2.OPTIONAL, 0);
        preview = builder.c();

        LinkedHashSet<u1> filters = new LinkedHashSet<>();
        filters.add(new n1(1));
        useCaseGroup = new w1(filters);

        // Replaces the executor made in onCreateView, so captures run on this new single thread.
        executor = Executors.newSingleThreadExecutor();

        int rotation = 0;
        c.e.b.n3.r1 analysisConfig = c.e.b.n3.r1.D();
        i2.b_2 analysisBuilder = new i2.b_2(analysisConfig);
        analysisConfig.F(j1.e, y0.c_2.OPTIONAL, rotation);
        analysisConfig.F(d1.y, y0.c_2.OPTIONAL, rotation);
        if (analysisConfig.d(j1.e, null) != null && analysisConfig.d(j1.h, null) != null) {
            throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
        }
        imageAnalysis = new i2(analysisBuilder.b());

        try {
            cameraProvider.b();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The preview is attached to previewView's surface provider before binding, so frames
        // appear once it is bound.
        preview.E(previewView.getSurfaceProvider());

        // The bind result is cast to LifecycleCamera, and the camera taken from it enables zoom
        // and focus.
        LifecycleCamera c = (LifecycleCamera) cameraProvider.a(this, useCaseGroup, imageAnalysis, preview);
        camera = c.c_4.a_4.l();
    }

    /**
     * Registered in a field initializer so that the launcher exists before the fragment is
     * started, as registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResult -> {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent data = activityResult.getData();
            switch (pendingRequest) {
                case 121:
                    ArrayList<String> selectedBitmap = new ArrayList<>();
                    // For a multiple selection, each item is copied into the cache and kept as a
                    // FileProvider URI; an item whose copy fails is printed and left out. A single
                    // item instead keeps its original URI, after taking a persistable read and
                    // write grant.
                    if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();
                        for (int i = 0; i < count; i++) {
                            Uri imageUri = data.getClipData().getItemAt(i).getUri();
                            try {
                                selectedBitmap.add(copyToCache(this, imageUri).toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Uri imageUri = data.getData();
                        activity.getContentResolver().takePersistableUriPermission(imageUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        selectedBitmap.add(imageUri.toString());
                    }
                    if (tabMode == 1) {
                        openResultScreen(this, selectedBitmap);
                    } else if (tabMode == 0) {
                        Intent returnIntent = new Intent();
                        returnIntent.putStringArrayListExtra("selectedBitmap", selectedBitmap);
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();
                    }
                    break;

                default:
                    break;
            }

        }
    });

    public final void launchPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "image/jpeg", "image/png", "image/webp", "image/bmp", "image/gif",
                "image/x-nikon-nef", "image/x-canon-cr2", "image/x-adobe-dng"
        });
        // The marker is set before launching so that the result callback acts on the returned
        // data.
        pendingRequest = 121;
        pickImageLauncher.launch(intent, null);
    }

    /**
     * Streams the picked content into a new cache file named with System.nanoTime and returns a
     * FileProvider URI for that file.
     */
    public static Uri copyToCache(CameraFragment fragment, Uri uri) throws IOException {
        // Each copy gets its own file so that several picked images do not overwrite one another
        File file = new File(fragment.activity.getExternalCacheDir() + "/tmp" + System.nanoTime() + ".jpg");
        try (FileInputStream inputStream = (FileInputStream) fragment.activity.getContentResolver().openInputStream(uri);
             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            byte[] bytes = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream, or
            // returns 0.
            while ((len = inputStream.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, len);
            }
        }
        // Uses the same FileProvider authority as CaptureResultRunnable, so both kinds of URI
        // resolve through one provider.
        return FileProvider.getUriForFile(fragment.activity, "com.garsano.image_compress", file);
    }

    /**
     * The cast requires the host to be a ScanActivity. The list is passed under "selectedBitmap",
     * and SelectedImagesFragment replaces whatever is in R.id.content.
     */
    public static void openResultScreen(CameraFragment fragment, ArrayList<String> selectedUris) {
        ScanActivity scanActivity = (ScanActivity) fragment.activity;
        Objects.requireNonNull(scanActivity);
        final SelectedImagesFragment resultFragment = new SelectedImagesFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectedBitmap", selectedUris);
        resultFragment.setArguments(bundle);

        FragmentManager fragmentManager = scanActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, resultFragment, SelectedImagesFragment.class.toString());
        transaction.commit();

    }
}
