package com.branelor;

import android.os.Bundle;

/**
 * The fragment class that shows a page, and the arguments it is created with.
 */
public class FragmentInfo {
    private final String fragmentClassName;
    private final Bundle arguments;

    public FragmentInfo(String fragmentClassName, Bundle arguments) {
        this.fragmentClassName = fragmentClassName;
        this.arguments = arguments;
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
