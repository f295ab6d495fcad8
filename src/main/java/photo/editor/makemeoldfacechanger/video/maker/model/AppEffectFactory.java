/*
 * Builds the effect list once and caches it in a static array for later calls. Each entry of the
 * effects string array is a class name. It is loaded by reflection through its public no-argument
 * constructor and cast to Effect.
 */
package photo.editor.makemeoldfacechanger.video.maker.model;

import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import photo.editor.makemeoldfacechanger.video.maker.Face_MyApplication;
import photo.editor.makemeoldfacechanger.video.maker.R;

public class AppEffectFactory {
	private static Effect[] effects;
	public static Effect[] getEffects() {

		if(effects==null) {

			Resources resources = Face_MyApplication.context().getResources();
			String[] effectIds = resources.getStringArray(R.array.effects);

			List<Effect> effectList = new ArrayList<Effect>(10);
			for (String effectId : effectIds) {
				try {
					Class<?> cls = Class.forName(effectId);
					Constructor<?> ctr = cls.getConstructor();
					Effect effect = (Effect) ctr.newInstance();
					effectList.add(effect);
				} catch (Exception e) {
					Log.w("AppEffectFactory", "Implementation for Effect "
							+ effectId + " not found or is not correct", e);
				}
			}
			// The array is sized to all listed names, not to the successes. With 10 names and 8
			// loaded, the last 2 slots stay null, and callers must skip them.
			effects = new Effect[effectIds.length];
			effectList.toArray(effects);
			return effects;
		}else return effects;
	}
}
