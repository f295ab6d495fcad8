/*
 * Describes the sweat effect as an Effect_Purchase subclass with constant answers: mode
 * OldifyModel.SWEAT, SKU "oldsweat", a fixed title and a drawable.
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class Sweat extends Effect_Purchase {

    @Override
    public double getPrice() throws FreeEffectException
    {
        return 0;
    }

    @Override
    public String getSKU() {
        return "oldsweat";
    }

    /**
     * isFree is false and isrewarded true. Beard and Year80_99 use the same pairing, and each of
     * those classes also returns a non-empty SKU.
     */
    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public boolean isrewarded() {
        return true;
    }

    @Override
    public String getyeartext() {
        return null;
    }

    /**
     * singleFace is ignored, so the same SWEAT mode is returned for one face or many.
     */
    @Override
    public int getEffectMode(boolean singleFace) {
        return OldifyModel.SWEAT;
    }

    @Override
    public String getTitle() {
        return "Sweat";
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_select_press;
    }
}
