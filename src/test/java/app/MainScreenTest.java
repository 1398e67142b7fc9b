package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garsano.image_compress.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void startShowsThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("Compress", activity.tabLayout.getTabAt(0).getText().toString());
        assertTrue(activity.tabLayout.getTabAt(2).getIcon() != null);
    }
}
