package com.ixvano.android.dpoint.fragment;

/**
 * Keys of the arguments the app's fragments are created with.
 */
public final class FragmentArguments {

    /** The single argument of a fragment (e.g. the user id of the message list). */
    public static final String KEY_ARGUMENT = "fragment_argument";

    private FragmentArguments() {
    }
}
