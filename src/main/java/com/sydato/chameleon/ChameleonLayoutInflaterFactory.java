package com.sydato.chameleon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout inflater factory that creates the {@link ReplacesView} classes it is given in place of the views
 * they replace, and tags each view it creates with the style it was inflated with
 * ({@link R.id#chameleon_style}, 0 for none). Where two classes replace the same view, the subclass wins.
 * Other views come from the fallback factory (such as the AppCompat delegate), else views named by their
 * full class name are created here, so that {@link #onViewCreated} runs before their children are inflated.
 */
public class ChameleonLayoutInflaterFactory implements LayoutInflater.Factory2 {

    /**
     * Keyed by the replaced view's full class name, such as android.widget.TextView, because
     * onCreateView adds that prefix to bare tag names.
     */
    private final Map<String, Class<? extends View>> replacements = new HashMap<>();
    @Nullable
    private final LayoutInflater.Factory2 fallback;

    @SafeVarargs
    public ChameleonLayoutInflaterFactory(@Nullable LayoutInflater.Factory2 fallback, Class<? extends View>... replacementClasses) {
        this.fallback = fallback;
        for (Class<? extends View> replacement : replacementClasses) {
            // Every class passed must carry @ReplacesView; getAnnotation returns null otherwise
            // and this line throws.
            String replaced = replacement.getAnnotation(ReplacesView.class).viewClass().getName();
            Class<? extends View> current = replacements.get(replaced);
            // Keeps the more derived class: a subclass given later replaces its superclass, a
            // superclass given later is ignored, and of two unrelated classes the first stays.
            if (current == null || current.isAssignableFrom(replacement)) {
                replacements.put(replaced, replacement);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // A bare tag such as TextView is looked up as android.widget.TextView, so bare names are
        // matched only against android.widget classes.
        Class<? extends View> replacement = replacements.get(name.contains(".") ? name : "android.widget." + name);
        View view;
        if (replacement != null) {
            try {
                // Needs the public (Context, AttributeSet) constructor that XML inflation calls.
                view = replacement.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new InflateException("Cannot create " + replacement.getName() + " for " + name, e);
            }
        } else {
            view = fallback != null ? fallback.onCreateView(parent, name, context, attrs) : null;
            // Bare names that no factory handles stay null and are left to the LayoutInflater
            // itself.
            if (view == null && name.contains(".")) {
                try {
                    // The prefix is null because the name is already a full class name.
                    view = LayoutInflater.from(context).createView(context, name, null, attrs);
                } catch (ClassNotFoundException e) {
                    throw new InflateException("Cannot create " + name, e);
                }
            }
        }
        if (view != null) {
            // The tag's own style="..." attribute, 0 when the tag has none.
            int style = attrs.getStyleAttribute();
            // Records the style's parent chain before onViewCreated, which may look it up.
            ChameleonStyleGraph.INSTANCE.addStyle(context.getResources(), style);
            view.setTag(R.id.chameleon_style, style);
            onViewCreated(view);
        }
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // The older callback has no parent view to pass on.
        return onCreateView(null, name, context, attrs);
    }

    /**
     * Called for each view this factory creates, after its style tag is set and before its children are
     * inflated.
     */
    protected void onViewCreated(View view) {
    }
}
