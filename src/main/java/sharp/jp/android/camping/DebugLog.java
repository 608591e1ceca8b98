/*
 * Routes debug messages through Gdx.app.debug, so they appear only at libGDX's debug log level.
 */
package sharp.jp.android.camping;

import com.badlogic.gdx.Gdx;

/**
 * デバッグログ出力用クラス。libGDXのアプリケーション経由で出力します。
 */
public class DebugLog {
	public static final DebugLog instance = new DebugLog();

	public void outputLog(String tag, String msg) {
		// Gdx.app is set only while a libGDX application runs, so calling this earlier fails with
		// a NullPointerException.
		Gdx.app.debug(tag, msg);
	}
}
