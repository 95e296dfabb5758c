/*
 * Static helpers for app bar UI: loading avatars and covers through Picasso, setting toolbar and
 * action bar icons with optional tints, and reporting AppBarLayout collapse and expand
 * transitions. Image links pass through addHttpToUrl to gain a scheme before Picasso loads them.
 * Avatar requests get a CircleTransformation and covers get a BlurTransformation. Each
 * setBackButtonIcon overload that loads or tints a drawable ends in one of two base overloads: one
 * for a Toolbar's navigation icon and one for an activity's support action bar.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.persistence.BaseSessionState;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.R;
import com.sydato.ui.component.CurrentUserView;
import com.sydato.util.DeviceUtil;
import com.sydato.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class ActionBarUtil {


    /**
     * The file must not be null. Unlike setAvatar, this does not cancel an earlier request on the
     * view; a missing file shows the generated avatar directly.
     */
    public static void setAvatarFromFile(Context context, ImageView imageView, File file,
                                         String name) {
        Drawable defaultAvatar = AvatarPlaceholderDrawer.createAvatar(context, name);

        if (file.exists()) {
            // -1 means getPicassoCreator sets no resource placeholder; the avatar generated from
            // the name is used instead.
            RequestCreator creator = getPicassoCreator(context, -1, file);
            creator.placeholder(defaultAvatar);
            creator.fit();
            creator.centerCrop();
            creator.into(imageView);
        } else {
            imageView.setImageDrawable(defaultAvatar);
        }
    }


    /**
     * Each callback receives the offset listener, so an implementation can remove it with
     * removeAppBarLayoutListener.
     */
    public interface AppBarLayoutListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int offset, AppBarLayout.OnOffsetChangedListener listener);

        void onCollapseStarted(AppBarLayout.OnOffsetChangedListener listener);

        void onExpandStarted(AppBarLayout.OnOffsetChangedListener listener);

        void onExpanded(AppBarLayout.OnOffsetChangedListener listener);

        void onCollapsed(AppBarLayout.OnOffsetChangedListener listener);
    }

    public static void setAvatar(Context context, ImageView imageView, String urlString, String name) {
        // Cancelling first keeps an earlier load for this view from landing after the new image or
        // placeholder.
        Picasso.with(context).cancelRequest(imageView);
        Drawable defaultAvatar = AvatarPlaceholderDrawer.createAvatar(context, name);
        if (!TextUtils.isEmpty(urlString)) {
            RequestCreator creator = getPicassoCreator(context, -1, urlString);
            creator.placeholder(defaultAvatar);
            creator.fit();
            creator.centerCrop();
            creator.into(imageView);
        } else {
            imageView.setImageDrawable(defaultAvatar);
        }
    }

    // For thumbnails, insert the "-60" size suffix before the file extension.
    public static void setAvatarThumbnail(Context context, ImageView imageView, String s3link, String name, boolean isThumbnail) {
        String urlString = s3link;
        if (!TextUtils.isEmpty(urlString) && isThumbnail) {
            // The suffix goes before the last dot, so a link ending in photo.jpg becomes
            // photo-60.jpg; with no dot the link is used unchanged.
            int index = urlString.lastIndexOf(".");
            if (index != -1) {
                urlString = urlString.substring(0, index) + "-60" + urlString.substring(index, urlString.length());
            }
        }
        setAvatar(context, imageView, urlString, name);
    }

    public static void setCover(Context context, ImageView imageView, String urlString, String name) {
        // The background color, which depends on the name, shows until the cover loads, and also
        // when there is no URL. An earlier request or cover on this view is dropped first.
        Picasso.with(context).cancelRequest(imageView);
        final int color = AvatarPlaceholderDrawer.getBackgroundColor(name);
        imageView.setBackgroundColor(color);
        if (!TextUtils.isEmpty(urlString)) {
            // Blurred and center-cropped by getCoverRequestCreator, then fit() resizes it to the
            // view's measured size.
            RequestCreator creator = getCoverRequestCreator(context, urlString);
            creator.fit();
            creator.into(imageView);
        } else {
            // Clears any earlier cover so that the name-based background color set above is
            // visible.
            imageView.setImageDrawable(null);
        }
    }


    /**
     * @param urlString A cover URL from the server or null to use grey default
     * @deprecated Use  setCover(context, imageView, null, name); to set placeholder cover
     */
    @Deprecated
    public static void setCover(Context context, ImageView imageView, String urlString) {
        // This deprecated form uses a fixed placeholder resource both while loading and when the
        // link is empty, and applies no blur.
        if (!TextUtils.isEmpty(urlString)) {
            RequestCreator creator = Picasso.with(context).load(addHttpToUrl(urlString, context));
            creator.placeholder(R.drawable.cover_placeholder);
            creator.fit();
            creator.centerCrop();
            creator.into(imageView);
        } else {
            imageView.setImageResource(R.drawable.cover_placeholder);
        }
    }

    public static void setToolbarHeight(Toolbar toolbar, int height) {
        if (toolbar != null) {
            // Needs the toolbar to already have layout params, since they are read and changed in
            // place.
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height = height;
            toolbar.setLayoutParams(params);
            toolbar.requestLayout();
        }
    }

    public static void setHomeButton(Context context, ActionBar actionBar) {
        if (actionBar != null && context != null) {
            // The home button is disabled only when Util reports a large tablet in landscape.
            actionBar.setHomeButtonEnabled(!Util.isLargeTabletLandscapeMode(context));
        }
    }

    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int drawableId) {
        // Reads resources from the toolbar before the base overload's null check, so toolbar must
        // not be null here.
        setBackButtonIcon(toolbar, toolbar.getResources().getDrawable(drawableId));
    }

    public static void setBackButtonIcon(Toolbar toolbar, Drawable drawable) {
        if (toolbar != null && drawable != null) {
            toolbar.setNavigationIcon(drawable);
        }
    }

    public static void setBackButtonIcon(Toolbar toolbar, Drawable drawable, @ColorRes int color) {
        DrawableUtil.tint(drawable, AppThemeUtil.getColor(toolbar.getContext(), color));
        setBackButtonIcon(toolbar, drawable);
    }

    public static void setBackButtonIcon(Toolbar toolbar, Drawable drawable, boolean hasBitmap) {
        // A bitmap behind the toolbar selects the light color, otherwise the dark one.
        final int resId = hasBitmap ? R.color.lightOverDark : R.color.darkOverLight;
        DrawableUtil.tint(drawable, toolbar.getResources().getColor(resId));
        setBackButtonIcon(toolbar, drawable);
    }

    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int drawableId, boolean hasBitmap) {
        final int resId = hasBitmap ? R.color.lightOverDark : R.color.darkOverLight;
        Drawable drawable = toolbar.getResources().getDrawable(drawableId);
        DrawableUtil.tint(drawable, toolbar.getResources().getColor(resId));
        setBackButtonIcon(toolbar, drawable);
    }

    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int drawableId, @ColorRes int color) {
        if (toolbar != null) {
            Drawable drawable = toolbar.getContext().getResources().getDrawable(drawableId);
            DrawableUtil.tint(drawable, AppThemeUtil.getColor(toolbar.getContext(), color));
            setBackButtonIcon(toolbar, drawable);
        }
    }

    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int drawableId) {
        // Activity overloads load through getDrawable below, which falls back to
        // VectorDrawableCompat.
        setBackButtonIcon(activity, getDrawable(activity, drawableId));
    }

    public static void setBackButtonIcon(AppCompatActivity activity, Drawable drawable, @ColorRes int color) {
        DrawableUtil.tint(drawable, AppThemeUtil.getColor(activity, color)
        );
        setBackButtonIcon(activity, drawable);
    }

    public static void setBackButtonIcon(AppCompatActivity activity, Drawable drawable, boolean hasBitmap) {
        final int resId = hasBitmap ? R.color.lightOverDark : R.color.darkOverLight;
        DrawableUtil.tint(drawable, activity.getResources().getColor(resId));
        setBackButtonIcon(activity, drawable);
    }

    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int drawableId, boolean hasBitmap) {
        final int resId = hasBitmap ? R.color.lightOverDark : R.color.darkOverLight;
        Drawable drawable = getDrawable(activity, drawableId);
        DrawableUtil.tint(drawable, activity.getResources().getColor(resId));
        setBackButtonIcon(activity, drawable);
    }

    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int drawableId,
                                         @ColorRes int color) {
        Drawable drawable = getDrawable(activity, drawableId);
        DrawableUtil.tint(drawable, AppThemeUtil.getColor(activity, color)
        );
        setBackButtonIcon(activity, drawable);
    }

    public static void setBackButtonIcon(AppCompatActivity activity, Drawable drawable) {
        // Turns on the up affordance and then sets its indicator; a null drawable lets the action
        // bar use the theme's default indicator. Nothing happens when there is no support action
        // bar.
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, @DrawableRes int drawableId) {
        if (toolbar != null) {
            toolbar.setOverflowIcon(toolbar.getContext().getResources().getDrawable(drawableId));
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, @DrawableRes int drawableId, @ColorRes int color) {
        if (toolbar != null) {
            // DrawableUtil builds the tinted drawable from the resource id, and the Drawable
            // overload skips a null result.
            setOverflowIcon(toolbar, DrawableUtil.tint(toolbar.getContext(), drawableId, color));
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, Drawable drawable) {
        if (toolbar != null && drawable != null) {
            toolbar.setOverflowIcon(drawable);
        }
    }


    /**
     * Returns the created listener so the caller can later pass it to removeAppBarLayoutListener.
     * If either argument is null, it registers nothing and returns null.
     */
    public static AppBarLayout.OnOffsetChangedListener addAppBarLayoutListener(AppBarLayout appBarLayout,
                                                                               final AppBarLayoutListener appBarLayoutListener) {
        if (appBarLayout != null && appBarLayoutListener != null) {
            AppBarLayout.OnOffsetChangedListener listener = new AppBarLayout.OnOffsetChangedListener() {

                boolean mIsCollapsed = false;
                // -1 marks the scroll range as not yet read; it is read on the first changed
                // offset and then kept.
                int mScrollRange = -1;
                int mPreviousVerticalOffset = 0;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                    // Offsets run from 0 when fully expanded down to minus the total scroll range
                    // when fully collapsed. The start callbacks test the previous offset and the
                    // end callbacks test the new one. With a range of 200, moving from 0 to -10
                    // reports collapse started, moving from -200 to -190 reports expand started,
                    // and reaching -200 reports collapsed. A repeated equal offset skips these
                    // checks.
                    if (mPreviousVerticalOffset != verticalOffset) {

                        if (mScrollRange == -1) {
                            mScrollRange = appBarLayout.getTotalScrollRange();
                        }

                        if (mScrollRange + mPreviousVerticalOffset == 0) {
                            appBarLayoutListener.onExpandStarted(this);
                        } else if (mPreviousVerticalOffset == 0) {
                            appBarLayoutListener.onCollapseStarted(this);
                        }

                        if (mScrollRange + verticalOffset == 0) {
                            mIsCollapsed = true;
                            appBarLayoutListener.onCollapsed(this);
                        } else if (verticalOffset == 0) {
                            mIsCollapsed = false;
                            appBarLayoutListener.onExpanded(this);
                        }
                    }

                    mPreviousVerticalOffset = verticalOffset;

                    // Called on every notification, including repeats of the same offset.
                    appBarLayoutListener.onOffsetChanged(appBarLayout, verticalOffset, this);
                }
            };

            appBarLayout.addOnOffsetChangedListener(listener);
            return listener;
        }
        return null;
    }

    public static void removeAppBarLayoutListener(final AppBarLayout appBarLayout, AppBarLayout.OnOffsetChangedListener listener) {

        if (appBarLayout != null && listener != null) {
            appBarLayout.removeOnOffsetChangedListener(listener);
        }
    }

    public static RequestCreator getPicassoCreator(Context context, int defaultImageRes,
                                      String fileUrl) {
        Picasso picasso = Picasso.with(context);
        RequestCreator creator;

        // An empty link loads the resource id instead. Every result is made circular, and a
        // resource placeholder is set only for positive ids, so -1 means none.
        if (TextUtils.isEmpty(fileUrl)) {
            creator = picasso.load(defaultImageRes);
        } else {
            fileUrl = addHttpToUrl(fileUrl, context);
            creator = picasso.load(fileUrl);
        }
        creator.transform(new CircleTransformation());
        if (defaultImageRes > 0) {
            creator.placeholder(defaultImageRes);
        }
        return creator;
    }

    public static RequestCreator getCoverRequestCreator(Context context, String fileUrl) {

        Picasso picasso = Picasso.with(context);
        // The link must not be null here, since addHttpToUrl calls startsWith on it.
        fileUrl = addHttpToUrl(fileUrl, context);
        RequestCreator creator = picasso.load(fileUrl);
        creator.transform(new BlurTransformation(context));
        creator.centerCrop();
        return creator;
    }

    public static RequestCreator getPicassoCreator(Context context, int defaultImageRes,
                                      File file) {
        Picasso picasso = Picasso.with(context);
        RequestCreator creator;

        // A null file loads the resource id instead, with the same circle transform and
        // placeholder rule as the String overload.
        if (file == null) {
            creator = picasso.load(defaultImageRes);
        } else {
            creator = picasso.load(file);
        }
        creator.transform(new CircleTransformation());
        if (defaultImageRes > 0) {
            creator.placeholder(defaultImageRes);
        }
        return creator;
    }

    public static void setMenuItemAvatarIconColor(MenuItem menuItem, @ColorInt Integer
            color, Context context) {
        // Returns without changes when the menu item is null or a user is logged in. Otherwise the
        // item's action view must contain a CurrentUserView with this id.
        if (menuItem == null || BaseSessionState.getInstance().isUserLoggedIn()) {
            return;
        }

        CurrentUserView userView = (CurrentUserView) menuItem.getActionView().findViewById(R.id.currentUserAvatarView);

        if (color != null) {
            // With a color, the profile icon is tinted before it is set; with null it is set as
            // created.
            VectorDrawableCompat drawable = DrawableUtil.createVectorDrawable(context, R.drawable.ic_profile_24);
            drawable.setTint(color);
            userView.setImageDrawable(drawable);
        } else {
            userView.setImageDrawable(DrawableUtil.createVectorDrawable(context, R.drawable.ic_profile_24));
        }
    }

    private static Drawable getDrawable(Context context, @DrawableRes int resId) {
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) { // Fall back to the vector compat loader
            drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
        }
        return drawable;
    }

    public static String addHttpToUrl(String s3link, Context context) {
        String s3linkWithHttp;
        // Only links that lack an http prefix or that contain //localhost are rewritten; any other
        // link is returned as is. The link must not be null.
        if (!s3link.startsWith("http") || s3link.contains("//localhost")) {
            // Point local links at the device's localhost address; other scheme-less links get https.
            if (s3link.startsWith("//" + DeviceUtil.getLocalhostIp(context))) {
                s3linkWithHttp = "http:" + s3link;
            } else if (s3link.startsWith("/media/upload/users/")) {
                s3linkWithHttp = "http://" + DeviceUtil.getLocalhostIp(context) + ":8000" + s3link;
            } else if (s3link.startsWith("//localhost")) {
                s3linkWithHttp = s3link.replace("//localhost", "http://" + DeviceUtil.getLocalhostIp(context));
            } else if (s3link.startsWith("http")) {
                // Reached by http links that contain //localhost; every occurrence of localhost is
                // replaced, keeping the original scheme and port.
                s3linkWithHttp = s3link.replace("localhost", DeviceUtil.getLocalhostIp(context));
            } else {
                s3linkWithHttp = "https:" + s3link;
            }
        } else {
            s3linkWithHttp = s3link;
        }
        return s3linkWithHttp;
    }

    public static void tintIcon(@NonNull Toolbar toolbar, @IdRes int menuItemId, @ColorRes int tint) {
        // A missing menu item is ignored; otherwise the tinted icon is set back on the item.
        MenuItem item = toolbar.getMenu().findItem(menuItemId);

        if (item != null) {
            Drawable drawable = item.getIcon();
            DrawableUtil.tint(drawable, AppThemeUtil.getColor(toolbar.getContext(), tint));
            item.setIcon(drawable);
        }
    }

}
