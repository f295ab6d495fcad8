/*
 * Builds a horizontal strip of EffectView rows from an Effect array and tracks the selected one.
 * addEffects inflates one row per effect into the scroll view's first child, which must be a
 * LinearLayout, and wires every row to one shared click handler. A click selects its row at once
 * when no outside listener is set, or only when that listener returns true. Selecting marks the
 * rows and posts a smooth scroll that centres the chosen row.
 */
package photo.editor.makemeoldfacechanger.video.maker.effectpicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;

public class EffectsHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = "EffectsHorizontalScrollView";
    private OnEffectClickListener mOnEffectClickListener;
    private Effect[] mEffects;
    private LinearLayout mContainer;
     View selectedView;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The cast holds because EffectView passes on its overlay clicks with itself as the
            // clicked view.
            EffectView effectLayout = (EffectView) v;
            if (mOnEffectClickListener == null) {
                setSelectedEffect(effectLayout.getEffect(), v);
            } else if (mOnEffectClickListener.onEffectClick(effectLayout.getEffect(), effectLayout)) {
                setSelectedEffect(effectLayout.getEffect(), v);
            }
        }
    };

    public void setOnEffectClickListener(OnEffectClickListener mOnEffectClickListener) {
        this.mOnEffectClickListener = mOnEffectClickListener;
    }

    public Effect[] getEffects() {
        return this.mEffects;

    }

    public LinearLayout getContainer() {
        return this.mContainer;
    }

    public void addEffects(Effect[] effects) {
        this.mEffects = effects;
        // The first call adopts child 0 as the container. Later calls clear its rows so the strip
        // shows only the new array.
        if (mContainer == null) {
            this.mContainer = (LinearLayout) getChildAt(0);
        } else {

            mContainer.removeAllViews();
        }
        for (Effect effect : effects) {
            // The row is inflated against the container for its layout params but not attached,
            // and addView attaches it. The row_effect root must be an EffectView or the cast
            // fails.
            EffectView effectView = (EffectView) LayoutInflater.from(getContext()).inflate(R.layout.row_effect, this.mContainer, false);
            effectView.setEffect(effect);
            effectView.setOnClickListener(this.mOnClickListener);
            mContainer.addView(effectView);
        }
    }

    public void setSelectedEffect(Effect effect) {
        // A null effect, a missing container or an empty container does nothing.
        if (getContainer() != null && effect != null && getContainer().getChildCount() > 0) {
            selectedView = null;
            for (int i = 0; i < getContainer().getChildCount(); i++) {
                EffectView effectLayout = (EffectView) this.mContainer.getChildAt(i);
                if (effectLayout != null) {
                    // A row is marked selected only when it holds this exact Effect object. The
                    // scroll target below is the last row whose effect mode matches, so the two
                    // rows can differ.
                    effectLayout.setEffectSelected(effect == effectLayout.getEffect());
                    if (effect.getEffectMode(true) == effectLayout.getEffect().getEffectMode(true)) {
                        selectedView = effectLayout;
                    }
                }
            }
            if (selectedView != null) {
                // Posted rather than run at once, so the row's left and right edges are read when
                // the runnable runs, not while selection is being set. The row is kept here, as a
                // later call may reset selectedView first.
                final View row = selectedView;
                new Handler().post(new Runnable() {
                    public void run() {
                        // Centres the row: left 300, right 500 and a strip 400 wide give 400 - 200
                        // = 200.
                        EffectsHorizontalScrollView.this.smoothScrollTo((row.getLeft() + row.getRight()) / 2 - EffectsHorizontalScrollView.this.getWidth() / 2, 0);

                    }
                });
            }

        }
    }

    public void setSelectedEffect(Effect effect, View view) {
        setSelectedEffect(effect);
    }

    public void update() {
        // addEffects must have run first, since getContainer is null before then.
        for (int i = 0; i < getContainer().getChildCount(); i++) {
            EffectView effectLayout = (EffectView) this.mContainer.getChildAt(i);
            if (effectLayout != null) {
                effectLayout.update();
            }
        }
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectsHorizontalScrollView(Context context) {
        super(context);
    }

    public interface OnEffectClickListener {
        /**
         * Return true to let the strip select the clicked effect, or false to leave the selection
         * as it is.
         */
        boolean onEffectClick(Effect effect, EffectView effectLayout);
    }
}
