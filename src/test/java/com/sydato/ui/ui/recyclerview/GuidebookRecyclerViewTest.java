package com.sydato.ui.ui.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.ui.R;
import com.sydato.ui.theme.AppThemeLayoutInflaterFactory;
import com.sydato.ui.themeable.GBGuidebookRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GuidebookRecyclerViewTest {

    private static final int WIDTH = 100;

    /** Lays the list out with three 10px rows, draws it and gives the inner bounds of the decoration's divider. */
    private static Rect drawnDividerBounds(RecyclerView list, DividerItemDecoration decoration) {
        list.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, WIDTH, 200);
        list.draw(new Canvas(Bitmap.createBitmap(WIDTH, 200, Bitmap.Config.ARGB_8888)));
        return ((InsetDrawable) decoration.divider).getDrawable().getBounds();
    }

    @Test
    public void xmlDividersAreDrawnWithTheirInsetsAndKeepThemWhenRecoloured() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppThemeLayoutInflaterFactory factory = new AppThemeLayoutInflaterFactory(new com.sydato.ui.theme.AppTheme(Collections.emptyMap()), null);
        View view = factory.onCreateView(null, GuidebookRecyclerView.class.getName(), activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gbrv_divider_color, "#FF0000")
                .addAttribute(R.attr.gbrv_divider_inset_start, "16px")
                .addAttribute(R.attr.gbrv_divider_inset_end, "8px")
                .addAttribute(R.attr.gbrv_last_divider_color, "#00FF00")
                .addAttribute(R.attr.gbrv_last_divider_inset_start, "4px")
                .build());
        assertTrue(view instanceof GBGuidebookRecyclerView);
        GBGuidebookRecyclerView list = (GBGuidebookRecyclerView) view;
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });

        // The divider follows the second row (rows and dividers stack: 10 + 1 + 10), the last one the third row.
        assertEquals(new Rect(16, 21, WIDTH - 8, 22), drawnDividerBounds(list, list.dividerItemDecoration));
        assertEquals(new Rect(4, 32, WIDTH, 33), drawnDividerBounds(list, list.lastDividerItemDecoration));
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP),
                ((InsetDrawable) list.dividerItemDecoration.divider).getDrawable().getColorFilter());

        // Recolouring (as theming does) keeps the insets from XML.
        list.setDivider(Color.BLUE);
        list.setLastDivider(Color.BLUE);
        assertEquals(new Rect(16, 21, WIDTH - 8, 22), drawnDividerBounds(list, list.dividerItemDecoration));
        assertEquals(new Rect(4, 32, WIDTH, 33), drawnDividerBounds(list, list.lastDividerItemDecoration));
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP),
                ((InsetDrawable) list.lastDividerItemDecoration.divider).getDrawable().getColorFilter());
    }
}
