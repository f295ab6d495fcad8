/*
 * Describes the clear-throat video effect as a free Effect_Purchase subclass with mode
 * OldifyModel.VIDEO_CLEARTHROAT. The title is resolved from string resources, and the other
 * answers are constants.
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.Face_MyApplication;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class VideoClearThroat extends Effect_Purchase {
    public double getPrice() throws FreeEffectException {
        return 0.0d;
    }

    public boolean isFree() {
        return true;
    }

    /**
     * true here, the only Video class to answer true; the other Video classes return false.
     */
    public boolean isrewarded() {
        return true;
    }

    public String getyeartext() {
        return null;
    }

    public int getEffectMode(boolean isSingleFaceSelected) {
        return OldifyModel.VIDEO_CLEARTHROAT;
    }

    /**
     * Reads R.string.video_clearthroat through Face_MyApplication.context() on each call, so the
     * title follows the current locale's resources.
     */
    public String getTitle() {
        return Face_MyApplication.context().getString(R.string.video_clearthroat);
    }

    public int getImageResource() {
        return R.drawable.ic_clear_throat;
    }

    public String getSKU() {
        return "";
    }
}
