/*
 * Builds a PageInfo from the booking id and page id string resources, and asks the booking
 * module's ModuleDelegate which fragment shows that page and with what arguments. That fragment
 * then becomes the whole content view.
 */
package com.branelor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.branelor.modules.scbooking.ModuleDelegate;

/**
 * The app's start: opens the booking page named in res/values/settings.xml.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = new Bundle();
        arguments.putString("booking_id", getString(R.string.booking_id));
        PageInfo pageInfo = new PageInfo(getString(R.string.page_id), arguments);
        FragmentInfo info = new ModuleDelegate().getPageFragmentInfo(this, pageInfo);
        // The fragment is added only when there is no saved state, because the fragment manager
        // restores the earlier fragment itself after recreation, and adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), info.getFragmentClassName());
            fragment.setArguments(info.getArguments());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
