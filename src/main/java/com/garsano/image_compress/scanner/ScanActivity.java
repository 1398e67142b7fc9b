package com.garsano.image_compress.scanner;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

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
        }
    }
}
