/*
 * Robolectric tests for the entry points. The first checks that SplashActivity asks the system
 * wallpaper picker for this package's LiveWallpaper and closes once the picker returns. The second
 * checks that SPUtil's values outlive its singleton, because they are written to SharedPreferences
 * named after the package.
 */
package sharp.jp.android.camping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The launcher opens the picker for this wallpaper, and the settings store. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void splashOpensThePickerForThisWallpaperAndClosesOnReturn() throws Exception {
        // setup drives the activity through create, start and resume, so whatever it launches on
        // start is already recorded.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The picker has to be started for a result; a plain startActivity would leave nothing
        // here and fail the test.
        ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();

        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        ComponentName wallpaper = started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName("sharp.jp.android.camping", "sharp.jp.android.camping.LiveWallpaper"), wallpaper);
        // The component has to resolve to a service in the manifest; a misspelled class name would
        // not be found.
        assertEquals(LiveWallpaper.class.getName(),
                splash.getPackageManager().getServiceInfo(wallpaper, PackageManager.GET_META_DATA).name);
        // The splash screen stays open while the picker is showing.
        assertFalse(splash.isFinishing());

        // Even a cancelled result must close the splash screen, so closing does not depend on the
        // user choosing the wallpaper.
        shadowOf(splash).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void settingsStoreKeepsValuesAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.reset(); // an earlier test's instance holds an earlier application's preferences
        SPUtil.getInstance(context);
        SPUtil.setInt("count", 3);
        SPUtil.setString("name", "lake");
        // Dropping the instance here means the reads below have to come from storage, not from
        // memory.
        SPUtil.reset();
        SPUtil.getInstance(context);

        assertEquals(3, SPUtil.getInt("count"));
        assertEquals("lake", SPUtil.getString("name"));
        // The file name "sharp.jp.android.camping" is what ties SPUtil's store to the package.
        assertEquals(3, context.getSharedPreferences("sharp.jp.android.camping", Context.MODE_PRIVATE).getInt("count", 0));
        // Missing keys give null, 0 and false.
        assertNull(SPUtil.getString("never"));
        assertEquals(0, SPUtil.getInt("never"));
        assertFalse(SPUtil.getBoolean("never"));
    }
}
