package com.lanlazo.sdk.transfer;

/**
 * The resource ids that the SDK's screens read, pointing at the app's resources.
 */
public final class AppResources {
    public static final class StringRes {
        public static final int title_how_it_works = R.string.title_how_it_works;
        public static final int how_it_works = R.string.how_it_works;
        public static final int button_ok = R.string.button_ok;
    }

    public static final class LayoutRes {
        public static final int menu_transfer = R.menu.menu_transfer;
    }

    public static final class IdRes {
        public static final int action_info = R.id.action_info;
    }
}
