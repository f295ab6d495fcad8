/*
 * Holds the state of the face-effect editing screen and drives the native GL face engine, reached
 * through Engine and GL2JNILib, from a per-frame render call. Methods called from the UI set flags
 * (take a snapshot, save video, save to gallery, start the full-moon transform), show a progress
 * dialog, and return at once. The next render frame reads those flags, does the work through the
 * native library, and posts the UI follow-up back through one shared static Handler. Texture,
 * coordinate and effect files sit in one fixed external-storage working directory that the write
 * and setup methods share. Every UI access casts the shared context to SelectPhoto_Activity.
 */
package photo.editor.makemeoldfacechanger.video.maker.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

import photo.editor.makemeoldfacechanger.video.maker.Face_ALAppController;
import photo.editor.makemeoldfacechanger.video.maker.Face_MyApplication;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.blazar.EffectFile;
import photo.editor.makemeoldfacechanger.video.maker.blazar.Engine;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.helper.GLSnapshotHelper;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;
import photo.editor.makemeoldfacechanger.video.maker.model.FaceVectors;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;

/**
 * Empty public methods in this class are hooks for subclasses. The work this class does itself
 * runs through fields that UI calls set and that render later reads and clears.
 */
public abstract class ApplicationModel
{
	/**
	 * Serializable holder for ten cross-effect slots; initializeCreate sets every slot to -1.
	 */
	public static class CrossEffects implements Serializable
	{
		public int[] crossEffects = new int[10];
	}
	
	/**
	 * Twelve per-effect flags, paired one to one with the twelve flags declared below;
	 * resetCrossEffects clears both sets together.
	 */
	public boolean bSantaOnOrg;
	public boolean bRobotOnOrg;
	public boolean bSketchOnOrg;
	public boolean bVampireOnOrg;
	public boolean bWolfOnOrg;
	public boolean bZombieOnOrg;
	public boolean bBrowOnOrg;
	public boolean bBeardOnOrg;
	public boolean bStacheOnOrg;
	public boolean bBaldOnOrg;
	public boolean bOldOnOrg;
	public boolean bFatOnOrg;
	
	public boolean bSantaOn;
	public boolean bRobotOn;
	public boolean bSketchOn;
	public boolean bVampireOn;
	public boolean bWolfOn;
	public boolean bZombieOn;
	public boolean bBrowOn;
	public boolean bBeardOn;
	public boolean bStacheOn;
	public boolean bBaldOn;
	public boolean bOldOn;
	public boolean bFatOn;
	 
	protected static final String TAG = "BlazarModel";
	
	protected Effect purchasingEffect;

	public boolean isShowingProductInterstitial=false;
	
	// file names of the working face textures
	static final String FATB_NAME = "/fatb";
	static final String FATS_NAME = "/fats";
	static final String UFAT_NAME = "/Ufat";
	static final String WIG2_NAME = "/wig2";
	static final String FACE_NAME = "/face";
	
	/**
	 * Created in static init with no Looper argument, so it posts to the looper of the thread that
	 * first loads this class. All UI work from render and from the worker threads below goes
	 * through it.
	 */
	private static final Handler handler = new Handler();
	/**
	 * Default delay in milliseconds. It seeds currentAudioDelay and currentVideoDelay, and
	 * setCurrentVideoParameters resets the video delay to it; exportVideo turns 2000 into an audio
	 * offset of 2.0 seconds.
	 */
	protected static final int SNAPSHOT_DELAY = 2000;
	
	protected int currentAudioDelay = SNAPSHOT_DELAY;
	
	protected int currentVideoAction = 0;
	
	protected int currentVideoDelay = SNAPSHOT_DELAY;
	protected int currentVideoLength = 6000;
	public String currentVideoName = null;
	
	/**
	 * Static, so all instances share the context from the most recent constructor call. The code
	 * casts it to SelectPhoto_Activity for views and window flags, so it must be that activity.
	 */
	protected static Context mContext = null;
	protected Engine engine;
	protected Effect effect;
	public boolean didEdit = false;
	protected String imageDirPath;
	
	protected boolean doFilesExist = false;
	protected boolean isLoadingFace = false;
	protected boolean isMale = true;
	
	public boolean isSavingVideo = false;
	/**
	 * Because isSetUp starts true and shouldResetEvent starts true, the first render frame takes
	 * the reset branch (initRenderer plus writeFiles), unless setLoaded has already cleared
	 * shouldResetEvent.
	 */
	protected boolean isSetUp = true;
	protected CrossEffects mCrossEffects = new CrossEffects();
	protected boolean mHasTakenSnapshot = false;
	protected boolean mInitSnapshot = false;
	public boolean mSaveImageToGallery = false;
	protected boolean mSaveVideo = false;	
	protected boolean mTakeSnapshot = false;
	protected boolean mTakeSnapshotForShare = false;
	
	public ProgressDialog progressDialog = null;
	/**
	 * Frame counter that render wraps to 0..99; the share menu opens only once it is above 30.
	 */
	int renderCount = 0;
	
	protected boolean shouldDoAction = false;
	public boolean shouldExitEditMode = false;
	public boolean shouldLaunchShareMenu = false;
	protected boolean shouldResetEvent = true;
	public boolean shouldStartFullmoon = false;
	public boolean shouldUpdateFace = true;
	
	boolean wasShowingMixTab = false;
			
	////////////////////////////////////////////////////////////////////////////////////////////////////
	protected ApplicationModel(Context context, String imageDirectory)
	{		
		mContext = context;
		Log.e(TAG, "Model: " + imageDirectory);
		// imageDirPath is read only by setUpRenderer, for the face texture. The engine is built
		// next and must exist before resetCrossEffects, which reaches the native library through
		// it.
		imageDirPath = imageDirectory;
		//
		engine = new Engine(AppliationManager.getBlazarPath());
		//
		resetCrossEffects();
	}
	
	public void initializeCreate(Bitmap mThumbnailForBlazar)
	{
		// Same native init calls that open initRenderer and setUpRenderer, but without viewport or
		// loadmodify. Afterwards every cross-effect slot is set to -1 and the frame counter is
		// reset, so the share-menu wait starts over.
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		gl2jniLib.initJNI();
		gl2jniLib.setDeviceParam(0);
		gl2jniLib.initACP();
		gl2jniLib.setCurrFace(1);

		for (int index = 0; index < mCrossEffects.crossEffects.length; ++index)
			mCrossEffects.crossEffects[index] = -1;                              // init cross effect array
		renderCount = 0;
	}
	
	public void addCousumables()
	{
		// implemented by the subclass
	}
	
	public boolean hasTakenSnapshot()
	{
		return mHasTakenSnapshot;
	}
	
	public void showProgressDialog( final String message)
	{
		// Posted at once, so the dialog is created on the handler's looper before any dismiss that
		// a later frame posts.
		handler.post(new Runnable()
		{
			public void run()
			{
				// Dismissing first leaves progressDialog pointing at a single dialog.
				// ProgressDialog.show already displays the dialog and is passed cancelable true;
				// setCancelable(false) then overrides that so the user cannot cancel it.
				dismissProgressDialog();
				progressDialog = ProgressDialog.show(mContext,"", message, true, true );
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}
	public void dismissProgressDialog() 
	{ 
		// Setting the field to null after dismissing makes repeated calls do nothing. Any
		// exception thrown by dismiss is printed and swallowed.
		try
		{
			if ( progressDialog != null )
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// implemented by the subclass
	public boolean didChangeEffect()
	{
		return false;
	}
	

	public void closeDetailView()
	{
		// implemented by the subclass
	}
	
	@SuppressLint("WrongConstant")
	public void effectRadioButtonTapped()
	{
		// After each of the three tap handlers exactly one of the three scroll rows is visible.
		// Each then calls the updateEffectsHorizontalScrollView hook so a subclass can refresh the
		// row now shown.
		SelectPhoto_Activity activity = ((SelectPhoto_Activity)mContext);
		View effectScrol = activity.findViewById(R.id.effect_scrolls);
		effectScrol.setVisibility(View.VISIBLE);
		View crossEffectScrol = activity.findViewById(R.id.mix_scrolls);
		crossEffectScrol.setVisibility(View.GONE);
		View videoEffectScrolls = activity.findViewById(R.id.video_scrolls);
		videoEffectScrolls.setVisibility(View.GONE);
		updateEffectsHorizontalScrollView();
	}
	
	@SuppressLint("WrongConstant")
	public void crossEffectRadioButtonTapped()
	{
		SelectPhoto_Activity activity = ((SelectPhoto_Activity)mContext);
		View effectScrol = activity.findViewById(R.id.effect_scrolls);
		effectScrol.setVisibility(View.GONE);
		View crossEffectScrol = activity.findViewById(R.id.mix_scrolls);
		crossEffectScrol.setVisibility(View.VISIBLE);
		View videoEffectScrolls = activity.findViewById(R.id.video_scrolls);
		videoEffectScrolls.setVisibility(View.GONE);
		updateEffectsHorizontalScrollView();
	}
	
	public void videoEffectRadioButtonTapped()
	{
		SelectPhoto_Activity activity = ((SelectPhoto_Activity)mContext);
		View effectScrol = activity.findViewById(R.id.effect_scrolls);
		effectScrol.setVisibility(View.GONE);
		View crossEffectScrol = activity.findViewById(R.id.mix_scrolls);
		crossEffectScrol.setVisibility(View.GONE);
		View videoEffectScrolls = activity.findViewById(R.id.video_scrolls);
		videoEffectScrolls.setVisibility(View.VISIBLE);
		updateEffectsHorizontalScrollView();
	}
	

	// will be overridden by each effects' fragment.
	public void scrollToStore() {}
	public void setSelectedEffect() {}
	public void updateEffectsHorizontalScrollView() {}
	public void showEffectDemo(Effect effect) {}
	public void updateEffectViews(int index) {}
	
	public void saveImageToGallery()
	{
		// No pixels are read here. The flag makes the next render frame register the latest JPEG
		// written by exportSnapshot, and that frame's posted runnable dismisses this dialog.
		showProgressDialog(Face_MyApplication.context().getString(R.string.saving_image_to_gallery));
		mSaveImageToGallery = true;
	}
	
	public void takeSnapshot()
	{
		showProgressDialog(Face_MyApplication.context().getResources().getString(R.string.please_wait));
		// Clearing mHasTakenSnapshot before raising mTakeSnapshot makes hasTakenSnapshot report
		// false until render has written the new JPEG and set it back to true.
		mHasTakenSnapshot = false;
		mTakeSnapshotForShare = false;
		mTakeSnapshot = true;
	}
	public void takeSnapshotForShare()
	{
		showProgressDialog(Face_MyApplication.context().getResources().getString(R.string.please_wait));
		mHasTakenSnapshot = false;
		// The share flag makes exportSnapshot read pixels through the overridable getPixels, and
		// exportSnapshot clears it.
		mTakeSnapshotForShare = true;
		mTakeSnapshot = true;
	}
	public void writeFiles()
	{
		// virtual function
	}
	public void saveVideo()
	{
		// Sound and native events are stopped first. The next render frame that is not taking a
		// snapshot picks up mSaveVideo and runs exportVideo.
		SoundEffects.stopSound();
		engine.getGl2jniLib().stopAllEvents();
		showProgressDialog(Face_MyApplication.context().getString(R.string.saving_video_to_gallery));
		mSaveVideo = true;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// effect file in the working image directory
	public void readEffectFile()
	{
		// Same fixed working directory used by saveEffect, writeFiles, saveFeaturePoints and
		// setUpRenderer. The effect and the male flag come from one file there, and both fields
		// are overwritten.
		final File workingDir = new File( Environment.getExternalStorageDirectory(), "/Android/data/photo.editor.makemeoldfacechanger.video.maker/workingImage");
		EffectFile effectFile = EffectFile.read(workingDir.toString() + "/effect");
		effect = effectFile.effect;
		isMale = effectFile.isMale;
	}
	public void saveEffect(Effect effect_)
	{
		effect = effect_;
		final File workingDir = new File( Environment.getExternalStorageDirectory(), "/Android/data/photo.editor.makemeoldfacechanger.video.maker/workingImage");
		// Stores the effect together with the current isMale, so a later readEffectFile restores
		// both.
		EffectFile effectFile = new EffectFile(effect, isMale);
		effectFile.writeFile(workingDir.toString() + "/effect");
	}
	public void setEffect(Effect effectToSet)
	{
		// After the save, the three snapshot flags are reset so render takes no snapshot until
		// asked again. setEffectNoSave and resetSnapshot reset the same flags without writing the
		// effect file.
		saveEffect(effectToSet);
		mInitSnapshot = true;
		mTakeSnapshot = false;
		mHasTakenSnapshot = false;
	}
	public void setEffectNoSave()
	{
		
		mInitSnapshot = true;
		mTakeSnapshot = false;
		mHasTakenSnapshot = false;
	}
	public Effect getEffect()
	{
		return effect;
	}
	public boolean isMale()
	{
		return isMale;
	}
	public Engine getEngine()
	{
		return engine;
	}
	public void resetSnapshot()
	{
		mInitSnapshot = true;
		mTakeSnapshot = false;
		mHasTakenSnapshot = false;
	}
	
	// write the face coordinates and initialize the face from the bitmap pixels
	public void writeFiles(Bitmap mThumbnailForFatMesh, FaceVectors faceVector_)
	{
		// A null bitmap skips everything, including the native face setup and makeFatReq.
		if (mThumbnailForFatMesh != null)
		{
			final File workingDir = new File( Environment.getExternalStorageDirectory(), "/Android/data/photo.editor.makemeoldfacechanger.video.maker/workingImage");
			Log.e(TAG, "writeFiles: " + workingDir.toString());
			
			// The coordinates file is written first; its path is then passed to faceInitializeRaw
			// along with the pixels.
			FaceVectorsFile faceVector = FaceVectorsFile.CreateFromFaceVectors(faceVector_, mThumbnailForFatMesh.getHeight());
			faceVector.writeFile(workingDir.getAbsolutePath() + "/FaceCoordinates.txt");
			
			// One ARGB int per pixel, with a row stride equal to the width; a 512 x 640 bitmap
			// gives 327,680 ints.
			int[] mPixelsOut = new int[mThumbnailForFatMesh.getWidth() * mThumbnailForFatMesh.getHeight()];
			mThumbnailForFatMesh.getPixels(mPixelsOut, 0, mThumbnailForFatMesh.getWidth() , 0, 0, mThumbnailForFatMesh.getWidth(), mThumbnailForFatMesh.getHeight());
			
			GL2JNILib gl2jniLib = engine.getGl2jniLib();
			
			String face_meshpath = engine.getFace_meshpath();
			String fatb_mesh_path = engine.getFatb_mesh_path();
			String mrph_mesh_path = engine.getMrph_mesh_path();
			String mrph_point_path = engine.getMrph_point_path();
			String teeth_texture_path = engine.getTeeth_texture_path();
			// Here the texture paths in the working directory always end in .png, which is the
			// extension setUpRenderer checks for before falling back.
			String string_fatb_path = workingDir.toString() + FATB_NAME + ".png";
			String string_fats_path = workingDir.toString() + FATS_NAME + ".png";
			String string_ufat_path = workingDir.toString() + UFAT_NAME + ".png";
			String string_wig2_path = workingDir.toString() + WIG2_NAME + ".png";
			String string_face_path = workingDir.toString() + FACE_NAME + ".png";
			String teeth2_texture_path = engine.getTeeth2_texture_path();
			String string_facecoordinates_path = workingDir.toString() + "/FaceCoordinates.txt";
			
			int _ret = gl2jniLib.faceInitializeRaw(face_meshpath, fatb_mesh_path, mrph_mesh_path, mrph_point_path, teeth_texture_path,
					string_fatb_path, string_fats_path, string_ufat_path, string_wig2_path, string_face_path, teeth2_texture_path,
					string_facecoordinates_path, mPixelsOut, mThumbnailForFatMesh.getWidth(), mThumbnailForFatMesh.getHeight());
			// A zero return is only logged; makeFatReq still runs.
			if(_ret == 0)
				Log.e(TAG, "Error in Creating Face");
			gl2jniLib.makeFatReq();
		}
	}
	public void saveFeaturePoints()
	{
		final File workingDir = new File( Environment.getExternalStorageDirectory(), "/Android/data/photo.editor.makemeoldfacechanger.video.maker/workingImage");
		
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		// The native side writes feature points to the same FaceCoordinates.txt that writeFiles
		// creates and setUpRenderer passes to faceInitialize.
		gl2jniLib.saveFeaturePoints(workingDir.toString() + "/FaceCoordinates.txt");
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public void resetCrossEffects()
	{
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		
		// Both sets of twelve flags are cleared, then twelve native cross-effect slots are
		// switched off one by one, so the Java flags and the native state start out matching.
		bSantaOn = false;
		bRobotOn = false;
		bSketchOn = false;
		bVampireOn = false;
		bWolfOn = false;
		bZombieOn = false;
		bBrowOn = false;
		bBeardOn = false;
		bStacheOn = false;
		bBaldOn = false;
		bOldOn = false;
		bFatOn = false;
		
		bSantaOnOrg = false;
		bRobotOnOrg = false;
		bSketchOnOrg = false;
		bVampireOnOrg = false;
		bWolfOnOrg = false;
		bZombieOnOrg = false;
		bBrowOnOrg = false;
		bBeardOnOrg = false;
		bStacheOnOrg = false;
		bBaldOnOrg = false;
		bOldOnOrg = false;
		bFatOnOrg = false;
		
		gl2jniLib.setCrossEffect(2,false);
		gl2jniLib.setCrossEffect(0,false);
		gl2jniLib.setCrossEffect(1,false);
		gl2jniLib.setCrossEffect(6,false);
		gl2jniLib.setCrossEffect(4,false);
		gl2jniLib.setCrossEffect(13,false);
		gl2jniLib.setCrossEffect(10,false);
		gl2jniLib.setCrossEffect(5,false);
		gl2jniLib.setCrossEffect(15,false);
		gl2jniLib.setCrossEffect(8,false);
		gl2jniLib.setCrossEffect(3,false);
		gl2jniLib.setCrossEffect(14,false);
	}
	public void initRenderer(int width, int height)
	{
		// Same native setup as setUpRenderer, but no face textures are loaded. It ends with
		// setEffect(effect), which rewrites the effect file and resets the snapshot flags.
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		screenWidth = width;
		screenHeight = height;
		gl2jniLib.setViewport(width, height);
		gl2jniLib.initJNI();
		gl2jniLib.loadmodify(engine.getFaceModifyPath(), 0);
		gl2jniLib.setDeviceParam(0);
		gl2jniLib.initACP();
		gl2jniLib.setCurrFace(1);
		gl2jniLib.initAnimate(1);
		
		setEffect(effect);
	}
	public void setUpRenderer(int width, int height)
	{
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		screenWidth = width;
		screenHeight = height;
		gl2jniLib.setViewport(width, height);
		gl2jniLib.initJNI();
		gl2jniLib.loadmodify(engine.getFaceModifyPath(), 0);
		gl2jniLib.setDeviceParam(0);
		gl2jniLib.initACP();
		gl2jniLib.setCurrFace(1);
		gl2jniLib.initAnimate(1);

		// fall back to .tga textures when no .png face exists
		String stringformat=".png";
		final File workingDir = new File( Environment.getExternalStorageDirectory(), "/Android/data/photo.editor.makemeoldfacechanger.video.maker/workingImage");
		String checkFace = workingDir.toString() + FACE_NAME + stringformat;
		File fileFace = new File(checkFace);
		// A single check on face.png in the working directory picks the extension for all five
		// textures; if that file is missing, every one of the five paths ends in .tga.
		if (!fileFace.exists()) stringformat=".tga";

		String face_meshpath = engine.getFace_meshpath();
		String fatb_mesh_path = engine.getFatb_mesh_path();
		String mrph_mesh_path = engine.getMrph_mesh_path();
		String mrph_point_path = engine.getMrph_point_path();
		String teeth_texture_path = engine.getTeeth_texture_path();
		String string_fatb_path = workingDir.toString() + FATB_NAME+stringformat;
		String string_fats_path = workingDir.toString() + FATS_NAME+stringformat;
		String string_ufat_path = workingDir.toString() + UFAT_NAME+stringformat;
		String string_wig2_path = workingDir.toString() + WIG2_NAME+stringformat;
		// The face texture comes from imageDirPath, not the working directory; with face.png
		// absent this becomes imageDirPath + "/face.tga".
		String string_face_path = this.imageDirPath + FACE_NAME+stringformat;
		String teeth2_texture_path = engine.getTeeth2_texture_path();
		String string_facecoordinates_path = workingDir.toString() + "/FaceCoordinates.txt";

		int _ret = gl2jniLib.faceInitialize(face_meshpath, fatb_mesh_path, mrph_mesh_path, mrph_point_path, teeth_texture_path,
				string_fatb_path, string_fats_path, string_ufat_path, string_wig2_path, string_face_path, teeth2_texture_path,
				string_facecoordinates_path);

		if(_ret == 0)
			Log.e(TAG, "Error in initializing existing face");
	}
	
	public void render(Context context, GL10 gl, int width, int height)
	{
		// Each frame runs in this order: handleRevealActions, optional setup or reset, faceDraw,
		// pending exports, then handlePostRenderingActions.
		handleRevealActions();
		
		if ( ! isSetUp )
		{
			// The setup branch loads existing textures through setUpRenderer and clears
			// shouldResetEvent, so later frames do not rebuild native state.
			isSetUp = true;
			shouldResetEvent = false;
			setUpRenderer(width, height);
			shouldDoAction = true;
		}
		else if ( shouldResetEvent == true )
		{
			// The reset branch rebuilds native state and calls the writeFiles hook. Touches
			// blocked with FLAG_NOT_TOUCHABLE are re-enabled through the handler once the branch
			// has run.
			shouldResetEvent = false;
			isSetUp = true;
			initRenderer(width, height);
			writeFiles();
			shouldDoAction = true;
			
			handler.post(new Runnable()
			{
				public void run()
				{
					((SelectPhoto_Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			});
		}
		
		engine.getGl2jniLib().faceDraw(width, height);
		
		if (isSetUp)
		{
			// Export size uses the full display width and the activity's effect view height, not
			// the surface size passed in.
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int wa = dm.widthPixels;
			int ha = ((SelectPhoto_Activity)mContext).getEffectViewHeight();
			
			// Snapshot and video form an if/else pair, so a frame does at most one of them, and a
			// pending video waits while a snapshot is pending. The gallery save below is a
			// separate check and can run in the same frame.
			if (mTakeSnapshot)
			{
				exportSnapshot(gl, wa, ha);
				mTakeSnapshot = false;
				mHasTakenSnapshot = true;

				// Dialog dismissal and touch re-enabling are posted through the handler rather
				// than done on this thread.
				handler.post(new Runnable()
				{
					public void run()
					{
						dismissProgressDialog();
						((SelectPhoto_Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
				});
			}
			else if (mSaveVideo)
			{
				mSaveVideo = false;
				// isSavingVideo stays true until the runnable posted by exportVideo clears it. The
				// video-saved toast is posted as soon as exportVideo returns.
				isSavingVideo = true;
				exportVideo(wa, ha);
				
				handler.post(new Runnable()
				{
					@SuppressLint("WrongConstant")
					public void run()
					{
						Toast.makeText(mContext, R.string.video_saved, Toast.LENGTH_LONG).show();
					}
				});
			}
			if (mSaveImageToGallery)
			{
				// saveImageToGallery registers currentJpegName, so an earlier snapshot must have
				// been exported; if none has, it only logs.
				mSaveImageToGallery = false;
				saveImageToGallery(gl, width, height);
				
				handler.post(new Runnable()
				{
					@SuppressLint("WrongConstant")
					public void run()
					{
						Toast.makeText(mContext, R.string.image_saved, Toast.LENGTH_LONG).show();
						dismissProgressDialog();
					}
				});
			}
			// Counter values run 0..99 and are checked before the increment. If the flag is raised
			// when the counter is 10, it fires at 31, 21 frames later; if it is raised at 95, it
			// fires on the next frame.
			if (shouldLaunchShareMenu && renderCount > 30)
			{
				shouldLaunchShareMenu = false;
				handler.post(new Runnable()
				{
					public void run()
					{
						((SelectPhoto_Activity)mContext).mEffectsFragment.shouldLaunchShareMenu = false;
						((SelectPhoto_Activity)mContext).mEffectsFragment.shareButtonClick();
					}
				});
			}
			
			++renderCount;
			// The modulo keeps the counter within 0..99, so it never overflows.
			renderCount = renderCount % 100;
		}
		
		handlePostRenderingActions();
	}
	
	@SuppressLint("WrongConstant")
	private Uri exportToGallery(String filename)
	{
		// Registers a finished MP4 with MediaStore and asks the media scanner to index it. Returns
		// the inserted Uri, or null if the application context is missing.
		Uri uri = null;
		Context context = Face_MyApplication.context();
		// This check uses the application context, but the toast is shown on mContext.
		if (context == null)
		{
			Toast.makeText(mContext, "Failed to export video.", Toast.LENGTH_LONG).show();
			return null;
		}
		
		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		
		File file = new File(filename);
		try
		{
			FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
			try
			{
				metaRetriever.setDataSource(inputStream.getFD());
				
				inputStream.close();
				// Duration is read from the file's metadata as a string; it stays 6000 when the
				// key is missing.
				String strDuration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				long durationUs = 6000L;
				if ( strDuration != null )
					durationUs = Long.parseLong(strDuration);
				
				ContentValues values = new ContentValues();
				values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4" );
				values.put(MediaStore.Video.Media.DATA, filename);
				values.put(MediaStore.Video.Media.SIZE, file.length() );
				values.put(MediaStore.Video.Media.DURATION, durationUs );
				values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
				
				uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filename) ) );
			}
			catch (Exception e)
			{
				// If reading metadata fails, the stream is closed and the same row is inserted
				// with a duration of 6000 whatever metadata returns, so the file is still
				// registered.
				e.printStackTrace();
				try
				{
					inputStream.close();
				}
				catch (Exception closeError)
				{
					closeError.printStackTrace();
				}
				
				String strDuration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				long durationUs = 6000L;
				if ( strDuration != null )
					durationUs = 6000L;
				
				ContentValues values = new ContentValues();
				values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4" );
				values.put(MediaStore.Video.Media.DATA, filename);
				values.put(MediaStore.Video.Media.SIZE, file.length() );
				values.put(MediaStore.Video.Media.DURATION, durationUs );
				values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
				
				uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filename) ) );
			}
		}
		catch (Exception e)
		{
			// Reached when opening the file fails; the row is still inserted with duration 6000
			// and whatever size File.length reports, which is 0 for a missing file.
			e.printStackTrace();
			
			String strDuration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long durationUs = 6000L;
			if ( strDuration != null )
				durationUs = 6000L;
			
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4" );
			values.put(MediaStore.Video.Media.DATA, filename);
			values.put(MediaStore.Video.Media.SIZE, file.length() );
			values.put(MediaStore.Video.Media.DURATION, durationUs );
			values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
			
			uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filename) ) );
		}
		try
		{
			// The retriever is released on every path; errors are only printed.
			metaRetriever.release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return uri;
	}
	
	/*
	 * Sets currentVideoLength, currentVideoDelay.
	 */
	public void setCurrentVideoParameters(int videoAction)
	{
		// The base version ignores the action and sets a 6000 ms length and the 2000 ms default
		// delay; both values are passed to ffmpegPipe.
		currentVideoLength = 6000;
		currentVideoDelay = SNAPSHOT_DELAY;
	}
	
	/*
	 * Return the sound used for the video action
	 */
	public String getVideoSoundPath(int videoAction)
	{
		// The base version returns an empty string, which exportVideo still places after -i as the
		// audio input.
		return "";
	}
	
	/**
	 * Full output path of the latest export; the runnable posted by exportVideo reads it after
	 * ffmpegPipe returns.
	 */
	String videoPath;
	/**
	 * For exporting video
	 */
	public void exportVideo(int width, int height)
	{
		// Width is fixed at 512 and height is scaled to keep the aspect ratio, then made even
		// because yuv420p output needs even dimensions. A 720 x 1000 view gives 711.1, truncated
		// to 711, then 710; 1080 x 1440 gives 682.
		final int w = 512;
		int h = (int)((float)w/width*height);
		if (h % 2 != 0)
			h = h - 1;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		// The name comes from the current time to the second. currentVideoName keeps only the
		// name, while videoPath becomes the full path under the export directory's /Video folder;
		// two exports in the same second share a name, and -y overwrites.
		videoPath = fmt.format(new Date());
		videoPath += ".mp4";
		currentVideoName = videoPath;
		String path = AppliationManager.getExportPath()+"/Video";
		videoPath = path + "/" + videoPath;
		File file = new File(path);

		if (!file.exists())
		{
			file.mkdirs();
		}

		setCurrentVideoParameters(currentVideoAction);
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		
		// Construct ffmpeg string for exporting
		String ffmpegString = "";
		// Arguments are separated by newlines, one per line, and the whole string goes to the
		// native pipe.
		ffmpegString += "ffmpeg\n";
		ffmpegString += "-y\n";	// overwrite if file exists
		
		// get sound path
		String soundPath = getVideoSoundPath(currentVideoAction);
		
		// add sound to video
		float offset = currentAudioDelay/1000.0f;
		
		// Placing -itsoffset before the audio -i delays only that input, by currentAudioDelay in
		// seconds: 2000 ms becomes 2.0.
		ffmpegString += "-itsoffset\n";
		ffmpegString += String.valueOf(offset) + "\n";
		ffmpegString += "-i\n";
		ffmpegString += soundPath +"\n";
		
		// create video from raw frames
		ffmpegString += "-r\n";	// frames per seconds
		ffmpegString += "20\n";	// important to correctly set the frames per seconds
		ffmpegString += "-f\n";	// forces input or output file format
		ffmpegString += "rawvideo\n";
		ffmpegString += "-pix_fmt\n"; // Set pixel format.
		ffmpegString += "rgba\n";
		ffmpegString += "-s\n"; // set frame size
		ffmpegString += w + "x" + h + "\n";
		// "-" reads raw RGBA frames of w x h at 20 fps from the pipe that ffmpegPipe feeds.
		ffmpegString += "-i\n"; // input stream pipes
		ffmpegString += "-\n";
		ffmpegString += "-preset\n"; // set the encoding preset
		ffmpegString += "ultrafast\n"; // ultrafast to make it more realtime
		
		// Each frame is flipped vertically before being converted to yuv420p.
		ffmpegString += "-vf\n"; 
		ffmpegString += "vflip\n";
		
		ffmpegString += "-pix_fmt\n";
		ffmpegString += "yuv420p\n";
		
		ffmpegString += "-c:a\n";
		ffmpegString += "aac\n";
		ffmpegString += "-strict\n";
		ffmpegString += "experimental\n";
		ffmpegString += "-async\n";
		ffmpegString += "1\n";
		ffmpegString += videoPath;
		
		// The frame size and the rate of 20 are also passed to the native side, so they must match
		// the -s and -r values in the argument string.
		gl2jniLib.ffmpegPipe(ffmpegString, w, h, currentVideoAction, currentVideoLength, currentVideoDelay, 20);

		// Gallery registration, dialog dismissal and clearing isSavingVideo are posted once
		// ffmpegPipe has returned.
		handler.post(new Runnable()
		{
			public void run()
			{
				exportToGallery(videoPath);
				dismissProgressDialog();
				isSavingVideo = false;
			}
		});
	}
	
	/**
	 * For exporting image
	 */
	public boolean saveImageToGallery(GL10 gl, int mSurfaceWidth, int mSurfaceHeight)
	{
		// No pixels are read. This registers the JPEG path that exportSnapshot stored in
		// currentJpegName, under the export directory's /Image folder, and returns true only if
		// the insert did not throw.
		boolean isSuccess = false;
		String exportPath = AppliationManager.getExportPath();
		if ( currentJpegName == null )
			Log.e(TAG, "error: currentJpegName is null");
		else
		{
			ContentValues values = new ContentValues();
			
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg"); 
			values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());	  
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());	
			values.put(MediaStore.Images.ImageColumns.DATA, exportPath+"/Image/"+currentJpegName);
				
			try
			{
				Face_MyApplication.context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				isSuccess = true;
			}
			catch (Exception e)
			{
				Log.e(TAG, "error: failed to insert URI");
			}
		}
		
		return isSuccess;
	}
	
	public Bitmap getPixels(int x, int y, int w, int h, GL10 gl)
	{
		// Overridable read-back that exportSnapshot uses only for share snapshots.
		return GLSnapshotHelper.savePixels(x,y,w,h, gl);
	}
		
	public String currentJpegName;
	public String exportSnapshot(GL10 gl, int w, int h)
	{
		String savePath = null;
		// Horizontal start is taken from the height-width difference: a view 1080 wide and 1200
		// high gives (1200 - 1080) / 2 = 60.
		int offset = (h - w)/2;
		
		Bitmap b;
		if (mTakeSnapshotForShare)
		{
			mTakeSnapshotForShare = false;
			b = getPixels(offset, 0, w, h, gl);
		}
		else
			b = GLSnapshotHelper.savePixels(offset, 0, w, h, gl);
		
		String path = AppliationManager.getExportPath()+"/Image/";
		Log.e(TAG, "exportSnapshot: " + path);
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		// The name comes from the current time to the second and is kept in currentJpegName so
		// saveImageToGallery can register the same file later. A file with the same name is
		// deleted first.
		currentJpegName = fmt.format(new Date());
		currentJpegName += ".jpg";
		String filename = currentJpegName;
		File file = new File(path);
		
		if (!file.exists())
			file.mkdirs();
		
		final File fi = new File(file , filename);
		if (fi.exists())
		{
			fi.delete();
		}
		
		try
		{
			FileOutputStream out = new FileOutputStream(fi);
			// Saved as JPEG at quality 50. Returns the full path, or null if writing fails.
			b.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
			savePath = path+filename;
		}
		catch (Exception e1)
		{
			Log.e(TAG,e1.getMessage());
			savePath = null;
		}
		
		return savePath;
	}
	
	public void unlockEffect(Effect effect) throws FreeEffectException
	{
		// If getSKU throws FreeEffectException, the exception is printed and sku stays empty; that
		// value is logged and still written as the preference key. The synchronous commit finishes
		// before the scroll row is refreshed to show the unlock.
		String sku = "";
		try
		{
			sku = effect.getSKU();
		}
		catch (FreeEffectException e)
		{
			e.printStackTrace();
		}
		if(sku.equals(""))
			Log.e("Model","sku is null!");

		SharedPreferences.Editor editor = Face_ALAppController.getSharedPreference().edit();
		editor.putBoolean(sku, true);
		editor.commit();
		updateEffectsHorizontalScrollView();
	}
 
	public void handleRevealActions()
	{
		
	}
	public void onViewCreated()
	{
		
	}
	
	public void handleActionDown()
	{
		
	}
	public void handlePostRenderingActions()
	{
		// The flag is read once and cleared. The toast and prepareWolfifyTransformation are posted
		// from a short-lived thread, while startWolfifyFullMoon below runs on this thread at once
		// without waiting for them.
		if (shouldStartFullmoon)
		{
			shouldStartFullmoon = false;
			try
			{
				new Thread(new Runnable() {
					public void run()
					{
						handler.post(new Runnable()
						{
							public void run()
							{
								Toast toast = Toast.makeText(mContext, "Tap!", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								((SelectPhoto_Activity)mContext).prepareWolfifyTransformation();
								// poll the engine until the transformation is finished
								new Thread()
								{
									@Override
									public void run()
									{
										// Polls the native flag every 500 ms. Once it is true, the
										// loop posts finishWolfifyTransformation (if a context is
										// still set) and exits; exceptions from sleep are ignored
										// and polling continues.
										while (true)
										{
											boolean result = engine.getGl2jniLib().checkWolfifyFullMoonFinished();
											if (result == false)
											{
												try
												{
													Thread.sleep(500);
													Log.e(TAG, "Waiting to finish transformation");
												}
												catch (Exception e)
												{
												}
											}
											else
											{
												handler.post(new Runnable()
												{
													public void run()
													{
														if ( mContext != null )
														{
															((SelectPhoto_Activity)mContext).finishWolfifyTransformation();
														}
													}
												});
												
												break;
											}
										}
									}
								}.start();
							}
						});
					}
				}).start();
			}
			catch (Exception e)
			{
					e.printStackTrace();
			}
			engine.getGl2jniLib().startWolfifyFullMoon();
		}
		// Set by the runnable that hideProgressBar posts and read on the next frame. That frame
		// hides the activity's progress bar, leaves edit mode if shouldExitEditMode is set, and
		// re-enables touches.
		if (isLoadingFace)
		{
			isLoadingFace = false;
			try
			{
				new Thread(new Runnable() {
					public void run()
					{
						handler.post(new Runnable()
						{
							public void run()
							{
								((SelectPhoto_Activity)mContext).hideProgressBar();
								
								if (shouldExitEditMode)
								{
									shouldExitEditMode = false;
									exitEditMode();
								}
								
								((SelectPhoto_Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						});
					}
				}).start();
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	public void showProgressBar()
	{
		// The activity's showProgressBar runs in a runnable posted from a new thread, not directly
		// on the caller's thread.
		new Thread(new Runnable() {
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{

						((SelectPhoto_Activity)mContext).showProgressBar();

					}
				});
			}
		}).start();
	}
	
	public void hideProgressBar()
	{
		// Hides nothing directly: after 100 ms it posts isLoadingFace = true, and the next render
		// frame's handlePostRenderingActions does the hiding.
		new Thread(new Runnable() {
			public void run()
			{
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e)
				{

				}
				handler.post(new Runnable()
				{
					public void run()
					{
						isLoadingFace = true;
						
					}
				});
			}
		}).start();
	}
	
	public void handleActionUp()
	{

		
	}
	
	@SuppressLint("WrongConstant")
	public void prepareEditMode()
	{
		((SelectPhoto_Activity)mContext).findViewById(R.id.saveButton).setVisibility(View.INVISIBLE);
		((SelectPhoto_Activity)mContext).findViewById(R.id.edit_control_view).setVisibility(View.VISIBLE);
		((SelectPhoto_Activity)mContext).findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
		// Records that the mix row was showing so exitEditMode can restore it, then hides both
		// rows before the native engine enters edit mode.
		if (((SelectPhoto_Activity)mContext).findViewById(R.id.mix_scrolls).getVisibility() == View.VISIBLE)
		{
			wasShowingMixTab = true;
			((SelectPhoto_Activity)mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
			((SelectPhoto_Activity)mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
		}
		engine.getGl2jniLib().enterToEditMode();
	}
	
	
	@SuppressLint("WrongConstant")
	public void exitEditMode()
	{
		// Each view is null-checked. The mix row is restored only if prepareEditMode recorded it,
		// and the flag is cleared so the restore happens once.
		View tempView = null;
		
		tempView = ((SelectPhoto_Activity)mContext).findViewById(R.id.saveButton);
		if (tempView != null)
			tempView.setVisibility(View.VISIBLE);
		
		tempView = ((SelectPhoto_Activity)mContext).findViewById(R.id.edit_control_view);
		if (tempView != null)
			tempView.setVisibility(View.INVISIBLE);
		
		tempView = ((SelectPhoto_Activity)mContext).findViewById(R.id.effect_tab);
		if (tempView != null)
			tempView.setVisibility(View.VISIBLE);
			
		if (wasShowingMixTab)
		{
			wasShowingMixTab = false;
			tempView = ((SelectPhoto_Activity)mContext).findViewById(R.id.effect_scrolls);
			if (tempView != null)
				tempView.setVisibility(View.GONE);
			
			tempView = ((SelectPhoto_Activity)mContext).findViewById(R.id.mix_scrolls);
			if (tempView != null)
				tempView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setLoaded()
	{

		// Marks the face as already loaded: the snapshot counts as taken, and shouldResetEvent
		// false keeps render from rebuilding native state and rewriting files.
		doFilesExist = true;
		mInitSnapshot = false;
		mTakeSnapshot = false;
		mHasTakenSnapshot = true;
		shouldResetEvent = false;
	}

	private int screenWidth;
	private int screenHeight;
	
	public void handleAction(Context context, MotionEvent motionEvent, float w, float h)
	{
		// normalized touch coordinates, y measured from the bottom
		float x = motionEvent.getX()/w;
		// For example, y 300 on a height of 1200 gives 1 - 0.25 = 0.75, and x 540 on a width of
		// 1080 gives 0.5.
		float y = 1.0f - motionEvent.getY()/h;
		
		// Down and up go to the native side and then to the subclass hooks; move goes only to the
		// native side; any other action is ignored.
		switch ( motionEvent.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
			engine.getGl2jniLib().handleActionDown(x, y);
			handleActionDown();
			break;
		case MotionEvent.ACTION_UP:
			engine.getGl2jniLib().handleActionUp(x, y);
			handleActionUp();
			break;
		case MotionEvent.ACTION_MOVE:
			engine.getGl2jniLib().handleActionMove(x, y);
			break;
		default:
			break;
		}
	}
	
	public boolean didEditEnough()
	{
		return engine.getGl2jniLib().didEditEnough();
	}
	
	public void prepareToGoBackToScrollView()
	{
		// Restores the UI first, then discards the native edit result, then sets the static flag
		// that asks for an interstitial.
		exitEditMode();
		
		getEngine().getGl2jniLib().cancelEditResult();
		Face_ALAppController.shouldShowInterstitial = true;
	}
	public void postAmazonBuy(String sku)
	{
		
	}
}
