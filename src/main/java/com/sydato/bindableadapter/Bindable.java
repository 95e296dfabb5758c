package com.sydato.bindableadapter;

/**
 * A view that shows one object at a time.
 */
public interface Bindable<T> {

    /**
     * Called again for each object to show; the view then shows only that object.
     */
    void bindObject(T object);
}
