/*
 * Shows a loupe over a snapshot of an ImageView. setPreviewImage captures the parent's pixels into
 * a bitmap after layout, and attachTo places the loupe and records the centre of a target view.
 * onDraw copies the snapshot region around that point, then draws a reticule and a frame on top.
 * release hides the loupe off-screen. Nothing is drawn until the snapshot, the reticule and the
 * frame all exist.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;

public class LoupeView extends FrameLayout {

  private static final String TAG = "LoupeView";

  /**
   * Position applied in attachTo; mLeft centres against the screen width, e.g. a 1200 px parent on
   * a 1080 px screen gives (1200 - 1080) / 2 = 60.
   */
  private int mLeft = 0;
  private int mTop = 0;

  private Bitmap mZoomFrame;
  private Bitmap mReticule;
  private Bitmap mBitmap;
  private Point mPoint;

  private int mResId;

  public LoupeView(Context context) {
    super(context);
    init();
  }

  public LoupeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public LoupeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    // FrameLayout skips onDraw by default; this turns it back on.
    setWillNotDraw(false);
    mZoomFrame = BitmapFactory.decodeResource(getResources(), R.drawable.btn_zoom);
  }

  public void setPreviewImage(Bitmap previewBitmap, final ImageView parent) {
    if (parent != null) {
      // Posting waits until the parent is laid out; an unmeasured parent keeps the previous
      // snapshot, and exceptions are ignored.
      parent.post(new Runnable() {
        @Override public void run() {
          try {
            mTop = 0;
            mLeft = (parent.getMeasuredWidth() - getResources().getDisplayMetrics().widthPixels) / 2;
            if (parent.getMeasuredWidth() > 0 && parent.getMeasuredHeight() > 0) {
              mBitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(),
                  Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(mBitmap);
              parent.draw(canvas);
            }
          } catch (Exception e) {
          }
        }
      });
    }
  }

  public void attachTo(View view, int resId) {
    ViewHelper.setX(this, mLeft);
    ViewHelper.setY(this, mTop);
    mPoint = new Point();
    // Centre of the target in its parent's coordinates, the same space as the snapshot.
    mPoint.x = (int) ViewHelper.getX(view) + view.getWidth() / 2;
    mPoint.y = (int) ViewHelper.getY(view) + view.getHeight() / 2;

    // The reticule is decoded only when the resource changes, recycling the old bitmap; mResId
    // starts at 0, so the first call loads it.
    if (mResId != resId) {
      if (mReticule != null) {
        mReticule.recycle();
      }
      mReticule = BitmapFactory.decodeResource(getResources(), resId);
      mResId = resId;
    }
    setVisibility(View.VISIBLE);
    invalidate();
  }

  public void release() {
    setVisibility(View.INVISIBLE);
    ViewHelper.setX(this, -getMeasuredWidth());
    ViewHelper.setY(this, -getMeasuredHeight());
  }

  @Override public void onDraw(Canvas canvas) {
    if (mBitmap != null && mZoomFrame != null && mReticule != null) {
      Rect measure = new Rect(0, 0, super.getMeasuredWidth(), super.getMeasuredHeight());
      // An invisible loupe clears its area to transparent.
      if (super.getVisibility() != View.VISIBLE) {
        Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setAntiAlias(true);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRect(measure, clearPaint);
      } else {
        Rect zoom = new Rect();
        // Source rectangle of about the view's size centred on mPoint, so the region is copied at
        // roughly 1:1.
        zoom.left = mPoint.x - super.getMeasuredWidth() / 2;
        zoom.right = mPoint.x + super.getMeasuredWidth() / 2;
        zoom.top = mPoint.y - super.getMeasuredHeight() / 2;
        zoom.bottom = mPoint.y + super.getMeasuredHeight() / 2;
        int offsetX = 0;
        int offsetY = 0;
        // Overflowing edges slide the rectangle back inside, and the shift moves the reticule onto
        // the real point: a 200 px loupe at x 50 gives left -50, offsetX -50; a 40 px reticule
        // lands at -50 + 80 = 30, centred on 50.
        if (zoom.left < 0) {
          offsetX = zoom.left;
          zoom.left -= offsetX;
          zoom.right -= offsetX;
        } else if (zoom.right > mBitmap.getWidth()) {
          offsetX = zoom.right - mBitmap.getWidth();
          zoom.left -= offsetX;
          zoom.right -= offsetX;
        }
        if (zoom.top < 0) {
          offsetY = zoom.top;
          zoom.top -= offsetY;
          zoom.bottom -= offsetY;
        } else if (zoom.bottom > mBitmap.getHeight()) {
          offsetY = zoom.bottom - mBitmap.getHeight();
          zoom.top -= offsetY;
          zoom.bottom -= offsetY;
        }

        canvas.drawBitmap(mBitmap, zoom, measure, null);
        canvas.drawBitmap(mReticule, offsetX + (measure.width() - mReticule.getWidth()) / 2,
            offsetY + (measure.height() - mReticule.getHeight()) / 2, null);
        // Drawn last and stretched to the full view so it sits on top.
        canvas.drawBitmap(mZoomFrame, null, measure, null);
      }
    }
  }
}
