/*
 * Helpers for a picked image: they open the system picker, decode the content URI it returns into
 * a Bitmap, and encode a Bitmap as base64 JPEG with its longer side capped.
 */
package com.melsaro.mobilepoker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    private ImageUtil() {
    }

    /**
     * Opens the system's image picker; the pick comes back to the activity's onActivityResult.
     */
    public static void openImagePicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked image, or null when none can be read.
     */
    public static Bitmap getImageFromIntent(Context context, Intent data) {
        // An activity result may carry no intent or no URI; both cases give null instead of an
        // exception.
        if (data == null || data.getData() == null) {
            return null;
        }
        // Try-with-resources closes the stream, and decodeStream returns null for data it cannot
        // decode as an image.
        try (InputStream input = context.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            PokerLog.d(TAG, "Cannot read the picked image: " + e.getMessage());
            return null;
        }
    }

    /**
     * The image as base64 JPEG, scaled down so neither side exceeds maxSize pixels.
     */
    public static String getBase64FromImage(Bitmap bitmap, int maxSize) {
        // The scale is capped at 1, so images are never enlarged. With maxSize 1000, a 4000x3000
        // bitmap gets 0.25 and becomes 1000x750, while an 800x600 one stays 800x600.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, output);
        // NO_WRAP keeps the base64 text on one line without newlines.
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
    }
}
