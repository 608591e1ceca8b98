/*
 * Tests the scene by driving LiveWallpaper the way Android binds a wallpaper: create the service
 * and engine, create and size the surface, make it visible, then draw with GLThreadPlayer until
 * the atlas loads. The tests write MyWallpaper's public fields to choose cases and read them to
 * check the animation. They cover the per-case animation, launcher panning (portrait only, with a
 * separate preview position) and tapping a tree.
 */
package sharp.jp.android.camping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sharp.jp.android.camping.stubs.GLThreadPlayer;
import sharp.jp.android.camping.stubs.ShadowWallpaperEngine;

/** The scene, panning and tapping a tree, through LiveWallpaper as Android binds it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private WallpaperService.Engine engine;
    private MyWallpaper wallpaper;
    private GLThreadPlayer gl;

    private void start(int width, int height) throws Exception {
        LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
        engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        gl = new GLThreadPlayer(service.getLiveWallpaper().getGraphics()).stop();
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        // The platform Engine's isVisible reads mReportedVisible, so setting it makes the engine
        // count as visible when onVisibilityChanged(true) arrives.
        Field reported = WallpaperService.Engine.class.getDeclaredField("mReportedVisible");
        reported.setAccessible(true);
        reported.setBoolean(engine, true);
        engine.onVisibilityChanged(true);
        gl.surface(width, height);
        wallpaper = (MyWallpaper) service.getLiveWallpaper().getApplicationListener();
        // Up to 500 frames, 10 ms apart, for the asset load to finish.
        for (int i = 0; i < 500 && wallpaper.assetObj == null; i++) {
            gl.frames(1);
            Thread.sleep(10);
        }
        assertNotNull("the atlas loads", wallpaper.assetObj);
    }

    /** Draws frames over real time, as the GL thread would. */
    private void play(int millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            gl.frames(1);
            Thread.sleep(5);
        }
    }

    @Test
    public void sceneRendersForTheClockAndEachSeasonAndHour() throws Exception {
        start(480, 800);
        play(100);
        // The clock advances while frames are drawn.
        assertTrue(wallpaper.stateTime > 0);

        int[][] cases = {{0, 0}, {1, 1}, {2, 2}, {3, 2}}; // spring day, summer evening, autumn night, winter night
        for (int[] c : cases) {
            wallpaper.kisetu = c[0];
            wallpaper.jikan = c[1];
            // kemuS is reset and the arrays copied so that each case measures only its own 100 ms.
            wallpaper.kemuS = 0;
            float[] kumo = wallpaper.kumoX.clone(), hosi = wallpaper.hosiA.clone(), yuki = wallpaper.yukiY.clone();
            play(100);
            String name = "season " + c[0] + " hour " + c[1];
            // By the assertion messages: clouds move except when jikan is 2, stars change only
            // when it is 2, snow falls only for kisetu 3 with jikan 2, and kemuS grows unless
            // jikan is 0.
            assertEquals(name + ": clouds move by day and evening", c[1] != 2, !Arrays.equals(kumo, wallpaper.kumoX));
            assertEquals(name + ": stars twinkle at night", c[1] == 2, !Arrays.equals(hosi, wallpaper.hosiA));
            assertEquals(name + ": snow falls on winter nights", c[0] == 3 && c[1] == 2, !Arrays.equals(yuki, wallpaper.yukiY));
            assertEquals(name + ": smoke grows in the evening and at night", c[1] != 0, wallpaper.kemuS > 0);
        }
    }

    @Test
    public void panFollowsTheLauncherInPortraitOnly() throws Exception {
        start(480, 800);
        // Scaled to fit the height (1024/800), a 480-pixel-wide screen shows 614.4 of the
        // 1024-wide scene, leaving 409.6 to pan; an offset of 0.5 aims at 204.8.
        float offsetWidth = 1024 - 480 * 1024 / 800f;
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
        gl.frames(1);
        float first = wallpaper.mEaseX;
        gl.frames(100);
        // After one frame, mEaseX is still more than a unit short of the target, so it eases
        // rather than jumps.
        assertTrue("eases, not jumps", first < offsetWidth * 0.5f - 1);
        assertEquals(offsetWidth * 0.5f, wallpaper.mEaseX, 0.5f);

        // preview is static, so the next start makes an engine in preview mode. That engine
        // ignores the launcher offset and uses wallpaperPreviewX instead.
        ShadowWallpaperEngine.preview = true;
        start(480, 800);
        engine.onOffsetsChanged(1f, 0, 0.25f, 0, 0, 0);
        gl.frames(100);
        assertEquals(offsetWidth * wallpaper.wallpaperPreviewX, wallpaper.mEaseX, 0.5f);

        // The flag is turned off before the landscape case. At 800x480 the scene does not pan, so
        // mEaseX stays 0.
        ShadowWallpaperEngine.preview = false;
        start(800, 480);
        engine.onOffsetsChanged(1f, 0, 0.25f, 0, 0, 0);
        gl.frames(100);
        assertEquals(0f, wallpaper.mEaseX, 0f);
    }

    /** A tap as the system delivers it: only to an engine whose window takes touches. */
    private void tap(float worldX, float worldY) throws Exception {
        Field flags = WallpaperService.Engine.class.getDeclaredField("mWindowFlags");
        flags.setAccessible(true);
        // Fails unless the engine's window takes touches, as LiveWallpaper's
        // getTouchEventsForLiveWallpaper asks.
        assertEquals("the engine asked for touches", 0, flags.getInt(engine) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        float uiPer = 1024 / 800f; // portrait 480x800: the height fits the 1024 scene
        // World to screen: divide by 1.28 and flip y, since screen y grows downward. Example:
        // worldY 512 becomes 400, then 800 - 400 = 400.
        float x = worldX / uiPer, y = 800 - worldY / uiPer;
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Two frames let the render process the tap and react to it.
        gl.frames(2);
    }

    @Test
    public void tappedTreeSwaysDropsBlossomsAndCanBeTappedAgain() throws Exception {
        start(480, 800);
        wallpaper.kisetu = 0;
        gl.frames(1);
        // The centre of tree 5's touch rectangle, used as the tap point.
        float cx = wallpaper.kiToch[5].x + wallpaper.kiToch[5].width / 2;
        float cy = wallpaper.kiToch[5].y + wallpaper.kiToch[5].height / 2;
        tap(cx, cy);
        assertTrue(wallpaper.kiState[5] >= 0.1f);
        // The neighbouring trees 4, 6 and 7 stay still.
        assertEquals("only the tapped tree", 0f, wallpaper.kiState[4] + wallpaper.kiState[6] + wallpaper.kiState[7], 0f);
        assertEquals(1f, wallpaper.hanaA[5][3], 0.01f);
        float blossomY = wallpaper.hanaY[5][0];
        int flag = wallpaper.kiFlag[5];
        play(1000);
        assertTrue("the flag advances", wallpaper.kiFlag[5] > flag);
        assertTrue("the blossoms fall", wallpaper.hanaY[5][0] < blossomY);
        // After about four seconds in all, the sway has ended: kiFlag is 12, kiState is 0 and all
        // four hanaA values are 0.
        play(3000);
        assertEquals(12, wallpaper.kiFlag[5]);
        assertEquals(0f, wallpaper.kiState[5], 0f);
        assertEquals(0f, wallpaper.hanaA[5][0] + wallpaper.hanaA[5][1] + wallpaper.hanaA[5][2] + wallpaper.hanaA[5][3], 0f);
        tap(cx, cy);
        // Once the sway has ended, the same tree reacts to a new tap.
        assertTrue("tapped again", wallpaper.kiState[5] >= 0.1f);

        // A fresh wallpaper at the same size keeps the same touch rectangles, so cx and cy still
        // hit tree 5.
        start(480, 800);
        wallpaper.kisetu = 3;
        gl.frames(1);
        tap(cx, cy);
        // With kisetu 3 the tap leaves kiState at 0.
        assertEquals("winter ignores taps", 0f, wallpaper.kiState[5], 0f);
    }
}
