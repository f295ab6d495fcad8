/*
 * Supplies fixed answers for the Baldify effect as an Effect_Purchase subclass: price 0, isFree
 * and isrewarded both true, no year text, and the literal mode 1.
 */
package photo.editor.makemeoldfacechanger.video.maker.oldify.effects;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;
import photo.editor.makemeoldfacechanger.video.maker.purcha.Effect_Purchase;

public class CrossEffectBaldify extends Effect_Purchase {
    public double getPrice() throws FreeEffectException {
        return 0.0d;
    }

    public boolean isFree() {
        return true;
    }

    public boolean isrewarded() {
        return true;
    }

    /**
     * null here means this effect carries no year text, unlike the Year classes.
     */
    public String getyeartext() {
        return null;
    }

    /**
     * Returns the literal 1 whatever isSingleFaceSelected holds; unlike Beard, no OldifyModel
     * constant is named here.
     */
    public int getEffectMode(boolean isSingleFaceSelected) {
        return 1;
    }

    public String getTitle() {
        return "Baldify";
    }

    public int getImageResource() {
        return R.drawable.ic_select_press;
    }

    public String getSKU() {
        return "";
    }
}
