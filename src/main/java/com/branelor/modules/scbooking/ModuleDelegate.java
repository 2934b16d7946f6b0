/*
 * Builds this module's page: copies "booking_id" from the page arguments and the page id into a
 * bundle for ScheduleFragment, and points the shared RequestManager at the application context.
 */
package com.branelor.modules.scbooking;

import android.content.Context;
import android.os.Bundle;

import com.branelor.FragmentInfo;
import com.branelor.ModuleBase;
import com.branelor.PageInfo;

public class ModuleDelegate extends ModuleBase {

  @Override
  public FragmentInfo getPageFragmentInfo(Context context, PageInfo pageInfo) {
    Bundle args = new Bundle();
    args.putString("booking_id", (String) pageInfo.getArguments().get("booking_id"));
    args.putString("PAGE_ID", pageInfo.getPageId());
    // The application context outlives any single activity, so the context held by the singleton
    // stays valid.
    RequestManager.getInstance().setContext(context.getApplicationContext());
    return new FragmentInfo(ScheduleFragment.class.getName(), args);
  }

}
