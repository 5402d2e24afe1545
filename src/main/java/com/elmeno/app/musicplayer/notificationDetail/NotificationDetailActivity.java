/*
 * Shows one notification passed in through the launching intent: its title, an optional image
 * loaded with Picasso, and its HTML body rendered in a WebView. onCreate applies the theme,
 * inflates the layout, binds the views and sets up the toolbar with an up arrow. It then calls
 * loadNotification, which closes the screen when the intent carries no notification.
 * bindNotification configures the WebView before filling in the title and image, and setupWebView
 * loads the wrapped HTML only when there is content. Web links tapped in the body open through an
 * ACTION_VIEW intent instead of loading in place.
 */
package com.elmeno.app.musicplayer.notificationDetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.NotificationData;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.squareup.picasso.Picasso;

public class NotificationDetailActivity extends ThemedActivity {

    /**
     * View variables
     */

    @BindView(R.id.notification_image)
    ImageView notification_image;

    @BindView(R.id.notification_title)
    TextView notification_title;


    @BindView(R.id.notification_webview)
    WebView notification_webview;

    @BindView(R.id.toolbar)
    Toolbar notification_toolbar;


    /**
     * Model Variables
     */

    private NotificationData notification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        setContentView(R.layout.activity_notification);
        super.onCreate(savedInstanceState);
        // Binding has to come after setContentView, because the views it looks up exist only once
        // the layout is inflated, and every later step uses these fields.
        ButterKnife.bind(this);

        setSupportActionBar(notification_toolbar);
        // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
        // was actually set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        loadNotification();
    }

    private void loadNotification() {
        // The notification arrives as a Parcelable extra under the key "Notification". Without it
        // there is nothing to show, so the activity finishes instead of binding null data.
        this.notification = getIntent().getParcelableExtra("Notification");
        if (notification != null) {
            bindNotification();
        } else {
            finish();
        }
    }

    private void bindNotification() {
        setupWebView();
        notification_title.setText(notification.getTitle());
        // With no image URL the image view becomes INVISIBLE, which hides it but keeps its layout
        // space. A failed load falls back to the no_cover drawable.
        if (notification.getImageUrl() == null) {
            notification_image.setVisibility(View.INVISIBLE);
        } else {
            Picasso.with(this).load(notification.getImageUrl()).error(R.drawable.no_cover).into(notification_image);
        }

    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void setupWebView() {
        // A colour of zero makes the WebView transparent, which matches the transparent p and span
        // backgrounds forced in the HTML below.
        notification_webview.setBackgroundColor(0);
        notification_webview.setScrollContainer(false);
        notification_webview.getSettings().setJavaScriptEnabled(true);
        notification_webview.getSettings().setDefaultTextEncodingName("utf-8");
        notification_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean b = false;
                // Only http and https links go to whichever app handles ACTION_VIEW, and returning
                // true stops the WebView from loading them itself. Any other scheme, or a null
                // URL, returns false and stays in the WebView.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {

                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    b = true;
                }

                return b;
            }
        });
        notification_webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // Consuming move events stops the WebView from scrolling by drag. Taps still reach
                // it, because down and up events return false.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    result = true;
                }
                return result;
            }
        });
        // With null content the WebView stays blank, while the title and image are still shown.
        if (notification.getContent() != null) {
            String mimeType = "text/html; charset=UTF-8";
            String encoding = "UTF-8";
            // The content is wrapped in a div that breaks long words, and images are styled to
            // shrink to the view width while keeping their aspect ratio.
            String html = "<HTML><HEAD></HEAD><style>p{background: transparent !important;} span{background: transparent !important;}" +
                    ".wrap{word-wrap:break-word;} img{display: inline; height: auto; max-width: 100%;}</style>" +
                    "<body><div class=\"wrap\"> " + notification.getContent() + "</div></body></HTML>";
            // A null base URL and a null history URL load the string directly, declared as UTF-8.
            notification_webview.loadDataWithBaseURL(null, html, mimeType, encoding, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button, and the event still goes on to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
