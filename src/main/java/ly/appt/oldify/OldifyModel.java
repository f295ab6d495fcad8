/*
 * Drives the aging-photo screen by turning effect taps into calls on the native GL library
 * obtained from engine. setEffect dispatches on the effect's mode number: it toggles a cross
 * effect, starts a video action, toggles beard growth or sweat, or sets an old level equal to the
 * mode minus OFFSET. The level and cross-effect flags are written to an effect file under external
 * storage by saveEffect and saveCurrentEffect. readEffectFile restores them and replays them into
 * the native library, and didChangeEffect compares the live flags with the loaded ones. Selection
 * in the scroll strips is shown by hiding the selected-state subviews on every button and then
 * showing them on one.
 */
package ly.appt.oldify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.apptly.glJni.GL2JNILib;

import java.io.File;

import ly.appt.SoundEffects;

import photo.editor.makemeoldfacechanger.video.maker.Face_ALAppController;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.effectpicker.EffectView;
import photo.editor.makemeoldfacechanger.video.maker.effectpicker.EffectsHorizontalScrollView;
import photo.editor.makemeoldfacechanger.video.maker.fragment.ApplicationModel;
import photo.editor.makemeoldfacechanger.video.maker.model.AppEffectFactory;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;
import photo.editor.makemeoldfacechanger.video.maker.model.FaceVectors;
import photo.editor.makemeoldfacechanger.video.maker.model.FreeEffectException;

public class OldifyModel extends ApplicationModel {

	/**
	 * Subtracted from an age mode to get the old level; YEAR_60 (302) gives level 2.
	 */
	static public final int	OFFSET = 300;
	/**
	 * Start of the video mode range: setEffect treats 700 to 799 as video actions and previewVideo
	 * sends the mode minus 700, so VIDEO_SIGH (706) becomes action 6.
	 */
	static public final int	VIDEO_BASE = 700;
	static public final int	YEAR_80_99 = 100;
	static public final int	BEARD= 101;
	static public final int	SWEAT= 102;
	static public final int	YEAR_200 = 103;
	static public final int	EDIT = 200;
	static public final int	YEAR_20 = 300;
	static public final int	YEAR_40 = 301;
	static public final int	YEAR_60 = 302;
	static public final int	YEAR_80 = 303;
	static public final int	YEAR_99 = 304;

	static public final int	VIDEO_SNEEZE = 741;
	static public final int	VIDEO_SIGH = 706;
	static public final int	VIDEO_BURP = 705;
	static public final int	VIDEO_YAWN = 707;
	static public final int	VIDEO_FART = 708;
	static public final int	VIDEO_COUGH = 709;
	static public final int	VIDEO_CLEARTHROAT = 710;

	/**
	 * A no-argument Handler binds to the looper of the thread that loads this class;
	 * selectButtonAtIndex posts its view changes through it.
	 */
	static private final Handler handler = new Handler();

	/**
	 * Level as read from the effect file; it is left unchanged so didChangeEffect can compare
	 * oldlevel against it.
	 */
	protected int		oldlevel_org;
	protected int		oldlevel;
	
	public FaceVectors	face;
	public Bitmap		bitmap;
	Effect				veryoldEffect;

	String IAP_key = "purchased_ultraold";

	/**
	 * Starts a session from a fresh image. The effect is saved to the working file at once, so it
	 * is written with whatever oldlevel and mCrossEffects hold at that moment; the native effects
	 * are initialised last.
	 */
	public OldifyModel (Context context, String dir, Bitmap image, FaceVectors v, Effect e, boolean isMale) {
		super(context, dir);
		Log.e("BlazarModel", "OldifyModel: "+dir);
		this.isMale = isMale;

		this.initializeCreate(image);
		saveEffect(e);
		this.shouldResetEvent = true;
		this.isSetUp = true;
		this.face = v;
		this.bitmap = image;
		this.currentVideoAction = 10;
		engine.getGl2jniLib().initEffects();
	}

	/**
	 * Restores a session from the working effect file. readEffectFile runs first, setting oldlevel
	 * and the cross-effect flags and passing them to the native library, and makeFatReq is issued
	 * after initEffects.
	 */
	public OldifyModel (Context context, String dir) {
		super(context, dir);
		Log.e("BlazarModel", "OldifyModel1: "+dir);
		this.shouldResetEvent = false;
		this.isSetUp = false;
		this.readEffectFile();
		this.setLoaded();
		this.currentVideoAction = 10;

		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		gl2jniLib.initEffects();
		gl2jniLib.makeFatReq();
	}


	@Override
	public void setEffect (Effect e) {
		GL2JNILib gl2jniLib = engine.getGl2jniLib();

		// Any mode not matched by an earlier branch falls to the final else and is treated as an
		// age level.
		int em = e.getEffectMode(true);

		// mix modes toggle their cross effect, kept in the working effect file
		if (em == 6 ||
				em == 0 ||
				em == 1 ||
				em == 3) {
			// Flips the flag for the mode (0 fat, 1 bald, 3 stache, otherwise beard) and uses its
			// new value; tapping mode 1 while bBaldOn is false sets it true and enables cross
			// effect 1.
			boolean on = em == 0 ? (bFatOn = !bFatOn) : em == 1 ? (bBaldOn = !bBaldOn) :
					em == 3 ? (bStacheOn = !bStacheOn) : (bBeardOn = !bBeardOn);
			gl2jniLib.setCrossEffect(em, on);
			// A slot holds its own mode when on and -1 when off, the form readEffectFile replays.
			this.mCrossEffects.crossEffects[em] = on ? em : -1;
			this.saveCurrentEffect();
		}
		// nothing to do for this mode
		else if (em == 10000) {
		}

		else if (em == EDIT) {
			this.prepareEditMode();
		}
		else if (VIDEO_BASE <= em && em <= VIDEO_BASE+99) {
			this.previewVideo(em);
		}
		else if (em == BEARD) {
			// Sets the beard button icon from the native beard state before toggling it with
			// applyRipVanWinkle; with a missing or empty container nothing is toggled.
			LinearLayout view = ((EffectsHorizontalScrollView)((SelectPhoto_Activity)mContext).findViewById(R.id.effects_scroll_view)).getContainer();

			if (view != null && view.getChildCount() > 0) {
				for (int i = 0; i < view.getChildCount(); i++) {
					EffectView ev = (EffectView) view.getChildAt(i);

					if( ev !=null) {
						Effect e2 = ev.getEffect();
						int m = e2.getEffectMode(true);
						if (m == BEARD) {
							if (gl2jniLib.isGrowingBeard()) {
								ev.setEffectButtonImage(R.drawable.ic_aging_beard_man);
							}
							else {
								ev.setEffectButtonImage(R.drawable.ic_aging_beard_man_press);
							}
						}
					}
				}
				// Returning here skips super.setEffect for the beard toggle.
				gl2jniLib.applyRipVanWinkle();
				return;
			}
		}
		else if (em == SWEAT) {
			LinearLayout view = ((EffectsHorizontalScrollView)((SelectPhoto_Activity)mContext).findViewById(R.id.effects_scroll_view)).getContainer();

			if (view != null && view.getChildCount() > 0) {
				for (int i = 0; i < view.getChildCount(); i++) {
					EffectView ev = (EffectView) view.getChildAt(i);

					if (ev != null) {
						Effect e2 = ev.getEffect();
						int m = e2.getEffectMode(true);
						if (m == SWEAT) {
							GL2JNILib.isSweating();
						}
					}
				}
				// Toggles sweat and returns without calling super.setEffect.
				gl2jniLib.toggleSweat();
				return;
			}
		}

		else {
			// YEAR_99 (304) gives oldlevel 4; the button for that level is then highlighted and
			// the base class records the effect.
			this.oldlevel = em - OFFSET;
			this.showProgressBar();
			gl2jniLib.setOldMode(this.oldlevel);

			gl2jniLib.makeFatReq();
			this.selectButtonAtIndex(this.oldlevel);
			this.hideProgressBar();
			super.setEffect(e);
		}
	}

	/**
	 * radioid is a level, compared with each button's mode minus OFFSET; when no button matches,
	 * the first button is highlighted.
	 */
	public void selectButtonAtIndex(int radioid) {
		LinearLayout view = ((EffectsHorizontalScrollView)((SelectPhoto_Activity)mContext).findViewById(R.id.effects_scroll_view)).getContainer();

		if (view != null && view.getChildCount() > 0) {
			// The scan and the visibility changes run later on the handler's looper, after this
			// method has returned.
			handler.post(new Runnable() {
				@SuppressLint("WrongConstant")
				@Override
				public void run() {
					int selectedIndex = 0;

					for (int i = 0; i < view.getChildCount(); i++) {
						EffectView ev = (EffectView) view.getChildAt(i);

						if( ev !=null) {
							ev.findViewById(R.id.selectionView).setVisibility(View.GONE);
							ev.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
							ev.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);

							ev.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
							ev.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

							int index = ev.getEffect().getEffectMode(true)-OFFSET;

							if (index == radioid) {
								selectedIndex = i;
							}
						}
					}

					// selectedIndex stays 0 when nothing matched, so the first child ends up
					// selected.
					EffectView ev = (EffectView) view.getChildAt(selectedIndex);

					if( ev !=null) {
						ev.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
						ev.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
						ev.findViewById(R.id.effectyeartext).setVisibility(View.GONE);

						ev.findViewById(R.id.effect_text).setVisibility(View.GONE);
						ev.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@SuppressLint("WrongConstant")
	public void selectVideoButtonAtIndex(int index) {
		Log.e("BlazarModel", "selectVideoButtonAtIndex: "+index);
		LinearLayout view = ((EffectsHorizontalScrollView)((SelectPhoto_Activity)mContext).findViewById(R.id.video_scroll_view)).getContainer();

		if (view != null && view.getChildCount() > 0) {
			int selectedIndex = 0;

			for ( int i = 0; i < view.getChildCount(); i++) {
				EffectView ev = (EffectView) view.getChildAt(i);

				if( ev != null) {
					ev.findViewById(R.id.selectionView).setVisibility(View.GONE);
					ev.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
					ev.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
					ev.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);

					ev.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
					ev.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

					int id = ev.getEffect().getEffectMode(true);
					if (id == index) {
						selectedIndex = i;
					}
				}
			}
			Log.e("BlazarModel", "selectVideoButtonAtIndex: "+selectedIndex);

			EffectView ev = (EffectView) view.getChildAt(selectedIndex);

			if( ev !=null) {
				ev.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
				ev.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
				ev.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
				ev.findViewById(R.id.effectyeartext).setVisibility(View.GONE);

				ev.findViewById(R.id.effect_text).setVisibility(View.GONE);
				ev.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
				ev.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void updateEffectsHorizontalScrollView() {
		EffectsHorizontalScrollView scrollView = ((SelectPhoto_Activity)mContext).findViewById(R.id.effects_scroll_view);

		// Buttons are added first so the container can be inspected afterwards.
		scrollView.addEffects(AppEffectFactory.getEffects());

		LinearLayout view = scrollView.getContainer();

		if (view != null && view.getChildCount() > 0) {

			SharedPreferences preference= Face_ALAppController.getSharedPreference();
			preference.getBoolean(IAP_key, true);

			for (int i = 0; i < view.getChildCount(); i++) {
				EffectView ev = (EffectView) view.getChildAt(i);

				if (ev!= null) {
					Effect effect = ev.getEffect();
					int em = effect.getEffectMode(true);

					if (em == YEAR_80_99) {
						// The last button with mode YEAR_80_99 ends up in veryoldEffect.
						this.veryoldEffect = effect;
					}
				}
			}

			// the fifth button is dropped when it holds the 80-99 effect
			EffectView ev = (EffectView) view.getChildAt(4);
			if (ev.getEffect().getEffectMode(true) == YEAR_80_99) {
				view.removeView(ev);
			}

			// Highlights the button for the current level, then refreshes this strip and fills the
			// mix and video tabs.
			this.selectButtonAtIndex(oldlevel);
			scrollView.update();

			this.updateMixTab();
			this.updateVideoTab();
		}
	}

	@SuppressLint("WrongConstant")
	public void updateMixTab() {
		EffectsHorizontalScrollView scrollView = ((SelectPhoto_Activity)mContext).findViewById(R.id.mix_scroll_view);

		scrollView.addEffects(OldifyEffectFactory.getCrossEffects());

		LinearLayout view = scrollView.getContainer();

		if (view != null && view.getChildCount() > 0) {

			scrollView.update();

			for (int i = 0; i < view.getChildCount(); i++) {
				EffectView ev = (EffectView) view.getChildAt(i);

				if (ev!= null) {
					Effect effect = ev.getEffect();
					int em = effect.getEffectMode(true);

					// Buttons with mode 10000, the mode setEffect ignores, get their badge shown.
					if (em == 10000) {
						ev.findViewById(R.id.effect_image_badge).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	public static void updateVideoTab() {
		EffectsHorizontalScrollView scrollView = ((SelectPhoto_Activity)mContext).findViewById(R.id.video_scroll_view);

		scrollView.addEffects(OldifyEffectFactory.getVideoEffects());

		LinearLayout view = scrollView.getContainer();

		if (view != null && view.getChildCount() > 0) {

			scrollView.update();
		}
	}

	@Override
	public void readEffectFile () {
		// Same working directory that saveEffect and saveCurrentEffect write to, so this reads the
		// last saved state.
		File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/photo.editor.makemeoldfacechanger.video.maker/workingImage");

		OldifyEffectFile file = OldifyEffectFile.readOldifyEffectFile(dir.getAbsolutePath()+"/effect");

		this.effect = file.effect;
		this.oldlevel_org = file.oldlevel;
		this.oldlevel = file.oldlevel;
		this.mCrossEffects = file.crossEffects;

		GL2JNILib gl2jniLib = engine.getGl2jniLib();

		gl2jniLib.setOldMode(this.oldlevel);
		
		// Each slot holds a mode or -1, as setEffect writes them. For every active mode both the
		// loaded and the live flags are set and the native cross effect is enabled, so the flags
		// start equal; unknown modes are ignored.
		for (int cm : this.mCrossEffects.crossEffects) {
			if (cm < 0) {
				continue;
			}
			
			switch (cm) {
			case 0: {
				bFatOnOrg = true;
				bFatOn = true;
				gl2jniLib.setCrossEffect(0, true);
			}
				break;
			case 1: {
				bBaldOnOrg = true;
				bBaldOn = true;
				gl2jniLib.setCrossEffect(1, true);
				break;
			}
			case 6: {
				bBeardOnOrg = true;
				bBeardOn = true;
				gl2jniLib.setCrossEffect(6, true);
				break;
			}
			case 3: {
				bStacheOnOrg = true;
				bStacheOn = true;
				gl2jniLib.setCrossEffect(3, true);
				break;
			}
			}
		}
	}

	@Override
	public void saveEffect(Effect e) {
		// Unlike saveCurrentEffect, this also replaces the current effect before writing.
		this.effect = e;

		File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/photo.editor.makemeoldfacechanger.video.maker/workingImage");
		OldifyEffectFile file = new OldifyEffectFile(e, this.oldlevel, this.mCrossEffects);
		file.writeFile(dir.toString()+"/effect");
	}

	/**
	 * Writes the current effect, level and cross effects to the same file without changing the
	 * effect; setEffect calls this after each cross-effect toggle.
	 */
	public void saveCurrentEffect() {
		File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/photo.editor.makemeoldfacechanger.video.maker/workingImage");
		OldifyEffectFile file = new OldifyEffectFile(this.effect, this.oldlevel, this.mCrossEffects);
		file.writeFile(dir.toString()+"/effect");
	}

	@Override
	public void writeFiles() {
		this.writeFiles(this.bitmap, this.face);
	}

	// true when the level or any cross effect differs from the loaded state
	@Override
	public boolean							didChangeEffect() {
		return (oldlevel != oldlevel_org || bFatOn != this.bFatOnOrg ||
				bBaldOn != this.bBaldOnOrg || bBeardOn != this.bBeardOnOrg || bStacheOn != this.bStacheOnOrg);
	}

	@Override
	public void handleActionUp() {
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		gl2jniLib.didEditEnough();
	}

	@Override
	public void unlockEffect(Effect e) {

		// A FreeEffectException from the base class is only printed, so the flag update and the
		// strip rebuild still run.
		try {
			super.unlockEffect(e);
		} catch (FreeEffectException ex) {
			ex.printStackTrace();
		}

		// Unlocking YEAR_80_99 stores true under IAP_key; commit writes synchronously.
		if (e.getEffectMode(true) == YEAR_80_99) {
			SharedPreferences preference= Face_ALAppController.getSharedPreference();
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean(IAP_key, true);
			editor.commit();
		}
		// Rebuilds the effect strip so it reflects the unlock.
		this.updateEffectsHorizontalScrollView();
	}

	@Override
	public void prepareToGoBackToScrollView() {
		super.prepareToGoBackToScrollView();

		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		// Both calls toggle, so beard growth and sweat are switched off only when they are
		// currently active.
		if (gl2jniLib.isGrowingBeard()) {
			gl2jniLib.applyRipVanWinkle();
		}
		if (GL2JNILib.isSweating()) {
			gl2jniLib.toggleSweat();
		}
	}

	@Override
	public void setCurrentVideoParameters(int action) {
		// Every action gets a length of 6000 and SNAPSHOT_DELAY. Only action 41 (VIDEO_SNEEZE
		// minus VIDEO_BASE) also sets an audio delay, 1260 past the video delay.
		this.currentVideoLength = 6000;
		this.currentVideoDelay = SNAPSHOT_DELAY;

		if (action == 41) {
			this.currentAudioDelay = this.currentVideoDelay+1260;
		}
	}

	@Override
	public String getVideoSoundPath(int action) {
		String soundName = "sneeze22050m";

		// The path is getBlazarPath() followed by videosound/, the sound name and .mp4.
		return AppliationManager.getBlazarPath()+"videosound/"+soundName+".mp4";
	}

	@Override
	public void effectRadioButtonTapped() {
		// Stops sound and native events before the base handling runs.
		SoundEffects.stopSound();

		GL2JNILib gl2jniLib = engine.getGl2jniLib();

		gl2jniLib.stopAllEvents();
				
		super.effectRadioButtonTapped();
	}
	
	@Override
	public void crossEffectRadioButtonTapped() {
		SoundEffects.stopSound();

		GL2JNILib gl2jniLib = engine.getGl2jniLib();

		gl2jniLib.stopAllEvents();
		
		super.crossEffectRadioButtonTapped();
	}	

	@Override
	public void videoEffectRadioButtonTapped() {
		// After the base handling, the video tab starts on VIDEO_CLEARTHROAT, which previewVideo
		// turns into action 10.
		super.videoEffectRadioButtonTapped();
		
		this.previewVideo(VIDEO_CLEARTHROAT);
	}

	public void previewVideo(int em) {
		GL2JNILib gl2jniLib = engine.getGl2jniLib();

		SoundEffects.stopSound();
		gl2jniLib.stopAllEvents();

		// em 708 gives action 8, which makeAction starts and which stays in currentVideoAction for
		// later video steps.
		currentVideoAction = em - VIDEO_BASE;
		gl2jniLib.makeAction(currentVideoAction);
		
		this.selectVideoButtonAtIndex(em);
	}
}
