/*
 * Lets the user write a comment and post it to Facebook or Twitter, with fixed app text and a link
 * added, after a confirmation dialog. The Facebook path runs publishStory, which opens a session
 * or asks for publish permission first and resumes through statusCallback. The Twitter path saves
 * the comment in the access_token preferences, then doTweet either starts OAuthActivity when no
 * token pair is stored or runs TweetTask, which reads the comment back and posts it. Flags read in
 * onCreate restore state when the screen is opened again: getOAutherror brings back the saved
 * comment under an error dialog, and tweeted runs doTweet again.
 */
package sharp.jp.android.camping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**機能概要<br>
 *   Twitter、Facebookへ独自コメントを添えて書き込み画面を提供する<br>
 *  Twitter、Facebook共にログイン認証が必要<br> 
 *  ファイル「access_token」のトークンとシークレットの記録があるならOK<br>
 */
public class SNSPostActivity extends Activity implements OnTouchListener {

    /**
     * The private preferences file shared between screens: it holds the token pair and also the
     * comment, tweeted and getOAutherror entries this activity reads and writes.
     */
    public static final String PREF_NAME = "access_token";
    //  Preferenceファイル名
    public static final String TOKEN = "token";
    // アクセストークン保存キー
    public static final String TOKEN_SECRET = "token_secret";
    // アクセストークンシークレット保存キー
    
    private  ImageView shareButton;
    
    private  ImageView twitButton;

    private static  final String  TAG = "MyApp";
    private Twitter twitter;    // Twitter4J インスタンス
    private String token;      // 画面間のアクセストークンやり取りのためのメンバー変数
    private String tokenSecret;      // 画面間のアクセストークンシークレットやり取りのためのメンバー変数
    /**
     * Characters left for the user's text: 140 minus the fixed tweet text minus the input length.
     * A negative value marks the input as too long and stops the tweet button from acting.
     */
    private int tweetlestcount = 0; // Tweet文字残数
    /**
     * Set by TweetTask on its background thread when posting fails, then read and reset to false
     * and 0 in onPostExecute on the UI thread.
     */
    private Boolean tw_failuerFLG = false;
    private int tw_failuerERR = 0;
    
    
  /**
   * The one permission publishStory needs before posting; it is compared with the session's
   * permissions through isSubsetOf.
   */
  private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
  private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
  /**
   * True while a Facebook login or permission request is in progress, so statusCallback knows to
   * call publishStory once the session opens. It is saved in onSaveInstanceState and restored in
   * onCreate.
   */
  private boolean pendingPublishReauthorization = false;
  private static final String URL_PREFIX_FRIENDS = "https://graph.facebook.com/me/friends?access_token=";
  /**
   * Static, so the text is shared by every instance of the activity. It is set from the input on
   * each button release, overwritten from preferences in TweetTask, and used by publishStory to
   * build the message.
   */
  private static String comment = "";
  
  /**
   * Non-null while an error dialog is showing; the OK and cancel handlers set it back to null, and
   * network error dialogs only open when it is null.
   */
  AlertDialog.Builder errDlg;
  private EditText editext01;
  
     @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      
      Log.d(TAG, "onCreate()1");

      // Logs a base64 SHA digest of each signing certificate of this package; failures are ignored
      // so the screen still loads.
      try {
        PackageInfo info = getPackageManager().getPackageInfo(
                getPackageName(), 
                 PackageManager.GET_SIGNATURES);

        for (Signature signature : info.signatures) {
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            Log.d(TAG, "KeyHash:_" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
        }
      } catch (PackageManager.NameNotFoundException e) {

      } catch (NoSuchAlgorithmException e) {

      }
      
      this.setContentView(R.layout.snspostactivity);

      Log.d(TAG, "onCreate");
      editext01 = findViewById(R.id.editext01);

      // 設定ファイルを作成
      SharedPreferences pref = getSharedPreferences(PREF_NAME,
              MODE_PRIVATE);
      // When the flag is set, an error dialog is shown and the comment saved before leaving for
      // OAuthActivity is put back into the input field.
      if(pref.getBoolean("getOAutherror", false)){
          errDlg = new AlertDialog.Builder(this);
          errDlg.setTitle(getResources().getString(R.string.getoauth_error)); 
          errDlg.setMessage(getResources().getString(R.string.getoauth_error_msg));
          errDlg.setNeutralButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
            //OKをクリックしたときのアクション
            errDlg = null;
           }
          });
          errDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
           public void onCancel(DialogInterface dialog) {
            errDlg = null; // closed with the back key
           }
          });
          errDlg.show();
          
          editext01.setText(
          pref.getString("comment", ""));
          // Clearing the flag and the saved comment here means the dialog and the restored text
          // appear only once.
          Editor e = pref.edit();
          e.putBoolean("getOAutherror", false);
          e.putString("comment", "");
          e.commit();            
      }

      
      // Restores the pending-publish flag so a login or permission result that arrives after
      // recreation still resumes the share.
      if (savedInstanceState != null) {
        pendingPublishReauthorization = 
            savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
              }
      
      shareButton = findViewById(R.id.shareButton);

      // Press shows the pressed image; release checks the network and opens the confirmation
      // dialog; cancel only restores the image. Returning true keeps the rest of the gesture
      // coming to this listener.
      shareButton.setOnTouchListener(new OnTouchListener() {
    	  @Override
    	    public boolean onTouch(View v, MotionEvent event) {
    	    	switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shareButton.setImageResource(R.drawable.fbon);
					break;
				case MotionEvent.ACTION_UP:
    Log.d(TAG, "shareButton();");
  	if(isConnected()){
  	    Editable text = editext01.getText();
  	    comment = text.toString();
  	    String header = getString(R.string.app_name);
  	    String footer = getString(R.string.sh_sns_ad);
  	    String link = getString(R.string.sh_link);
  	    // The dialog shows the same text publishStory later builds: the comment, a blank line, the
  	    // app name in brackets, the ad line, a blank line, then the link.
  	    String PostText = comment + "\n\n「 " + header + "」\n" + footer + "\n\n" + link ;
  	AlertDialog.Builder OsDialog = new AlertDialog.Builder(SNSPostActivity.this);
  	OsDialog.setTitle(getResources().getString(R.string.posttitle));
  OsDialog.setIcon(SNSPostActivity.this.getResources().getDrawable(R.drawable.icon));
  OsDialog.setMessage(PostText + "\n\nとFacebookでシェアしますか？");
  OsDialog.setPositiveButton(
          getString(R.string.dialog_yes),
          new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  publishStory();
              }
          }
          );
  OsDialog.setNegativeButton(
          getString(R.string.dialog_no),
          new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();

              }
          }
          );
  OsDialog.show();
  	}else{
  		// errDlg stays non-null until the dialog is closed, so at most one error dialog is open at
  		// a time.
  		if(errDlg == null){
  			neterror();
  		}
  	}
			shareButton.setImageResource(R.drawable.fboff);
    					break;

				case MotionEvent.ACTION_CANCEL:
					shareButton.setImageResource(R.drawable.fboff);
					break;
				}
    	        return true;
    	
    	    }
      });
      
        
        pref = getSharedPreferences(PREF_NAME,
                MODE_PRIVATE);
        // Tokens are read here too, but doTweet reads them again before each use.
        token = pref.getString(TOKEN, null);           //取り出し
        tokenSecret = pref.getString(TOKEN_SECRET, null);    //取り出し

        // A stored tweeted flag makes the screen send the tweet at once when it opens; the flag is
        // cleared right away so this happens only once.
        if (pref.getBoolean("tweeted",false)) {
        	doTweet();
        	        	Editor e = pref.edit();
        	        	e.putBoolean("tweeted", false);
                        e.commit();
        }
        
        // Touching the base layout goes to this activity's onTouch, which hides the keyboard.
        LinearLayout baseLayout = findViewById(R.id.LinearLayoutbase);
        baseLayout.setOnTouchListener(this);
        
        final TextView twitcount = findViewById(R.id.twitcount);
        final String tweetdefault = " " + getString(R.string.sh_tweet) + getString(R.string.sh_sns_ad) + " " + getString(R.string.sh_link) + " " + getString(R.string.tw_hash);
        // Worked example: if the fixed text is 60 characters long, 80 remain before the user
        // types; after 90 typed characters the count is 140 - 60 - 90 = -10.
        tweetlestcount = 140 - tweetdefault.length();
        twitcount.setText("");
        editext01.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(twitcount != null){
					// A negative count shows the over-limit text and the twno image; the touch
					// handler leaves that image in place until the text is short enough again.
					tweetlestcount =  140 - tweetdefault.length() - s.length() ;
					
					if(tweetlestcount < 0){
						//残り数がマイナスの時は超過メッセージを表示する
						twitcount.setText(getString(R.string.tweetovertext));
						twitButton.setImageResource(R.drawable.twno);
					}else{
						twitcount.setText("");
						twitButton.setImageResource(R.drawable.twoff);
					}
				}
			}

        });

        // 入力画面のキーをリスナにセットする
      editext01.setOnKeyListener(new View.OnKeyListener() {
  		// Enter on key down only closes the keyboard; returning true consumes the key event.
  		@Override
  		public boolean onKey(View v, int keyCode, KeyEvent event) {

  			// イベントを取得するタイミングには、ボタンが押されてなおかつEnterキーだったときを指定
  			if ((event.getAction() == KeyEvent.ACTION_DOWN)
  					&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
 
   			    // キーボードを閉じる
   			    InputMethodManager inputMethodManager = (InputMethodManager)SNSPostActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
   			    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);   
  				return true;
  			}
  			return false;
  		}
  		

  	});
      
   
      
    twitButton = findViewById(R.id.twitButton);
    twitButton.setOnTouchListener(new OnTouchListener() {


    	  @Override
    	    public boolean onTouch(View v, MotionEvent event) {
    	    	switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The pressed and released images are only set while the text fits, so the
					// over-limit image is not replaced.
					if(tweetlestcount >= 0){
						twitButton.setImageResource(R.drawable.twon);
					}
					break;
				case MotionEvent.ACTION_UP:
    Log.d(TAG, "doTweet();");
    // When the text is too long, a release does nothing at all, not even the network check.
    if(tweetlestcount >= 0){	
	if(isConnected()){
		Editable text = editext01.getText();
	    comment = text.toString();
	    String footer = getString(R.string.sh_sns_ad);
	    String link = getString(R.string.sh_link);
	    String tweet = getString(R.string.sh_tweet);
	    String tag = getString(R.string.tw_hash);
	    String PostText =  comment +" "+ tweet + footer + " " + link + " " + tag;

	AlertDialog.Builder OsDialog = new AlertDialog.Builder(SNSPostActivity.this);
	OsDialog.setTitle(getResources().getString(R.string.posttitle));
	OsDialog.setIcon(SNSPostActivity.this.getResources().getDrawable(R.drawable.icon));
	OsDialog.setMessage(PostText + "\n\nとツイートしますか？");
	OsDialog.setPositiveButton(
	      getString(R.string.dialog_yes),
	      new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int which) {
	        	  doTweet(); 
	          }
	      }
	      );
	OsDialog.setNegativeButton(
	      getString(R.string.dialog_no),
	      new DialogInterface.OnClickListener() {

	          @Override
	          public void onClick(DialogInterface dialog, int which) {
	              dialog.dismiss();
	          }
	      }
	      );
	OsDialog.show();
	
	// The comment is stored as soon as the dialog opens, before Yes or No is chosen, because
	// TweetTask reads it from preferences rather than from the field. A trip through OAuthActivity
	// depends on this saved text as well.
	Editor e = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();

	e.putString("comment", comment);
	e.commit();
	
	}else{
		if(errDlg == null){
			neterror();
		}
	}
    twitButton.setImageResource(R.drawable.twoff);
    }
	    					break;
    	    	
				case MotionEvent.ACTION_CANCEL:
					if(tweetlestcount >= 0){
						twitButton.setImageResource(R.drawable.twoff);
					}
					break;
				}
    	        return true;
    	    }
      });

  }


  
  /**
   * Any active NetworkInfo counts as connected, whatever its state; without one, the result
   * depends only on whether the mobile data state is connected.
   */
  private boolean isConnected() {
      Context self = SNSPostActivity.this.getApplicationContext();
      ConnectivityManager conne_manager = (ConnectivityManager)self.getSystemService(CONNECTIVITY_SERVICE);
      NetworkInfo info = conne_manager.getActiveNetworkInfo();
     if (info != null) {
          return true;
     }
     // APN接続を調べる
     TelephonyManager telephony = (TelephonyManager)self.getSystemService(TELEPHONY_SERVICE);

    return telephony.getDataState() == TelephonyManager.DATA_CONNECTED;
}
  
  /**
   * Builds and shows the network error dialog and keeps it in errDlg until OK or back closes it.
   */
  private void neterror(){
      errDlg = new AlertDialog.Builder(this);
      
      errDlg.setTitle(getResources().getString(R.string.net_error)); 
      errDlg.setMessage(getResources().getString(R.string.net_error_msg));
      errDlg.setNeutralButton("OK", new DialogInterface.OnClickListener() {
       public void onClick(DialogInterface dialog, int whichButton) {
        //OKをクリックしたときのアクション
        errDlg = null;
       }
      });
      errDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
       public void onCancel(DialogInterface dialog) {
        errDlg = null; // closed with the back key
       }
      });
      errDlg.show();
  }
  
  /**
   * Marks a share as pending before opening the session, so statusCallback calls publishStory once
   * the login finishes.
   */
  private void doLogin() {
		pendingPublishReauthorization = true;
		Session.openActiveSession(this, true, statusCallback);
  }

  /**
   * ログイン、または権限の追加が済んだら保留中のシェアを続ける
   */
  private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
      @Override
      public void call(Session session, SessionState state, Exception exception) {
          // The callback can fire for several session states; only an opened session with a
          // pending share calls publishStory, and the flag is cleared first so the share runs
          // once.
          if (pendingPublishReauthorization && state.isOpened()) {
              pendingPublishReauthorization = false;
              publishStory();
          }
      }
  };

  private void logoutFacebook() {
      
	  return;
  }

  /**
   * Without a stored token pair, OAuthActivity is started and this screen finishes, so nothing is
   * posted on this pass. With the pair present, the post runs in TweetTask off the UI thread.
   */
  private void doTweet() {

	    SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            token = pref.getString(TOKEN, null);           //取り出し
            tokenSecret = pref.getString(TOKEN_SECRET, null);    //取り出し

            if (token == null || tokenSecret == null) {
                // 未認証状態の場合は、OAuth認証画面に移動する

                Intent intent = new Intent(SNSPostActivity.this, OAuthActivity.class);
                startActivity(intent);
                // 認証画面に移動した場合は、本画面は終了する
                SNSPostActivity.this.finish();

            } else {
                // 認証ずみの場合は、AsyncTaskクラスでツイートを実行する。
                TweetTask task = new TweetTask();
                task.execute("Twitテスト");
            }
  }
    /**
     * Twit呟き用非同期クラス
     * doInBackground()内がＵＩスレッドとは別のスレッドで処理される。
     * onPostExecute()内はＵＩスレッド内で処理される
     */
    public class TweetTask extends AsyncTask<String, Void, Void> {

        /**
         * Twitter4Jを使って、Twitterにつぶやきを投稿する。
         * 事前に認証ずみであることが条件。
         * @param params 未使用
         * @return Void
         */
        @Override
        protected Void doInBackground(String... params) {
            // The configuration is built on every run from the consumer key and secret in
            // resources and the token pair that doTweet loaded into the fields.
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(getString(R.string.consumer_key));
            builder.setOAuthConsumerSecret(getString(R.string.consumer_secret));
            builder.setOAuthAccessToken(token);                 // Preferenceで保存してあるトークンを設定
            builder.setOAuthAccessTokenSecret(tokenSecret);
            builder.setMediaProvider("TWITTER");
            Configuration conf = builder.build();
//          Twitter4jのインスタンスを取得
            TwitterFactory factory = new TwitterFactory(conf);


            twitter = factory.getInstance();

            // The text comes from preferences, not from the input field, so the comment saved when
            // the dialog opened is the one that gets posted.
            SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            comment = pref.getString("comment", "");
            
    	    String footer = getString(R.string.sh_sns_ad);
    	    String link = getString(R.string.sh_link);
    	    String tweet = getString(R.string.sh_tweet);
    	    String tag = getString(R.string.tw_hash);

            String PostText =  comment + " " + tweet + footer + " " + link + " " + tag;
    	    
			try {
	            twitter.updateStatus(PostText);        // Twitterにつぶやき投稿 引数：つぶやき内容

	        } catch (TwitterException  e) {
	            Log.d(TAG, "} catch (TwitterException e) {_" + e);
				e.printStackTrace();
				String errorText = e.toString();
				tw_failuerFLG = true;
				
				// Only an error whose text contains " 187" sets the code that adds the
				// tw_failure_dup toast; every other failure only sets the flag.
				if(errorText.contains(" 187")){
					tw_failuerERR = 1;
					
				}
	        }
            return null;
        }
        

        /**
         * ツイート処理後の後処理。（ＵＩスレッド内で処理）
         * @param result undefined
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
    		 // The saved comment and the input field are cleared whether the post worked or
    		 // failed.
    		 SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
    		 final Editor e = pref.edit();
    		 e.putString("comment", "");
    		 e.commit();
    		 
    		 editext01.setText("");
    	
    		 if(tw_failuerFLG == false){
    		 showShortToast(getString(R.string.tw_done));
    		 
    		 PreferenceManager.getDefaultSharedPreferences(SNSPostActivity.this).edit().putBoolean("isInit", false).commit();
  			 
  			 final Intent intent = new Intent();
  			 getBaseContext().sendBroadcast(intent);
  			 
    		 }else{
         		showShortToast(getString(R.string.tw_failure));

        		// After a failure, the general failure toast always shows; the tw_failure_dup
        		// toast is added only for the code set in doInBackground, and the code is reset
        		// afterwards.
        		if(tw_failuerERR == 1 ){
         		showShortToast(getString(R.string.tw_failure_dup));
         		tw_failuerERR = 0;
        		}
        		
         		tw_failuerFLG = false;
    		 }
  
        }
    }
    
    
    
    /**
    * 短いトーストの表示
    * @param str
    */
   private void showShortToast(String str) {
       Toast.makeText(SNSPostActivity.this, str, Toast.LENGTH_SHORT).show();
   }
   
   
   
    @Override
    public void onStart()   {
		super.onStart();
       Log.d(TAG, "onStart");

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

    }
    
    @Override
    public void onStop()    {
        super.onStop();
        Log.d(TAG, "onStop");

    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

    }
    
    /**
     * Results from the Facebook login or permission screens are passed to the active session,
     * which is what lets statusCallback run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (Session.getActiveSession() != null) {
    		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    	}

    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag lets a share still wait for its login result when the activity is
        // recreated in the meantime.
        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);

    }
    
    /**
     * Returns true when every element of subset is found in superset; an empty subset gives true.
     */
    private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
  
    
    @Override
    public void onDestroy()   {
		super.onDestroy();

    }

    /**
     * Handles touches on the base layout: closes the keyboard and consumes the event.
     */
    @Override // タッチされた時のイベント
    public boolean onTouch(View v, MotionEvent event) {
    	
        // キーボードを閉じる
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editext01.getWindowToken(), 0);
        return true;

    }
	
	/**
	 * Each branch that cannot post yet returns and waits for statusCallback: with no open session,
	 * doLogin opens one, and with the permission missing, a request for it is made. Only once both
	 * checks pass is the message posted to me/feed.
	 */
	private void publishStory() {
		Session session = Session.getActiveSession();
		// 未ログインの場合はログインしてからシェアする
		if (session == null || !session.isOpened()) {
			doLogin();
			return;
		}
		// 投稿の権限が無い場合は権限を求めてからシェアする
		if (!isSubsetOf(PERMISSIONS, session.getPermissions())) {
			// The flag is set and the callback added before the request, so the callback sees the
			// pending share when the new permission arrives.
			pendingPublishReauthorization = true;
			session.addCallback(statusCallback);
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
			return;
		}
		// The message is built from the static comment in the same layout the share dialog showed.
		Bundle postParams = new Bundle();
		postParams.putString("message", comment + "\n\n「 " + getString(R.string.app_name) + "」\n"
				+ getString(R.string.sh_sns_ad) + "\n\n" + getString(R.string.sh_link));
		Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// Called once the request completes; a response without an error shows the success
				// toast, and any error shows the failure toast.
				showShortToast(getString(response.getError() == null ? R.string.fb_done : R.string.fb_failure));
			}
		});
		new RequestAsyncTask(request).execute();
	}
	

}
