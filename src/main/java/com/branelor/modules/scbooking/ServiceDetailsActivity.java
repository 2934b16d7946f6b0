/*
 * Shows the details of one booking service passed in from the services list. onCreate sets the
 * layout, ads and title, binds the views, and then fills them from the BookingService parcel
 * stored under "service" inside the "args" bundle extra. The content stays hidden behind the
 * progress bar until bindService runs.
 */
package com.branelor.modules.scbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branelor.modules.scbooking.BookingIO.BookingService;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.widget.SCAdActivity;

public class ServiceDetailsActivity extends SCAdActivity {
    private TextView titleView;
    private TextView descriptionView;
    private TextView priceView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private LinearLayout contentRoot;

    private void bindService(BookingService service){
        titleView.setText(service.title);
        descriptionView.setText(service.description);

        // Only a price exactly equal to 0 shows the free label; any other value is formatted
        // together with the service currency.
        String priceText = service.price == 0
                ? getString(StringIds.scbooking_price_free)
                : BookingUtils.formatPrice(service.currency, service.price);
        priceView.setText(priceText);

        BookingUtils.loadImage(imageView, service.imageUrl, this);

        // The content becomes visible only after every field has been filled.
        progressBar.setVisibility(View.GONE);
        contentRoot.setVisibility(View.VISIBLE);
    }

    private void bindViews(){
        progressBar = findViewById(ViewIds.svc_detail_loader);
        descriptionView = findViewById(ViewIds.svc_detail_description);
        titleView = findViewById(ViewIds.svc_detail_title);
        imageView = findViewById(ViewIds.svc_detail_image);
        contentRoot = findViewById(ViewIds.svc_detail_root);
        priceView = findViewById(ViewIds.svc_detail_price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.scbooking_activity_service_details);
        setupAds();
        setTitle(StringIds.scbooking_title_booking_service_details);

        // Must run before bindService, which writes to these views.
        bindViews();

        Intent intent = getIntent();
        // Expects the extra layout that ServicesActivity builds: an "args" bundle holding the
        // parcelable "service".
        Bundle args = intent.getBundleExtra("args");
        BookingService service = args.getParcelable("service");
        bindService(service);
    }

}
