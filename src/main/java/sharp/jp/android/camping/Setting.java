/*
 * Runs the settings screen as a libGDX application whose listener is a SettingRender, and feeds
 * that renderer touch input. Every touch event goes to a GestureDetector, not to the normal view
 * dispatch. The detector's listener passes down, single tap up and scroll to the renderer's
 * handlers. Its other callbacks keep the default SimpleOnGestureListener behaviour. The renderer
 * must exist before initialize, because initialize takes it as the application listener.
 */
package sharp.jp.android.camping;

import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * 設定画面を表示します
 */
public class Setting extends AndroidApplication {

	/** ログ出力用 */
	private static final String TAG = "Setting";
	private SettingRender settingRender;	
	private GestureDetector mGestureDetector;  //描画エンジンにジェスチャーを渡すためのクラス

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        // The application context lets the renderer start SNSPostActivity with
        // FLAG_ACTIVITY_NEW_TASK and open the preferences singleton.
        settingRender = new SettingRender(this.getApplicationContext());
        initialize(settingRender, cfg);

        //指の動作を取得してリスナーに渡すためのクラス（Contextを渡す）
    	mGestureDetector = new GestureDetector(this.getApplicationContext(),new SimpleOnGestureListenerCust());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


    
    //region タッチイベント 
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Skips super.dispatchTouchEvent, so the view hierarchy never gets the event. The
		// detector's boolean becomes the activity's answer.
		return mGestureDetector.onTouchEvent(event);
	}

    /**
     * Forwards three gestures to settingRender, whose handlers always return true. Flings, long
     * presses and double taps fall through to the empty defaults, so the renderer never sees them.
     */
    private class SimpleOnGestureListenerCust extends GestureDetector.SimpleOnGestureListener {

	    /**
	     * シングルタッチ時（画面を押して離した時）
	     */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return settingRender.onSingleTapUp(e);
		}

	    /**
	     * タッチ時
	     */
		@Override
		public boolean onDown(MotionEvent e) {
			return settingRender.onDown(e);
		}

	    /**
	     * タッチしたまま離さず移動時
	     */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The renderer turns distanceY into a clamped scroll speed. distanceX is ignored
			// there.
			return settingRender.onScroll(e1, e2, distanceX, distanceY);

		}

	    /**
	     * Flick時（画面を押して移動方向へ弾くように離した時）
	     */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		/**
		 * 二連タッチの確定時に呼ばれる（DOWNイベントのみ）
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		/**
		 * 二連タッチのそれぞれ
		 */
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}
    }
    //endregion
}
