/*
 * Inflates one location row and fills it from a Location, forwarding taps to the adapter's
 * ItemClickListener; the adapter calls configure on each bind and says whether the row is last, so
 * the matching divider shows.
 */
package com.sydato.android.schedule.adhoc.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.model.Location;

public class ViewHolderLocation extends RecyclerView.ViewHolder {

    TextView locationTitle;
    TextView locationAddress;
    View divider;
    View lastDivider;

    public ViewHolderLocation(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false));
        locationTitle = itemView.findViewById(R.id.locationTitle);
        locationAddress = itemView.findViewById(R.id.location);
        divider = itemView.findViewById(R.id.locationDivider);
        lastDivider = itemView.findViewById(R.id.lastLocationDivider);
    }

    public void configure(final Location location, final LocationsAdapter.ItemClickListener itemClickListener, boolean isLastLocation) {
        if (location != null) {
            locationTitle.setText(location.getName());
            locationAddress.setText(location.getAddress());
            setLastLocation(isLastLocation);
        }

        if (itemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time instead of capturing the bound one, so the
                    // reported index stays right after rows are inserted or removed without a
                    // rebind.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    public void setLastLocation(boolean lastLocation) {
        // Exactly one divider is visible: the last row shows lastDivider, every other row shows
        // divider.
        divider.setVisibility(lastLocation ? View.GONE : View.VISIBLE);
        lastDivider.setVisibility(lastLocation ? View.VISIBLE : View.GONE);
    }
}
