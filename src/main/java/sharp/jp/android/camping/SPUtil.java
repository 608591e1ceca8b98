/*
 * Keeps one private preferences file behind a lazily created singleton. getInstance must run
 * before any static getter or setter, because only the constructor fills the static settings and
 * editor fields. Each setter writes one key and commits before returning. For a missing key, each
 * getter returns 0, false or null.
 */
package sharp.jp.android.camping;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 設定保存用のユーティリティクラス。
 * 内部ストレージに保存されます。
 */
public class SPUtil {
	private static SPUtil instance;
	private static SharedPreferences settings;
	/**
	 * One editor is shared by every setter, and each put is committed at once, so no setter leaves
	 * pending edits behind.
	 */
	private static SharedPreferences.Editor editor;
	
	/**
	 * インスタンス取得
	 * @param context アプリケーションコンテキスト
	 * @return インスタンス
	 */
	public static synchronized SPUtil getInstance(Context context) {
		if(instance == null) instance = new SPUtil(context);
		return instance;
	}
	
	/**
	 * インスタンスリセット用。
	 */
	public static void reset() {
		// Only the instance is cleared; settings and editor keep their old values until the next
		// getInstance call builds a new SPUtil and replaces them.
		instance = null;
		return;
	}
	
	private SPUtil(Context context) {
		settings = context.getSharedPreferences("sharp.jp.android.camping", Context.MODE_PRIVATE);
		editor = settings.edit();
		return;
	}
	
	public static int getInt(String key) {
		return settings.getInt(key, 0);
	}
	public static void setInt(String key, int val) {
		editor.putInt(key, val);
		editor.commit();
		return;
	}
	
	public static float getFloat(String key) {
		return settings.getFloat(key, 0);
	}
	public static void setFloat(String key, float val) {
		editor.putFloat(key, val);
		editor.commit();
		return;
	}
	
	public static long getLong(String key) {
		return settings.getLong(key, 0);
	}
	public static void setLong(String key, long val) {
		editor.putLong(key, val);
		editor.commit();
		return;
	}
	
	public static boolean getBoolean(String key) {
		return settings.getBoolean(key, false);
	}
	public static void setBoolean(String key, boolean val) {
		editor.putBoolean(key, val);
		editor.commit();
		return;
	}
	
	public static String getString(String key) {
		return settings.getString(key, null);
	}
	public static void setString(String key, String val) {
		editor.putString(key, val);
		editor.commit();
		return;
	}
	
}
