package app.binding;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/** View binding holding the root layout, the tab strip, the pager and the image button of a screen. */
public final class ActivityMainBinding {
  /** The root view of the layout. */
  public final RelativeLayout rootView;

  public final ViewPager viewPager;

  public final TabLayout tabLayout;

  public final ImageButton imageButton;

  /**
   * The app bar layout is accepted but not stored. Only the root, the pager, the tab strip and the
   * image button are kept as fields.
   */
  public ActivityMainBinding(
          RelativeLayout rootView,
          AppBarLayout appBarLayout,
          ImageButton imageButton,
          TabLayout tabLayout,
          ViewPager viewPager) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }
}
