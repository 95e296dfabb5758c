/*
 * Holds two sets of appearance values, one for the user's own messages and one for others'. Each
 * getter picks a set by its boolean. Colours and sizes are set through the Builder, typefaces
 * through setters on the built style.
 */
package com.calroto.atlas.messagetypes;

import android.graphics.Typeface;

/**
 * How message bubbles look: the user's own and the others', each with bubble colour, text colour, size and face.
 */
public class MessageStyle {
    /**
     * Package-private so the nested Builder can write them directly. Unset values stay at Java
     * defaults: 0 and null.
     */
    int myBubbleColor;
    int myTextColor;
    float myTextSize;
    Typeface myTextTypeface;
    int otherBubbleColor;
    int otherTextColor;
    float otherTextSize;
    Typeface otherTextTypeface;

    public int getBubbleColor(boolean mine) {
        return mine ? myBubbleColor : otherBubbleColor;
    }

    public int getTextColor(boolean mine) {
        return mine ? myTextColor : otherTextColor;
    }

    /** In pixels. */
    public float getTextSize(boolean mine) {
        return mine ? myTextSize : otherTextSize;
    }

    public Typeface getTextTypeface(boolean mine) {
        return mine ? myTextTypeface : otherTextTypeface;
    }

    public void setMyTextTypeface(Typeface typeface) {
        myTextTypeface = typeface;
    }

    public void setOtherTextTypeface(Typeface typeface) {
        otherTextTypeface = typeface;
    }

    public static class Builder {
        /**
         * The Builder fills this one instance, and build returns it itself, so builder calls made
         * after build still change the returned style.
         */
        private final MessageStyle style = new MessageStyle();

        public Builder myBubbleColor(int color) {
            style.myBubbleColor = color;
            return this;
        }

        public Builder myTextColor(int color) {
            style.myTextColor = color;
            return this;
        }

        public Builder myTextSize(float size) {
            style.myTextSize = size;
            return this;
        }

        public Builder otherBubbleColor(int color) {
            style.otherBubbleColor = color;
            return this;
        }

        public Builder otherTextColor(int color) {
            style.otherTextColor = color;
            return this;
        }

        public Builder otherTextSize(float size) {
            style.otherTextSize = size;
            return this;
        }

        public MessageStyle build() {
            return style;
        }
    }
}
