package com.taldavo.android.member.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.OkHttpClient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds one Picasso instance, created on first use and shared by every caller.
 */
public class ImageUtils {

	private static final String LOG_TAG = ImageUtils.class.getName();

	private static Picasso picasso;

	/**
	 * The input is Base64 text. BitmapFactory returns null when the decoded bytes are not an
	 * image.
	 */
	public static Bitmap generateDecodedImage(byte[] encodedImage) {
		byte[] decodedImage = Base64.decode(encodedImage, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
	}

	/**
	 * Returns the sole instance Picasso instance
	 * @param context the context with which to build the Picasso instance
	 * @return A Picasso instance
	 */
	private static Picasso getPicasso(Context context) {
		// Built once, from the application context, so the shared instance never keeps the first
		// caller's activity. Later contexts do not change the HTTP client.
		if (picasso == null) {
			Picasso.Builder builder = new Picasso.Builder(context.getApplicationContext());
			OkHttpClient client = HttpUtils.getHttpClient(context, false);
			builder.downloader(new OkHttp3Downloader(client));
			builder.listener(new Picasso.Listener() {
				@Override
				public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
					LogUtil.e(LOG_TAG, "image load failed.  uri = " + uri + ". exception = " + e.getMessage());
				}
			});
			picasso = builder.build();
		}
		return picasso;
	}

	public static void loadImageIntoImageView(String imagePath, ImageView imageView, int defaultResId) {

		LogUtil.d(LOG_TAG, "Loading image from " + imagePath + " into imageview");

		RequestCreator requestCreator = getPicasso(imageView.getContext()).load(imagePath);
		// Resource ids are positive, so zero or a negative id means no placeholder is set.
		if (defaultResId > 0) {
			requestCreator.placeholder(defaultResId);
			requestCreator.error(defaultResId);
		}

		requestCreator.into(imageView);
	}

	public static void loadImageIntoImageView(String imagePath, ImageView imageView, int defaultResId, Callback cb) {

		LogUtil.d(LOG_TAG, "Loading image from " + imagePath + " into imageview");

		RequestCreator requestCreator = getPicasso(imageView.getContext()).load(imagePath);
		if (defaultResId > 0) {
			requestCreator.placeholder(defaultResId);
			requestCreator.error(defaultResId);
		}

		requestCreator.into(imageView, cb);
	}

    /**
     * Accepts image uri as input, resizes the output image and returns the Bitmap output
     * @param uri the file uri
     * @param contentResolver to innerstream the file
     * @param maxWidthPx in pixels
     * @param maxHeightPx in pixels
     * @param orientation portrait or landscape?
     * @return The bitmap of the preview
     * @throws FileNotFoundException
     *
     */
	public static Bitmap loadPreviewBitmapFromFile(Uri uri, ContentResolver contentResolver, int maxWidthPx,
                                                   int maxHeightPx, int orientation) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels. The consumed stream is
		// closed and reopened for the second decode.
		options.inJustDecodeBounds = true;
		InputStream boundsStream = contentResolver.openInputStream(uri);
		BitmapFactory.decodeStream(boundsStream, null, options);
		closeQuietly(boundsStream);


		int stretchValueLanscape = options.outHeight;
		int stretchValuePortrait = options.outWidth;
		boolean flipDimensions = false;
		// Only an image wider than tall, with orientation 1, is flipped. Square and
		// portrait-shaped sources never are.
		if (stretchValueLanscape < stretchValuePortrait && orientation == 1) {
			flipDimensions = true;
		}

		int scale = 1;
		int outWidth = maxWidthPx;
		int outHeight = maxHeightPx;
		if (flipDimensions) {
			outWidth = maxHeightPx;
			outHeight = maxWidthPx;
		}
		// Example: a 4000x3000 source with 1000x700 bounds gives scale 1, then 2, then 4. At scale
		// 4 the halved width, 500, would be below 1000, so the loop stops. The result is 1000x750,
		// which is never smaller than the bounds.
		while (options.outWidth / scale / 2 >= outWidth &&
				options.outHeight / scale / 2 >= outHeight) { // use a power of two for faster performance
			scale *= 2;
		}
		options.inSampleSize = scale;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		InputStream imageStream = contentResolver.openInputStream(uri);
		Bitmap b = BitmapFactory.decodeStream(imageStream, null, options);
		closeQuietly(imageStream);
		Bitmap returnBitmap;
		// A 90-degree rotation swaps width and height, matching the swapped target bounds used for
		// sampling.
		if (flipDimensions) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			returnBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		} else {
			returnBitmap = b;
		}
		return returnBitmap;
	}

	private static void closeQuietly(InputStream stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException ignored) {
			// The stream has been read; a failed close leaves nothing to undo.
		}
	}

}
