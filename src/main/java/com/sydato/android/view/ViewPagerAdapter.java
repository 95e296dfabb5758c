/*
 * Pager adapter over an ordered list of Page objects. Each page inflates its own view when the
 * pager asks for a position, and that view serves as the page's key object. Each change to the
 * list calls notifyDataSetChanged, so the pager asks for counts and positions again.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter<T extends Page> extends PagerAdapter {

    private List<T> pages = new ArrayList<T>();
    private final LayoutInflater inflater;

    public ViewPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addPage(T page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    public void addPage(int index, T page) {
        pages.add(index, page);
        notifyDataSetChanged();
    }

    public void removePage(T page) {
        pages.remove(page);
        notifyDataSetChanged();
    }

    /**
     * Null is rejected. The list is kept as given, so changes the caller later makes to it reach
     * the adapter without a notify.
     */
    public void setPages(List<T> pages) {
        if (pages == null) {
            throw new NullPointerException();
        }
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public T getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // The pager passes the view returned by instantiateItem, and that view is looked up in the
        // page list. Any miss yields POSITION_NONE, which makes the pager destroy and re-create
        // that view on the next notifyDataSetChanged.
        final int position = pages.indexOf(object);
        return position == -1 ? POSITION_NONE : position;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The page only inflates. The view is attached here, and addView throws if the view
        // already has a parent.
        View view = pages.get(position).inflate(inflater, container);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Keys are the views themselves, so identity comparison matches a view to its page.
        return view == object;
    }

}
