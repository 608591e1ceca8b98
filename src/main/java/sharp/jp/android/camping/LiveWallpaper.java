/*
 * Runs the scene as an Android live wallpaper. The service builds a libGDX configuration and hands
 * it, with a Wallpaper listener, to initialize. The libGDX backend then reports launcher scrolling
 * and preview state to that listener, which copies them into fields that MyWallpaper reads while
 * drawing.
 */
package sharp.jp.android.camping;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

/**
 * ライブ壁紙のサービス。libGDXでMyWallpaperを描画します。
 */
public class LiveWallpaper extends AndroidLiveWallpaperService {

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// The scene does not read the accelerometer or compass, so both sensors stay off.
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		// 木のタップを受け取るため、タッチイベントをlibGDXへ渡す
		cfg.getTouchEventsForLiveWallpaper = true;
		// initialize must come after the configuration is complete, because the backend reads it
		// here.
		initialize(new Wallpaper(), cfg);
	}

	/**
	 * ランチャーのオフセットとプレビュー状態をMyWallpaperへ渡します。
	 */
	public static class Wallpaper extends MyWallpaper implements AndroidWallpaperListener {
		@Override
		public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			// Only the normalized horizontal offset is kept. The step sizes, the vertical offset
			// and the pixel offsets are dropped.
			wallpaperXoffset = xOffset;
		}

		@Override
		public void previewStateChange(boolean isPreview) {
			wallpaperIsPreview = isPreview;
		}

		/**
		 * Icons dropped on the home screen have no effect on the scene.
		 */
		@Override
		public void iconDropped(int x, int y) {
		}
	}
}
