/*
 * Base screen for searching: it inflates the layout the subclass names, wires the back and clear
 * buttons and the search field, and tints both buttons. Each text change in the field goes to the
 * subclass's search() and also decides whether the clear button shows, so subclasses only supply a
 * layout and a search reaction.
 */
package com.sydato.android.feature.user.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ObservableActivity;

public abstract class SearchActivity extends ObservableActivity {
    protected ImageView backButton;
    protected ImageView clearButton;
    protected EditText searchEditText;
    private View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener clearButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text fires the watcher below, so this also runs search("") and hides
            // the clear button.
            searchEditText.setText("");
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each edit, so typing "ab" calls search("a") and then search("ab"); search()
            // must also accept an empty string.
            search(s.toString());
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void search(String searchText);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain backButton, clearButton and searchEditText views, because they
        // are looked up and used right after.
        setContentView(getLayoutResId());
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(backButtonListener);
        clearButton = findViewById(R.id.clearButton);
        clearButton.setOnClickListener(clearButtonListener);
        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(textWatcher);
        // Uses the theme's navbar icon colour when a theme is present, otherwise the app's
        // resource colour.
        int color = currentTheme != null ?
                currentTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY) :
                ContextCompat.getColor(this, R.color.navbar_icon_primary);
        backButton.setColorFilter(color);
        clearButton.setColorFilter(color);
    }
}
