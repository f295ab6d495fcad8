/*
 * Decodes encoded image bytes into square bitmaps MAX_SIZE pixels on a side. Every decoding path
 * does a bounds-only pass first, so the image size is known before any pixels are allocated.
 * getSourceBitmap then picks a subsample from the height and decodes for real. The result is
 * finished in one of two ways: ThumbnailUtils centre-crops it, or a manual crop, scale and rotate
 * draws it onto a fresh 512x512 canvas. The RGB_565 and ARGB_8888 variants differ only in pixel
 * format. readBytesFromInputStream turns a stream into the byte array these methods take.
 */
package photo.editor.makemeoldfacechanger.video.maker.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteImageToSquareBitmapConverter {
	private static final String TAG = "ByteImageToSquareBitmapConverter";

	static byte[] toByteArray;

	/**
	 * The decode call returns no bitmap because inJustDecodeBounds is set; it only fills outWidth
	 * and outHeight. The same Options object goes on to getSourceBitmap, so its RGB_565 preference
	 * also applies to the real decode.
	 */
	private static Options decodeBitmapForOptions(byte[] b) {
		Options option = new Options();
		option.inJustDecodeBounds = true;
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeByteArray(b, 0, b.length, option);
		return option;
	}

	private static Options decodeBitmapForOptions_ARGB8888(byte[] b) {
		Options option = new Options();
		option.inJustDecodeBounds = true;
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeByteArray(b, 0, b.length, option);
		return option;
	}

	/**
	 * Only the height is used for sampling. The ratio is halved when it is 2 or more, so the
	 * decoded height stays at or above newSize. Example: 2048 high gives 4, halved to 2, decoding
	 * 1024 high. 1500 high gives 2, halved to 1, keeping full size. The option must come from a
	 * bounds pass, and the result is null if the bytes cannot be decoded.
	 */
	private static Bitmap getSourceBitmap(Options option, int newSize, byte[] b) {
		option.inSampleSize = option.outHeight > newSize ? option.outHeight / newSize
				: 1;
		if (option.inSampleSize >= 2) {
			option.inSampleSize /= 2;
		}
		// Without resetting this, the second decode would again return only bounds.
		option.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(b, 0, b.length, option);
	}

	public static Bitmap scaleAndCropBytes(byte[] b) {
		Options option = decodeBitmapForOptions(b);
		int newSize = MAX_SIZE;
		Bitmap sb = getSourceBitmap(option, newSize, b);
		// Scales and centre-crops to exactly 512x512. The recycle flag frees the decoded source,
		// so sb must not be used afterwards.
		Bitmap scaleBitmap = ThumbnailUtils.extractThumbnail(sb, newSize,
				newSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return scaleBitmap;
	}

	/**
	 * Side length of every square this class produces, and the target height used for subsampling.
	 */
	private static final int MAX_SIZE = 512;

	public static Bitmap scaleCropAndRotateBytes(float rotate, byte[] b) {
		Options option = decodeBitmapForOptions(b);
		int newSize = MAX_SIZE;
		Bitmap sb = getSourceBitmap(option, newSize, b);
		Bitmap outBitmap = null;
		// An undecodable image yields null here rather than an exception.
		if (sb == null) {
			outBitmap = null;
		} else {
			int x, y, width, height;
			// Trims a quarter of the side difference from each end, keeping half the excess.
			// Example: 1000x600 gives x=100, so the area is 800x600. With scale 512/800 = 0.64
			// that becomes 512x384.
			if (sb.getWidth() > sb.getHeight()) {
				x = (sb.getWidth() - sb.getHeight()) / 4;
				y = 0;
				width = sb.getWidth() - 2 * x;
				height = sb.getHeight();
			} else {
				x = 0;
				y = (sb.getHeight() - sb.getWidth()) / 4;
				width = sb.getWidth();
				height = sb.getHeight() - 2 * y;
			}
			outBitmap = Bitmap.createBitmap(MAX_SIZE, MAX_SIZE,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(outBitmap);
			Matrix matrix = new Matrix();
			// scale so the longer side of the cropped area fits MAX_SIZE
			float scale = (float) MAX_SIZE / (float) Math.max(width, height);
			matrix.preScale(scale, scale);
			// Rotation is applied before the uniform scale. With equal x and y factors the order
			// does not change the size.
			matrix.preRotate(rotate);
			Bitmap bb = Bitmap.createBitmap(sb, x, y, width, height, matrix,
					true);
			int diff = Math.abs(width - height);
			// Centres the image: a portrait one is shifted right, a landscape one down, by half the
			// scaled size difference. Example: 700x600 with scale 512/700 gives about 36 px down.
			int shift = (int) ((double) scale * ((double) diff / 2));
			// Orientation is tested on the rotated bitmap, so the shift goes along whichever axis
			// came out short. Example: 1000x600 turned 90 degrees becomes 384x512, drawn 64 px
			// from the left.
			boolean landscape = bb.getWidth() > bb.getHeight();
			canvas.drawBitmap(bb, landscape ? 0 : shift, landscape ? shift : 0, null);
		}
		return outBitmap;
	}

	/**
	 * Same decode and centre-crop as scaleAndCropBytes, but in ARGB_8888, followed by a copy
	 * through an identity matrix. If that copy runs out of memory, the thumbnail itself is
	 * returned. Any other exception returns null, including a null thumbnail when getWidth is
	 * called on it.
	 */
	public static Bitmap scaleCropAndRotateBytes_SelectedImage_ARGB8888(
			byte[] b) {
		Options option = decodeBitmapForOptions_ARGB8888(b);
		int newSize = MAX_SIZE;
		Bitmap sb = getSourceBitmap(option, newSize, b);

		Bitmap scaleBitmap = ThumbnailUtils.extractThumbnail(sb, newSize,
				newSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		Bitmap resizedBitmap = scaleBitmap;

		try {
			resizedBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0,
					scaleBitmap.getWidth(), scaleBitmap.getHeight(),
					new Matrix(), true);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			resizedBitmap = null;
		}
		return resizedBitmap;
	}

	/**
	 * ARGB_8888 twin of scaleCropAndRotateBytes, with the same crop, scale, rotation and centring
	 * arithmetic.
	 */
	public static Bitmap scaleCropAndRotateBytes_ARGB8888(float rotate,
			byte[] b) {
		Options option = decodeBitmapForOptions_ARGB8888(b);
		int newSize = MAX_SIZE;
		Bitmap sb = getSourceBitmap(option, newSize, b);
		Bitmap outBitmap = null;
		if (sb == null) {
			outBitmap = null;
		} else {
			int x, y, width, height;
			if (sb.getWidth() > sb.getHeight()) {
				x = (sb.getWidth() - sb.getHeight()) / 4;
				y = 0;
				width = sb.getWidth() - 2 * x;
				height = sb.getHeight();
			} else {
				x = 0;
				y = (sb.getHeight() - sb.getWidth()) / 4;
				width = sb.getWidth();
				height = sb.getHeight() - 2 * y;
			}
			outBitmap = Bitmap.createBitmap(MAX_SIZE, MAX_SIZE,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(outBitmap);
			Matrix matrix = new Matrix();
			// scale so the longer side of the cropped area fits MAX_SIZE
			float scale = (float) MAX_SIZE / (float) Math.max(width, height);
			matrix.preScale(scale, scale);
			matrix.preRotate(rotate);
			Bitmap bb = Bitmap.createBitmap(sb, x, y, width, height, matrix,
					true);
			int diff = Math.abs(width - height);
			// Centres the image, as scaleCropAndRotateBytes does.
			int shift = (int) ((double) scale * ((double) diff / 2));
			boolean landscape = bb.getWidth() > bb.getHeight();
			canvas.drawBitmap(bb, landscape ? 0 : shift, landscape ? shift : 0, null);
		}
		return outBitmap;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. Any failure, Exception or other
	 * Throwable, leaves the result null, because data is only assigned after the loop finishes.
	 * The finally block closes the wrapper and with it the caller's stream.
	 */
	public static byte[] readBytesFromInputStream(InputStream is) {
		byte[] data = null;
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(is);
			byte[] buffer = new byte[1024];
			int dataFromStream = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((dataFromStream = dis.read(buffer)) != -1) {
				baos.write(buffer, 0, dataFromStream);
			}
			data = baos.toByteArray();
		} catch (Exception ex) {
			Log.w(TAG, ex);
			data = null;
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			try {
				if (dis != null)
					dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
