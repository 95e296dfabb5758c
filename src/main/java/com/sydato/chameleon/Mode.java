package com.sydato.chameleon;

/**
 * The colour channel that {@link com.sydato.chameleon.core.ColorUtil#processColor} sets.
 */
public enum Mode {
    /**
     * The only channel; processColor sets alpha for any mode.
     */
    ALPHA
}
