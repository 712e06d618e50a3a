/*
 * Works on a single image.jpg in the app cache directory, and each step rewrites that same file in
 * place. copyImageFromUri copies content from a URI into the file, rotates it by its EXIF
 * orientation and reports whether the result decodes. prepareImage rotates it by a given angle,
 * recompresses it as JPEG to stay under 1023 × 1024 bytes, and returns the file. getCameraUri
 * exposes a separate camera.jpg in the same directory through a FileProvider, and clearCache
 * empties the cache directory.
 */
package com.garvivik.onscene.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.garvivik.onscene.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class ImageUtils {

    /**
     * Leaves the file as it is when it is empty, already under 1,047,552 bytes, or not decodable
     * as a bitmap.
     */
    private static void compressImage() {
        File file = getImageFile();
        if (file.length() == 0) {
            return;
        }
        if (file.length() < 1023 * 1024) {
            CrashlyticsLogger.logValue("No need compression, current file length is " + file.length());
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmapSrc = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmapSrc == null) {
            return;
        }
        ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
        int quality = 100;
        int step = -20;
        boolean increment = false;
        byte[] byteArray;
        // Searches for the highest JPEG quality that keeps the file under the size limit
        while (true) {
            // Quality falls by 20 until the output fits, then the step turns positive and shrinks
            // toward ±1. The loop ends on step -1, or at quality 100, with the output under the
            // limit. Example: 100, 80 and 60 fit? 60 fits, so 70; 70 is too big, so 68, 66; 66
            // fits, so 67; 67 is too big, so 66, which fits and ends the loop.
            baoStream.reset();
            bitmapSrc.compress(Bitmap.CompressFormat.JPEG, quality, baoStream);
            byteArray = baoStream.toByteArray();
            CrashlyticsLogger.logValue("quality=" + quality + ", step=" + step + ", length=" + byteArray.length);
            if ((step == -1 || quality == 100) && byteArray.length < 1023 * 1024) {
                break;
            }
            // While quality is falling and the output fits, the step flips to a positive value of
            // about half its size: -20 becomes -21, then 21 / 2 = 10, so quality 60 goes to 70.
            if (step < 0 && step != -1 && byteArray.length < 1023 * 1024) {
                step += -1;
                step = -step / 2;
            } else if (step > 0) {
                // On a positive step with output too large, the step turns negative at half size:
                // 10 becomes 11, then -5. On the first such pass it is halved again to -2, which
                // takes 70 to 68.
                if (byteArray.length > 1023 * 1024) {
                    step += 1;
                    step = -step / 2;
                }
                // Only the first pass with a positive step halves it this extra time; if that
                // output fits, the step still halves, for example from 10 to 5.
                if (increment == false) {
                    step = step / 2;
                }
                increment = true;
            }
            quality += step;
        }

        CrashlyticsLogger.logValue("File compressed " + file.length() + " -> " + byteArray.length + " b");
        try {
            // Opening a PrintWriter on the file truncates it to zero length before the new bytes
            // are written.
            new PrintWriter(file).close();
            OutputStream out = new FileOutputStream(file);
            out.write(byteArray);
            out.close();
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
    }

    /**
     * Passes false, so everything inside the cache directory is deleted but the directory itself
     * remains.
     */
    public static void clearCache() {
        CrashlyticsLogger.logStackTrace();
        deleteRecursively(App.getInstance().getCacheDir(), false);
    }

    /**
     * Subdirectories are called with includeThis set to true, so whole subtrees go. listFiles
     * returns null when a directory can't be listed, and the result of each delete call is
     * ignored.
     */
    private static void deleteRecursively(File file, boolean includeThis) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        deleteRecursively(child, true);
                    } else {
                        child.delete();
                    }
                }
            }
        }
        if (includeThis) {
            file.delete();
        }
    }

    /**
     * Returns true only when the copied and rotated file decodes to a bitmap. Any exception along
     * the way is logged and gives false.
     */
    public static boolean copyImageFromUri(Uri uri) {
        CrashlyticsLogger.logValue(uri);
        Bitmap bitmap = null;
        try {
            File file = getImageFile();
            new PrintWriter(file).close();
            InputStream in = App.getInstance().getContentResolver().openInputStream(uri);
            byte[] inputByteArray = new byte[8192];
            OutputStream out = new FileOutputStream(file);
            // A stream may hand over its content in parts, so it is read until its end.
            for (int length; (length = in.read(inputByteArray)) != -1; ) {
                out.write(inputByteArray, 0, length);
            }
            out.close();
            in.close();
            // The EXIF angle is read from the freshly copied file, and the rotation happens before
            // the decode check, so that check sees the rotated image.
            int angleExif = readExifAngle();
            CrashlyticsLogger.logValue("angleExif=" + angleExif);
            rotateImage(angleExif);
            bitmap = decodeCapturedBitmap();
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
        if (bitmap != null) {
            CrashlyticsLogger.logValue("bitmap w=" + bitmap.getWidth() + ", h=" + bitmap.getHeight());
        } else {
            CrashlyticsLogger.logValue("bitmap null");
        }
        return bitmap != null;
    }

    /**
     * Returns null when the file can't be decoded as an image.
     */
    private static Bitmap decodeCapturedBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(getImagePath(), options);
    }

    /**
     * Rotation re-encodes at quality 100, which can enlarge the file, so compression runs last and
     * the size limit applies to the rotated output.
     */
    public static File prepareImage(int angleExif) {
        rotateImage(angleExif);
        compressImage();
        return getImageFile();
    }

    /**
     * Every call resolves to the same path, which is what lets the steps above hand the image to
     * one another.
     */
    private static File getImageFile() {
        File file = App.getInstance().getCacheDir();
        return new File(file, "image.jpg");
    }

    /**
     * Maps the orientation tag to 90, 180 or 270 degrees. Any other value, including mirrored
     * orientations or a missing tag, gives 0, and a read error is logged and treated as normal
     * orientation.
     */
    private static int readExifAngle() {
        String imagePath = getImagePath();
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            CrashlyticsLogger.logValue(e.getMessage());
        }
        CrashlyticsLogger.logValue("orientation=" + orientation + " from " + imagePath);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    private static String getImagePath() {
        return getImageFile().getPath();
    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless the authority and the
     * cache path match a provider configured for the app.
     */
    public static Uri getCameraUri() {
        File file = App.getInstance().getCacheDir();
        File imagePath = new File(file, "camera.jpg");
        return FileProvider.getUriForFile(App.getInstance().getApplicationContext(), "com.garvivik.onscene.fileprovider", imagePath);
    }

    /**
     * A zero angle or an undecodable file leaves the file unchanged. Otherwise the bitmap is
     * rotated with filtering and re-encoded as JPEG at quality 100 over the same file.
     */
    private static void rotateImage(int angle) {
        if (angle == 0) {
            return;
        }
        File file = getImageFile();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmapSrc = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmapSrc == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bitmapTgt = Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
        ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
        baoStream.reset();
        bitmapTgt.compress(Bitmap.CompressFormat.JPEG, 100, baoStream);
        byte[] byteArray = baoStream.toByteArray();
        CrashlyticsLogger.logValue(byteArray.length);
        try {
            new PrintWriter(file).close();
            OutputStream out = new FileOutputStream(file);
            out.write(byteArray);
            out.close();
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
    }
}
