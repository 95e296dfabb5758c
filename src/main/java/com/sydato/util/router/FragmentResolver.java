package com.sydato.util.router;

import androidx.fragment.app.Fragment;

import com.sydato.persistence.guide.GuideMenuItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the screen of a guide's menu item: the fragment of the provider registered for the item's purpose
 * ("Schedule", "MySchedule", "Messages", ...). Providers are registered when the app starts.
 */
public class FragmentResolver {

    /**
     * Register providers before the first resolve. A later register for the same purpose replaces
     * the earlier provider.
     */
    private static final Map<String, BaseProvider> PROVIDERS = new HashMap<>();

    public static void register(String purpose, BaseProvider provider) {
        PROVIDERS.put(purpose, provider);
    }

    /**
     * A new fragment for the item, or null while no provider is registered for its purpose.
     */
    public static Fragment resolve(GuideMenuItem item) {
        BaseProvider provider = PROVIDERS.get(item.getPurpose());
        // A purpose with no provider, a null purpose included, gives null rather than throwing.
        return provider != null ? provider.makeFragment() : null;
    }

    /**
     * Makes the screen of one kind of menu item.
     */
    public abstract static class BaseProvider {

        protected abstract Fragment makeFragment();
    }
}
