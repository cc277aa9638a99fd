package com.quavivex.android.LYReader.camera;

import android.graphics.Bitmap;

import com.android.volley.request.AsyncRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads a barcode (book ISBN/EAN, UPC, Code 128, QR) from a picture, off the main thread through
 * the request queue. onPostExecute gets the text, or null when no code was found.
 */
public class DecodeTask extends AsyncRequest<Object> {

	private Bitmap bitmap;

	public DecodeTask(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	protected Object doInBackground() {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	/**
	 * The text of the first barcode found in source, or null.
	 */
	public static String decode(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
