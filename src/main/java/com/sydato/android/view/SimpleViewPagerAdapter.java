/*
 * Pager adapter whose pages are built from layout resource ids, with one PageImpl appended for
 * each call to add.
 */
package com.sydato.android.view;

import android.content.Context;

public class SimpleViewPagerAdapter extends ViewPagerAdapter {

    public SimpleViewPagerAdapter(Context context) {
        super(context);
    }

    public void add(int layout) {
        addPage(new PageImpl(layout));
    }
}
