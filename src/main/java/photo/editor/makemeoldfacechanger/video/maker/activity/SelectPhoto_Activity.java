/*
 * Lets the user take or pick a face photo and turns it into the square bitmap the face-editing
 * fragments work on. On creation it either shows the effects fragment at once, when the intent
 * carries an image extra, or starts the device camera or the in-app gallery, asking for camera and
 * storage permission first on Android 6.0 and later. Camera shots return through onActivityResult
 * and are downsampled, turned upright from EXIF and converted to a square bitmap. Gallery picks
 * first pass through the UCrop cropper and then get the same conversion. Either result becomes the
 * shared current bitmap, and the eye-and-mouth detection fragment replaces the content. Later
 * fragments read and write that bitmap, the face vectors and the gender flag through the public
 * accessors.
 */
package photo.editor.makemeoldfacechanger.video.maker.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ly.appt.SoundEffects;

import photo.editor.makemeoldfacechanger.video.maker.Face_ALAppController;
import photo.editor.makemeoldfacechanger.video.maker.Face_MyApplication;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.effectpicker.EffectView;
import photo.editor.makemeoldfacechanger.video.maker.fragment.Fragment_Apply_Effects;
import photo.editor.makemeoldfacechanger.video.maker.fragment.Fragment_Detect_EyesAndMouth;
import photo.editor.makemeoldfacechanger.video.maker.helper.ByteImageToSquareBitmapConverter;
import photo.editor.makemeoldfacechanger.video.maker.model.Constant;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;
import photo.editor.makemeoldfacechanger.video.maker.model.FaceVectors;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;

public class SelectPhoto_Activity extends CommonActivity {
    private static final String TAG = "NewPhotoActivity";
    public static final String EXTRA_KEY_STORE = "show_store";
    public static final String EXTRA_KEY_IMAGE = "load_image";
    public static final String EXTRA_KEY_SHARE = "share_image";

    /**
     * Static flag that onCreate always resets to false, so every new instance starts with it
     * cleared.
     */
    public static boolean shouldGoHome = false;
    public Fragment_Apply_Effects mEffectsFragment;
    ProgressBar progressBar;
    /**
     * Static handle to the most recently created instance, set in onCreate, so other classes can
     * reach the running activity.
     */
    public static Activity activity = null;
    private Bitmap mBitmap;
    private FaceVectors mFaceVectors;
    private Effect mEffect;
    private boolean mIsMale;
    private EffectView mEffectView;
    /**
     * Absolute path of the camera output file. createImageFile sets it, it survives recreation
     * through the saved state, and it is cleared once the shot is processed. A non-null value in
     * onCreate means a capture is still pending, so no new camera or gallery launch happens.
     */
    String mCurrentPhotoPath;
    /**
     * ARGB_8888 version of the chosen photo, built next to the bitmap passed to the detection
     * fragment, in both the camera path and the crop path.
     */
    public Bitmap mBitmap_tmp;
    File photoFile;
    String result;
    Uri uri;
    /**
     * One-shot flag so the store scroll or effect selection in onWindowFocusChanged runs only on
     * the first focus gain, not on every return to the window.
     */
    boolean didJustLoad = true;
    @Override
    @SuppressLint("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this has to come
        // before super.onCreate and any fragment transaction.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        activity = this;

                if(savedInstanceState != null) {
                    if(savedInstanceState.containsKey("bitmap"))
                        mBitmap = savedInstanceState.getParcelable("bitmap");
                    if(savedInstanceState.containsKey("coordinates"))
                        mFaceVectors = (FaceVectors)savedInstanceState.getParcelable("coordinates");
                    // A photo the camera app is still taking arrives in onActivityResult.
                    mCurrentPhotoPath = savedInstanceState.getString("photoPath");
                }

                // An image extra means a photo is already prepared, so capture is skipped and the
                // effects fragment fills the content view straight away.
                if(getIntent().hasExtra(EXTRA_KEY_IMAGE)) {
                    mEffectsFragment = new Fragment_Apply_Effects();
                    if(getIntent().hasExtra(EXTRA_KEY_SHARE))
                        mEffectsFragment.shouldLaunchShareMenu = true;
                    getFragmentManager().beginTransaction().replace(android.R.id.content, mEffectsFragment).commit();
                }
                else if (mCurrentPhotoPath == null) {
                    // Only when both controller flags are set does the gallery open. Every other
                    // combination ends in the camera, with the same permission gate.
                    if(Face_ALAppController.shouldLaunchDeviceCamera()) {
                        if(Face_ALAppController.shouldLaunchPhotoGallery){
                            galleryClicked();}
                        else
                        {
                            // Android version is lesser than 6.0 or the permission is already granted.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                dispatchTakePictureIntent();
                            }
                            else {
                                // On API 23 and later the camera starts only after all three
                                // permissions are held. Otherwise onRequestPermissionsResult
                                // resumes the flow.
                                if (shouldAskCameraPermission())
                                {
                                    askCameraPermission();
                                } else
                                {
                                    dispatchTakePictureIntent();
                                }
                            }
                        }
                    } else {
                      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            dispatchTakePictureIntent();
                        }
                        else  {
                            if (shouldAskCameraPermission()) {
                                askCameraPermission();
                            }
                            else {
                                dispatchTakePictureIntent();
                            }
                        }

                    }
                }


        shouldGoHome = false;
    }




    @TargetApi(Build.VERSION_CODES.M)
    public boolean shouldAskCameraPermission() {
        // True if any one of camera, write-storage or read-storage permission is missing, so a
        // single missing grant triggers the full request.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }



    @TargetApi(Build.VERSION_CODES.M)
    public void askCameraPermission() {
        // Request code 99 is the value onRequestPermissionsResult matches to recognise this
        // request.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE},99);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 99) {
            // Only the first two results, camera and write storage, are checked. The length test
            // also covers an empty result array, which Android delivers when the request is
            // interrupted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // The user-data folders are created here, once storage permission is known to be
                // granted, before the camera writes anything.
                AppliationManager.mkdirsForUserData();

                if(Face_ALAppController.shouldLaunchDeviceCamera()) {
                    if(Face_ALAppController.shouldLaunchPhotoGallery)
                        dispatchTakePictureIntent();
                    else
                        dispatchTakePictureIntent();
                } else {
                    dispatchTakePictureIntent();
                }
            } else {
                // A denial ends the activity with RESULT_CANCELED, so the caller gets control back
                // without a photo.
                setResultCancelled();
            }
        }
    }


    public void galleryClicked() {
        Intent i = new Intent(this, CustomGallery_Activity.class);
        // Request code 2 sends the gallery's answer to the gallery branch of onActivityResult,
        // which expects a file path under the "result" extra.
        startActivityForResult(i, 2);
    }


    @SuppressLint("WrongConstant")
    private void dispatchTakePictureIntent()
    {
        // If no installed app can handle this intent, nothing is launched and the activity stays
        // open with no content.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // createImageFile also stores the file's path in mCurrentPhotoPath, which is what
                // onActivityResult later reads the shot from.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority must match the FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException. A content URI is passed because a
                // plain file URI cannot be handed to another app on newer Android.
                Uri photoURI = FileProvider.getUriForFile(this,
                        Face_MyApplication.context().getPackageName()+ ".fileprovider",
                        photoFile);

                Context context = Face_MyApplication.context();
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // Every app that could handle the capture intent gets read and write access to the
                // content URI, since the chooser may pick any of them to write the photo.
                for(ResolveInfo resolveInfo : resInfoList){
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1 routes the camera's result to the capture branch of
                // onActivityResult.
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }



    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts random digits between the timestamp prefix and ".jpg", so two shots
        // within the same second still get distinct files. If getExternalFilesDir returns null,
        // Java falls back to the system temp directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be read back later
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }



    private void sendToEyesAndMouthView() {
        // Construct a bitmap of the photo:
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);

        int maxDim = 1024;

        // Picks a power-of-two-style reduction from the smaller ratio. For a 4000x3000 photo,
        // min(3, 2) = 2, so it decodes at 2000x1500. Any side under 1024 gives 0, which
        // BitmapFactory treats as 1, a full-size decode.
        options.inSampleSize =  Math.min(options.outWidth / maxDim, options.outHeight / maxDim);
        options.inJustDecodeBounds = false;
        try {
            // The EXIF orientation is read from the same file, so this must happen before the file
            // is deleted a few lines below.
            bitmap = SelectPhoto_Activity.rotateImageIfRequired(BitmapFactory.decodeFile(mCurrentPhotoPath, options), mCurrentPhotoPath);
            if(bitmap == null){
                Log.d(TAG, "ERROR: bitmap is null");
            } else {
                // Delete the original photo file:
                File f = new File(mCurrentPhotoPath);
                // The camera file is removed only after a successful decode. On a null bitmap it
                // stays on disk and only a log line is written.
                f.delete();

                // Send the image to the FITTED BITMAP view:
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality value. It is used to hand the converter
                // a byte array without adding JPEG artifacts.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteImage = stream.toByteArray();
                // The same bytes are converted twice with rotation 0, because orientation was
                // already fixed above. One copy goes to the fragment and the other is kept in
                // mBitmap_tmp.
                Bitmap fittedBitmap = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(0.0f, byteImage);
                mBitmap_tmp = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_ARGB8888(0.0f, byteImage);
                addNextFragment(fittedBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("Failed to get image.");
        }
    }

    private void addNextFragment(Bitmap image) {
        // setCurrentBitmap recycles the previous current bitmap, so no fragment may keep drawing
        // the old one after this call.
        setCurrentBitmap(image);
        // Posting the transaction to the main looper lets it run after the current callback, such
        // as onActivityResult, has returned, instead of inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content,
                                new Fragment_Detect_EyesAndMouth()).commit();
            }
        });
    }

    /**
     * Reads the EXIF orientation tag and returns a bitmap turned upright. Missing tags default to
     * normal, so the input comes back unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, String filePath) throws IOException {
        ExifInterface ei = new ExifInterface(filePath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Bitmap rotatedImg = null;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedImg = rotateImage(img,90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedImg = rotateImage(img,180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedImg = rotateImage(img,270);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            // Mirrored and transposed orientations fall through here too, so only the three pure
            // rotations are corrected.
            default:
                rotatedImg = img;
        }
        return rotatedImg;
    }
    private static Bitmap rotateImage( Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the result. For 90 and 270 degrees width and height swap, so a
        // 2000x1500 input becomes 1500x2000.
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        // The source is recycled, so callers must use only the returned bitmap afterwards.
        img.recycle();
        return rotatedImg;
    }


    public void setEffectsFragment(Fragment_Apply_Effects f) {
        this.mEffectsFragment = f;
    }

    @SuppressLint("WrongConstant")
    public void prepareWolfifyTransformation() {
        // Hides the effect list and tab while the transformation runs. Both views must be in the
        // current content, because findViewById returns null otherwise.
        findViewById(R.id.effects_scroll_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
    }

    @SuppressLint("WrongConstant")
    public void finishWolfifyTransformation() {
        findViewById(R.id.effects_scroll_view).setVisibility(View.VISIBLE);
        findViewById(R.id.effect_tab).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On versions before Ice Cream Sandwich a blank always-shown item is added. Returning true
        // lets the menu display on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItem item = menu.add("");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The photo path is saved first so that a capture in progress survives the activity being
        // recreated.
        savedInstanceState.putString("photoPath", mCurrentPhotoPath);
        if(mBitmap != null && !mBitmap.isRecycled()) {
            savedInstanceState.putParcelable("bitmap", mBitmap);
            savedInstanceState.putSerializable("coordinates", mFaceVectors);
            savedInstanceState.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the camera is cancelled, the activity finishes with RESULT_CANCELED. When it
        // succeeds, the stored path is used and then cleared, so a duplicate result cannot process
        // the same file twice.
        if(requestCode == 1) {
            if (resultCode != RESULT_OK) {
                Home_Activity.shouldScrollToTop = false;
                setResult(RESULT_CANCELED, new Intent());
                finish();
            } else {
                if(mCurrentPhotoPath != null) {
                    sendToEyesAndMouthView();
                    mCurrentPhotoPath = null;
                }
            }
        }
        else if (requestCode == 2) {  //gallery intent finish
            if (resultCode == Activity.RESULT_OK) {
                if (resultCode == RESULT_OK) {
                     result = data.getStringExtra("result");
                    // The gallery returns a plain file path. It is wrapped in a FileProvider URI
                    // so UCrop can open it through the content resolver.
                    uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".fileprovider",new File(result));
                    Log.e(TAG, "onClick: " + uri);
                }
                // The selection is marked as not captured, and the URI is kept in Constant.cropuri
                // for code that needs the source after cropping.
                Face_ALAppController.isImageCaptured = false;
                Constant.cropuri =uri;
                cropImage(uri);

            } else {
                // Cancelling the gallery closes the activity only in the mode where the gallery
                // was the entry point. Otherwise the activity stays open.
                if(Face_ALAppController.shouldLaunchDeviceCamera() && Face_ALAppController.shouldLaunchPhotoGallery) {
                    Home_Activity.shouldScrollToTop = false;
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
            }
        }
        else if (requestCode == 10001) {
            // After a successful purchase, the pending effect is unlocked if there is one, and
            // consumables are added either way. Showing in-app purchases is turned back on
            // whatever the result was.
            if (resultCode == Activity.RESULT_OK) {
                Log.e(TAG, "purchase success");
                if(mEffect != null) {
                    try {
                        mEffectsFragment.getModel().unlockEffect(mEffect);
                    } catch (FreeEffectException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "No item to unlock");
                }
                mEffectsFragment.getModel().addCousumables();
            }
            mEffectsFragment.enableShowingIAP();
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // A successful crop continues to the detection fragment. A failed or cancelled crop
            // ends the activity with RESULT_CANCELED.
            if (resultCode == RESULT_OK) {
                handleUCropResult(data);
            } else {
                setResultCancelled();
            }
        }

    }
    private void handleUCropResult(Intent data) {
        // Without a result intent there is no output URI to read, so this is treated like a
        // cancel.
        if (data == null) {
            setResultCancelled();
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);

        setResultOk(resultUri);
    }
    private void setResultCancelled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void setResultOk(Uri imagePath) {
        // If reading fails, the error is only logged and the empty array is passed on to the
        // converters.
        byte[] byteImage = new byte[0];
        try {
            byteImage = ByteImageToSquareBitmapConverter.readBytesFromInputStream(getContentResolver().openInputStream(imagePath));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The cropped image is not rotated here. One converter fills the fragment bitmap and the
        // other fills mBitmap_tmp, the same pairing used in the camera path.
        Bitmap bitmap = ByteImageToSquareBitmapConverter.scaleAndCropBytes(byteImage);
        mBitmap_tmp = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_SelectedImage_ARGB8888(byteImage);
        addNextFragment(bitmap);
    }


    /*
             * Start crop image activity for the given image.
             */
    private void cropImage(Uri sourceUri) {

        // The crop output goes into the app cache directory under the source's display name, so
        // cropping an image with the same name overwrites the earlier output.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), queryName(getContentResolver(), sourceUri)));

        UCrop.Options options = new UCrop.Options();
        // The cropped image is saved at 80% compression quality, and the toolbar, status bar and
        // active widgets take the app's theme colours.
        options.setCompressionQuality(80);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // To apply the options
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .start(this);
    }

    private static String queryName(ContentResolver resolver, Uri uri) {

        Cursor returnCursor =
                resolver.query(uri, null, null, null, null);
        // Takes the DISPLAY_NAME column of the first row. The cursor is closed before the name is
        // returned.
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }


    @Override
    @SuppressLint("WrongConstant")
    //Back button pressed
    public void onBackPressed() {
        // If the detail view or edit mode is open, back out of that first.
        if(mEffectsFragment != null) {
            // Back first closes an open detail strip, then cancels an open edit session in the
            // engine and leaves edit mode. Each of these uses up the key press.
            if(mEffectsFragment.mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
                mEffectsFragment.getModel().closeDetailView();
                return;
            }
            if(findViewById(R.id.edit_control_view) != null && findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
                mEffectsFragment.getModel().getEngine().getGl2jniLib().cancelEditResult();
                mEffectsFragment.getModel().exitEditMode();
                return;
            }
        }

        // The interstitial flag is raised for the fragment's own back handling. When there is no
        // fragment it is cleared again, and the activity just returns RESULT_CANCELED.
        Face_ALAppController.shouldShowInterstitial = true;

        if(mEffectsFragment != null) {
            mEffectsFragment.goBack();
        } else {
            Face_ALAppController.shouldShowInterstitial = false;
            Home_Activity.shouldScrollToTop = false;
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any playing sound is stopped when the activity leaves the screen, so audio does not keep
        // going in the background.
        SoundEffects.stopSound();
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only once, on the first focus gain with the effects fragment present. The store
        // extra scrolls to the store, and otherwise the selected effect is applied.
        if(mEffectsFragment != null && didJustLoad && hasFocus) {
            didJustLoad = false;
            if(getIntent().hasExtra(EXTRA_KEY_STORE))
                mEffectsFragment.getModel().scrollToStore();
            else
                mEffectsFragment.getModel().setSelectedEffect();
        }
    }

    // The currently editing FaceVectors:
    public void setCurrentFaceVectors(FaceVectors c) {
        this.mFaceVectors = c;
    }
    public FaceVectors getCurrentFaceVectors() {
        return this.mFaceVectors;
    }

    public void setCurrentBitmap(Bitmap b) {
        // The old bitmap is recycled before being replaced, so the activity owns the current
        // bitmap and is the only one that frees it.
        if(mBitmap != null) mBitmap.recycle();
        this.mBitmap = b;
    }

    public Bitmap getCurrentBitmap() {
        return this.mBitmap;
    }

    public void setIsMale(boolean isMale) {
        this.mIsMale = isMale;
    }

    public boolean isMale() {
        return this.mIsMale;
    }
    public void createProgressBar() {

        progressBar = findViewById(R.id.progressbarLoadFace);
    }

    @SuppressLint("WrongConstant")
    public void showProgressBar() {
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }
    @SuppressLint("WrongConstant")
    public void hideProgressBar() {
        if(progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
    }

    public int getEffectViewWidth() {
        // Needs mEffectsFragment set and its placeholder laid out. Before layout the width and
        // height are 0.
        return mEffectsFragment.mPlaceHolder.getWidth();
    }

    public int getEffectViewHeight() {
        return mEffectsFragment.mPlaceHolder.getHeight();
    }

    public void purchaseEffect(Effect effect) {
        // Passes the effect on to the effects fragment, which runs the purchase. The result comes
        // back under request code 10001 above.
        mEffectsFragment.purchaseEffect(effect);
    }

    @SuppressLint("WrongConstant")
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
