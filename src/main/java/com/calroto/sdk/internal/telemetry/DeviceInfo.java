/*
 * Captures a one-time snapshot of the device, holding its manufacturer and model, primary ABI,
 * screen size and density, total RAM in megabytes and system partition size in gigabytes, for Gson
 * serialization under the snake_case keys. The Context constructor fills every field once and the
 * getters only read them back. The private no-arg constructor leaves all fields at their defaults.
 */
package com.calroto.sdk.internal.telemetry;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

class DeviceInfo {

    /**
     * 2^30 = 1,073,741,824 still fits in an int; the divisions that use it run in long arithmetic,
     * so the constant widens rather than overflowing.
     */
    private static final int GIGABYTE = 1024 * 1024 * 1024;
    private static final int MEGABYTE = 1024 * 1024;

    @SerializedName("model")
    private String mModel;

    @SerializedName("processor")
    private String mProcessor;

    @SerializedName("screen")
    private ScreenInfo mScreen;

    @SerializedName("total_memory_in_mb")
    private long mTotalMemoryInMb;

    @SerializedName("total_storage_in_gb")
    private int mTotalStorageInGb;

    private DeviceInfo() {
    }


    /**
     * Returns 0 below Jelly Bean, where MemoryInfo.totalMem is unavailable. Otherwise bytes are
     * truncated to whole megabytes, e.g. 3,221,225,472 / 1,048,576 = 3072.
     */
    private long calculateTotalMemory(Context context) {
        long totalMemory = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            totalMemory = mi.totalMem / MEGABYTE;
        }
        return totalMemory;
    }

    @SuppressWarnings("deprecation")
    private int getTotalStorage() {
        // Measures the partition holding the system root directory, not the user data partition.
        StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        // The pre-JELLY_BEAN_MR2 branch casts the block size to long so the product cannot
        // overflow int. Truncation means 262,144 blocks of 4096 bytes give exactly 1, and anything
        // under 1 GiB gives 0.
        return (int) ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) ? (statFs.getBlockCount() * (long) statFs.getBlockSize()) / GIGABYTE : (statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / GIGABYTE);
    }

    String getModel() {
        return mModel;
    }

    String getProcessor() {
        return mProcessor;
    }

    ScreenInfo getScreenInfo() {
        return mScreen;
    }

    public long getTotalMemoryInMb() {
        return mTotalMemoryInMb;
    }

    int getTotalStorageInGb() {
        return mTotalStorageInGb;
    }

    @SuppressWarnings("deprecation")
    DeviceInfo(@NonNull Context context) {
        super();

        mModel = Build.MANUFACTURER + " " + Build.MODEL;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mProcessor = Build.CPU_ABI;
        } else {
            // SUPPORTED_ABIS is ordered by preference, so index 0 is the device's preferred ABI.
            mProcessor = Build.SUPPORTED_ABIS[0];
        }

        mScreen = new ScreenInfo(context);

        mTotalStorageInGb = getTotalStorage();

        mTotalMemoryInMb = calculateTotalMemory(context);
    }

    static class ScreenInfo {
        @SerializedName("height")
        private int mHeight;

        @SerializedName("width")
        private int mWidth;

        @SerializedName("dpi")
        private int mDpi;

        /**
         * Leaves width, height and dpi at 0.
         */
        public ScreenInfo() {
        }

        public int getDensity() {
            return mDpi;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        /**
         * Reads the default display's current metrics, so width and height reflect the orientation
         * at construction time and swap after a rotation.
         */
        public ScreenInfo(@NonNull Context context) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            mWidth = displayMetrics.widthPixels;
            mHeight = displayMetrics.heightPixels;
            mDpi = displayMetrics.densityDpi;
        }
    }
}
