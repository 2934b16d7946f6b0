package com.branelor;

import android.content.Context;

/**
 * A module of the app: it names the fragment that shows one of its pages.
 */
public abstract class ModuleBase {

    public abstract FragmentInfo getPageFragmentInfo(Context context, PageInfo pageInfo);

}
