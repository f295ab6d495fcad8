/*
 * Start screen with three buttons. Camera and gallery both open SelectPhoto_Activity after writing
 * the static flags Constant.iscameraclick, Constant.isgallerycilck and
 * Face_ALAppController.shouldLaunchPhotoGallery, which decide how that screen gets its photo;
 * creations opens Creation_Activity. Back replaces this screen with Activity_Exit.
 */
package photo.editor.makemeoldfacechanger.video.maker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import photo.editor.makemeoldfacechanger.video.maker.Face_ALAppController;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.Constant;

/**
 * Start screen: take a photo, pick one from the gallery, or open the saved creations.
 */
public class Home_Activity extends Activity {

    public static boolean shouldScrollToTop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are written before startActivity so they are in place when the new
                // screen is created; the two Constant flags are always set to opposite values.
                Constant.iscameraclick = true;
                Constant.isgallerycilck = false;
                Face_ALAppController.shouldLaunchPhotoGallery = false;
                startActivity(new Intent(Home_Activity.this, SelectPhoto_Activity.class));
            }
        });
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.isgallerycilck = true;
                Constant.iscameraclick = false;
                Face_ALAppController.shouldLaunchPhotoGallery = true;
                startActivity(new Intent(Home_Activity.this, SelectPhoto_Activity.class));
            }
        });
        findViewById(R.id.btn_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home_Activity.this, Creation_Activity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The exit screen's No button starts this screen again.
        startActivity(new Intent(this, Activity_Exit.class));
        // finish takes this screen off the stack while the exit screen is shown.
        finish();
    }
}
