package com.sydato.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sydato.ui.R;
import com.sydato.ui.component.CurrentUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ActionBarUtilTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private PorterDuffColorFilter tint(int colorId) {
        // The colour resource is resolved through the activity, and the result is compared by
        // colour and SRC_IN mode.
        return new PorterDuffColorFilter(ContextCompat.getColor(activity, colorId), PorterDuff.Mode.SRC_IN);
    }

    @Test
    public void backAndOverflowIconsAreSetTinted() {
        Toolbar toolbar = new Toolbar(activity);
        // With `true`, the test expects the navigation icon to be tinted `lightOverDark`.
        ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_profile_24, true);
        assertEquals(tint(R.color.lightOverDark), toolbar.getNavigationIcon().getColorFilter());
        // The overflow icon is expected to be tinted with exactly the colour resource passed in.
        ActionBarUtil.setOverflowIcon(toolbar, R.drawable.ic_profile_24, R.color.darkOverLight);
        assertEquals(tint(R.color.darkOverLight), toolbar.getOverflowIcon().getColorFilter());
    }

    @Test
    public void avatarInTheMenuLoadsFromALocalFile() throws Exception {
        Toolbar toolbar = new Toolbar(activity);
        CurrentUserView userView = new CurrentUserView(activity, null);
        userView.setId(R.id.currentUserAvatarView);
        MenuItem item = toolbar.getMenu().add("me").setActionView(userView);
        CurrentUserView avatar = item.getActionView().findViewById(R.id.currentUserAvatarView);
        // Measured and laid out at 24 by 24 so the view has a size; the bitmap asserted later is
        // expected to match it.
        avatar.measure(View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY));
        avatar.layout(0, 0, 24, 24);

        ActionBarUtil.setAvatarFromFile(activity, avatar, new File(activity.getCacheDir(), "missing.png"), "Ada Lovelace");
        // A file that does not exist must leave the avatar without a bitmap drawable.
        assertFalse(avatar.getDrawable() instanceof BitmapDrawable);

        File file = new File(activity.getCacheDir(), "avatar.png");
        // A blank 40 by 30 PNG; its aspect ratio differs from the square view's.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", file);
        ActionBarUtil.setAvatarFromFile(activity, avatar, file, "Ada Lovelace");
        // Picasso batches its results for 200 ms of the (simulated) clock before handing them to the main thread.
        for (int i = 0; i < 250 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
            // Each pass advances the simulated clock by 50 ms so Picasso's batching delay can
            // elapse. It then sleeps 20 ms of real time so the background threads can progress.
            // With at most 250 passes, the loop allows about 5 s of real time. If no bitmap
            // arrives by then, the cast below fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Fitted to the view, cropped square and then to a circle.
        Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // A 24 by 24 result from a 40 by 30 source shows the image was sized to the view, not kept
        // at its own dimensions.
        assertEquals(24, bitmap.getWidth());
        assertEquals(24, bitmap.getHeight());

        // Logged out, the menu shows the profile icon in the given colour instead.
        ActionBarUtil.setMenuItemAvatarIconColor(item, Color.RED, activity);
        Drawable icon = avatar.getDrawable();
        // The avatar view itself is expected to show a vector profile icon in place of the bitmap.
        assertTrue(icon instanceof androidx.vectordrawable.graphics.drawable.VectorDrawableCompat);
    }

    @Test
    public void addHttpToUrlCompletesLocalAndSchemeLessLinks() {
        assertEquals("http://127.0.0.1:8000/a.png", ActionBarUtil.addHttpToUrl("//127.0.0.1:8000/a.png", activity));
        assertEquals("http://127.0.0.1:8000/media/upload/users/1.png", ActionBarUtil.addHttpToUrl("/media/upload/users/1.png", activity));
        assertEquals("http://127.0.0.1:8000/a.png", ActionBarUtil.addHttpToUrl("//localhost:8000/a.png", activity));
        assertEquals("http://127.0.0.1:8000/a.png", ActionBarUtil.addHttpToUrl("http://localhost:8000/a.png", activity));
        // https is kept for localhost; only the host is changed.
        assertEquals("https://127.0.0.1/a.png", ActionBarUtil.addHttpToUrl("https://localhost/a.png", activity));
        // A scheme-relative link to another host gets https.
        assertEquals("https://cdn.example.com/a.png", ActionBarUtil.addHttpToUrl("//cdn.example.com/a.png", activity));
        assertEquals("https://cdn.example.com/a.png", ActionBarUtil.addHttpToUrl("https://cdn.example.com/a.png", activity));
    }
}
