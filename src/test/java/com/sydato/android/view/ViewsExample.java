/*
 * Exercises several reusable views inside a plain Robolectric activity: window insets turning into
 * padding, an XImageView subclass loading a file, a provider row, a pager sizing itself to its
 * pages, a star rating view and a to-do row. Each test builds its input in code, usually adds the
 * view to the shared screen layout, drives it with layout calls, taps or looper idling, then
 * prints what it saw and asserts on it.
 */
package com.sydato.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.RatingPreferences;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.survey.view.DynamicHeightViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The reusable views at work on input made here: {@code mvn -B -ntp -q test -Dtest=ViewsExample}. */
@RunWith(RobolectricTestRunner.class)
public class ViewsExample {

    /**
     * A new activity per test instance, already through create, start and resume by setup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout screen = new LinearLayout(activity);

    {
        // Runs after both field initializers, so the activity exists; views added to screen from
        // then on are part of the activity's window.
        activity.setContentView(screen);
    }

    @Test
    public void insetsReachEachChildThatFitsSystemWindows() {
        // Inflated with no parent and never attached, so the insets reach it only through the
        // explicit dispatch below.
        View layout = LayoutInflater.from(activity).inflate(R.layout.example_window_insets, null);
        View child = layout.findViewById(R.id.example_inset_child);
        // Top 48 and bottom 24, the sizes the printout calls status bar and navigation bar; left
        // and right stay 0.
        WindowInsets insets = new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 48, 0, 24)).build();

        layout.dispatchApplyWindowInsets(insets);

        System.out.println("Insets: status bar 48, navigation bar 24 -> child padding top "
                + child.getPaddingTop() + ", bottom " + child.getPaddingBottom());
        assertEquals(48, child.getPaddingTop());
        assertEquals(24, child.getPaddingBottom());
    }

    /**
     * Overrides getImageFile to return the file passed in, which may be null; the empty attribute
     * set leaves every XML attribute at its default.
     */
    static class FileImageView extends XImageView {
        private final File file;

        FileImageView(Context context, File file) {
            super(context, Robolectric.buildAttributeSet().build());
            this.file = file;
        }

        @Override
        protected File getImageFile() {
            return file;
        }
    }

    @Test
    public void imageViewLoadsItsFileThroughPicasso() throws Exception {
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileImageView image = new FileImageView(activity, file);
        // With a null file the view is expected to hide itself as GONE.
        FileImageView noImage = new FileImageView(activity, null);
        screen.addView(image);
        screen.addView(noImage);

        // Picasso decodes on its own threads and hands the bitmap back through the main looper.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            // Waits at most 250 rounds of a 20 ms sleep plus 50 ms of main looper time for the
            // drawable to be set.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // The decoded bitmap keeps the file's 64 px width.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        System.out.println("XImageView: loaded " + file.getName() + " as " + shown.getWidth() + "x" + shown.getHeight()
                + "; with no file: " + (noImage.getVisibility() == View.GONE ? "hidden" : "shown"));
        assertEquals(64, shown.getWidth());
        assertEquals(View.GONE, noImage.getVisibility());
    }

    @Test
    public void providerRowShowsItsProvider() {
        // A blue ColorDrawable is enough for the row's icon view to end up holding a drawable.
        Provider email = new Provider() {
            @Override public void setIcon(ImageView iconView) { iconView.setImageDrawable(new ColorDrawable(Color.BLUE)); }
            @Override public CharSequence getTitle() { return "Email"; }
            @Override public CharSequence getDescriptionString(Context context) { return "Sign in with your email address"; }
        };

        // ProviderView.add inflates a row into screen; the test takes it as screen's last child.
        ProviderView.add(email, LayoutInflater.from(activity), screen);

        View row = screen.getChildAt(screen.getChildCount() - 1);
        String shown = ((TextView) row.findViewById(R.id.name)).getText() + " / " + ((TextView) row.findViewById(R.id.subtitle)).getText();
        System.out.println("ProviderView: " + shown);
        assertEquals("Email / Sign in with your email address", shown);
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void pagerSizesToItsTallestPage() {
        DynamicHeightViewPager pager = new DynamicHeightViewPager(activity, Robolectric.buildAttributeSet().build());
        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(activity);
        pager.setAdapter(adapter);
        // Pages are added after the adapter is set; the measured height below reflects both.
        adapter.add(R.layout.example_page_short);
        adapter.add(R.layout.example_page_tall);

        screen.addView(pager);
        // Width is fixed at 480 and height may reach 1000, so the pager can take 300 px, the
        // taller of the 120 and 300 px pages the printout names.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));

        System.out.println("Pager: " + adapter.getCount() + " pages of 120 and 300 px -> pager height " + pager.getMeasuredHeight());
        assertEquals(300, pager.getMeasuredHeight());
    }

    @Test
    public void rateViewShowsTheStoredRatingAndTakesATap() {
        // Stores a rating of 2 for item 42 of kind "session" before the view is built, so RateView
        // reads it at construction.
        new RatingPreferences(activity).setUserRating("session", 42, 2);
        // Inflated against screen for its layout params but not attached; it is added by hand
        // next.
        View stars = LayoutInflater.from(activity).inflate(R.layout.view_rate, screen, false);
        screen.addView(stars);
        RateView rateView = new RateView(stars, "session", 42);
        int stored = rateView.getRating();

        // UNSPECIFIED is the constant 0, which as a measure spec means size 0 with no limit, so
        // the stars measure at their natural size.
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Layout gives the stars real bounds for the touch: x 170 lies between 144 and 192, the
        // fourth 48 px slot, and a single ACTION_DOWN is expected to set the rating to 4.
        stars.layout(0, 0, stars.getMeasuredWidth(), stars.getMeasuredHeight());
        // the fourth of five 48 px stars
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 170, 20, 0));

        System.out.println("RateView: stored " + stored + " stars; tap on star 4 -> " + rateView.getRating());
        assertEquals(2, stored);
        assertEquals(4, rateView.getRating());
    }

    @Test
    public void todoRowShowsItsItemAndTogglesIt() {
        TodoListItemView row = (TodoListItemView) LayoutInflater.from(activity).inflate(R.layout.view_todo_list_item, screen, false);
        // Title, link, link label and a completed flag of false.
        TodoItemWrapper item = new TodoItemWrapper("Pick up your badge", "https://example.org/map.pdf", "Venue map", false);
        row.bindObject(item);
        // The listener flips the state through setChecked; the assertions show the row writes the
        // new state back into the bound item.
        row.setTaskClickListener(v -> row.setChecked(!item.isCompleted(), true));
        String before = row.getContentDescription() + " [" + ((TextView) row.findViewById(R.id.todoReference)).getText() + "]";

        // Clicking the overlay is expected to run the task click listener set above.
        View check = row.findViewById(R.id.radioButtonOverlay);
        check.performClick();

        System.out.println("To-do row: " + before + " -> tap on the check mark -> " + row.getContentDescription()
                + " (check mark: " + check.getContentDescription() + ")");
        // Before the tap the row reads the title as incomplete and shows the link label; after it
        // the item is done, the description says so and the row stays clickable.
        assertEquals("Pick up your badge, incomplete [Venue map]", before);
        assertTrue(item.isCompleted());
        assertEquals("Pick up your badge, done", row.getContentDescription());
        assertTrue(row.isClickable());
    }
}
