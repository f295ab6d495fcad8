/*
 * Builds Effect instances by reflection from class names listed in two string-array resources, one
 * for cross effects and one for video effects. Each call re-reads its array and creates each class
 * through a public no-argument constructor. Classes that fail are logged and skipped. The result
 * replaces the cached static array and is returned.
 */
package ly.appt.oldify;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import photo.editor.makemeoldfacechanger.video.maker.Face_MyApplication;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;

public class OldifyEffectFactory {
	private static Effect[] video_effects;
	private static Effect[] cross_effects;
	public static Effect[] getCrossEffects() {
		Context context = Face_MyApplication.context();
		
		String[] effectClassNames = context.getResources().getStringArray(R.array.cross_effects);
		// Ten is only the starting capacity, and the list grows if the resource lists more names.
		ArrayList<Effect> effectList = new ArrayList<Effect>(10);
		
		for ( String className : effectClassNames ) {
			try {
				Class<?> cls = Class.forName(className);
				Effect effect = (Effect) cls.getConstructor().newInstance();
				effectList.add(effect);
			}
			catch ( Exception e ) {
				// A missing class, a missing no-argument constructor, a throwing constructor or a
				// class that is not an Effect all land here. That one entry is left out, and the
				// rest of the list is still built.
				Log.w("BaldEffectFactory", "Implementation for CrossEffect " + className + " not found or is not correct", e);
			}		
		}
		
		// The array holds only the successful instances, in resource order. It is empty if none
		// succeeded.
		cross_effects = new Effect[effectList.size()];
		effectList.toArray(cross_effects);
		
		return cross_effects;
	}
	
	public static Effect[] getVideoEffects() {
		Context context = Face_MyApplication.context();
		
		String[] effectClassNames = context.getResources().getStringArray(R.array.video_effects);
		ArrayList<Effect> effectList = new ArrayList<Effect>(10);
		
		for ( String className : effectClassNames ) {
			try {
				Class<?> cls = Class.forName(className);
				Effect effect = (Effect) cls.getConstructor().newInstance();
				effectList.add(effect);
			}
			catch ( Exception e ) {
				Log.w("OldifyEffectFactory", "Implementation for VideoEffect " + className + " not found or is not correct", e);
			}
		}
		
		// Each call stores a fresh array in the static field, so arrays returned by earlier calls
		// are not updated.
		video_effects = new Effect[effectList.size()];
		effectList.toArray(video_effects);
		
		return video_effects;
	}

}
