package com.google.android.gms.common.api;

/**
 * Stand-in for Api of Google Play services (served with play-services-auth, but the Google sign-in
 * service can't be reached here): names an API that a client adds, with its options type.
 */
public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
