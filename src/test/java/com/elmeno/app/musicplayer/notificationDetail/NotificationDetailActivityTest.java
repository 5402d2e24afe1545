/*
 * Drives the notification detail screen under Robolectric, either built directly from an intent
 * carrying a NotificationData extra or reached by tapping the notification that a pushed message
 * posts. The assertions read the title view, the image view's visibility and the HTML last handed
 * to the WebView. They also call the WebView's client to check which URLs are sent out of the app
 * as view intents and which stay in the page.
 */
package com.elmeno.app.musicplayer.notificationDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.NotificationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {
    /**
     * One application shared by the helper and the tests, so that activity launches recorded by
     * its shadow can be read back after a link is followed.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the launch intent and runs the activity through setup(), which carries it through
     * create, start and resume; a null argument leaves the "Notification" extra off, the case the
     * last test relies on.
     */
    private NotificationDetailActivity open(NotificationData data) {
        Intent intent = new Intent(app, NotificationDetailActivity.class);
        if (data != null) {
            intent.putExtra("Notification", data);
        }
        return Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTitleAndHtmlBodyAndOpensLinksOutside() {
        NotificationDetailActivity activity = open(new NotificationData("New radio stations",
                null, "<p>Forty <b>new</b> stations. <a href=\"https://example.org/radio\">More</a></p>"));

        assertEquals("New radio stations", ((TextView) activity.findViewById(R.id.notification_title)).getText().toString());
        // With a null image URL the image view is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.notification_image).getVisibility());
        WebView body = activity.findViewById(R.id.notification_webview);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Forty <b>new</b> stations."));

        // An https link is taken over by the client (true) and handed to the system as an
        // ACTION_VIEW intent, while about:blank is left to the WebView (false); neither closes the
        // screen.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://example.org/radio"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/radio", view.getDataString());
        assertFalse(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "about:blank"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPushedMessagePostsANotificationWhoseTapOpensIt() throws Exception {
        Playing device = new Playing();
        // Delivers a push message as the messaging service receives it, with title and content
        // extras; idling lets the service post notification 40, whose content intent is then sent
        // and the recorded intent used to start the detail screen.
        app.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("title", "Weekend mix").putExtra("content", "<p>Ten songs for Sunday</p>"));
        device.idle(100);
        device.notification(40).contentIntent.send();
        NotificationDetailActivity activity = device.host.start(NotificationDetailActivity.class, device.host.nextStartedActivity());

        assertEquals("Weekend mix", ((TextView) activity.findViewById(R.id.notification_title)).getText().toString());
        WebView body = activity.findViewById(R.id.notification_webview);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Ten songs for Sunday"));
        device.close();
    }

    @Test
    public void anImageUrlShowsTheImage() {
        // A non-null image URL is enough for the image view to be VISIBLE right after setup.
        NotificationDetailActivity activity = open(new NotificationData("Hello", "http://127.0.0.1:9/none.png", "<p>x</p>"));
        assertEquals(View.VISIBLE, ((ImageView) activity.findViewById(R.id.notification_image)).getVisibility());
    }

    @Test
    public void withoutANotificationItFinishes() {
        // Without the extra the activity finishes itself during setup.
        assertTrue(open(null).isFinishing());
    }
}
