/*
 * Shows a face photo in a GL view driven by an ApplicationModel, and lets the user pick effects
 * from horizontal strips, edit the face, and save or share the result as an image or a video.
 * onCreateView builds the model in one of two ways: it loads a saved working image named by the
 * intent's "load_image" extra, or it creates a model from the hosting SelectPhoto_Activity's
 * bitmap, face vectors and gender. It then hands the model to the GL view. onActivityCreated fills
 * the strips and registers this fragment as their click listener, and onEffectClick passes each
 * chosen effect to the model. Save and share request a snapshot, poll for it on a background
 * thread, then post back through the handler to finish the activity or show the save dialog. The
 * fields effcetmode, effecttemp and i carry the last click into a later view creation.
 */
package photo.editor.makemeoldfacechanger.video.maker.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.File;
import java.util.List;

import ly.appt.oldify.OldifyEffectFactory;
import ly.appt.oldify.OldifyModel;

import photo.editor.makemeoldfacechanger.video.maker.Face_ALAppController;
import photo.editor.makemeoldfacechanger.video.maker.GLView;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.activity.Home_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.Share_Activity;
import photo.editor.makemeoldfacechanger.video.maker.blazar.AppModelFactory;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.effectpicker.EffectView;
import photo.editor.makemeoldfacechanger.video.maker.effectpicker.EffectsHorizontalScrollView;
import photo.editor.makemeoldfacechanger.video.maker.model.AppEffectFactory;
import photo.editor.makemeoldfacechanger.video.maker.model.Constant;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;

/**
 * Acts as the click listener for all four effect strips, so every strip's selections reach the
 * model through onEffectClick.
 */
public class Fragment_Apply_Effects extends Fragment_LargeView implements EffectsHorizontalScrollView.OnEffectClickListener {
    private static final String TAG = "EffectsFragment";
    /**
     * Each instance keeps its own interstitial, made by AdmobLoad with this screen's activity.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; each background
     * thread below posts its UI work through it.
     */
    Handler handler = new Handler();
    public EffectsHorizontalScrollView mDetailHorizontalScrollView;
    public View mPlaceHolder;
    public boolean mShared = false;
    /**
     * Shared index, written by the video-mode branches in onCreateView and then reused by the
     * effect-class search that follows them.
     */
    int i;
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    EffectsHorizontalScrollView mVideoHorizontalScrollView;
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    LinearLayout container;
    /**
     * effectViewtemp keeps the view of the last clicked effect; effectView and effectView2 are
     * scratch references for the strip loops in onCreateView.
     */
    EffectView effectView, effectView2, effectViewtemp;
    Effect effect, effecttemp;
    RadioButton effectRadioButton, videoEffectRadioButton, crossEffectRadioButton;
    ImageView back, infoImageVidew, editApplyButton, saveButton;
    GLView mGlView;
    private ApplicationModel mModel;
    Intent shareIntent;
    String shareSubject;
    String shareBody;
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Mode of the last clicked effect, taken from getEffectMode(true) in onEffectClick;
     * onCreateView compares it with the six video modes to restore the video strip's highlight.
     */
    int effcetmode;
    EffectsHorizontalScrollView effectsHorizontalScrollView;
    Uri imgUri;
    TextView effecttext;
    /**
     * Non-null only when the activity was opened with a "load_image" extra; it decides between
     * loading and creating the model, and where edits and saved images are written.
     */
    private String mPathFromIntent;
    /**
     * Class of the effect to preselect, taken from a loaded model or from the default_effect
     * string resource; null leaves nothing selected.
     */
    Class effectClass;
    AlertDialog shareDialog;
    /**
     * Copied into the model only on the load path of onCreateView.
     */
    public boolean shouldLaunchShareMenu = false;
    /**
     * Set true by purchaseEffect and cleared about 500 ms later by enableShowingIAP.
     */
    private boolean isShowingIAP = false;
    private Effect mSelectedEffect;
    /**
     * Full effect list from AppEffectFactory, also used by onActivityCreated to fill the main
     * effects strip.
     */
    private Effect[] mEffects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout without attaching it, restores the video-strip highlight when the last
     * click was a video effect, wires the buttons, then builds the model and starts the GL
     * renderer. It returns null, and finishes the activity, if the model can't be made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        final View view = inflater.inflate(R.layout.face_effects, parent, false);
        // Creating the interstitial here means each new view replaces the previous ad object and
        // starts a fresh request.
        AdmobLoad();
        // Runs only when a previous onEffectClick left a video mode in effcetmode. At this point
        // mModel is whatever the field already held; it is reassigned further down this method.
        if (effcetmode == OldifyModel.VIDEO_YAWN) {
            mSelectedEffect = effecttemp;
            mModel.setEffect(effecttemp);
            // Looked up through the activity rather than the new view, which isn't attached yet,
            // so this finds the strip already on screen.
            effectsHorizontalScrollView = getActivity().findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();
            // update() is skipped for an empty container, and so is the highlight pass below.
            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }
            if (container != null && container.getChildCount() > 0) {
                // Clears the selected look on every child and records the index of the last child
                // whose mode equals effcetmode. For child modes [A, B, C] and effcetmode B, i
                // becomes 1. If no child matches, i keeps its earlier value.
                for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
                    effectView = (EffectView) container.getChildAt(childIndex);
                    if (effectView != null) {

                        (effectView.findViewById(R.id.selectionView)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effect_imageselected)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effectyeartextselectd)).setVisibility(View.GONE);

                        (effectView.findViewById(R.id.effectyeartext)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_text)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_textselected)).setVisibility(View.GONE);

                        if (effectView.getEffect().getEffectMode(true) == effcetmode) {
                            i = childIndex;
                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + i);
                // ViewGroup.getChildAt returns null for an index outside the child range, so a
                // stale i skips the highlight instead of failing.
                effectView2 = (EffectView) container.getChildAt(i);
                if (effectView2 != null) {
                    (effectView2.findViewById(R.id.selectionView)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effect_imageselected)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effectyeartextselectd)).setVisibility(View.VISIBLE);

                    (effectView2.findViewById(R.id.effectyeartext)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_text)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_textselected)).setVisibility(View.VISIBLE);


                    (effectView2.findViewById(R.id.effect_image)).setVisibility(View.VISIBLE);
                }
            }
        } else if (effcetmode == OldifyModel.VIDEO_BURP) {
            // Same steps as the yawn branch, applied for burp mode.
            mSelectedEffect = effecttemp;
            mModel.setEffect(effecttemp);
            effectsHorizontalScrollView = getActivity().findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();
            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }
            if (container != null && container.getChildCount() > 0) {
                for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
                    effectView = (EffectView) container.getChildAt(childIndex);
                    if (effectView != null) {

                        (effectView.findViewById(R.id.selectionView)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effect_imageselected)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effectyeartextselectd)).setVisibility(View.GONE);

                        (effectView.findViewById(R.id.effectyeartext)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_text)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_textselected)).setVisibility(View.GONE);

                        if (effectView.getEffect().getEffectMode(true) == effcetmode) {
                            i = childIndex;
                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + i);
                effectView2 = (EffectView) container.getChildAt(i);
                if (effectView2 != null) {
                    (effectView2.findViewById(R.id.selectionView)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effect_imageselected)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effectyeartextselectd)).setVisibility(View.VISIBLE);

                    (effectView2.findViewById(R.id.effectyeartext)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_text)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_textselected)).setVisibility(View.VISIBLE);


                    (effectView2.findViewById(R.id.effect_image)).setVisibility(View.VISIBLE);
                }
            }

        } else if (effcetmode == OldifyModel.VIDEO_COUGH) {
            // Same steps as the yawn branch, applied for cough mode.
            mSelectedEffect = effecttemp;
            mModel.setEffect(effecttemp);
            effectsHorizontalScrollView = getActivity().findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();
            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }
            if (container != null && container.getChildCount() > 0) {
                for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
                    effectView = (EffectView) container.getChildAt(childIndex);
                    if (effectView != null) {

                        (effectView.findViewById(R.id.selectionView)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effect_imageselected)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effectyeartextselectd)).setVisibility(View.GONE);

                        (effectView.findViewById(R.id.effectyeartext)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_text)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_textselected)).setVisibility(View.GONE);

                        if (effectView.getEffect().getEffectMode(true) == effcetmode) {
                            i = childIndex;
                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + i);
                effectView2 = (EffectView) container.getChildAt(i);
                if (effectView2 != null) {
                    (effectView2.findViewById(R.id.selectionView)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effect_imageselected)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effectyeartextselectd)).setVisibility(View.VISIBLE);

                    (effectView2.findViewById(R.id.effectyeartext)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_text)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_textselected)).setVisibility(View.VISIBLE);


                    (effectView2.findViewById(R.id.effect_image)).setVisibility(View.VISIBLE);
                }
            }

        } else if (effcetmode == OldifyModel.VIDEO_FART) {
            // Same steps as the yawn branch, applied for fart mode.
            mSelectedEffect = effecttemp;
            mModel.setEffect(effecttemp);
            effectsHorizontalScrollView = getActivity().findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();
            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }
            if (container != null && container.getChildCount() > 0) {
                for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
                    effectView = (EffectView) container.getChildAt(childIndex);
                    if (effectView != null) {

                        (effectView.findViewById(R.id.selectionView)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effect_imageselected)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effectyeartextselectd)).setVisibility(View.GONE);

                        (effectView.findViewById(R.id.effectyeartext)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_text)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_textselected)).setVisibility(View.GONE);

                        if (effectView.getEffect().getEffectMode(true) == effcetmode) {
                            i = childIndex;
                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + i);
                effectView2 = (EffectView) container.getChildAt(i);
                if (effectView2 != null) {
                    (effectView2.findViewById(R.id.selectionView)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effect_imageselected)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effectyeartextselectd)).setVisibility(View.VISIBLE);

                    (effectView2.findViewById(R.id.effectyeartext)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_text)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_textselected)).setVisibility(View.VISIBLE);


                    (effectView2.findViewById(R.id.effect_image)).setVisibility(View.VISIBLE);
                }
            }

        } else if (effcetmode == OldifyModel.VIDEO_SIGH) {
            // Same steps as the yawn branch, applied for sigh mode.
            mSelectedEffect = effecttemp;
            mModel.setEffect(effecttemp);
            effectsHorizontalScrollView = getActivity().findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();
            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }
            if (container != null && container.getChildCount() > 0) {
                for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
                    effectView = (EffectView) container.getChildAt(childIndex);
                    if (effectView != null) {

                        (effectView.findViewById(R.id.selectionView)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effect_imageselected)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effectyeartextselectd)).setVisibility(View.GONE);

                        (effectView.findViewById(R.id.effectyeartext)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_text)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_textselected)).setVisibility(View.GONE);

                        if (effectView.getEffect().getEffectMode(true) == effcetmode) {
                            i = childIndex;
                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + i);
                effectView2 = (EffectView) container.getChildAt(i);
                if (effectView2 != null) {
                    (effectView2.findViewById(R.id.selectionView)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effect_imageselected)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effectyeartextselectd)).setVisibility(View.VISIBLE);

                    (effectView2.findViewById(R.id.effectyeartext)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_text)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_textselected)).setVisibility(View.VISIBLE);


                    (effectView2.findViewById(R.id.effect_image)).setVisibility(View.VISIBLE);
                }
            }

        } else if (effcetmode == OldifyModel.VIDEO_SNEEZE) {
            // Same steps as the yawn branch, applied for sneeze mode.
            mSelectedEffect = effecttemp;
            mModel.setEffect(effecttemp);
            effectsHorizontalScrollView = getActivity().findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();
            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }
            if (container != null && container.getChildCount() > 0) {
                for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
                    effectView = (EffectView) container.getChildAt(childIndex);
                    if (effectView != null) {

                        (effectView.findViewById(R.id.selectionView)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effect_imageselected)).setVisibility(View.GONE);
                        (effectView.findViewById(R.id.effectyeartextselectd)).setVisibility(View.GONE);

                        (effectView.findViewById(R.id.effectyeartext)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_text)).setVisibility(View.VISIBLE);
                        (effectView.findViewById(R.id.effect_textselected)).setVisibility(View.GONE);

                        if (effectView.getEffect().getEffectMode(true) == effcetmode) {
                            i = childIndex;
                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + i);
                effectView2 = (EffectView) container.getChildAt(i);
                if (effectView2 != null) {
                    (effectView2.findViewById(R.id.selectionView)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effect_imageselected)).setVisibility(View.VISIBLE);
                    (effectView2.findViewById(R.id.effectyeartextselectd)).setVisibility(View.VISIBLE);

                    (effectView2.findViewById(R.id.effectyeartext)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_text)).setVisibility(View.GONE);
                    (effectView2.findViewById(R.id.effect_textselected)).setVisibility(View.VISIBLE);


                    (effectView2.findViewById(R.id.effect_image)).setVisibility(View.VISIBLE);
                }
            }
        }
        back = view.findViewById(R.id.back);
        effecttext = view.findViewById(R.id.effect_text);
        // The back button reuses goBack, so it follows the same three-way choice as other back
        // navigation.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        crossEffectRadioButton = view.findViewById(R.id.crossEffectRadioButton);
        editApplyButton = view.findViewById(R.id.edit_apply_button);
        // Applies or abandons the current face edit through editApplyButtonClick.
        editApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editApplyButtonClick();

            }
        });
        effectRadioButton = view.findViewById(R.id.effectRadioButton);
        infoImageVidew = view.findViewById(R.id.infoImageView);
        mDetailHorizontalScrollView = view.findViewById(R.id.detail_scroll_view);
        mEffectsHorizontalScrollView = view.findViewById(R.id.effects_scroll_view);
        mGlView = view.findViewById(R.id.glTestView);
        mMixHorizontalScrollView = view.findViewById(R.id.mix_scroll_view);
        mPlaceHolder = view.findViewById(R.id.preview);
        mVideoHorizontalScrollView = view.findViewById(R.id.video_scroll_view);
        saveButton = view.findViewById(R.id.saveButton);
        // The save button starts the share flow, which takes a snapshot and then offers image or
        // video saving.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareButtonClick();
            }
        });
        videoEffectRadioButton = view.findViewById(R.id.videoEffectRadioButton);
        scaleBlazarView(mGlView);
        // Sets the info image's width to the display width in pixels; for example, on a screen
        // 1080 pixels wide the width becomes 1080.
        ViewGroup.LayoutParams layoutParams = infoImageVidew.getLayoutParams();
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        layoutParams.width = size.x;
        // Load path: the working image comes from the path in the extra, and the model is restored
        // from it.
        if (getActivity().getIntent().getExtras() != null && (getActivity().getIntent().getExtras().containsKey("load_image"))) {
            mPathFromIntent = getActivity().getIntent().getExtras().getString("load_image");
            Log.e(TAG, "onCreateViewrrrr: " + mPathFromIntent);
            AppliationManager.loadWorkingImage(mPathFromIntent);
            try {
                mModel = AppModelFactory.load(getActivity(), AppliationManager.getWorkingImagePath());
            } catch (Exception e) {
                e.printStackTrace();
                // Without a model there is no view to show, so the screen closes with a message.
                ((SelectPhoto_Activity) getActivity()).showMessage("Failed to get image.");
                getActivity().finish();
                return null;
            }
            // A restored model with an effect makes that effect's class the one to preselect.
            if (mModel.getEffect() != null) {
                effectClass = mModel.getEffect().getClass();
            }
            mModel.shouldLaunchShareMenu = shouldLaunchShareMenu;
        } else {
            // Without the extra, the default effect class name comes from resources. An empty name
            // skips the lookup, and an unknown class leaves effectClass null after printing the
            // error.
            String effectClassName = getResources().getString(R.string.default_effect);
            if (!effectClassName.equals("")) {
                try {
                    effectClass = Class.forName(effectClassName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        mEffects = AppEffectFactory.getEffects();
        mSelectedEffect = null;
        // i is shared with the mode branches above. The search starts again from the first
        // effect; after the loop, i holds either the matched index or mEffects.length.
        if (effectClass != null) {
            // Matches by exact runtime class, so a subclass of effectClass does not count. If
            // nothing matches, mSelectedEffect stays null.
            for (i = 0; i < mEffects.length; i++) {
                effect = mEffects[i];
                if (effect.getClass().equals(effectClass)) {
                    mSelectedEffect = effect;
                    break;
                }
            }
        }

        // The effect field is overwritten here even if a mode branch above used it, so it now
        // mirrors mSelectedEffect.
        effect = mSelectedEffect;


        // Create path, taken only when no "load_image" extra was given. The cast requires
        // SelectPhoto_Activity as host, and mSelectedEffect may be null here.
        if (mPathFromIntent == null) {
            SelectPhoto_Activity activity = (SelectPhoto_Activity) getActivity();
            try {
                mModel = AppModelFactory.create(getActivity(), AppliationManager.getWorkingImagePath(),
                        activity.getCurrentBitmap(),
                        activity.getCurrentFaceVectors(),
                        mSelectedEffect,
                        activity.isMale());
            } catch (Exception e) {
                e.printStackTrace();
                activity.showMessage("Failed to get image.");
                activity.finish();
                return null;
            }
        }
        // The renderer is started only once a model exists; both failure paths return before this
        // line.
        mGlView.initRenderer(mModel);
        return view;
    }

    /**
     * A new interstitial replaces this screen's previous one each time the view is created, and
     * its first ad is requested right away. A fresh ad is requested after each close. A failed load
     * is not retried.
     */
    private void AdmobLoad() {
        // The ad unit id comes from resources; the activity is the context the ad uses when shown.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.Google_Interstitial_Ad_ID));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
                // Reloading on close keeps an ad ready for the next isLoaded check in the save
                // paths.
                requestIntrestial();
            }

        });
        requestIntrestial();
    }

    /**
     * Each call issues a new default request on the current interstitial.
     */
    private void requestIntrestial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Hooks up the mode radio buttons. Their listeners are set before the final check, so checking
     * the effect button there runs its listener and tells the model.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mModel != null) {
            mModel.onViewCreated();
        }
        ((SelectPhoto_Activity) getActivity()).createProgressBar();

        // Listeners fire on both check and uncheck; only the newly checked button acts. It clears
        // the other two buttons' backgrounds, since resource 0 means no background, and calls the
        // matching model method.
        effectRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    crossEffectRadioButton.setBackgroundResource(0);
                    videoEffectRadioButton.setBackgroundResource(0);
                    mModel.effectRadioButtonTapped();
                }
            }
        });
        crossEffectRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    effectRadioButton.setBackgroundResource(0);
                    videoEffectRadioButton.setBackgroundResource(0);
                    mModel.crossEffectRadioButtonTapped();
                }
            }
        });

        videoEffectRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    effectRadioButton.setBackgroundResource(0);
                    crossEffectRadioButton.setBackgroundResource(0);
                    mModel.videoEffectRadioButtonTapped();
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the radio button's own click handling
        // still checks it.
        effectRadioButton.setOnTouchListener(new Button.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    effectRadioButton.isChecked();
                }
                return false;
            }
        });

        crossEffectRadioButton.setOnTouchListener(new Button.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    crossEffectRadioButton.isChecked();
                }
                return false;
            }
        });

        // Checking the button only when it isn't already checked avoids a second call to
        // effectRadioButtonTapped.
        if (!effectRadioButton.isChecked()) {
            effectRadioButton.setChecked(true);
        }
    }

    /**
     * Handles back navigation in priority order: close the detail strip, else cancel an open edit,
     * else leave the screen. It returns true in every case.
     */
    @SuppressLint("WrongConstant")
    public boolean goBack() {
        Activity activity = getActivity();

        // An open detail strip is closed first, without leaving the screen.
        if (mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
            mModel.closeDetailView();
        } else if (activity != null && activity.findViewById(R.id.edit_control_view) != null
                && activity.findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
            // Inside edit mode, the native edit result is cancelled before the model leaves edit
            // mode.
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            mModel.exitEditMode();
        } else {
            // Otherwise the model is told that the effect changed and readied for the return. Then
            // a background thread waits 50 ms and posts the start of SelectPhoto_Activity, while
            // the current activity finishes right away.
            mModel.didChangeEffect();
            mModel.prepareToGoBackToScrollView();
            if (activity != null) {
                new Thread() {

                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                            // ignore any error here
                        }
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Constant.iscameraclick decides whether the next screen opens as
                                // a captured image or goes to the photo gallery; both branches ask
                                // the home screen to scroll to the top.
                                if (Constant.iscameraclick) {

                                    Face_ALAppController.shouldLaunchPhotoGallery = false;
                                    Face_ALAppController.isImageCaptured = true;
                                    Home_Activity.shouldScrollToTop = true;
                                    startActivity(new Intent(getActivity(), SelectPhoto_Activity.class));

                                } else {
                                    Face_ALAppController.shouldLaunchPhotoGallery = true;
                                    Face_ALAppController.isImageCaptured = false;
                                    Home_Activity.shouldScrollToTop = true;
                                    startActivity(new Intent(getActivity(), SelectPhoto_Activity.class));

                                }
                            }
                        });
                    }


                }.start();

                // RESULT_OK with an empty intent is returned to the caller; the fade animations
                // replace the default finish transition.
                Intent resultIntent = new Intent();
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
                activity.overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        }
        return true;
    }

    /**
     * Runs after onCreateView, so mEffects and mModel are set here unless view creation failed
     * early.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scaleBlazarView(mPlaceHolder);
        // Skipped when mEffects was never filled, as when loading failed on the first view
        // creation.
        if (mEffects != null) {
            mEffectsHorizontalScrollView.addEffects(mEffects);
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);
            mDetailHorizontalScrollView.setOnEffectClickListener(this);
            mMixHorizontalScrollView.setOnEffectClickListener(this);
            mVideoHorizontalScrollView.setOnEffectClickListener(this);
            // A selection is applied only when the list is not empty; mSelectedEffect may still be
            // null.
            if (mEffects.length > 0) {
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }
            // A failure while updating the strip is printed and ignored, and setSelectedEffect
            // still runs.
            try {
                mModel.updateEffectsHorizontalScrollView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mModel.setSelectedEffect();
        }
    }

    /**
     * Stores the clicked view, effect and mode in fields for a later onCreateView, then passes the
     * effect to the model. It returns true on every path.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onEffectClick(Effect effect, EffectView effectView) {
        effectViewtemp = effectView;
        effecttemp = effect;
        int index = 0;
        effcetmode = effect.getEffectMode(true);

        Log.e(TAG, "onEffectClick: " + effcetmode);
        // The six video modes only switch the model's effect; the video strip is left as it is.
        if (effcetmode == OldifyModel.VIDEO_YAWN) {
            mSelectedEffect = effect;

            mModel.setEffect(effect);
        } else if (effcetmode == OldifyModel.VIDEO_BURP) {
            mSelectedEffect = effect;

            mModel.setEffect(effect);
        } else if (effcetmode == OldifyModel.VIDEO_COUGH) {
            mSelectedEffect = effect;

            mModel.setEffect(effect);
        } else if (effcetmode == OldifyModel.VIDEO_FART) {
            mSelectedEffect = effect;

            mModel.setEffect(effect);
        } else if (effcetmode == OldifyModel.VIDEO_SIGH) {
            mSelectedEffect = effect;

            mModel.setEffect(effect);
        } else if (effcetmode == OldifyModel.VIDEO_SNEEZE) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else {
            // Any other mode also refreshes the video strip and highlights the child whose mode
            // equals the clicked one. If none matches, index stays 0 and the first child is
            // highlighted.
            mSelectedEffect = effect;
            mModel.setEffect(effect);
            // These locals shadow the fields of the same names, so the fields keep their values
            // from onCreateView.
            EffectsHorizontalScrollView effectsHorizontalScrollView = getActivity().findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            LinearLayout container = effectsHorizontalScrollView.getContainer();
            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }
            if (container != null && container.getChildCount() > 0) {
                // The loop variable i is local here and does not touch the shared field i.
                for (int i = 0; i < container.getChildCount(); i++) {
                    EffectView childView = (EffectView) container.getChildAt(i);
                    if (childView != null) {

                        (childView.findViewById(R.id.selectionView)).setVisibility(View.GONE);
                        (childView.findViewById(R.id.effect_imageselected)).setVisibility(View.GONE);
                        (childView.findViewById(R.id.effectyeartextselectd)).setVisibility(View.GONE);

                        (childView.findViewById(R.id.effectyeartext)).setVisibility(View.VISIBLE);
                        (childView.findViewById(R.id.effect_text)).setVisibility(View.VISIBLE);
                        (childView.findViewById(R.id.effect_textselected)).setVisibility(View.GONE);

                        if (childView.getEffect().getEffectMode(true) == effcetmode) {
                            index = i;
                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + index);
                EffectView selectedView = (EffectView) container.getChildAt(index);
                if (selectedView != null) {
                    (selectedView.findViewById(R.id.selectionView)).setVisibility(View.VISIBLE);
                    (selectedView.findViewById(R.id.effect_imageselected)).setVisibility(View.VISIBLE);
                    (selectedView.findViewById(R.id.effectyeartextselectd)).setVisibility(View.VISIBLE);

                    (selectedView.findViewById(R.id.effectyeartext)).setVisibility(View.GONE);
                    (selectedView.findViewById(R.id.effect_text)).setVisibility(View.GONE);
                    (selectedView.findViewById(R.id.effect_textselected)).setVisibility(View.VISIBLE);


                    (selectedView.findViewById(R.id.effect_image)).setVisibility(View.VISIBLE);
                }
                return true;
            }

        }

        return true;
    }

    /**
     * Marks the purchase UI as showing, shows the effect demo, schedules the flag reset, then
     * unlocks the effect. A FreeEffectException is printed and ignored.
     */
    public void purchaseEffect(Effect effect) {
        isShowingIAP = true;
        mModel.showEffectDemo(effect);
        enableShowingIAP();
        try {
            mModel.unlockEffect(effect);
        } catch (FreeEffectException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A background thread sleeps 500 ms, then posts the reset so the flag is written on the
     * handler's thread. If the sleep is interrupted, the post is skipped and the flag stays true.
     */
    public void enableShowingIAP() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            isShowingIAP = false;
                        }
                    });
                } catch (Exception e) {
                    // ignore any error here
                }
            }
        }).start();
    }

    /**
     * Commits the edit when the model says enough was changed; otherwise it leaves edit mode and
     * discards the native edit.
     */
    public void editApplyButtonClick() {

        if (mModel.didEditEnough()) {
            mModel.showProgressBar();
            // Feature points are saved before the native result is applied. Only a loaded image
            // also writes them next to its file and marks the model as edited.
            mModel.saveFeaturePoints();
            mModel.getEngine().getGl2jniLib().applyEditResult();
            if (mPathFromIntent != null) {

                AppliationManager.saveWorkingFeaturePoints(new File(mPathFromIntent));
                mModel.didEdit = true;
            }
            // Exit is requested through a model flag rather than by calling exitEditMode here.
            mModel.shouldExitEditMode = true;
            mModel.hideProgressBar();
        } else {
            mModel.exitEditMode();
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            // Clearing FLAG_NOT_TOUCHABLE lets the window receive touches again.
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }
    }

    /**
     * Requests a snapshot, then on a background thread checks every 50 ms until the model reports
     * one. The wait lasts as long as no snapshot is reported.
     */
    public void buttonSaveClick() {
        mModel.takeSnapshot();
        new Thread() {

            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        // ignore any error here
                    }
                }
                // A loaded image is saved back to its own file; otherwise the manager's default
                // save is used.
                if (mPathFromIntent != null) {
                    AppliationManager.saveWorkingImage(new File(mPathFromIntent));
                } else {
                    AppliationManager.saveWorkingImage();

                }
                mModel.getEngine().getGl2jniLib().stopWolfifyFullMoon();
                // Finishing is posted to the handler because the activity must be touched on its
                // thread, and it is skipped if the fragment has lost its activity.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {

                            Intent resultIntent = new Intent();
                            getActivity().setResult(
                                    Activity.RESULT_OK, resultIntent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Same snapshot polling as buttonSaveClick, using the share snapshot, and it ends in the save
     * dialog instead of finishing.
     */
    public void shareButtonClick() {

        mModel.takeSnapshotForShare();
        new Thread() {

            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        // ignore any error here
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog needs the activity, which is gone if the screen was left.
                        if (getActivity() != null) {
                            showsavedialog();
                        }
                    }
                });
            }


        }.start();
    }

    /**
     * Builds a non-cancelable dialog, so only the close button or one of the save buttons
     * dismisses it. A new banner ad request is made each time the dialog is shown.
     */
    private void showsavedialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.savedialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        Button saveImage = dialog.findViewById(R.id.saveimage);
        Button saveVideo = dialog.findViewById(R.id.savevideo);
        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AdView mAdView = dialog.findViewById(R.id.banner_ad);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two flags are set as opposites before saving, so only one source is
                // recorded.
                Constant.isfromimage = true;
                Constant.isfromvideo = false;
                saveImage();
                dialog.dismiss();
            }
        });

        saveVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the video save. A background thread sleeps one second, then checks
                // isSavingVideo once a second. A save that ends at 3.5 s is seen as finished at
                // the 4 s check.
                Constant.isfromvideo = true;
                Constant.isfromimage = false;
                saveVideo();
                new Thread() {

                    public void run() {

                        try {
                            Thread.sleep(1000);
                            while (mModel.isSavingVideo) {
                                Thread.sleep(1000);
                            }
                        } catch (Exception e) {
                            // ignore any error here
                        }
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Nothing to open once the screen was left while the video saved.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The URI is built by plain concatenation of the export path,
                                // "/Video/" and the model's current video name, and is passed on
                                // as a string.
                                Uri uri = Uri.parse(AppliationManager.getExportPath() + "/Video/" + mModel.currentVideoName);
                                Intent i = new Intent(getActivity(), Share_Activity.class);
                                i.putExtra("shareimagepath", uri.toString());
                                startActivity(i);
                                // The interstitial is shown only if one has already loaded;
                                // otherwise the share screen opens without it.
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                getActivity().finish();
                            }
                        });

                    }


                }.start();
                // The dialog closes at once, while the save and the waiting thread continue.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Saves to the gallery synchronously, then opens the share screen only if the model's success
     * flag is set. If the flag is false, nothing happens and the screen stays.
     */
    public void saveImage() {
        mModel.saveImageToGallery();
        if (mModel.mSaveImageToGallery) {

            // Built the same way as the video path, but with "/Image/" and the current JPEG name.
            Uri uri = Uri.parse(AppliationManager.getExportPath() + "/Image/" + mModel.currentJpegName);
            Intent i = new Intent(getActivity(), Share_Activity.class);
            i.putExtra("shareimagepath", uri.toString());
            startActivity(i);
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            getActivity().finish();
        }
    }

    /**
     * Only starts the save; the dialog's thread follows completion through isSavingVideo.
     */
    public void saveVideo() {
        mModel.saveVideo();
    }

    /**
     * Calls resetSnapshot on every resume. The null check covers a resume before onCreateView has
     * assigned a model.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (mModel != null) {
            mModel.resetSnapshot();
        }
    }

    /**
     * Returns null until onCreateView has built a model.
     */
    public ApplicationModel getModel() {
        return mModel;
    }

    enum ShareMode {
        PHOTO,
        VIDEO,
        GIF
    }

    /**
     * Holds a caption and a bitmap for one row of CustomAdapter.
     */
    public class CustomData {
        private String textData_;
        private Bitmap imageData_;

        public String getTextData() {
            return textData_;
        }

        public Bitmap getImageData() {
            return imageData_;
        }
    }

    /**
     * List adapter that shows each CustomData as an image with a caption in image_list_view rows.
     */
    public class CustomAdapter extends ArrayAdapter<CustomData> {
        private LayoutInflater layoutInflater_;

        @SuppressLint("WrongConstant")
        public CustomAdapter(Context context, int textViewResourceId, List<CustomData> objects) {
            super(context, textViewResourceId, objects);
            // The inflater is taken from the context once and reused for every row.
            layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomData data = getItem(position);

            // A recycled row is reused as is, and only its image and text are replaced below.
            if (convertView == null) {
                // With a null parent, the root layout params of image_list_view are not applied to
                // the row.
                convertView = layoutInflater_.inflate(R.layout.image_list_view, null);
            }

            ImageView imageView = convertView.findViewById(R.id.image);
            // A null bitmap clears the image view.
            imageView.setImageBitmap(data.getImageData());
            TextView viewForText = convertView.findViewById(R.id.text);
            viewForText.setText(data.getTextData());

            return convertView;
        }
    }
}
