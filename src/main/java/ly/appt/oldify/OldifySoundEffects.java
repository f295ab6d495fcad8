/*
 * Maps a sound number to a raw audio resource and plays it through the inherited playSound with
 * the application context; a number with no mapping plays nothing.
 */
package ly.appt.oldify;

import android.content.Context;

import ly.appt.SoundEffects;

import photo.editor.makemeoldfacechanger.video.maker.Face_MyApplication;
import photo.editor.makemeoldfacechanger.video.maker.R;

public class OldifySoundEffects extends SoundEffects {
	/**
	 * The constructor SoundEffects.create calls; the sounds are played through static players.
	 */
	public OldifySoundEffects(Context context) {
	}

	/**
	 * Number 46 maps to effect_14, and 12 has no entry. The resource stays 0 only when no case
	 * matched, which skips playback.
	 */
	public static void makeSound (int sound, boolean isAction) {
		int resource = 0;

		switch (sound) {
		case 2:
			resource = R.raw.effect_2;
			break;
		case 3:
			resource = R.raw.effect_3;
			break;
		case 4:
			resource = R.raw.effect_4;
			break;
		case 5:
			resource = R.raw.effect_5;
			break;
		case 6:
			resource = R.raw.effect_6;
			break;
		case 7:
			resource = R.raw.effect_7;
			break;
		case 8:
			resource = R.raw.effect_8;
			break;
		case 9:
			resource = R.raw.effect_9;
			break;
		case 10:
			resource = R.raw.effect_10;
			break;
		case 11:
			resource = R.raw.effect_11;
			break;
		case 13:
			resource = R.raw.effect_13;
			break;
		case 46:
			resource = R.raw.effect_14;
			break;
		default:
			resource = 0;
			break;
		}

		if (resource != 0) {
			playSound(Face_MyApplication.context(), resource, sound, isAction);
		}
	}
}
