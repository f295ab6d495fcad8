/*
 * Holds app-wide static flags and the chosen skin tone, opens the app's private preferences, and
 * decides whether the device camera may be launched. All of this state is static, so every caller
 * reads and writes the same values.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.jaredrummler.android.device.DeviceName;

// * Purpose - To have some app-specific methods
public class Face_ALAppController {


    public static enum ProtectionLevel {SUN_PROTECTION, NO_SUN_PROTECTION, WEEKLY_TANNING}

    // for DeviceCamera
    public static boolean isImageCaptured = true;
    public static boolean shouldLaunchPhotoGallery = false;

    public static boolean shouldShowInterstitial = true;

    public static enum SkinTone {
        LIGHT, MEDIUM, DARK
    }

    // skinTone

    public static SkinTone skinTone = SkinTone.LIGHT;

    /*
     sharedPreference
     */

    public static SharedPreferences getSharedPreference() {
        // Uses the preferences file named after the package in private mode, so every call returns
        // the same store.
        Context context = Face_MyApplication.context();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Only devices below Lollipop are checked. If the reported device name starts with any listed
     * prefix the result is false, so an "LG G3" on API 19 gets false, while any device on API 21
     * or later gets true.
     */
    public static boolean shouldLaunchDeviceCamera() {
        boolean shouldLaunchDeviceCamera = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String deviceName = DeviceName.getDeviceName();
            boolean isIncompatibleDeviceFound = deviceName.startsWith("ryu")
                    || deviceName.startsWith("LG G3") || deviceName.startsWith("Stylo")
                    || deviceName.startsWith("K540") || deviceName.startsWith("LS775")
                    || deviceName.startsWith("SC-03G") || deviceName.startsWith("SM-T70")
                    || deviceName.startsWith("Xperia Z2") || deviceName.startsWith("GRA_")
                    || deviceName.startsWith("GRA-")
                    || deviceName.startsWith("R7") || deviceName.startsWith("HTC One")
                    || deviceName.startsWith("Galaxy S4 Mini") || deviceName.startsWith("Galaxy S7 Edge")
                    || deviceName.startsWith("B1-770");
            shouldLaunchDeviceCamera = !isIncompatibleDeviceFound;
        }
        return shouldLaunchDeviceCamera;
    }

}
