package com.branelor.modules.scbooking;

import com.branelor.R;

/**
 * The module's drawables, each the R value that aapt gives src/main/res.
 */
public final class DrawableIds {

    public static final int scbooking_clock_alert = R.drawable.scbooking_clock_alert;

}
