/*
 * Describes the combined +80 and +99 aging step as an Effect_Purchase subclass with constant
 * answers. It is the only Year class that reports isFree false and returns a non-empty SKU,
 * "ultraold".
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class Year80_99 extends Effect_Purchase {
    @Override
    public double getPrice() throws FreeEffectException
    {
        return 0;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public boolean isrewarded() {
        return true;
    }

    /**
     * Joins both offsets in one string with "&", and the title "+80 & +99 yrs" carries the same
     * pair; keep the two in step.
     */
    @Override
    public String getyeartext() {
        return "+80&+99";
    }


    @Override
    public String getSKU() {
        return "ultraold";
    }


    /**
     * singleFace is ignored, so YEAR_80_99 is returned in every case.
     */
    @Override
    public int getEffectMode(boolean singleFace) {
        return OldifyModel.YEAR_80_99;
    }

    @Override
    public String getTitle() {
        return "+80 & +99 yrs";
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_select;
    }


}
