/*
 * String URIs from the arguments are parsed into Uri objects only for the pager's adapter. The
 * unparsed strings stay in selectedUris and are passed on unchanged, together with tab 1, when
 * done is pressed.
 */
package app.camera;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garsano.image_compress.R;
import com.garsano.image_compress.scanner.ExtendedViewPager;

import java.util.ArrayList;

/**
 * Shows the images handed over under "selectedBitmap"; done opens ScanResultFragment with them in
 * its place.
 */
public class SelectedImagesFragment extends Fragment {

    public ArrayList<String> selectedUris;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.selected_images, null);
        // The arguments must hold a "selectedBitmap" list, because iterating a null list in the
        // loop below throws.
        selectedUris = getArguments().getStringArrayList("selectedBitmap");
        ArrayList<Uri> uris = new ArrayList<>();
        for (String uri : selectedUris) {
            uris.add(Uri.parse(uri));
        }
        ExtendedViewPager pager = root.findViewById(R.id.imgpager);
        pager.setAdapter(new ImagePagerAdapter(getContext(), uris, null, false));
        root.findViewById(R.id.btdone).setOnClickListener(v -> {
            ScanResultFragment resultFragment = new ScanResultFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("scannedResult", selectedUris);
            bundle.putInt("tab", 1);
            resultFragment.setArguments(bundle);
            // replace removes this fragment from the content container, and since nothing is added
            // to the back stack, Back does not return to it.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.content, resultFragment, ScanResultFragment.class.toString()).commit();
        });
        return root;
    }
}
