/*
 * Builds the app's main screen and gathers any images it was opened with. onCreate inflates the
 * layout and checks for the required views before wrapping them in a binding, fills a three-page
 * pager (compress, crop, history) with tab titles and icons, and wires the overflow button. It
 * then asks for storage permissions and copies image URIs from an incoming VIEW, SEND or
 * SEND_MULTIPLE intent into imageUris as strings. Last, it starts ad setup on a one-thread
 * executor. The adapter must be filled before it is attached, because tab icons are set by index
 * on the tabs built from it.
 */
package com.garsano.image_compress;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.core.AdsInitializer;
import app.core.MenuClickListener;
import app.binding.ActivityMainBinding;
import app.home.actions.CompressFragment;
import app.home.actions.CropFragment;
import app.home.actions.HistoryFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity {
    public SectionsPagerAdapter pagerAdapter;
    public ActivityMainBinding binding;
    public TabLayout tabLayout;
    public ImageButton showMoreButton;
    public ArrayList<String> imageUris = new ArrayList<>();
    public static boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // every view of the layout must be present before the binding is created
        AppBarLayout appBar = root.findViewById(R.id.appbar);
        ImageButton showMore = root.findViewById(R.id.showmore);
        TabLayout tabs = root.findViewById(R.id.tabs);
        ViewPager pager = root.findViewById(R.id.view_pager);
        // The chained conditions pick the first null view in the order appbar, showmore, tabs,
        // view_pager, and 0 means all four were found; for example, if only the tabs view is
        // absent, missingId becomes R.id.tabs and its resource name goes into the exception
        // message.
        int missingId = appBar == null ? R.id.appbar
                : showMore == null ? R.id.showmore
                : tabs == null ? R.id.tabs
                : pager == null ? R.id.view_pager
                : 0;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }
        // The cast requires the layout's root to be a RelativeLayout, otherwise a
        // ClassCastException is thrown here.
        binding = new ActivityMainBinding((RelativeLayout) root, appBar, showMore, tabs, pager);


        // The same inflated root is shown, so the binding's views are the ones on screen.
        setContentView(root);
        ViewPager viewPager = binding.viewPager;
//        Getting SectionsPagerAdapter
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // The compress and crop pages get their index as "section_number" in their arguments; the
        // history page is added with no arguments.
        Fragment compressFragment = new CompressFragment();
        Bundle compressArgs = new Bundle();
        compressArgs.putInt("section_number", 0);
        compressFragment.setArguments(compressArgs);
        pagerAdapter.addFragment(compressFragment,getString(R.string.tab_text_1));
        Fragment cropFragment = new CropFragment();
        Bundle cropArgs = new Bundle();
        cropArgs.putInt("section_number", 1);
        cropFragment.setArguments(cropArgs);
        pagerAdapter.addFragment(cropFragment,getString(R.string.tab_text_3));
        pagerAdapter.addFragment(new HistoryFragment(),getString(R.string.tab_text_4));

        viewPager.setAdapter(pagerAdapter);
        tabLayout = binding.tabLayout;
        showMoreButton = binding.imageButton;

        // setupWithViewPager builds one tab per adapter page and titles it from getPageTitle, so
        // three tabs exist here and indices 0 to 2 are valid.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_baseline_compress_24);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_baseline_crop_24);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_baseline_history_24);

        showMoreButton.setOnClickListener(new MenuOwner());

        boolean firstPermission = false;

        // The read permission is asked for only once write access is already held (or below
        // Android M); if the write request is shown instead, read is not requested during this
        // onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1234);
        }else {
            firstPermission = true;
        }

        if(firstPermission){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},123);
            }else {
                Log.e("per","permission granted");
            }
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if(type!=null && Intent.ACTION_VIEW.equals(action)){
            if (type.startsWith("image/")) {
                if (intent.getData() != null)
                    imageUris.add(intent.getData().toString());
            }
        }
        else if (type!=null && Intent.ACTION_SEND.equals(action)) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(imageUri!=null) {
                    imageUris.add(imageUri.toString());
                }
            }
        }
        else if (type!=null && Intent.ACTION_SEND_MULTIPLE.equals(action) && type.startsWith("image/")) {
            ArrayList<Uri> streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streamUris != null) {
                for (Uri uri : streamUris)
                    imageUris.add(uri.toString());
            }
        }

        try {
            // shutdown lets the one queued AdsInitializer task run to completion and then ends the
            // thread. Exceptions thrown inside that task happen on the worker thread and are not
            // caught by this try.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            executor.execute(new AdsInitializer(this));
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps pages and titles in two parallel lists filled together by addFragment, so the same
     * position indexes both; the page count is the number of fragments added.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter{

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Opens the pop_more overflow menu; MenuClickListener reads mainActivity.
     */
    public class MenuOwner implements View.OnClickListener {
        /**
         * Exposes the outer activity to MenuClickListener, which receives this MenuOwner.
         */
        public final MainActivity mainActivity = MainActivity.this;

        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(MainActivity.this,v);
            popupMenu.getMenuInflater().inflate(R.menu.pop_more,popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new MenuClickListener(this));
            popupMenu.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves nothing beyond the superclass state, so imageUris and the pager contents are
        // rebuilt from scratch in onCreate.
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the app-wide default night mode to dark on every resume.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

}
