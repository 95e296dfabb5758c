package com.sydato.chameleon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view class that {@link ChameleonLayoutInflaterFactory} creates in place of {@link #viewClass()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReplacesView {
    /**
     * The replaced view class; the factory matches tags by its full name.
     */
    Class<?> viewClass();
}
