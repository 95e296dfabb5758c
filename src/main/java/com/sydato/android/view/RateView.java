/*
 * Five-star rating widget built over an existing layout. A touch listener on the stars container
 * maps each touch point to the star whose bounds hold it, then fills that star and every star
 * before it. The starting rating is read from RatingPreferences using type and id. rate() stores
 * the current value, which getRating returns, and redraws all five stars.
 */
package com.sydato.android.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.persistence.RatingPreferences;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class RateView {

    /**
     * Stars are held in order 1 to 5, and rate relies on that order to fill a leading run of them.
     */
    private final List<Star> stars = new ArrayList<Star>();

    private View container;
    private final long id;
    private final String type;
    private int mRating;
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down, move and up actions all rate, so dragging across the row updates the rating as
            // it goes. Returning true keeps the container receiving the rest of the gesture after
            // ACTION_DOWN.
            if (isRateAction(event)) {
                // Star bounds come from getLeft/getTop, which are relative to each star's own
                // parent. A hit is found only when that parent shares the stars container's
                // coordinate space.
                Star star = getStar((int)event.getX(), (int)event.getY());
                // A touch that lands between or outside the stars leaves the rating unchanged.
                if (star != null) {
                    rate(star.mIndex);
                }
            }
            return true;
        }
    };

    private final RatingPreferences ratingPreferences;

    public RateView(View container, String type, long id) {
        this.container = container;
        this.type = type;
        this.id = id;

        container.findViewById(R.id.stars).setOnTouchListener(touchListener);

        ratingPreferences = new RatingPreferences(container.getContext());

        // Each index matches its fill position in rate, so touching the third star gives a rating
        // of 3.
        stars.add(new Star(this.container.findViewById(R.id.star1), 1));
        stars.add(new Star(this.container.findViewById(R.id.star2), 2));
        stars.add(new Star(this.container.findViewById(R.id.star3), 3));
        stars.add(new Star(this.container.findViewById(R.id.star4), 4));
        stars.add(new Star(this.container.findViewById(R.id.star5), 5));

        loadUserRating();
    }

    private boolean isRateAction(MotionEvent event) {
        int action = event.getAction();
        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_MOVE;
    }

    private Star getStar(int x, int y) {
        for (Star star : stars) {
            if (star.getRect().contains(x, y)) {
                return star;
            }
        }
        return null;
    }

    private void loadUserRating() {
        int rating = ratingPreferences.getUserRating(this.type, this.id);
        rate(rating);
    }

    /**
     * Example: rate(3) fills positions 1 to 3 and empties 4 and 5. rate(0) empties all of them. A
     * value above 5 fills all five, while mRating keeps the raw number.
     */
    private void rate(int numStars) {
        this.mRating = numStars;

        int position = 1;
        for (Star star : stars) {
            star.setFilled(position <= numStars);
            position++;
        }
    }

    public int getRating() {
        return mRating;
    }

    private static class Star {
        private final ImageView mImageView;
        private final int mIndex;

        private Star(View imageView, int index) {
            mImageView = (ImageView)imageView;
            mIndex = index;
        }

        /**
         * A new Rect is built on every call from the current layout bounds, so a hit test always
         * uses the latest layout.
         */
        public Rect getRect() {
            return new Rect(mImageView.getLeft(), mImageView.getTop(), mImageView.getRight(), mImageView.getBottom());
        }

        public void setFilled(boolean filled) {
            Drawable drawable;

            // A filled star tints the empty-star outline with the primary icon colour. An empty
            // star uses the main text colour with its alpha adjusted by 0.3 through ColorUtil.
            if (filled) {
                drawable = DrawableUtil.tint(mImageView.getContext(), R.drawable.star_large_empty, R.color.layer_icon_primary);
            } else {
                int color = ColorUtil.adjustAlpha(ContextCompat.getColor(mImageView.getContext(), R.color.layer_text_main), 0.3f);
                drawable = mImageView.getResources().getDrawable(R.drawable.star_large_empty);
                DrawableUtil.tint(drawable, color);
            }

            mImageView.setImageDrawable(drawable);
        }
    }
}
