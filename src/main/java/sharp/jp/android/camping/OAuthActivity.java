/*
 * Signs the user in to Twitter with OAuth and stores the access token for SNSPostActivity. On a
 * plain launch, RequestTokenTask fetches a request token off the main thread, keeps it in the
 * static requestToken field and opens the authorization page in the browser. The browser's
 * redirect to the callback URL comes back either through onCreate (new instance) or onNewIntent
 * (existing instance). onCallback then hands the verifier to AccessTokenTask. Every path ends in
 * finishWith, which clears requestToken, writes the token or an error flag to SNSPostActivity's
 * preferences, reopens that screen and finishes.
 */
package sharp.jp.android.camping;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**機能概要<br>
 *   TwitterのOAuth認証を行い、アクセストークンを「access_token」に保存する<br>
 *  認証ページはブラウザで開き、コールバックURLでこの画面に戻る<br>
 */
public class OAuthActivity extends Activity {

    private static final String TAG = "OAuthActivity";
    /**
     * Kept across the browser round trip: whichever instance receives the callback reads it.
     */
    private static RequestToken requestToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that already carries the callback URI goes straight to the token exchange
        // instead of requesting a new token.
        if (!onCallback(getIntent())) {
            new RequestTokenTask().execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The return value is ignored here: an intent that is not the callback does nothing.
        onCallback(intent);
    }

    /**
     * Each task builds its own Twitter instance from the consumer key and secret in string
     * resources, so no client object is shared between threads.
     */
    private Twitter newTwitter() {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(getString(R.string.consumer_key));
        builder.setOAuthConsumerSecret(getString(R.string.consumer_secret));
        return new TwitterFactory(builder.build()).getInstance();
    }

    /**
     * ブラウザからのコールバックならtrue。oauth_verifierが無い場合（拒否など）は認証エラーとする。
     */
    private boolean onCallback(Intent intent) {
        Uri uri = intent.getData();
        // Matching is a plain prefix test on the callback_url resource. A launch without data, or
        // any other URI, is treated as not a callback.
        if (uri == null || !uri.toString().startsWith(getString(R.string.callback_url))) {
            return false;
        }
        String verifier = uri.getQueryParameter("oauth_verifier");
        // If the query has no oauth_verifier (for example a "?denied=..." redirect), or no request
        // token is held in this process, the flow ends at once with the error flag.
        if (verifier == null || requestToken == null) {
            finishWith(null);
        } else {
            new AccessTokenTask().execute(verifier);
        }
        return true;
    }

    /**
     * 投稿画面へ戻る。成功時はトークンを保存して「tweeted」を、失敗時（null）は「getOAutherror」を立てる。
     */
    private void finishWith(AccessToken accessToken) {
        // Clearing the token on both success and failure stops a later callback from reusing a
        // spent request token.
        requestToken = null;
        Editor e = getSharedPreferences(SNSPostActivity.PREF_NAME, MODE_PRIVATE).edit();
        if (accessToken != null) {
            e.putString(SNSPostActivity.TOKEN, accessToken.getToken());
            e.putString(SNSPostActivity.TOKEN_SECRET, accessToken.getTokenSecret());
        }
        // Exactly one of the two flags is set to true. commit writes synchronously, so
        // SNSPostActivity sees the flag and the token when it starts below.
        e.putBoolean(accessToken != null ? "tweeted" : "getOAutherror", true);
        e.commit();
        Intent intent = new Intent(OAuthActivity.this, SNSPostActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * リクエストトークンを取得し、認証ページをブラウザで開く
     */
    public class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
        @Override
        protected RequestToken doInBackground(Void... params) {
            try {
                // The callback URL is sent with the request so that Twitter redirects back to this
                // activity after approval.
                return newTwitter().getOAuthRequestToken(getString(R.string.callback_url));
            } catch (TwitterException e) {
                Log.d(TAG, "getOAuthRequestToken_" + e);
                // A network or API failure yields null, which onPostExecute turns into the error
                // path.
                return null;
            }
        }

        @Override
        protected void onPostExecute(RequestToken result) {
            if (result == null) {
                finishWith(null);
                return;
            }
            // The token must be stored before the browser opens, because the callback may reach a
            // different instance of this activity that can only read the static field.
            requestToken = result;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getAuthorizationURL())));
        }
    }

    /**
     * アクセストークンを取得して保存する
     */
    public class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
        @Override
        protected AccessToken doInBackground(String... params) {
            try {
                // params[0] is the verifier from onCallback. requestToken is read here on the
                // background thread and is still set, because only finishWith clears it.
                return newTwitter().getOAuthAccessToken(requestToken, params[0]);
            } catch (TwitterException e) {
                Log.d(TAG, "getOAuthAccessToken_" + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(AccessToken result) {
            // A null result from a failed exchange takes finishWith's error branch.
            finishWith(result);
        }
    }
}
