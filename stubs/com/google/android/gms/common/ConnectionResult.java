package com.google.android.gms.common;

/**
 * Stand-in for ConnectionResult of Google Play services (not served on Maven Central): why a
 * client failed to connect. The stand-in client never fails, so none is made.
 */
public class ConnectionResult {
    private ConnectionResult() {
    }
}
