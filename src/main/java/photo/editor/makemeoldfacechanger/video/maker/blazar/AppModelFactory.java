/*
 * Builds ApplicationModel instances by reflection, taking the concrete class name from a string
 * resource, so the implementation is picked by resources rather than by code. load passes only a
 * context and a path. create also passes a second bitmap, face vectors, an effect and a gender
 * flag to a six-argument constructor.
 */
package photo.editor.makemeoldfacechanger.video.maker.blazar;

import android.content.Context;
import android.graphics.Bitmap;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.fragment.ApplicationModel;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;
import photo.editor.makemeoldfacechanger.video.maker.model.FaceVectors;

public class AppModelFactory {

    /**
     * Throws ClassNotFoundException when the resource names no class on the classpath.
     */
    private static Class<?> getModelImplementation(Context context) throws Exception {
        String classPath = context.getResources().getString(R.string.blazar_model_implementation);
        return Class.forName(classPath);
    }

    public static ApplicationModel load(Context context, String filePath) throws Exception {

        // The class needs a public constructor with exactly these parameter types, or
        // getConstructor throws NoSuchMethodException. The cast fails if the class is not an
        // ApplicationModel.
        return (ApplicationModel) getModelImplementation(context)
                .getConstructor(Context.class, String.class)
                .newInstance(context, filePath);
    }

    public static ApplicationModel create(Context context, String filePath, Bitmap secondBitmap, FaceVectors vector, Effect effect, boolean isMale) throws Exception {

        // boolean.class matches only a primitive boolean parameter, not a Boolean one.
        return (ApplicationModel) getModelImplementation(context)
                .getConstructor(Context.class, String.class, Bitmap.class, FaceVectors.class, Effect.class, boolean.class)
                .newInstance(context, filePath, secondBitmap, vector, effect, isMale);
    }

}
