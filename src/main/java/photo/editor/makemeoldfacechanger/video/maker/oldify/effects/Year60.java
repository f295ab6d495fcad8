/*
 * Describes the +60-year aging step as a free Effect_Purchase subclass with constant answers: mode
 * OldifyModel.YEAR_60, the year text "+60" and a matching title.
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class Year60 extends Effect_Purchase {
    @Override
    public double getPrice() throws FreeEffectException
    {
        return 0;
    }

    @Override
    public String getSKU() {
        return "";
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    public boolean isrewarded() {
        return true;
    }


    /**
     * The short "+60" and the title "+60 Years" state the same offset, so changing one means
     * changing the other.
     */
    @Override
    public String getyeartext() {
        return "+60";
    }


    /**
     * singleFace is ignored, so YEAR_60 is returned in every case.
     */
    @Override
    public int getEffectMode(boolean singleFace) {
        return OldifyModel.YEAR_60;
    }

    @Override
    public String getTitle() {
        return "+60 Years";
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_select;
    }
}
