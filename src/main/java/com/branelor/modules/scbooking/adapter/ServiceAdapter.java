/*
 * Fills an ArrayAdapter with a ServiceList's services in order and renders each on the platform's
 * two-line list item, with the title in text1 and the price in text2.
 */
package com.branelor.modules.scbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branelor.modules.scbooking.BookingIO.BookingService;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.ServiceList;
import com.branelor.modules.scbooking.StringIds;

/**
 * The services list: a row shows a service's title and price.
 */
public class ServiceAdapter extends ArrayAdapter<BookingService> {

    public ServiceAdapter(Context context, ServiceList services) {
        super(context, 0);
        for (int i = 0; i < services.size(); i++) {
            add(services.get(i));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and both texts are set again for every position.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        BookingService service = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(service.title);
        ((TextView) row.findViewById(android.R.id.text2)).setText(service.price == 0
                ? getContext().getString(StringIds.scbooking_price_free)
                : BookingUtils.formatPrice(service.currency, service.price));
        return row;
    }
}
