/*
 * Builds the round placeholder avatar. getInitials takes up to two initials from the name, and
 * getBackgroundColor picks one entry of a fixed colour table from the name's hash. createAvatar
 * passes both to the private AvatarDrawable, which paints the circle and the white centred text
 * each time it is drawn. A given name maps to the same colour on each call.
 */
package com.sydato.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Draws the placeholder avatar: the name's initials on a circle of a colour that the name picks.
 */
public class AvatarPlaceholderDrawer {

    private static final int[] BACKGROUND_COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B, 0xFF6D4C41, 0xFF3949AB
    };

    public static Drawable createAvatar(Context context, String name) {
        return new AvatarDrawable(getInitials(name), getBackgroundColor(name));
    }

    @ColorInt
    public static int getBackgroundColor(String name) {
        int hash = name == null ? 0 : name.hashCode();
        // The remainder is taken before Math.abs, so a negative hash still gives an index in
        // range: "Ann" hashes to 65985, giving index 1; a hash of -13 gives -5, so index 5. A null
        // name uses index 0.
        return BACKGROUND_COLORS[Math.abs(hash % BACKGROUND_COLORS.length)];
    }

    static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            // Trimming stops a leading space from making an empty first word. Only the first two
            // words count, so "ann marie smith" gives "AM", and a blank name gives an empty
            // string.
            for (String word : name.trim().split("\\s+")) {
                if (initials.length() < 2 && !word.isEmpty()) {
                    initials.appendCodePoint(Character.toUpperCase(word.codePointAt(0)));
                }
            }
        }
        return initials.toString();
    }

    private static class AvatarDrawable extends Drawable {
        private final String initials;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        AvatarDrawable(String initials, int color) {
            this.initials = initials;
            circlePaint.setColor(color);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // The shorter side sets the size, so bounds of 100 by 60 give radius 30 and text size
            // 24.
            float size = Math.min(bounds.width(), bounds.height());
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 2, circlePaint);
            textPaint.setTextSize(size * 0.4f);
            // ascent is negative and descent positive, so subtracting their half-sum lowers the
            // baseline until the glyphs sit centred vertically.
            canvas.drawText(initials, bounds.exactCenterX(),
                    bounds.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
