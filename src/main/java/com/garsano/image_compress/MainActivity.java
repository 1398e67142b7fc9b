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

import c.b.c.k;
import c.b.g.x0;
import c.q.b.d0;
import c.q.b.i0;
import c.q.b.m;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.core.AdsInitializer;
import app.core.MenuClickListener;
import app.binding.ScannerViews;
import app.home.actions.CompressFragment;
import app.home.actions.CropFragment;
import app.home.actions.HistoryFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts three tabs (CompressFragment, CropFragment, HistoryFragment) in a view pager. It asks for
 * storage permissions and collects image URIs from an incoming view or share intent into
 * imageUris.
 */
public class MainActivity extends k {
    public SectionsPagerAdapter pagerAdapter;
    public ScannerViews binding;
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
        // Picks the ID of the first missing view, checked in the order listed. 0 means all four
        // were found, since 0 is never a valid resource ID.
        int missingId = appBar == null ? R.id.appbar
                : showMore == null ? R.id.showmore
                : tabs == null ? R.id.tabs
                : pager == null ? R.id.view_pager
                : 0;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }
        binding = new ScannerViews((RelativeLayout) root, appBar, showMore, tabs, pager);


        setContentView(root);
        ViewPager viewPager = binding.viewPager;
//        Getting SectionsPagerAdapter
        pagerAdapter = new SectionsPagerAdapter(q());
        // section_number is 0 and 1 for the first two tabs, matching their pager positions.
        // HistoryFragment gets no arguments.
        m compressFragment = new CompressFragment();
        Bundle compressArgs = new Bundle();
        compressArgs.putInt("section_number", 0);
        compressFragment.v0(compressArgs);
        pagerAdapter.addFragment(compressFragment,getString(R.string.tab_text_1));
        m cropFragment = new CropFragment();
        Bundle cropArgs = new Bundle();
        cropArgs.putInt("section_number", 1);
        cropFragment.v0(cropArgs);
        pagerAdapter.addFragment(cropFragment,getString(R.string.tab_text_3));
        pagerAdapter.addFragment(new HistoryFragment(),getString(R.string.tab_text_4));

        viewPager.setAdapter(pagerAdapter);
        tabLayout = binding.tabLayout;
        showMoreButton = binding.imageButton;

        tabLayout.setupWithViewPager(viewPager);
        // The indices 0 to 2 must follow the order in which addFragment was called above. Adding
        // or reordering tabs means changing these too.
        tabLayout.g(0).b(R.drawable.ic_baseline_compress_24);
        tabLayout.g(1).b(R.drawable.ic_baseline_crop_24);
        tabLayout.g(2).b(R.drawable.ic_baseline_history_24);

        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x0 popupMenu = new x0(MainActivity.this,v);
                popupMenu.a().inflate(R.menu.pop_more,popupMenu.b);
                popupMenu.e = new MenuClickListener(this);
                popupMenu.b();
            }
        });

        // READ_EXTERNAL_STORAGE is checked only when WRITE is already granted, or below API 23
        // where both checks are skipped. If WRITE has to be requested, READ is not asked for
        // during this creation.
        boolean firstPermission = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

            c.k.b.b_2.d(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1234);
        }else {
            firstPermission = true;
        }

        if(firstPermission){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                c.k.b.b_2.d(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},123);
            }else {
                Log.e("per","permission granted");
            }
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only intents with a MIME type starting with "image/" add URIs. A null type or any other
        // action leaves imageUris empty. VIEW carries one URI in its data, SEND carries one in
        // EXTRA_STREAM, and SEND_MULTIPLE carries a list there.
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
            ArrayList<Uri> imageUris2 = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris2 != null) {
                for (Uri uri : imageUris2)
                    imageUris.add(uri.toString());
            }
        }

        try {
            // A single-thread pool runs AdsInitializer off the main thread. shutdown lets the
            // queued task finish and then ends the thread, so the pool is not kept around. Any
            // exception thrown while submitting is only printed.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            Runnable runnable = new AdsInitializer(this);
            executor.execute(runnable);
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragments and titles lists are parallel. addFragment appends to both together, so one
     * index gives a page and its title.
     */
    public class SectionsPagerAdapter extends i0{

        public final List<m> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(d0 fm) {
            super(fm);
        }


        public void addFragment(m fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be below getCount(), or get throws IndexOutOfBoundsException.
            return titles.get(position);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();
        c.b.c.m.y(2);
    }

}
