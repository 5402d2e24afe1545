package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for FinestWebView by thefinestartist (not served on Maven Central), which shows a web
 * page in its own in-app browser screen: here the page is handed to the system's browser (an
 * ACTION_VIEW intent).
 */
public class FinestWebView {

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void show(String url) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
