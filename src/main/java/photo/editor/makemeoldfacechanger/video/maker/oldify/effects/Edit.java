/*
 * Defines the face-adjust entry as a free Effect_Purchase whose mode is OldifyModel.EDIT. Every
 * answer is a constant except the title, which is read from string resources on each call.
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.Face_MyApplication;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class Edit extends Effect_Purchase {
    public double getPrice() throws FreeEffectException {
        return 0.0d;
    }

    public boolean isFree() {
        return true;
    }

    public boolean isrewarded() {
        return true;
    }

    public String getyeartext() {
        return null;
    }

    /**
     * isSingleFaceSelected is ignored, so the EDIT mode comes back in every case.
     */
    public int getEffectMode(boolean isSingleFaceSelected) {
        return OldifyModel.EDIT;
    }

    public int getImageResource() {
        return R.drawable.ic_face_detection;
    }

    public String getSKU() {
        return "";
    }

    /**
     * Reads R.string.adjust_face through Face_MyApplication.context() on each call, so the title
     * follows the resources of the current locale.
     */
    public String getTitle() {
        return Face_MyApplication.context().getString(R.string.adjust_face);
    }
}
