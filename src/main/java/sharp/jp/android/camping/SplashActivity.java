/*
 * Opens the system live wallpaper picker as soon as it launches, and closes itself when that
 * picker returns a result. The intent depends on the API level. Below 11 and on 14–15 it opens the
 * generic chooser. On 11–13 it names the picker activity by class. From 16 on, it asks for this
 * package's LiveWallpaper component directly.
 */
package sharp.jp.android.camping;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class SplashActivity extends Activity {
    //アプリケーションの初期化処理
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        myPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        myEditor = myPref.edit();
        
// Androidのバージョンを取得して分岐させる

        int osn = Build.VERSION.SDK_INT;

 

     // バージョンをログに表示

        Log.d("info", "OS ver =" + osn);

 

        Intent intent = new Intent();

 

        // The four ranges together cover every API level, so the intent always has an action or a
        // class.
        if (osn < 11) {

         // API Level 10以下の場合

         intent.setAction(

              WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

        } else if (11 <= osn && osn < 14) {

         // Honeycomb(API Level:11～13)の場合

         intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperActivity");

 

        } else if (14 <= osn && osn < 16) {

        // ICS(API Level:14～15)の場合

        intent.setAction(

           WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

        } else if (16 <= osn) {

        // JellyBean(API Level:16)以降の場合

          intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

          // The component name is the package name plus ".LiveWallpaper", so the wallpaper service
          // must be declared under exactly that name.
          ComponentName com = new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".LiveWallpaper");

          intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,

              com);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

 

        }

 

        // OSのバージョンに応じたActivityを立ち上げる

        startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     * Field initialisers run during construction, so REQUEST_CODE is already 1 when onCreate uses
     * it.
     */
    private int REQUEST_CODE = 1;
    @Override

    // startAcvitityForResult()メソッドでActvityを立ち上げた場合、

    // Activityが終了すると、このメソッドが呼び出される

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

     super.onActivityResult(requestCode, resultCode, data); 

 

     // Finishes for any result code, so the activity closes whether the wallpaper was set or the
     // picker was cancelled.
     if (requestCode == REQUEST_CODE) {

         finish();

     }

    }
   public SharedPreferences myPref;
   SharedPreferences.Editor myEditor;

}
