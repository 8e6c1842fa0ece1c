package app.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Feature lookups are cached in static Boolean fields; null means the lookup has not run yet.
 */
public final class DeviceFeatures {

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isWearDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (DeviceFeatures .watchFeature == null)
            DeviceFeatures .watchFeature = packageManager .hasSystemFeature
                  (
                    PackageManager .FEATURE_WATCH
                  );
        if (!DeviceFeatures.watchFeature) return false;
        if (DeviceFeatures.cnGoogleFeature == null)
            DeviceFeatures.cnGoogleFeature = context.getPackageManager().hasSystemFeature("cn.google");
        // A watch is a wear device only with the "cn.google" feature and API level 30 (R) or higher.
        return DeviceFeatures.cnGoogleFeature && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    } /* end isWearDevice */

    public static Boolean watchFeature, cnGoogleFeature;
    public static Boolean thirdFeatureCache, fourthFeatureCache;
} /* end class DeviceFeatures */
