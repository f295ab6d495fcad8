/*
 * Shows one effect as a tile. setEffect copies an Effect's image, title and year text into two
 * matching sets of child views, one plain and one for the selected look, then sets the badges and
 * stores the Effect as the view's tag. init looks up the child views lazily, so setEffect and
 * setOnClickListener must run after inflation. update and setEffectButtonImage need setEffect to
 * have run first. Clicks land on the overlay child and are passed on with the tile as the clicked
 * view.
 */
package photo.editor.makemeoldfacechanger.video.maker.effectpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;

public class EffectView extends RelativeLayout{
	private static final String TAG = "EffectView";
	private static final float DEFAULT_SCALE = 1.0f;
	ImageView mEffectImage,effect_imageselected;
	View mEffectImageBadge1;
	View mEffectImageBadge;
	View mEffectImageBadgeTopLeft;
	TextView mEffectText;
	TextView effect_textselected;
	TextView effectyeartext;
	TextView effectyeartextselectd;
	TextView mEffectTextCenter;
	View mOverlay;
	private boolean mSelected = false;
	private Effect mEffect;

	private static final boolean isPurchased(Effect effect) {
		return true;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		ViewHelper.setScaleX(this, DEFAULT_SCALE);
		ViewHelper.setScaleY(this, DEFAULT_SCALE);
	}

	private void init() {
		// The guard checks only these three views, so the lookups run once and repeated calls
		// after that cost nothing.
		if (mEffectImage == null || mEffectText == null || mOverlay == null) {
			mEffectImage = findViewById(R.id.effect_image);
			effect_imageselected = findViewById(R.id.effect_imageselected);
			mEffectImageBadge = findViewById(R.id.effect_image_badge);
			mEffectImageBadge1 = findViewById(R.id.effect_image_badge1);
			mEffectImageBadgeTopLeft = findViewById(R.id.effect_image_badge_topleft);
			mEffectText = findViewById(R.id.effect_text);
			effect_textselected = findViewById(R.id.effect_textselected);
			mEffectTextCenter = findViewById(R.id.effect_text_center);
			mOverlay = findViewById(R.id.overlay);
			effectyeartext = findViewById(R.id.effectyeartext);
			effectyeartextselectd = findViewById(R.id.effectyeartextselectd);
		}
	}

	public Effect getEffect() {
		// Reads back the tag that setEffect stores, which is null while no tag has been set.
		return (Effect) getTag();
	}

	@Override
	public void setOnClickListener(final OnClickListener onClickListener) {
		// A null listener is ignored and the earlier overlay listener stays in place. A non-null
		// one is attached to the overlay and passes on the tile itself, so the receiver can cast
		// the view to EffectView.
		if (onClickListener != null) {
			init();
			mOverlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickListener.onClick(EffectView.this);
				}
			});
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is passed for both dimensions, so width is measured under the same
		// constraint as height. With an exact height of 120 pixels the tile is also measured 120
		// wide.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}

	public void setEffect(Effect mEffect) {
		// A null effect leaves the tile, its fields and its tag unchanged.
		if (mEffect != null) {
			init();
			this.mEffect = mEffect;
			mEffectImage.setImageResource(mEffect.getImageResource());
			effect_imageselected.setImageResource(mEffect.getImageResource());
			mEffectText.setText(mEffect.getTitle());
			effect_textselected.setText(mEffect.getTitle());
			effectyeartext.setText(mEffect.getyeartext());
			effectyeartextselectd.setText(mEffect.getyeartext());
			if (mEffect.getEffectMode(true) != OldifyModel.VIDEO_CLEARTHROAT && mEffect.getEffectMode(true) != OldifyModel.VIDEO_YAWN
					&& mEffect.getEffectMode(true) != OldifyModel.VIDEO_BURP && mEffect.getEffectMode(true) != OldifyModel.VIDEO_COUGH
					&& mEffect.getEffectMode(true) != OldifyModel.VIDEO_FART && mEffect.getEffectMode(true) != OldifyModel.VIDEO_SIGH) {
				mEffect.getEffectMode(true);
			}

			updateEffectImageBadge();
			this.setTag(mEffect);
		}
	}


	public void update() {
		mEffectImage.setImageResource(mEffect.getImageResource());
		effect_imageselected.setImageResource(mEffect.getImageResource());
		mEffectText.setText(mEffect.getTitle());
		effect_textselected.setText(mEffect.getTitle());
		effectyeartext.setText(mEffect.getyeartext());
		effectyeartextselectd.setText(mEffect.getyeartext());
		updateEffectImageBadge();
	}
	@SuppressLint("WrongConstant")
	public void updateEffectImageBadge() {
		if (isCrossEffect()) {
			updateCrossEffectImageBadge();
		} else if (mEffect.isFree() || isPurchased(mEffect)) {
			mEffectImageBadge.setVisibility(View.GONE);
			mEffectImageBadgeTopLeft.setVisibility(View.GONE);
		} else {
			mEffectImageBadge.setVisibility(View.VISIBLE);
		}
	}


	@SuppressLint("WrongConstant")
	public void updateCrossEffectImageBadge() {
		// After these three calls the top-left badge is hidden and the main badge is shown.
		mEffectImageBadge.setVisibility(View.GONE);
		mEffectImageBadgeTopLeft.setVisibility(View.GONE);
		mEffectImageBadge.setVisibility(View.VISIBLE);
	}

	private boolean isCrossEffect() {
		// Compares the title exactly and case-sensitively against a fixed list, so "oldify" does
		// not match. A null title throws NullPointerException.
		String effectName = mEffect.getTitle();
		return effectName.equals("Baldify")
				|| effectName.equals("Oldify")
				|| effectName.equals("Fatify")
				|| effectName.equals("Beardify")
				|| effectName.equals("Stacheify")
				|| effectName.equals("Sketchify")
				|| effectName.equals("Browify")
				|| effectName.equals("Robotify")
				|| effectName.equals("Zombify")
				|| effectName.equals("Vampify")
				|| effectName.equals("Wolfify");
	}


	public void setEffectSelected(boolean mEffectSelected) {
		
		// Returns early when the state is unchanged. Otherwise only the flag is stored, and no
		// child view changes here.
		if (this.mSelected == mEffectSelected)
			return;
		this.mSelected = mEffectSelected;
	}

	public EffectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public EffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectView(Context context) {
		super(context);
	}








	public void setEffectButtonImage(int resourceId) {
		// Both image views take the same resource so the plain and selected looks stay matched.
		// mEffect is untouched, so a later update restores the effect's own image.
		mEffectImage.setImageResource(resourceId);
		effect_imageselected.setImageResource(resourceId);
	}

}
