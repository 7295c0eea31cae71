/*
 * Decides whether the screen counts as full-screen by comparing the real display's long and short
 * sides, caching the answer in two static fields so later calls skip the measurement.
 */
package com.obvetro.danalib.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class PhoneScreenUtils {
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;

    public static boolean isAllScreenDevice(Context context) {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The flag is set before measuring, so later calls return the cached value, including the
        // false kept for old API levels or a null WindowManager.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;

        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            int width = point.x;
            int height = point.y;
            float longer = 0.0f;
            float shorter = 0.0f;
            // Sorting the sides ignores orientation: 1080x2160 gives 2.0 and passes, while
            // 1080x1920 gives about 1.78 and fails.
            if (width < height) {
                shorter = width;
                longer = height;
            } else {
                shorter = height;
                longer = width;
            }

            if (longer / shorter >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }
}
