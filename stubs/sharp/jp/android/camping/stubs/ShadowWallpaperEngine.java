// Stand-in for the system's attach of a wallpaper engine: an engine that the system never attached
// throws from isPreview(), so the preview state comes from here, set by the test as the system would.
package sharp.jp.android.camping.stubs;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
    public static boolean preview;

    @Implementation
    protected boolean isPreview() {
        return preview;
    }

    @Resetter
    public static void reset() {
        preview = false;
    }
}
