/*
 * Supplies fixed answers for the Fatify effect as an Effect_Purchase subclass: price 0, isFree and
 * isrewarded both true, no year text, and the literal mode 0.
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class CrossEffectFatify extends Effect_Purchase {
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

    @Override
    public String getyeartext() {
        return null;
    }

    /**
     * Returns the literal 0 whatever singleFace holds; no OldifyModel constant is named here.
     */
    @Override
    public int getEffectMode(boolean singleFace) {
        return 0;
    }

    @Override
    public String getTitle() {
        return "Fatify";
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_select_press;
    }

    @Override
    public String getSKU() {
        return "";
    }
}
