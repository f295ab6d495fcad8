/*
 * Describes the yawn video effect as a free Effect_Purchase subclass with mode
 * OldifyModel.VIDEO_YAWN. The title is resolved from string resources, and the other answers are
 * constants.
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.Face_MyApplication;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class VideoYawn extends Effect_Purchase {
    public double getPrice() throws FreeEffectException {
        return 0.0d;
    }

    public boolean isFree() {
        return true;
    }

    /**
     * false here, as in every Video class except VideoClearThroat, which answers true.
     */
    public boolean isrewarded() {
        return false;
    }

    public String getyeartext() {
        return null;
    }

    public int getEffectMode(boolean isSingleFaceSelected) {
        return OldifyModel.VIDEO_YAWN;
    }

    /**
     * Reads R.string.video_yawn through Face_MyApplication.context() on each call, so the title
     * follows the current locale's resources.
     */
    public String getTitle() {
        return Face_MyApplication.context().getString(R.string.video_yawn);
    }

    public int getImageResource() {
        return R.drawable.ic_yawn;
    }

    public String getSKU() {
        return "";
    }
}
