/*
 * Lets the user confirm eye, ear and mouth markers on the selected photo, then moves on to the
 * effects screen. onCreateView binds each button to a handler. onViewCreated takes the current
 * bitmap from the hosting SelectPhoto_Activity, records its height, gives it to the marker view
 * and sizes both the marker view and the preview image as squares through the inherited
 * scaleBlazarVieweyesmouth. Every forward action (gender buttons, next, or any skin-tone button)
 * ends in nextStep. nextStep blocks window touches, packs the marker points into FaceVectors,
 * hands them to the activity and swaps in Fragment_Apply_Effects, and the Handler post in
 * onViewCreated lifts the touch block.
 */
package photo.editor.makemeoldfacechanger.video.maker.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import photo.editor.makemeoldfacechanger.video.maker.Face_ALAppController;
import photo.editor.makemeoldfacechanger.video.maker.Face_EyesAndMouth_View;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.activity.Home_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.model.FaceVectors;

public class Fragment_Detect_EyesAndMouth extends Fragment_LargeView {
    ImageView back;
    /**
     * Pixel height of the bitmap shown in onViewCreated, which nextStep passes to
     * FaceVectors.scale; it stays 0 when the bitmap was missing and the fragment was popped
     * instead.
     */
    private int bitmapHeight;
    ImageButton btn_back;
    LinearLayout btn_he_wolf;
    FrameLayout btn_next;
    LinearLayout btn_she_wolf;
    Face_EyesAndMouth_View mEyesAndMouthTouchView;
    ImageView previewImageView;
    TextView selectionBottomTextView;
    ImageButton selectionImageButton0;
    ImageButton selectionImageButton1;
    ImageButton selectionImageButton2;
    ImageButton selectionImageButton3;
    ImageButton selectionImageButton4;
    ImageButton selectionImageButton5;
    TextView selectionTitleTextView;
    FrameLayout selectionView;
    LinearLayout addlayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.face_detect_eyes_and_mouth, container, false);
        back = v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the hosting activity outright, unlike btn_back, which starts a fresh
                // SelectPhoto_Activity without finishing this one.
                getActivity().finish();
            }
        });

        addlayout = v.findViewById(R.id.addlayout);

        mEyesAndMouthTouchView = v.findViewById(R.id.eyes_and_mouth_touch_view);
        previewImageView = v.findViewById(R.id.preview_image);
        selectionBottomTextView = v.findViewById(R.id.selectionBottomTextView);
        // The six skin-tone buttons map in pairs to three tones (0 and 1 light, 2 and 3 medium, 4
        // and 5 dark), and each one goes straight on to the effects screen.
        selectionImageButton0 = v.findViewById(R.id.selectionImageButton0);
        selectionImageButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkinTone0Click();
            }
        });
        selectionImageButton1 = v.findViewById(R.id.selectionImageButton1);
        selectionImageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkinTone1Click();
            }
        });
        selectionImageButton2 = v.findViewById(R.id.selectionImageButton2);
        selectionImageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkinTone2Click();
            }
        });
        selectionImageButton3 = v.findViewById(R.id.selectionImageButton3);
        selectionImageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkinTone3Click();
            }
        });
        selectionImageButton4 = v.findViewById(R.id.selectionImageButton4);
        selectionImageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkinTone4Click();
            }
        });
        selectionImageButton5 = v.findViewById(R.id.selectionImageButton5);
        selectionImageButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkinTone5Click();
            }
        });
        selectionTitleTextView = v.findViewById(R.id.selectionTitleTextView);
        selectionView = v.findViewById(R.id.selectionView);
        btn_back = v.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backClicked();
            }
        });
        btn_he_wolf = v.findViewById(R.id.btn_he_wolf);
        btn_he_wolf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeWolfClick();
            }
        });
        btn_she_wolf = v.findViewById(R.id.btn_she_wolf);
        btn_she_wolf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSheWolfClick();
            }
        });
        btn_next = v.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the host to be SelectPhoto_Activity. A null or recycled bitmap cannot
        // be drawn, so the user is told to retake the photo and this fragment is popped, though
        // the colour and touch steps below still run.
        Bitmap currentBitmap = ((SelectPhoto_Activity) getActivity()).getCurrentBitmap();
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            Toast.makeText(getActivity(), "Please retake photo", Toast.LENGTH_LONG).show();
            getActivity().getFragmentManager().popBackStack();
        } else {
            // Stored so that nextStep can pass both the view height and the bitmap height to
            // FaceVectors.scale.
            this.bitmapHeight = currentBitmap.getHeight();
            this.mEyesAndMouthTouchView.setPreviewImageBitmap(currentBitmap);
            // Both views get the same square side from the display size, so the preview and the
            // marker overlay line up; the side is also written to the static blazarViewHeight.
            scaleBlazarVieweyesmouth(this.mEyesAndMouthTouchView);
            scaleBlazarVieweyesmouth(this.previewImageView);
        }

        ((TextView) getActivity().findViewById(R.id.next_button_text)).setTextColor(Color.rgb(0, 121, 223));
        ((TextView) getActivity().findViewById(R.id.place_features_text)).setTextColor(Color.BLACK);

        // Re-enable touches that nextStep() blocked
        final Handler ha = new Handler();
        // Posted rather than run at once, so the clear happens after the current main-thread work.
        // The activity check covers a fragment that has already been detached by the time the
        // message runs.
        ha.post(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Sets three static flags that other code reads, then starts a new SelectPhoto_Activity; the
     * current activity is left running.
     */
    public void backClicked() {
        Face_ALAppController.shouldLaunchPhotoGallery = true;
        Face_ALAppController.isImageCaptured = false;
        Home_Activity.shouldScrollToTop = true;
        startActivity(new Intent(getActivity(), SelectPhoto_Activity.class));
    }

    /**
     * The he-wolf button is the only path that marks the subject male; she-wolf, next and all six
     * skin-tone buttons pass false.
     */
    public void onHeWolfClick() {
        nextStep(true);
    }

    public void onSheWolfClick() {
        nextStep(false);
    }

    public void onNextClick() {
        nextStep(false);
    }

    /**
     * Builds the face vectors from the markers and opens the effects screen.
     */
    private void nextStep(boolean isMale) {

        // Touches stay blocked from here until a later onViewCreated of this fragment clears the
        // flag, so a second tap cannot start another transaction meanwhile.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        SelectPhoto_Activity newPhotoActivity = (SelectPhoto_Activity) getActivity();
        newPhotoActivity.setIsMale(isMale);
        // The points are read in the touch view's coordinates. scale receives the view's current
        // height and the bitmapHeight set in onViewCreated, so this must run after onViewCreated
        // has stored a real height.
        FaceVectors faceVectors = new FaceVectors(this.mEyesAndMouthTouchView.getLeftEyePoint(), this.mEyesAndMouthTouchView.getLeftEarPoint(), this.mEyesAndMouthTouchView.getRightEyePoint(), this.mEyesAndMouthTouchView.getRightEarPoint(), this.mEyesAndMouthTouchView.getMouthPoint());
        faceVectors.scale(this.mEyesAndMouthTouchView.getHeight(), this.bitmapHeight);
        newPhotoActivity.setCurrentFaceVectors(faceVectors);
        // Replaces the activity's current bitmap with its mBitmap_tmp field before the effects
        // fragment is created.
        newPhotoActivity.setCurrentBitmap(newPhotoActivity.mBitmap_tmp);
        Fragment_Apply_Effects effectsFragment = new Fragment_Apply_Effects();
        newPhotoActivity.setEffectsFragment(effectsFragment);
        // Replacing android.R.id.content and adding the change to the back stack lets Back pop the
        // effects screen. That rebuilds this fragment's view, so onViewCreated runs again and
        // clears the touch block.
        getFragmentManager().beginTransaction().replace(android.R.id.content, effectsFragment).addToBackStack(null).commit();
    }

    /**
     * The skin tone lives in a static field on Face_ALAppController, so the choice outlasts this
     * fragment; buttons 0 and 1 set the same LIGHT value.
     */
    public void onSkinTone0Click() {
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.LIGHT;
        nextStep(false);
    }

    public void onSkinTone1Click() {
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.LIGHT;
        nextStep(false);
    }

    public void onSkinTone2Click() {
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.MEDIUM;
        nextStep(false);
    }

    public void onSkinTone3Click() {
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.MEDIUM;
        nextStep(false);
    }

    public void onSkinTone4Click() {
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.DARK;
        nextStep(false);
    }

    public void onSkinTone5Click() {
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.DARK;
        nextStep(false);
    }
}
