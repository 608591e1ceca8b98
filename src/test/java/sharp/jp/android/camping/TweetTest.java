/*
 * Tests SNSPostActivity's tweet flow against a local TwitterServer. setUp points twitter4j's REST
 * and OAuth URLs at that server. The tests cover the length counter, the full browser sign-in
 * through OAuthActivity followed by the post and a refused duplicate, a denied sign-in, and the
 * no-network dialog. The static helpers waitFor, press and startPost are shared with ShareTest.
 */
package sharp.jp.android.camping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sharp.jp.android.camping.stubs.TwitterServer;

/** The remaining count, tweeting through OAuthActivity, and no network. */
@RunWith(RobolectricTestRunner.class)
public class TweetTest {
    private TwitterServer twitter;
    private Context app;

    @Before
    public void setUp() throws Exception {
        twitter = new TwitterServer();
        // These system properties must be set before any Twitter instance is built, because
        // twitter4j reads them into its configuration.
        System.setProperty("twitter4j.restBaseURL", twitter.base() + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", twitter.base() + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", twitter.base() + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", twitter.base() + "oauth/access_token");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        twitter.stop();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper every 10 ms so that AsyncTask results and
     * posted callbacks run. The final assert fails the test if the condition never became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    static void press(View button) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5, 5), 50 ms apart, count as a click. The looper is then idled so
        // the click handler's posted work runs.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity startPost(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // as installation would: the package carries a signing certificate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b0c")};
        // The intent may be null for a plain launch. setup runs the activity through create, start
        // and resume.
        return Robolectric.buildActivity(SNSPostActivity.class, intent).setup().get();
    }

    private String fullText(String comment) {
        // The suffix added to every tweet. Example: fullText("") is " " followed by that suffix,
        // so its length is everything but the comment.
        return comment + " " + app.getString(R.string.sh_tweet) + app.getString(R.string.sh_sns_ad) + " "
                + app.getString(R.string.sh_link) + " " + app.getString(R.string.tw_hash);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(SNSPostActivity.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void countWarnsPastTheLimitAndClearsWithin() {
        Activity post = startPost(null);
        EditText field = post.findViewById(R.id.editext01);
        TextView count = post.findViewById(R.id.twitcount);
        // room is how many comment characters fit in 140. For example, a 60-character suffix
        // leaves 80, so 81 characters overflow.
        int room = 140 - fullText("").length();
        assertTrue("the count starts positive", room > 0);

        // One character too many: the counter shows the over-limit text, the button image becomes
        // twno, and pressing it opens no dialog.
        field.setText("a".repeat(room + 1));
        assertEquals(post.getString(R.string.tweetovertext), count.getText().toString());
        assertEquals(R.drawable.twno, image(post, R.id.twitButton));
        press(post.findViewById(R.id.twitButton));
        assertNull("no dialog past the limit", ShadowAlertDialog.getLatestAlertDialog());

        // At exactly the limit, the counter is empty and the button image is twoff.
        field.setText("a".repeat(room));
        assertEquals("", count.getText().toString());
        assertEquals(R.drawable.twoff, image(post, R.id.twitButton));
    }

    @Test
    public void tweetSignsInThroughTheBrowserPostsAndRefusesADuplicate() throws Exception {
        Activity post = startPost(null);
        ((EditText) post.findViewById(R.id.editext01)).setText("焚き火が暖かい");
        press(post.findViewById(R.id.twitButton));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog starts with the full tweet text.
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith(fullText("焚き火が暖かい")));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With no saved token, confirming opens OAuthActivity, closes the post screen and keeps
        // the comment under "comment" so it can be restored.
        Intent signIn = shadowOf(post).getNextStartedActivity();
        assertEquals(OAuthActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(post.isFinishing());
        assertEquals("焚き火が暖かい", prefs().getString("comment", null));

        // The intent carries no data, so OAuthActivity starts by requesting a token; the test
        // waits for the browser intent.
        ActivityController<OAuthActivity> oauth = Robolectric.buildActivity(OAuthActivity.class, signIn).setup();
        waitFor(() -> shadowOf(oauth.get()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(oauth.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(twitter.base() + "oauth/authorize?oauth_token="));

        // the browser: the user approves and Twitter redirects to the app's callback
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the callback URL, can be
        // read.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String callback = page.getHeaderField("Location");
        assertTrue(callback.startsWith(app.getString(R.string.callback_url)));
        // The manifest must send a browsable VIEW of the callback URL to OAuthActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(callback)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals("the callback opens OAuthActivity", OAuthActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The callback reaches the running OAuthActivity through onNewIntent.
        oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        waitFor(() -> shadowOf(oauth.get()).peekNextStartedActivity() != null);
        assertNotNull(prefs().getString(SNSPostActivity.TOKEN, null));
        assertNotNull(prefs().getString(SNSPostActivity.TOKEN_SECRET, null));
        assertTrue(oauth.get().isFinishing());

        // The intent OAuthActivity started reopens the post screen, which posts the saved comment
        // using the stored token and the "tweeted" flag.
        Activity back = startPost(shadowOf(oauth.get()).getNextStartedActivity());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(fullText("焚き火が暖かい"), twitter.statuses().get(0));
        assertEquals(app.getString(R.string.tw_done), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) back.findViewById(R.id.editext01)).getText().toString());
        // The flag is cleared after posting, so reopening the screen does not post again.
        assertFalse("posted once", prefs().getBoolean("tweeted", false));

        ((EditText) back.findViewById(R.id.editext01)).setText("焚き火が暖かい");
        press(back.findViewById(R.id.twitButton));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server refuses the same text a second time. Three toasts in all: the earlier
        // success, then the failure, then the duplicate message last.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.tw_failure)));
        assertEquals(app.getString(R.string.tw_failure_dup), ShadowToast.getTextOfLatestToast());
        // Still only the one status.
        assertEquals(1, twitter.statuses().size());
    }

    @Test
    public void refusedSignInShowsTheErrorAndBringsTheCommentBack() throws Exception {
        // The saved comment should come back once the error is shown.
        prefs().edit().putString("comment", "湖が静か").commit();
        // The callback has no oauth_verifier, so OAuthActivity finishes during onCreate.
        Intent denied = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.callback_url) + "?denied=abc"));
        ActivityController<OAuthActivity> oauth = Robolectric.buildActivity(OAuthActivity.class, denied).setup();
        assertTrue(oauth.get().isFinishing());

        Activity post = startPost(shadowOf(oauth.get()).getNextStartedActivity());
        // The post screen opens with the sign-in error dialog and the saved comment.
        assertEquals(app.getString(R.string.getoauth_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("湖が静か", ((EditText) post.findViewById(R.id.editext01)).getText().toString());
        assertTrue(twitter.statuses().isEmpty());
    }

    @Test
    public void noNetworkShowsOneErrorDialogAndPostsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the post screen sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity post = startPost(null);
        press(post.findViewById(R.id.twitButton));
        press(post.findViewById(R.id.twitButton));
        // Two presses show only one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(app.getString(R.string.net_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // No sign-in screen starts and nothing is posted.
        assertNull(shadowOf(post).getNextStartedActivity());
        assertTrue(twitter.statuses().isEmpty());
    }
}
