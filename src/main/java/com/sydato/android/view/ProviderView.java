/*
 * Binds a Provider to one inflated provider row. The constructor finds the icon, name and subtitle
 * views in the container and fills them from the provider. add inflates the row layout, attaches
 * it to the parent and then wraps it.
 */
package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;

public class ProviderView extends BaseProviderView {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subTitleView;

    public ProviderView(Provider provider, View container) {
        super(provider, container);

        this.iconView = container.findViewById(R.id.icon);
        this.titleView = container.findViewById(R.id.name);
        this.subTitleView = container.findViewById(R.id.subtitle);

        provider.setIcon(iconView);
        titleView.setText(provider.getTitle());

        subTitleView.setText(provider.getDescriptionString(container.getContext()));
    }

    public static ProviderView add(Provider provider, LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attachToRoot false returns the row itself rather than the parent. The
        // constructor can then look up its children in it once the row has been added by hand.
        View container = inflater.inflate(R.layout.view_provider, parent, false);

        parent.addView(container);

        return new ProviderView(provider, container);
    }

}
