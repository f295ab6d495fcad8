/*
 * Describes the aging-beard effect as an Effect_Purchase subclass in which every override returns
 * a constant: mode OldifyModel.BEARD, a fixed title and drawable, and the SKU "ripvanwinkle".
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class Beard extends Effect_Purchase {
    @Override
    public double getPrice() throws FreeEffectException
    {
        return 0;
    }

    /**
     * isFree answers false while isrewarded answers true, and getPrice still returns 0; each flag
     * is its own constant and none is derived from another.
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
     * The singleFace flag is ignored, so one face or many yields the same BEARD mode.
     */
    @Override
    public int getEffectMode(boolean singleFace) {
        return OldifyModel.BEARD;
    }

    @Override
    public String getTitle() {
        return "Aging Beard";
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_aging_beard_man;
    }

    @Override
    public String getSKU() {
        return "ripvanwinkle";
    }
}
