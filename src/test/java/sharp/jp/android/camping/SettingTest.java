/*
 * Tests the Setting activity, whose libGDX listener is SettingRender, together with ResourceUtil's
 * asset cache. GLThreadPlayer draws frames on demand, so each test controls exactly when rendering
 * happens. Touches are given in the screen's logical 576-wide coordinates and divided by UI_PER to
 * get pixels. The cache tests reach into private state by reflection. They check that atlases are
 * cached per path and flipped once, that animations are cached per name and index list, and that
 * reset and resetAllTexture behave differently.
 */
package sharp.jp.android.camping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sharp.jp.android.camping.stubs.GLThreadPlayer;

/** The settings screen, and the asset cache as SettingRender uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private static final String TEXTURE_PATH = "data/setting_texture.txt";
    private static final float UI_PER = 576 / 480f; // a 480x800 screen: the width fits the 576 logical width
    private ActivityController<Setting> controller;
    private GLThreadPlayer gl;
    private SettingRender render;
    private long downTime;

    @Before
    public void freshCache() {
        // Each test starts with an empty cache, so no atlas from an earlier test is returned.
        ResourceUtil.reset();
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(Setting.class).setup();
        // The surface is 480x800, the size UI_PER assumes.
        gl = new GLThreadPlayer(controller.get().getGraphics()).surface(480, 800).frames(1);
        render = (SettingRender) controller.get().getApplicationListener();
    }

    /**
     * Reads a private float field of the current SettingRender by name; a renamed field makes the
     * test throw.
     */
    private float field(String name) throws Exception {
        Field f = SettingRender.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(render);
    }

    private void touch(int action, float logicalX, float logicalY) {
        // MOVE and UP events reuse the time of the last DOWN, as in a real gesture.
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        controller.get().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                logicalX / UI_PER, logicalY / UI_PER, 0));
    }

    private Intent tapAt(float logicalX, float logicalY) {
        touch(MotionEvent.ACTION_DOWN, logicalX, logicalY);
        touch(MotionEvent.ACTION_UP, logicalX, logicalY);
        // Returns, and removes, the next activity started on the application, or null if the tap
        // started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tapInTheTweetBoxOpensThePostScreenAndDragScrolls() throws Exception {
        start();
        // Logical y 900 is outside the tweet box, so nothing starts.
        assertNull("outside the box", tapAt(290, 900));
        Intent post = tapAt(290, 500);
        assertNotNull("inside the box", post);
        assertEquals(SNSPostActivity.class.getName(), post.getComponent().getClassName());
        // The render starts the post screen with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((post.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Before any drag, the camera sits at mDefaultY.
        float centre = field("mDefaultY");
        assertEquals(centre, render.mainStage.getCamera().position.y, 0.01f);
        touch(MotionEvent.ACTION_DOWN, 290, 800);
        // Ten moves of 20 logical units, from 780 up to 600, each followed by a frame so the
        // render sees every position.
        for (int y = 780; y >= 600; y -= 20) {
            touch(MotionEvent.ACTION_MOVE, 290, y);
            gl.frames(1);
        }
        touch(MotionEvent.ACTION_UP, 290, 600);
        gl.frames(1);
        float during = field("mScrollY");
        assertTrue("the drag scrolls", during < 0);
        // The camera y is mDefaultY minus mScrollY, so a negative scroll moves the camera up.
        assertEquals("the camera follows", centre - during, render.mainStage.getCamera().position.y, 0.01f);
        // Scrolling keeps moving after release. After 300 frames it must rest exactly at -200,
        // with the camera 200 above centre.
        gl.frames(300);
        assertEquals("stops at the limit", -200f, field("mScrollY"), 0f);
        assertEquals(centre + 200, render.mainStage.getCamera().position.y, 0.01f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void assetCacheKeepsFlippedAtlasesAndAnimationsUntilReset() throws Exception {
        start();
        TextureAtlas atlas = ResourceUtil.getTextureAtlas(TEXTURE_PATH);
        // A second request for the same path returns the cached atlas, not a new load.
        assertSame(atlas, ResourceUtil.getTextureAtlas(TEXTURE_PATH));
        // Regions come out vertically flipped from the first load.
        assertTrue("flipped once", atlas.findRegion("setting_twitall").isFlipY());
        assertEquals(576, ResourceUtil.getSprite(TEXTURE_PATH, "setting_twitall", 3, 4).getWidth(), 0);
        assertEquals(3, ResourceUtil.getAtlasSprite(TEXTURE_PATH, "setting_twitall", 0, 3, 4).getX(), 0);

        // The cache key includes the frame duration: asking for 0.5f gives a different animation,
        // and the 0.1f one keeps its own duration.
        Animation byName = ResourceUtil.getAnimation(TEXTURE_PATH, "setting_twitall", 0.1f);
        assertSame("cached", byName, ResourceUtil.getAnimation(TEXTURE_PATH, "setting_twitall", 0.1f));
        assertEquals(0.5f, ResourceUtil.getAnimation(TEXTURE_PATH, "setting_twitall", 0.5f).getFrameDuration(), 0);
        assertEquals(PlayMode.LOOP, ResourceUtil.getAnimation(TEXTURE_PATH, "setting_twitall", 0.1f, PlayMode.LOOP).getPlayMode());
        // An empty index array gives an animation with no frames.
        assertEquals("no indices, no frames", 0, ResourceUtil.getAnimation(TEXTURE_PATH, "setting_twitall", new int[0], 0.1f).getKeyFrames().length);
        // Index -1 is cached under the name plus indices, apart from the name-only animation.
        Animation indexed = ResourceUtil.getAnimation(TEXTURE_PATH, "setting_twitall", new int[] {-1}, 0.2f);
        assertNotSame(byName, indexed);
        assertSame("cached under name plus indices", indexed, ResourceUtil.getAnimation(TEXTURE_PATH, "setting_twitall", new int[] {-1}, 0.2f));
        assertEquals(0.1f, byName.getFrameDuration(), 0);
        // The atlas has one "setting_twitall" region, so the name-only animation has one frame.
        assertEquals(1, byName.getKeyFrames().length);

        TextureAtlas walk = new TextureAtlas(); // frames 1, 2, 11, 12: {1,12} and {11,2} read the same as digits
        // Four copies of the same region under one name, differing only in index.
        for (int index : new int[] {1, 2, 11, 12}) walk.addRegion("walk", atlas.findRegion("setting_twitall")).index = index;
        Field pool = ResourceUtil.class.getDeclaredField("textureAtlasPool");
        pool.setAccessible(true);
        ((Map<String, TextureAtlas>) pool.get(null)).put("walk.txt", walk);
        // Joined as plain digits, both lists would read "112". The first frames, 11 and 1, show
        // that each list got its own animation.
        Object[] frames = ResourceUtil.getAnimation("walk.txt", "walk", new int[] {11, 2}, 0.1f).getKeyFrames();
        assertEquals(11, ((AtlasRegion) frames[0]).index);
        assertEquals(1, ((AtlasRegion) ResourceUtil.getAnimation("walk.txt", "walk", new int[] {1, 12}, 0.1f).getKeyFrames()[0]).index);
        assertNotNull(ResourceUtil.getAnimatedSprite(byName, "setting_twitall"));

        controller.get().finish(); // leaving the screen: libGDX disposes SettingRender, which resets the cache
        gl.whileDrawing(() -> controller.pause().stop().destroy());
        start();
        TextureAtlas reloaded = ResourceUtil.getTextureAtlas(TEXTURE_PATH);
        // After the render is disposed, the next Setting screen loads a fresh atlas, and that
        // atlas is flipped again.
        assertNotSame("the next screen loads again", atlas, reloaded);
        assertTrue(reloaded.findRegion("setting_twitall").isFlipY());
    }

    @Test
    public void atlasIsReadAgainAfterAnUnloadAndFlippedOnceAfterAReset() throws Exception {
        start();
        // A separate AssetManager lets the test hold the loaded assets across ResourceUtil resets.
        AssetManager manager = new AssetManager();
        ResourceUtil.reset();
        ResourceUtil.getInstance(manager);
        TextureAtlas atlas = ResourceUtil.getTextureAtlas(TEXTURE_PATH);
        ResourceUtil.resetAllTexture();
        // getInstance is called again after resetAllTexture before the next lookup.
        ResourceUtil.getInstance(manager);
        TextureAtlas reloaded = ResourceUtil.getTextureAtlas(TEXTURE_PATH);
        // After unloading, the atlas is read again rather than the disposed one being returned.
        assertNotSame("the disposed atlas is not handed out again", atlas, reloaded);
        assertTrue(reloaded.findRegion("setting_twitall").isFlipY());

        ResourceUtil.reset();
        ResourceUtil.getInstance(manager);
        // reset leaves the manager's atlas loaded, so the same instance comes back.
        assertSame(reloaded, ResourceUtil.getTextureAtlas(TEXTURE_PATH));
        // A second flip would turn isFlipY back to false, so true here shows the reused atlas is
        // not flipped twice.
        assertTrue("not flipped back", reloaded.findRegion("setting_twitall").isFlipY());
    }
}
