package app.home.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import c.b.g.x0;

import com.garsano.image_compress.MainActivity;
import com.garsano.image_compress.R;
import com.garsano.image_compress.SettingActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Screen with a selection menu, an output-folder button and an optional banner ad.
 */
public class CropFragment extends c.q.b.m {


    public Activity activity ;
    public AdView adView;

    public FloatingActionButton fab;

    @Override
    public View R(LayoutInflater inflater, ViewGroup group, Bundle savedInstance) {
        View root = inflater.inflate(R.layout.crop_fragment,null,false);
        fab = root.findViewById(R.id.fab);
        Button selectOutputFolderBt = root.findViewById(R.id.bt_select_folder);
        adView = root.findViewById(R.id.adView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x0 popupMenu = new x0(activity , v);
                popupMenu.a().inflate(R.menu.pop_select, popupMenu.b);
                // Inside the anonymous listener, this is the click listener, not the fragment.
                popupMenu.e = new ScanTabMenuListener(this);
                popupMenu.b();
            }
        });

        selectOutputFolderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit intent for SettingActivity; no extras are passed.
                Intent resultIntent = new Intent(activity, SettingActivity.class);

                C0(resultIntent);
            }
        });

        // The layout may not contain an ad view, so it is checked for null first.
        if (adView != null) {

            // An ad is requested only when MainActivity.initialized is set; otherwise the ad view
            // is hidden.
            if (MainActivity.initialized) {
                d.c.b.a.a.e_2.a builder = new d.c.b.a.a.e_2.a();
                d.c.b.a.a.e_2 request = new d.c.b.a.a.e_2(builder);
                adView.a(request);
            } else adView.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void T() {
        super.T();
    }

    @Override
    public void L(Context context) {
        super.L(context);
        // activity stays null unless the context is an Activity.
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Override
    public void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
    }
}
