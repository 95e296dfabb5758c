package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of users, in the order given, narrowed to the names that hold the search text. Each row calls the click
 * listener; the first letters of the names are the list's sections (for the A-Z scroller), drawn as a header over
 * the first row of each (getHeaderDecor).
 */
public class AttendeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private static final int VIEW_TYPE_ATTENDEE = 0;
    /**
     * Gives 27 entries, "#" at 0 and A to Z at 1 to 26, the indexes section() returns.
     */
    private static final String[] SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("");

    protected final Context context;
    private final View.OnClickListener clickListener;
    private final boolean showHeaders;
    /**
     * allItems is the full list; items is the filtered one, and every adapter position indexes
     * items.
     */
    private final List<User> allItems = new ArrayList<>();
    private final List<User> items = new ArrayList<>();
    private String searchText = "";

    /**
     * The search screens pass (true, false, false): letter headers, and neither of the other two row options,
     * which only screens outside this code base use; listName names the list for those screens.
     */
    public AttendeesAdapter(Context context, View.OnClickListener clickListener, boolean showHeaders,
                            boolean showConnectionActions, boolean showInvitations, String listName) {
        this.context = context;
        this.clickListener = clickListener;
        this.showHeaders = showHeaders;
    }

    /** The users to list; null lists none. */
    public void setAllItems(List<User> users) {
        allItems.clear();
        if (users != null) {
            allItems.addAll(users);
        }
        // Re-applies the current search so a new list stays filtered.
        search(searchText);
    }

    public void search(String searchText) {
        // Lower-cased in the default locale, as the names are; empty text matches every user.
        this.searchText = searchText != null ? searchText.toLowerCase(Locale.getDefault()) : "";
        items.clear();
        for (User user : allItems) {
            // String.valueOf keeps a null name from throwing.
            if (String.valueOf(user.getName()).toLowerCase(Locale.getDefault()).contains(this.searchText)) {
                items.add(user);
            }
        }
        // The filter may change any row, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public User getItem(int position) {
        return items.get(position);
    }

    /** Shows the new state of a listed user (the same id). */
    public void updateUser(User user) {
        // Matched by User.equals; the filter is not re-run, so an updated user stays shown even if
        // no longer matching.
        int index = allItems.indexOf(user);
        if (index >= 0) {
            allItems.set(index, user);
        }
        index = items.indexOf(user);
        if (index >= 0) {
            items.set(index, user);
            notifyItemChanged(index);
        }
    }

    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        return new ViewHolderUser(parent);
    }

    protected int getAttendeeAdapterItemViewType() {
        return VIEW_TYPE_ATTENDEE;
    }

    @Override
    public int getItemViewType(int position) {
        return getAttendeeAdapterItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = getSearchResultViewHolder(parent);
        // The listener gets the row view, not a position or user.
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderUser) {
            ((ViewHolderUser) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static int section(User user) {
        String name = String.valueOf(user.getName()).toUpperCase(Locale.getDefault());
        // "bob" gives 'B' at 1, so section 2 ("B"); a name starting outside A-Z gives -1, so
        // section 0 ("#").
        int letter = name.isEmpty() ? -1 : "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(name.charAt(0));
        return letter + 1;
    }

    @Override
    public Object[] getSections() {
        return SECTIONS;
    }

    /** The first row of the section, or of the next one listed after it. */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Right only if rows are ordered by section: asking for B in a list of A then C gives the
        // first C row.
        for (int position = 0; position < items.size(); position++) {
            if (section(items.get(position)) >= sectionIndex) {
                return position;
            }
        }
        // No such row: the last row, or 0 for an empty list.
        return Math.max(items.size() - 1, 0);
    }

    @Override
    public int getSectionForPosition(int position) {
        return section(items.get(position));
    }

    private boolean startsSection(int position) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, hence the
        // bounds check.
        return showHeaders && position >= 0 && position < items.size()
                && (position == 0 || section(items.get(position)) != section(items.get(position - 1)));
    }

    /** Room above the first row of each section, with the section's letter in it. */
    public RecyclerView.ItemDecoration getHeaderDecor() {
        // A 24dp band; at density 2 that is 48px, with 24px text drawn 16px above the row and 24px
        // from its left.
        final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.app_bgd_text_main));
        paint.setTextSize(height / 2f);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = startsSection(parent.getChildAdapterPosition(view)) ? height : 0;
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    if (startsSection(position)) {
                        canvas.drawText(SECTIONS[section(items.get(position))], child.getLeft() + height / 2f,
                                child.getTop() - height / 3f, paint);
                    }
                }
            }
        };
    }
}
