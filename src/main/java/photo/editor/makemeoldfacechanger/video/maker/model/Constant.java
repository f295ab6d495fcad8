/*
 * Public static fields holding a crop Uri, two bitmaps and flags about where the image came from.
 * Any code can read or overwrite them.
 */
package photo.editor.makemeoldfacechanger.video.maker.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class Constant {

	public static Uri cropuri;

	public static Bitmap cropbitmap,gallerybitmap;
	public static boolean isfromimage=false,isgallerycilck=false,iscameraclick=false;
	public static boolean isfromvideo=false;

}
