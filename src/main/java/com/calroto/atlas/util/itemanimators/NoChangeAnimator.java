package com.calroto.atlas.util.itemanimators;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates inserts, moves and removals, but not changes, so a refreshed message does not blink.
 */
public class NoChangeAnimator extends DefaultItemAnimator {
    public NoChangeAnimator() {
        // Set in the constructor, so the animator never runs a change animation.
        setSupportsChangeAnimations(false);
    }
}
