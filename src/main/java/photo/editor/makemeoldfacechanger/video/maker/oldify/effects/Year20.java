/*
 * Describes the +20-year aging step as a free Effect_Purchase subclass with constant answers: mode
 * OldifyModel.YEAR_20, the year text "+20" and a matching title.
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class Year20 extends Effect_Purchase {
    @Override
    public double getPrice() throws FreeEffectException
    {
        return 0;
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
     * The short "+20" and the title "+20 Years" state the same offset, so changing one means
     * changing the other.
     */
    @Override
    public String getyeartext() {
        return "+20";
    }


    /**
     * singleFace is ignored, so YEAR_20 is returned in every case.
     */
    @Override
    public int getEffectMode(boolean singleFace) {
        return OldifyModel.YEAR_20;
    }

    @Override
    public String getTitle() {
        return "+20 Years";
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_select;
    }

    @Override
    public String getSKU() {
        return "";
    }
}
