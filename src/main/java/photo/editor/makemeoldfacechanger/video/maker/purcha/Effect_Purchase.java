/*
 * Abstract base for purchasable effects, holding a purchase flag and a SKU copied once from the
 * subclass's getSKU() during construction.
 */
package photo.editor.makemeoldfacechanger.video.maker.purcha;

import photo.editor.makemeoldfacechanger.video.maker.model.Effect;

public abstract class Effect_Purchase implements Effect {
    /**
     * Starts false and changes only through setPurchased.
     */
    protected boolean mIsPurchased = false;
    protected String mSKU = "";

    protected Effect_Purchase() {
        // Subclass fields are not initialized yet when getSKU() runs here
        mSKU = getSKU();
    }

    public boolean isPurchased() {
        return mIsPurchased;
    }

    @Override
    public abstract String getSKU();

    public void setPurchased(boolean isPurchased) {
        mIsPurchased = isPurchased;
    }
}
