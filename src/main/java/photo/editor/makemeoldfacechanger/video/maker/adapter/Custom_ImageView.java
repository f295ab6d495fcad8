/*
 * ImageView subclass adding no behaviour; its three constructors only forward to ImageView, so it
 * can be built from code or inflated from layout XML, with or without a default style.
 */
package photo.editor.makemeoldfacechanger.video.maker.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image cell of the gallery grid.
 */
public class Custom_ImageView extends ImageView {

    public Custom_ImageView(Context context) {
        super(context);
    }

    public Custom_ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Custom_ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
