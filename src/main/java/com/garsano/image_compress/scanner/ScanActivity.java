package com.garsano.image_compress.scanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.camera.CameraFragment;

import com.garsano.image_compress.R;

import java.util.ArrayList;

/**
 * Hosts the scanner screens in the container content, starting with the camera. The intent's
 * "tab" and "cam" extras become the camera's arguments; scannedUris collects the saved results.
 */
public class ScanActivity extends AppCompatActivity {

    static {
        System.loadLibrary("opencv_java3");
    }

    public ArrayList<Uri> scannedUris = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        if (savedInstanceState == null) {
            CameraFragment cameraFragment = new CameraFragment();
            Bundle args = new Bundle();
            args.putInt("tab", getIntent().getIntExtra("tab", 0));
            args.putBoolean("cam", getIntent().getBooleanExtra("cam", false));
            cameraFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, cameraFragment).commit();
            // The camera screen shows unless the gallery is picked at once (tab 1 without cam);
            // CameraFragment binds the camera when the activity resumes with CAMERA granted.
            boolean picker = args.getInt("tab") == 1 && !args.getBoolean("cam");
            if (!picker && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 12);
            }
        }
    }
}
