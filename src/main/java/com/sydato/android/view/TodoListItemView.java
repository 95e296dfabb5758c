/*
 * List row for one to-do item. bindObject stores the wrapped item and shows its title and check
 * state. It shows the attachment name and disclosure arrow only when an attachment URL is present.
 * setChecked swaps the radio icon, writes the completion state back to the item and updates the
 * accessibility descriptions. Child views are looked up in onFinishInflate. setChecked and
 * setTaskClickListener read currentItem, so bindObject must run before either of them.
 */
package com.sydato.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.view.adapter.TodoAdapter;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class TodoListItemView extends ChameleonGBRelativeLayout implements AppThemeThemeable, Bindable<TodoItemWrapper> {

    private TodoItemWrapper currentItem = null;
    private TextView todoTitle;
    private TextView todoReference;
    private View disclousureArrow;

    private ImageView radioButton;
    private View radioButtonOverlay;
    private View divider;

    /**
     * Tint for the radio button. It starts from the resource colour and is replaced by the theme's
     * colour in applyTheme.
     */
    @ColorInt private int rowIconSecondary;

    public TodoListItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        rowIconSecondary = ContextCompat.getColor(context, R.color.row_icon_secondary);
    }

    /**
     * Combines the item title with a done or incomplete word. currentItem must be non-null.
     */
    private String getItemContentDescription() {
        return getContext().getString(R.string.TODO_ITEM_STATUS,
            currentItem.getTitle(),
            currentItem.isCompleted() ? getContext().getString(R.string.DONE) : getContext().getString(R.string.INCOMPLETE)
        );

    }

    @Override public void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        rowIconSecondary = appTheme.get(ThemeColor.ROW_ICON_SECONDARY);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.disclousureArrow = findViewById(R.id.disclosureArrow);
        this.todoTitle = findViewById(R.id.todoTitle);
        this.todoReference = findViewById(R.id.todoReference);
        this.radioButton = findViewById(R.id.radioButton);
        this.radioButtonOverlay = findViewById(R.id.radioButtonOverlay);
        this.divider = findViewById(R.id.divider);

        // The tint applied here is whatever rowIconSecondary holds when inflation finishes.
        radioButton.setColorFilter(rowIconSecondary);
    }

    /**
     * When called from bindObject with animate false, this also writes the item's existing
     * completion state back to the item.
     */
    public void setChecked(boolean checked, boolean animate) {
        if (checked) {
            this.radioButton.setImageResource(R.drawable.radio_input_checked);
            currentItem.setCompleted(true, animate);
        } else {
            this.radioButton.setImageResource(R.drawable.ic_row_checkbox_unchecked);
            currentItem.setCompleted(false, animate);
        }

        // The overlay describes the action a click would take, which is the opposite of the
        // current state. A checked item is described with the INCOMPLETE string.
        radioButtonOverlay.setContentDescription(getContext().getString(R.string.CLICK_TO_MARK_AS, getContext().getString(checked ? R.string.INCOMPLETE : R.string.DONE)));
        setContentDescription(getItemContentDescription());
    }

    /**
     * Hides the divider below the last row of the list.
     */
    public void setLastItem(final boolean isLastItem) {
        divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
    }

    /**
     * The radio overlay always gets the listener. The whole row gets it only when the item has an
     * attachment, which matches the clickable state set in bindObject.
     */
    public void setTaskClickListener(final TodoAdapter.TaskClickListener onTaskClickListener) {
        radioButtonOverlay.setOnClickListener(onTaskClickListener);

        if (!TextUtils.isEmpty(currentItem.getAttachmentUrl())) {
            setOnClickListener(onTaskClickListener);
        }
    }

    @Override public void bindObject(TodoItemWrapper item) {
        // currentItem is set first because setChecked below reads it.
        currentItem = item;
        todoTitle.setText(item.getTitle());
        setChecked(currentItem.isCompleted(), false);

        // TextUtils.isEmpty treats null and "" the same way, so either one hides the attachment
        // views and makes the row non-clickable.
        if (!TextUtils.isEmpty(item.getAttachmentUrl())) {
            disclousureArrow.setVisibility(View.VISIBLE);
            todoReference.setVisibility(View.VISIBLE);
            todoReference.setText(item.getAttachmentName());
            setClickable(true);
        } else {
            disclousureArrow.setVisibility(View.GONE);
            todoReference.setVisibility(View.GONE);
            setClickable(false);
        }
    }
}
