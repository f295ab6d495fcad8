/*
 * Base fragment that sizes a view as a square from the display size minus a fixed, density-scaled
 * band of UI height, and records the chosen side in the static blazarViewHeight. The three methods
 * differ only in the band they subtract (102dp, then 142dp or 212dp by SDK level, then 142dp) and
 * in scaleLargeView's extra clamp on height. Each reads the activity's display and resources, so
 * the fragment must be attached. The last call wins for blazarViewHeight.
 */
package photo.editor.makemeoldfacechanger.video.maker.fragment;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class Fragment_LargeView extends Fragment {
    private static final String TAG = "large";
    /**
     * Shared by all instances and overwritten by every scale method; the value 400 holds only
     * until one of them runs.
     */
    public static int blazarViewHeight = 400;
    /**
     * Only scaleBlazarView writes this field; the other two methods keep their band in a local
     * variable.
     */
    double UIHeight;

    public void scaleLargeView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        double uiHeight = getResources().getDisplayMetrics().density * 102.0;
        int displayHeight;
        int displayWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            displayHeight = size.y - ((int) uiHeight);
            displayWidth = size.x;
        } else {
            displayHeight = display.getHeight() - ((int) uiHeight);
            displayWidth = display.getWidth();
        }
        // Square view: side is the larger of the remaining height and the width
        params.width = displayHeight < displayWidth ? displayWidth : displayHeight;
        params.height = params.width;
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // The longer screen edge, whichever way the device is turned.
        int displayResolutionSize = screenSize.x > screenSize.y ? screenSize.x : screenSize.y;
        // Keep at least 100dp of the screen free
        if ((int) ((displayResolutionSize - params.height) / dm.density) < 100) {
            // At density 2 on a 1920×1080 landscape screen, the band is 204 and the remaining
            // height is 876, so the side is the width, 1920. Here (1920 − 1920) / 2 = 0 < 100, so
            // the height becomes 1920 − 200 = 1720, leaving a 1920×1720 view that is no longer
            // square.
            params.height = (int) (displayResolutionSize - dm.density * 100.0f);
        }
        blazarViewHeight = params.height;
        view.setLayoutParams(params);
    }

    public void scaleBlazarView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Only API level 21 itself uses the 142dp band; every other level uses 212dp. At density 2
        // on 1080×1920, 1920 − 424 = 1496 is more than 1080, so the side is 1496.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            Log.e(TAG, "scaleBlazarView: 1");
            this.UIHeight = 142.0 * getResources().getDisplayMetrics().density;
        } else {
            Log.e(TAG, "scaleBlazarView: 2");
            this.UIHeight = 212.0 * getResources().getDisplayMetrics().density;
        }
        int displayHeight;
        int displayWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            displayHeight = size.y - ((int) this.UIHeight);
            displayWidth = size.x;
        } else {
            displayHeight = display.getHeight() - ((int) this.UIHeight);
            displayWidth = display.getWidth();
        }
        params.width = displayHeight < displayWidth ? displayWidth : displayHeight;
        params.height = params.width;
        blazarViewHeight = params.height;
        view.setLayoutParams(params);
    }

    /**
     * Works like scaleBlazarView, but with a fixed 142dp band and no SDK switch: at density 2 on
     * 1080×1920, the side is 1920 − 284 = 1636.
     */
    public void scaleBlazarVieweyesmouth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        double uiHeight = getResources().getDisplayMetrics().density * 142.0;
        int displayHeight;
        int displayWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            displayHeight = size.y - ((int) uiHeight);
            displayWidth = size.x;
        } else {
            displayHeight = display.getHeight() - ((int) uiHeight);
            displayWidth = display.getWidth();
        }
        params.width = displayHeight < displayWidth ? displayWidth : displayHeight;
        params.height = params.width;
        blazarViewHeight = params.height;
        view.setLayoutParams(params);
    }
}
