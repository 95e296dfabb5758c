/*
 * Inflates one user row into the given list and fills it with a user's name and avatar on each
 * bind.
 */
package com.sydato.android.app.activity.attendees;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.User;
import com.sydato.ui.component.CircularUserImageView;

/**
 * A user's row: avatar and name.
 */
public class ViewHolderUser extends RecyclerView.ViewHolder {

    private final CircularUserImageView avatar;
    private final TextView name;

    public ViewHolderUser(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies the layout parameters.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_user, parent, false));
        avatar = itemView.findViewById(R.id.avatar);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(User user) {
        name.setText(user.getName());
        avatar.setUrl(user.getAvatar(), user.getName());
    }
}
