package com.branelor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The fragment that a module's page extends: it has an options menu and sets the screen's title.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void setTitle(int resId) {
        requireActivity().setTitle(resId);
    }
}
