package com.google.android.gms.common;

/**
 * Stand-in for ConnectionResult of Google Play services (served with play-services-auth, but the
 * Google sign-in service can't be reached here): why a client failed to connect. The stand-in
 * client never fails, so none is made.
 */
public class ConnectionResult {
    private ConnectionResult() {
    }
}
