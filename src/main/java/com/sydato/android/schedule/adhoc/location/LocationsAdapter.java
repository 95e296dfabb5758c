/*
 * Feeds a RecyclerView with Location rows, or with a single no-results placeholder row when the
 * list is empty or unset. The list is shared state: the mutators change it in place, then send the
 * narrowest change notification that keeps the display right, and fall back to a full refresh when
 * the placeholder must give way. Only the final row shows a different divider, so some inserts and
 * removals also refresh the row just before them. ItemClickListener reports a tapped row's current
 * position to the caller.
 */
package com.sydato.android.schedule.adhoc.location;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.ui.ViewHolderEmpty;
import com.sydato.android.model.Location;

import java.util.Iterator;
import java.util.List;

public class LocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LOCATION = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    /**
     * Null until setAllItems is called; the adapter mutates this same list object in place rather
     * than a copy of it.
     */
    private List<Location> locationList;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public LocationsAdapter(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<Location> getAllItems() {
        return locationList;
    }

    public void setAllItems(List<Location> locationList) {
        this.locationList = locationList;
        notifyDataSetChanged();
    }

    public Location getItem(int position) {
        if (locationList != null)  {
            if (locationList.size() > position && locationList.get(position) != null)
                return locationList.get(position);
        }

        return null;
    }

    public void addItem(Location location, int position) {
        if (locationList != null) {

            // A negative or too-large position appends: with 3 items, position 7 or -1 both become
            // index 3.
            int effectivePosition = (position < 0 || position > locationList.size()) ? locationList.size() : position;

            boolean wasEmpty = shouldShowEmptyView();

            locationList.add(effectivePosition, location);

            // When the list was empty, the placeholder row turns into a location row, so a full
            // refresh is needed; an append via -1 also refreshes everything, which redraws the
            // former last row's divider.
            if (wasEmpty || position == -1)
                notifyDataSetChanged();
            else
                notifyItemInserted(effectivePosition);
        }
    }

    public void addItems(List<Location> locations, int startPosition) {
        // Unlike addItem, startPosition is not clamped, so it must lie between 0 and the current
        // size or List.add throws IndexOutOfBoundsException.
        boolean wasEmpty = locationList != null && shouldShowEmptyView();

        for (int i = 0; i < locations.size(); i++)
            if (locationList != null)
                locationList.add(startPosition + i, locations.get(i));

        if (locationList != null) {
            if (wasEmpty) {
               notifyDataSetChanged();
            } else {
               // The row before the range is refreshed too, so the old last row can redraw its
               // divider.
               notifyItemRangeInserted(startPosition, locations.size());
               if (startPosition > 0)
                   notifyItemChanged(startPosition - 1);
            }
        }
    }

    public void addItem(Location item){
        addItem(item, -1);
    }

    public void removeItem(int position) {
        if (locationList != null && position < locationList.size()) {
            // Computed before removing, while the count still includes the row; if the last row
            // goes, the one above becomes last and is rebound to show the end divider, e.g. with 4
            // items removing 3 refreshes 2.
            boolean isLast = position == getItemCount() - 1;
            locationList.remove(position);

            notifyItemRemoved(position);
            if (isLast && position > 0)
                notifyItemChanged(position - 1);
        }
    }

    public void removeItem(Location location) {
        int i = 0;
        // All equal items are removed, each notified at its index after the earlier removals.
        for (Iterator<Location> iterator = locationList.iterator(); iterator.hasNext(); i++) {
            Location item = iterator.next();
            if (item!= null && item.equals(location)) {
                boolean isLast = i == getItemCount() - 1;
                iterator.remove();
                notifyItemRemoved(i);
                if (isLast && i > 0)
                    notifyItemChanged(i - 1);
                // Steps back so the loop's i++ lands on the index the next item now occupies after
                // the shift.
                i--;
            }
        }
    }

    public void removeItemsInRange(int startPosition, int itemCount) {
        if (locationList != null) {
            // Removes indices from startPosition up to but not including startPosition +
            // itemCount, so (2, 3) removes 2, 3 and 4.
            locationList.subList(startPosition, startPosition + itemCount).clear();
            // Refreshes the row above the removed range so the new last row's divider updates.
            notifyItemRangeRemoved(startPosition, itemCount);
            if (startPosition > 0)
                notifyItemChanged(startPosition - 1);
        }
    }

    @Override
    public int getItemCount() {
        // With no list or an empty one, one placeholder row is shown, so the count is never zero.
        if (locationList == null || shouldShowEmptyView())
            return 1;

        return locationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (locationList != null && position < locationList.size() && locationList.get(position) != null)
            return VIEW_TYPE_LOCATION;

        return VIEW_TYPE_EMPTY;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_LOCATION && holder instanceof ViewHolderLocation) {
            ((ViewHolderLocation)holder).
                    configure(locationList.get(position), itemClickListener, position == getItemCount() -1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOCATION:
                return new ViewHolderLocation(parent);
            default:
                return new ViewHolderEmpty(parent, R.layout.view_no_search_results);
        }
    }

    /**
     * Dereferences the list directly, so callers check locationList for null first; subclasses may
     * override when the placeholder appears.
     */
    protected boolean shouldShowEmptyView(){
        return locationList.isEmpty();
    }
}
