/*
 * A frame layout over a preview photo in which the user drags eye, mouth and optional ear markers
 * onto a face, with a loupe following the marker being dragged. A ViewDragHelper receives the
 * touches. Its callback decides which children can move, clamps them so the eyes stay above the
 * mouth and the left/right order is kept, tilts the mouth to match the eye line, and enlarges the
 * marker while it is held. Setting a bitmap runs Android's face detector after layout and places
 * the markers from the detected eye midpoint. Callers then read marker positions back as points in
 * view coordinates.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;

import photo.editor.makemeoldfacechanger.video.maker.fragment.Fragment_Detect_EyesAndMouth;
import photo.editor.makemeoldfacechanger.video.maker.model.FaceVectors;

public class Face_EyesAndMouth_View extends FrameLayout {

    private static final String TAG = "EyesAndMouthView";
    /**
     * Added to both scale axes when a marker is grabbed and subtracted on release, so a marker at
     * scale 1 shows at 1.275 while held and returns to 1 afterwards.
     */
    private static final float SCALE = 0.275F;

    private ViewDragHelper mViewDragHelper;

    /**
     * Ear markers can only be dragged and are only reported as points while this is true;
     * setEarsEnabled also toggles their visibility.
     */
    private boolean mEarsEnabled = false;

    private ImageView mPreviewImage;

    /**
     * Magnifier shown while dragging; it is pointed at the moving marker and released when the
     * drag ends.
     */
    private LoupeView mLoupeView;

    private ImageView mLeftEyeView;
    private ImageView mLeftEar;
    private ImageView mRightEyeView;
    private ImageView mRightEar;
    private ImageView mMouthView;

    private ViewDragHelper.Callback mViewDragHelperCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Eyes and mouth are always draggable and ears only when enabled; any other child
            // stays fixed because the default is false.
            boolean shouldCapture = false;

            switch (child.getId()) {
                case R.id.eye_right:
                case R.id.eye_left:
                case R.id.mouth:
                    shouldCapture = true;
                    break;
                case R.id.ear_right:
                    shouldCapture = mEarsEnabled;
                    break;
                case R.id.ear_left:
                    shouldCapture = mEarsEnabled;
                    break;
            }
            return shouldCapture;
        }

        @Override
        public void onViewCaptured(final View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            setScale(capturedChild, SCALE);
        }

        @Override
        public void onViewReleased(final View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Undoes the enlargement from onViewCaptured, relying on each capture being followed
            // by a release of the same view.
            setScale(releasedChild, -SCALE);
            mLoupeView.release();
        }

        private void setScale(final View view, float value) {
            ViewHelper.setScaleX(view, ViewHelper.getScaleX(view) + value);
            ViewHelper.setScaleY(view, ViewHelper.getScaleY(view) + value);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            switch (changedView.getId()) {
                case R.id.eye_right:
                case R.id.eye_left:
                    float leftEyeY = ViewHelper.getY(mLeftEyeView);
                    float rightEyeY = ViewHelper.getY(mRightEyeView);

                    float leftEyeX = ViewHelper.getX(mLeftEyeView);
                    float rightEyeX = ViewHelper.getX(mRightEyeView);

                    // The mouth is turned to the slope of the line between the eyes: a left eye at
                    // (100, 200) and a right eye at (300, 220) give atan(-20 / -200) = atan(0.1),
                    // about 5.7 degrees.
                    float mouthRotation = (float) Math.toDegrees(Math.atan((leftEyeY - rightEyeY) / (leftEyeX - rightEyeX)));
                    if (mouthRotation < -90f) {
                        mouthRotation = -90f;
                    } else if (mouthRotation > 90f) {
                        mouthRotation = 90f;
                    }
                    ViewHelper.setRotation(mMouthView, mouthRotation);
                    break;
            }

            // The loupe gets an icon matching the marker type, so it shows what is being placed.
            switch (changedView.getId()) {
                case R.id.eye_right:
                case R.id.eye_left:
                    mLoupeView.attachTo(changedView, R.drawable.ic_eye);
                    break;
                case R.id.mouth:
                    mLoupeView.attachTo(changedView, R.drawable.ic_mouth);
                    break;
                case R.id.ear_right:
                    mLoupeView.attachTo(changedView, R.drawable.ic_right_ear);
                    break;
                case R.id.ear_left:
                    mLoupeView.attachTo(changedView, R.drawable.ic_left_ear);
                    break;
            }

            // Redraws the layout so the moved marker and the loupe update together.
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            // Horizontal limits keep the markers in order from left to right: left ear, left eye,
            // right eye, right ear. Each is bounded by its neighbour's current x and the layout
            // edges. The final clamp returns min when left is below it and max when above, so with
            // min 50 and max 400 a requested 500 becomes 400.
            float min;
            float max;
            switch (child.getId()) {
                case R.id.eye_right:
                    min = ViewHelper.getX(mLeftEyeView);
                    max = getWidth() - child.getWidth();
                    break;
                case R.id.eye_left:
                    min = getPaddingLeft();
                    max = ViewHelper.getX(mRightEyeView);
                    break;
                case R.id.ear_right:
                    min = ViewHelper.getX(mRightEyeView);
                    max = getWidth() - child.getWidth();
                    break;
                case R.id.ear_left:
                    min = getPaddingLeft();
                    max = ViewHelper.getX(mLeftEyeView);
                    break;
                default:

                    // Other children, such as the mouth, may reach the layout edges, extended
                    // outward by the child's own padding.
                    min = getPaddingLeft() - child.getPaddingLeft();
                    max = getWidth() - child.getWidth() + child.getPaddingRight();
            }

            final int newLeft = (int) Math.min(Math.max(left, min), max);
            return newLeft;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {

            // Eyes and ears cannot go below the mouth's top. The mouth cannot go above the lower
            // of the two eyes (the larger y) and may reach the bottom, allowing for its bottom
            // padding.
            float min;
            float max;
            switch (child.getId()) {
                case R.id.eye_right:
                case R.id.eye_left:
                case R.id.ear_right:
                case R.id.ear_left:
                    min = getPaddingTop() - child.getPaddingTop();
                    max = ViewHelper.getY(mMouthView);
                    break;
                case R.id.mouth:
                    float maxEye = ViewHelper.getY(mLeftEyeView) > ViewHelper.getY(mRightEyeView)
                            ? ViewHelper.getY(mLeftEyeView)
                            : ViewHelper.getY(mRightEyeView);

                    min = maxEye;
                    max = getHeight() - child.getHeight() + child.getPaddingBottom();
                    break;
                default:
                    min = getPaddingTop() - child.getPaddingTop();
                    max = getHeight() - child.getPaddingBottom();
            }

            final int newTop = (int) Math.min(Math.max(top, min), max);
            return newTop;
        }

    };

    public Face_EyesAndMouth_View(final Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    public Face_EyesAndMouth_View(final Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public Face_EyesAndMouth_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        // The helper drives drags of this layout's children through the callback above; edit-mode
        // previews skip creating it.
        mViewDragHelper = ViewDragHelper.create(this, 1f, mViewDragHelperCallback);
    }

    /**
     * State only changes when the value differs; the ear views come from onFinishInflate, so this
     * must be called after inflation.
     */
    public void setEarsEnabled(boolean earsEnabled) {
        if (earsEnabled != mEarsEnabled) {
            mEarsEnabled = earsEnabled;
            mLeftEar.setVisibility(mEarsEnabled ? VISIBLE : GONE);
            mRightEar.setVisibility(mEarsEnabled ? VISIBLE : GONE);
        }
    }

    /**
     * Returns null while ears are disabled, so callers must check before using the point.
     */
    public Point getLeftEarPoint() {
        return mEarsEnabled ? getViewAsPointHorizontal(mLeftEar, false) : null;
    }

    public Point getRightEarPoint() {
        return mEarsEnabled ? getViewAsPointHorizontal(mRightEar, true) : null;
    }

    public Point getRightEyePoint() {
        return getViewAsPointCentered(mRightEyeView);
    }

    public Point getLeftEyePoint() {
        return getViewAsPointCentered(mLeftEyeView);
    }

    public Point getMouthPoint() {
        return getViewAsPointCentered(mMouthView);
    }

    /**
     * Gives the ear's edge facing the face rather than its centre. For the left ear
     * (activeRightSide false), x is its right edge minus right padding; for the right ear, x is
     * its left edge plus left padding. y is the vertical middle.
     */
    private Point getViewAsPointHorizontal(View view, boolean activeRightSide) {
        Point point = null;

        if (view != null) {
            point = new Point();
            point.x = (int) ViewHelper.getX(view);
            point.x += activeRightSide
                    ? view.getPaddingLeft()
                    : view.getWidth() - view.getPaddingRight();
            point.y = (int) (ViewHelper.getY(view) + view.getHeight() / 2);
        }

        return point;
    }

    /**
     * Centre of the view from its translated x/y plus half its size; returns null only when the
     * view is null.
     */
    private Point getViewAsPointCentered(View view) {
        Point point = null;

        if (view != null) {
            point = new Point();
            point.x = (int) (ViewHelper.getX(view) + view.getWidth() / 2);
            point.y = (int) (ViewHelper.getY(view) + view.getHeight() / 2);
        }

        return point;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up by id after inflation, and the drag callback and point getters
        // use these fields, so the layout must contain all these ids.
        mPreviewImage = findViewById(R.id.preview_image);
        mLeftEyeView = findViewById(R.id.eye_left);
        mLeftEar = findViewById(R.id.ear_left);
        mRightEyeView = findViewById(R.id.eye_right);
        mRightEar = findViewById(R.id.ear_right);
        mMouthView = findViewById(R.id.mouth);
        mLoupeView = findViewById(R.id.loupe_view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the drag helper, and returning true keeps this view receiving the
        // rest of the gesture.
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        boolean intercept = false;

        // A finished or cancelled gesture ends any drag and is not intercepted; other events are
        // intercepted once the helper decides a drag on a child has started.
        if (action == MotionEvent.ACTION_CANCEL || (action == MotionEvent.ACTION_UP)) {
            mViewDragHelper.cancel();
        } else {
            intercept = mViewDragHelper.shouldInterceptTouchEvent(event);
        }

        return intercept;
    }

    public void setPreviewImageBitmap(final Bitmap bitmap) {
        // Same as the two-argument form with face detection turned on.
        setPreviewImageBitmap(bitmap, true);
    }

    public void setPreviewImageBitmap(final Bitmap bitmap, boolean detectFacePoints) {

        mPreviewImage.setImageBitmap(bitmap);
        // Posted so the work runs after the new image is laid out. The loupe gets the bitmap and
        // image view, and detection places the markers only if a face is found.
        mPreviewImage.post(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                mLoupeView.setPreviewImage(bitmap, mPreviewImage);
                if (detectFacePoints) {
                    final FaceVectors facePoint = FaceRecognition.getFirstFacePoint(bitmap);
                    if (facePoint != null) {
                        setViewPosition(mLeftEyeView, facePoint.leftEye, bitmap);
                        setViewPosition(mRightEyeView, facePoint.rightEye, bitmap);
                        setViewPosition(mMouthView, facePoint.mouth, bitmap);
                        setViewPosition(mLeftEar, facePoint.leftEar, bitmap);
                        setViewPosition(mRightEar, facePoint.rightEar, bitmap);

                        mLeftEyeView.setVisibility(VISIBLE);
                        mRightEyeView.setVisibility(VISIBLE);
                        mMouthView.setVisibility(VISIBLE);
                        // Ears are placed again in a further post, shifted 10 pixels down in
                        // bitmap coordinates before they become visible.
                        if (mEarsEnabled) {
                            mLeftEar.post(new Runnable() {
                                @Override
                                public void run() {
                                    facePoint.leftEar.y += 10;
                                    setViewPosition(mLeftEar, facePoint.leftEar, bitmap);
                                    mLeftEar.setVisibility(VISIBLE);
                                }
                            });
                            mRightEar.post(new Runnable() {
                                @Override
                                public void run() {
                                    facePoint.rightEar.y += 10;
                                    setViewPosition(mRightEar, facePoint.rightEar, bitmap);
                                    mRightEar.setVisibility(VISIBLE);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    private void setViewPosition(final View view, final Point point, final Bitmap bitmap) {
        // Posted so the view has been measured and its width and height are known for centring.
        view.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.NO_GRAVITY;
                // Bitmap coordinates are scaled by the ratio of the stored view height to the
                // bitmap height, then half the marker size is subtracted so the marker is centred
                // on the point. With a stored height of 1000, bitmap height 2000 and point (400,
                // 600), the scale is 0.5 and the margins are 200 and 300 minus half the marker's
                // width and height.
                float imageScale = (float) Fragment_Detect_EyesAndMouth.blazarViewHeight / bitmap.getHeight();
                params.leftMargin = (int) (point.x * imageScale);
                params.leftMargin -= view.getWidth() / 2;
                params.topMargin = (int) (point.y * imageScale);
                params.topMargin -= view.getHeight() / 2;
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * Estimates face landmarks from Android's FaceDetector, which reports a midpoint between the
     * eyes and the eye distance.
     */
    private static class FaceRecognition {

        private static final int MAX_FACES = 1;
        /**
         * Distance of the mouth below the eye midpoint, as a multiple of the eye distance.
         */
        private static final float EYES_TO_MOUTH_RATIO = 9f / 8f;

        public static FaceVectors getFirstFacePoint(Bitmap bitmap) {

            FaceVectors facePoint = null;
            FaceDetector.Face face = getFirstFace(bitmap);

            if (face != null) {
                PointF eyesMP = new PointF();
                face.getMidPoint(eyesMP);
                // All points come from the midpoint and eye distance. With midpoint (200, 300) and
                // distance 80, the mouth is (200, 390), the eyes are (160, 300) and (240, 300),
                // and the ears sit 53 pixels further out at (107, 300) and (293, 300), since 80 /
                // 1.5 truncates to 53. Both ears use the eye height.
                Point mouth = new Point((int) eyesMP.x, (int) (eyesMP.y + face.eyesDistance() * EYES_TO_MOUTH_RATIO));
                Point leftEye = new Point((int) (eyesMP.x - face.eyesDistance() / 2), (int) eyesMP.y);
                Point rightEye = new Point((int) (eyesMP.x + face.eyesDistance() / 2), (int) eyesMP.y);
                Point leftEar = new Point(leftEye.x - (int) (face.eyesDistance() / 1.5), leftEye.y);
                Point rightEar = new Point(rightEye.x + (int) (face.eyesDistance() / 1.5), leftEye.y);
                facePoint = new FaceVectors(leftEye, leftEar, rightEye, rightEar, mouth);
            }

            return facePoint;
        }

        private static FaceDetector.Face getFirstFace(Bitmap bitmap) {
            // Returns null for a null bitmap. The detector fills a freshly created array, so when
            // nothing is found the first slot keeps null and the caller gets no face points.
            FaceDetector.Face face = null;
            if (bitmap != null) {
                FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
                FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
                detector.findFaces(bitmap, faces);
                if (faces.length >= 0) {
                    face = faces[0];
                }
            }
            return face;
        }

    }

}
