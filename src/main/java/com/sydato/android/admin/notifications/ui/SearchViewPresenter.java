/*
 * Turns typing into debounced query events. Each text change is trimmed and passed to
 * onQueryTyped, which cancels any query still waiting. A short query clears the listeners at once;
 * a long enough one is posted to the main looper to run after debounceMillis. The keyboard's
 * search action skips the wait and submits. Every listener call iterates over a copy of the list,
 * so a listener may add another listener while it is being called.
 */
package com.sydato.android.admin.notifications.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A search field with a back button: once the query has the minimum number of characters, its listeners hear it
 * after typing has paused for the debounce time (at once when submitted); a shorter query clears them.
 */
public class SearchViewPresenter extends LinearLayout {

    public interface SearchListener {
        void onQueryChanged(String newQuery);

        void onQuerySubmitted(String newQuery);

        void onClear();

        void onBack();
    }

    private final List<SearchListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EditText editText;
    private final View progress;
    private int minCharacters = 1;
    private long debounceMillis;
    /**
     * The last posted query, kept so that a newer keystroke or a submit can cancel it. With
     * minCharacters 3 and a 300 ms debounce, typing "abc" and then "abcd" within 300 ms reaches
     * the listeners only as "abcd".
     */
    private Runnable pendingQuery;

    public SearchViewPresenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_search, this);
        editText = findViewById(R.id.searchEditText);
        progress = findViewById(R.id.searchProgress);
        findViewById(R.id.searchBack).setOnClickListener(v -> {
            for (SearchListener listener : new ArrayList<>(listeners)) {
                listener.onBack();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onQueryTyped(s.toString().trim());
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            String query = editText.getText().toString().trim();
            // Other editor actions, and queries shorter than minCharacters after trimming, return
            // false and get the default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || query.length() < minCharacters) {
                return false;
            }
            // Cancels the debounced query so listeners don't hear onQueryChanged after the submit.
            handler.removeCallbacks(pendingQuery);
            for (SearchListener listener : new ArrayList<>(listeners)) {
                listener.onQuerySubmitted(query);
            }
            return true;
        });
    }

    private void onQueryTyped(String query) {
        handler.removeCallbacks(pendingQuery);
        // With the default minCharacters of 1, an empty or all-space field clears. A setting of 0
        // never clears and posts even the empty query.
        if (query.length() < minCharacters) {
            for (SearchListener listener : new ArrayList<>(listeners)) {
                listener.onClear();
            }
            return;
        }
        pendingQuery = () -> {
            for (SearchListener listener : new ArrayList<>(listeners)) {
                listener.onQueryChanged(query);
            }
        };
        // debounceMillis starts at 0, so until it is set the query is posted to run on the next
        // pass of the main loop.
        handler.postDelayed(pendingQuery, debounceMillis);
    }

    public void addSearchListener(SearchListener listener) {
        listeners.add(listener);
    }

    public void setEditTextHintResource(int hint) {
        editText.setHint(hint);
    }

    public void setMinCharacters(int minCharacters) {
        this.minCharacters = minCharacters;
    }

    public void setDebounceMillis(long debounceMillis) {
        this.debounceMillis = debounceMillis;
    }

    /** Shows that a search is running. */
    public void setIsActive(boolean active) {
        progress.setVisibility(active ? VISIBLE : GONE);
    }

    public void focusEditText() {
        editText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Changing the text runs the TextWatcher too, so listeners hear the new text through the same
     * debounce path.
     */
    public void setSearchText(String text) {
        editText.setText(text);
    }
}
