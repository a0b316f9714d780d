/*
 * Decodes an image file at reduced size: a first pass reads only its dimensions, and a second
 * decodes with a sample size worked out from them.
 */
package tv.zalvatec.android.global.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight, Bitmap.Config config) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        final int width = options.outWidth;
        final int height = options.outHeight;
        // Integer division: a 4000 × 3000 file asked for at 1000 × 1000 gives ratios 4 and 3, so a
        // sample size of 3. A file smaller than the request gives 0, which the decoder treats like
        // 1. A requested width or height of zero throws ArithmeticException.
        final int widthRatio = width / reqWidth;
        final int heightRatio = height / reqHeight;

        // Use the smaller of the two ratios as the sample size
        final int inSampleSize = Math.min(widthRatio, heightRatio);

        options.inPreferredConfig = config;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
