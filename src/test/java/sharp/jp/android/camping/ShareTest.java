/*
 * Tests SNSPostActivity's Facebook share against a local GraphServer. The Facebook SDK's domain is
 * pointed at that server's port, and the server accepts only the token given in setUp. signIn
 * opens an active session from a token with chosen permissions. share types a comment, presses the
 * share button, confirms the dialog and returns the post text. The tests cover a successful post,
 * a missing permission or session leading to LoginActivity, and a refused token.
 */
package sharp.jp.android.camping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sharp.jp.android.camping.TweetTest.press;
import static sharp.jp.android.camping.TweetTest.startPost;
import static sharp.jp.android.camping.TweetTest.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.Settings;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sharp.jp.android.camping.stubs.GraphServer;

/** Sharing to Facebook through publishStory, against the Graph stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private GraphServer graph;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The server's TLS certificate comes from the trust store named in
        // javax.net.ssl.trustStore, the one the test JVM trusts.
        graph = new GraphServer(System.getProperty("javax.net.ssl.trustStore"), "changeit");
        // Adding the port to the domain sends the SDK's Graph requests to the local server.
        Settings.setFacebookDomain("camping.test:" + graph.port());
        // Only "good-token" is accepted, so any other token, such as "stale-token", is refused.
        graph.give("good-token");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The active session is static, so it is cleared to keep later tests signed out.
        if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
        Session.setActiveSession(null);
        graph.stop();
    }

    /** Facebook Login, a sign-in service, played by opening the session from an existing token. */
    private void signIn(String token, String... permissions) {
        // The token expires an hour from now (3600000 ms), was last refreshed now, and carries
        // exactly the permissions given.
        Session.openActiveSessionWithAccessToken(app, AccessToken.createFromExistingAccessToken(token,
                new Date(System.currentTimeMillis() + 3600000), new Date(), AccessTokenSource.TEST_USER,
                Arrays.asList(permissions)), null);
        // Session callbacks are posted to the main looper and run only when it idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a comment, taps the share button and says yes; returns the dialog's text. */
    private String share(Activity post) {
        ((EditText) post.findViewById(R.id.editext01)).setText("湖畔で朝ごはん");
        press(post.findViewById(R.id.shareButton));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(confirm).getMessage().toString();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shows the post text followed by the confirmation question. The text before
        // the question is what should be posted; if the question is missing, indexOf gives -1 and
        // substring throws.
        return text.substring(0, text.indexOf("\n\nとFacebookでシェアしますか？"));
    }

    @Test
    public void shareWithPublishPermissionPostsTheDialogText() throws Exception {
        signIn("good-token", "publish_actions");
        String text = share(startPost(null));
        // Posting runs off the main thread, so the test polls for the result toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The server received exactly one message, equal to the text the dialog showed.
        assertEquals(Arrays.asList(text), graph.messages());
        assertEquals(app.getString(R.string.fb_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAsksForThePermissionOrTheLoginFirst() {
        signIn("good-token", "public_profile");
        Activity post = startPost(null);
        share(post);
        // With only public_profile, sharing starts LoginActivity for a result to ask for the
        // publish permission.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(post).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Session.getActiveSession().closeAndClearTokenInformation();
        Session.setActiveSession(null);
        // A fresh post screen with no session must also send the user to LoginActivity.
        Activity signedOut = startPost(null);
        share(signedOut);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Neither case posts anything.
        assertTrue(graph.messages().isEmpty());
    }

    @Test
    public void refusedTokenToastsTheFailure() throws Exception {
        // The server does not know "stale-token", so the post fails.
        signIn("stale-token", "publish_actions");
        share(startPost(null));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.fb_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(graph.messages().isEmpty());
    }
}
