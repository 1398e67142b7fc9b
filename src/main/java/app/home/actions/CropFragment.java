/*
 * Shows a floating button that opens a selection popup, a button that starts SettingActivity, and
 * a banner view that is given a request or hidden depending on MainActivity.initialized.
 */
package app.home.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.garsano.image_compress.MainActivity;
import com.garsano.image_compress.R;
import com.garsano.image_compress.SettingActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Keeps the activity from onAttach for building intents and the popup, so the view has to be
 * created after attach.
 */
public class CropFragment extends Fragment {


    public Activity activity ;
    public AdView adView;

    public FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstance) {
        // Inflated without a parent; the framework attaches the returned root.
        View root = inflater.inflate(R.layout.crop_fragment,null,false);
        fab = root.findViewById(R.id.fab);
        Button selectOutputFolderBt = root.findViewById(R.id.bt_select_folder);
        adView = root.findViewById(R.id.adView);

        fab.setOnClickListener(new ScanPickerHandler());

        selectOutputFolderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent(activity, SettingActivity.class);

                // Starts SettingActivity without waiting for a result.
                startActivity(resultIntent);
            }
        });

        // The banner view may be absent from the layout; when present it gets a newly built
        // request only once MainActivity.initialized is set, otherwise it is hidden.
        if (adView != null) {

            if (MainActivity.initialized) {
                d.c.b.a.a.e_2.a builder = new d.c.b.a.a.e_2.a();
                d.c.b.a.a.e_2 request = new d.c.b.a.a.e_2(builder);
                adView.a(request);
            } else adView.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Opens the pop_select menu on the FAB; ScanTabMenuListener starts the scanner through outer.
     */
    public class ScanPickerHandler implements View.OnClickListener {
        public final CropFragment outer = CropFragment.this;

        @Override
        public void onClick(View v) {
            // The popup is anchored to the clicked view and built with the attached activity.
            PopupMenu popupMenu = new PopupMenu(activity , v);
            popupMenu.getMenuInflater().inflate(R.menu.pop_select, popupMenu.getMenu());
            // this is the click listener, not the fragment.
            popupMenu.setOnMenuItemClickListener(new ScanTabMenuListener(this));
            popupMenu.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null for a non-Activity context, and both onCreateView and the popup use
        // it.
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
