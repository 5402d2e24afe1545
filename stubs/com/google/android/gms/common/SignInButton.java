package com.google.android.gms.common;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Stand-in for SignInButton of Google Play services (served with play-services-auth, but the
 * Google sign-in service can't be reached here): a button reading "Sign in" ("Sign in with Google"
 * in the wide size).
 */
public class SignInButton extends AppCompatButton {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_STANDARD);
    }

    public void setSize(int size) {
        setText(size == SIZE_WIDE ? "Sign in with Google" : "Sign in");
    }
}
