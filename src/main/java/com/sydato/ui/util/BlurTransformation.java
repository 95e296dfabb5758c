package com.sydato.ui.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs the image with a box blur (horizontal, then vertical) of a radius of a few dp.
 */
public class BlurTransformation implements Transformation {

    private final int radius;

    public BlurTransformation(Context context) {
        // This is 8 dp in pixels and at least 1. For example, 24 px at density 3 makes each pass
        // average up to 49 pixels.
        radius = Math.max(1, Math.round(8 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        // Holds width*height ints. Two such arrays are live at once.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        blur(pixels, pass, width, height, 1, width);
        // The vertical pass reads the horizontal result with columns as lines. Step width moves
        // down a column, and lineStep 1 moves to the next column.
        blur(pass, pixels, height, width, width, 1);
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Picasso requires the source to be recycled when a different bitmap is returned.
        source.recycle();
        return blurred;
    }

    /**
     * Averages each pixel with the radius pixels either side along lines of the given length; step moves
     * along a line, lineStep from one line to the next.
     */
    private void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                // Near an edge the window is clipped, not padded, so edge pixels average fewer
                // neighbours.
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int pixel = in[start + j * step];
                    // The unsigned shift keeps alpha at 0..255. A signed shift would add -1 for an
                    // opaque pixel.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                }
                int count = to - from + 1;
                // Each average is at most 255, so the shifted channels don't overlap.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    @Override
    public String key() {
        // The radius is part of the key, so Picasso caches blurs made at different densities
        // apart.
        return "blur" + radius;
    }
}
