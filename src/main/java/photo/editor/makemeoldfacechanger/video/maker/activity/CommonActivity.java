package photo.editor.makemeoldfacechanger.video.maker.activity;

import android.app.Activity;

/**
 * Plain base of the photo screens, which host framework fragments in android.R.id.content.
 */
public class CommonActivity extends Activity {
}
