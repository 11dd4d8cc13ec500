/*
 * Turns images from bitmaps, drawables, app resources, files and raw bytes into encoded byte
 * arrays, and writes bytes out to files. Bytes read from a file are decoded with a sample size
 * from d, so large images shrink while decoding, and are then re-encoded at full quality. Bitmaps
 * are encoded at a quality lowered by their size in KB. Thumbnails come from a(UMImage, int),
 * which either shrinks the pixel size step by step or lowers the encoding quality until the result
 * fits. Failures are logged through SLog and end in null, an empty array or
 * DefaultClass.getBytes(), depending on the method.
 */
package com.umeng.socialize.b.a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.umeng.socialize.b.b.b;
import com.umeng.socialize.b.b.c;
import com.umeng.socialize.b.b.d;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.net.utils.SocializeNetUtils;
import com.umeng.socialize.utils.DefaultClass;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class a {

    static {
        com.umeng.socialize.b.b.a.a();
    }

    /**
     * Decodes the bytes with the sample size from d, then re-encodes them at quality 100 in the
     * given format. If decoding yields no bitmap, the stream stays empty and an empty array is
     * returned; an exception gives null. The bitmap is recycled right after encoding to free its
     * pixel memory.
     */
    private static byte[] a(byte[] binary, Bitmap.CompressFormat compressFormat) {

        ByteArrayOutputStream baos = null;
        try {
            BitmapFactory.Options options = d(binary);
            Bitmap bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length, options);
            baos = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(compressFormat, 100, baos);
                bitmap.recycle();
                System.gc();

            }

            return baos.toByteArray();
        } catch (Exception e) {
            SLog.error(UmengText.IMAGE.FILE_TO_BINARY_ERROR, e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    SLog.error(UmengText.IMAGE.CLOSE, e);
                }
            }
        }

        return null;

    }

    // 按最大宽高计算采样率
    private static BitmapFactory.Options d(byte[] binary) {
        // The first pass only reads the size, since inJustDecodeBounds is true. When both ratios
        // exceed 1 the larger one is used; when only one does, it must exceed 2. For example,
        // ratios of 4 and 2 give a sample size of 4, ratios of 3 and 1 give 3, and ratios of 2 and
        // 1 leave the default, so the image decodes at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(binary, 0, binary.length, options);
        int widthRatio = (int) Math.ceil(options.outWidth / UMImage.MAX_WIDTH);
        int heightRatio = (int) Math.ceil(options.outHeight / UMImage.MAX_HEIGHT);

        if (heightRatio > 1 && widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }

        } else if (heightRatio > 2) {
            options.inSampleSize = heightRatio;
        } else if (widthRatio > 2) {
            options.inSampleSize = widthRatio;
        }

        options.inJustDecodeBounds = false;
        return options;
    }

    public static byte[] a(Bitmap image, Bitmap.CompressFormat compressFormat) {
        return b(image, compressFormat);
    }

    /**
     * A null or recycled bitmap gives null without being touched.
     */
    private static byte[] b(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Size in KB of the pixel buffer: for example, 4000 row bytes by 1000 rows gives 3906.
            // Above c.g, quality becomes c.g divided by that size, times 100, truncated, so larger
            // bitmaps are encoded at lower quality. At or below c.g the quality stays 100.
            int size = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            int quality = 100;
            if (size > c.g) {
                quality = (int) (c.g / ((float) size) * 100);
            }
            if (bitmap != null) {
                bitmap.compress(compressFormat, quality, baos);
            }

            return baos.toByteArray();
        } catch (Exception e) {
            SLog.error(UmengText.IMAGE.BITMAOTOBINARY, e);
        } finally {
            try {
                if (baos != null) baos.close();

            } catch (IOException e) {
                SLog.error(UmengText.IMAGE.CLOSE, e);
            }
        }
        return DefaultClass.getBytes();
    }



    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. The bitmap has an alpha channel
     * (ARGB_8888) unless the drawable reports itself opaque, in which case RGB_565 is used.
     */
    private static Bitmap a(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * With fromStream the raw resource is decoded straight from its stream; otherwise it is loaded
     * as a Drawable and drawn onto a bitmap. Both paths encode at quality 100, and a failed decode
     * yields an empty array.
     */
    public static byte[] a(Context context, int resource, boolean fromStream, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] binary = new byte[0];
        if (fromStream) {
            try (InputStream in = context.getResources().openRawResource(resource)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeStream(
                        in, null,
                        options);
                if (bitmap != null) {
                    bitmap.compress(compressFormat, 100, baos);
                }
                binary =  baos.toByteArray();

            } catch (Error e) {
                // Errors raised while decoding, such as running out of memory, are caught here and
                // leave binary as the empty array.
                SLog.error(UmengText.IMAGE.TOOBIG, e);
            } catch (IOException e) {
                SLog.error(UmengText.IMAGE.CLOSE, e);
            }
            return binary;

        } else {
            Resources rs = context.getResources();
            Drawable d;
            if (Build.VERSION.SDK_INT >= 21) {
                d = rs.getDrawable(resource, null);
            } else {
                d = rs.getDrawable(resource);
            }
            Bitmap bitmap = a(d);
            if (bitmap != null) {
                bitmap.compress(compressFormat, 100, baos);
            }
            return  baos.toByteArray();

        }
    }

    /**
     * Writes the bytes to the file supplied by b.a().b(). Null comes back when that file cannot be
     * obtained or written.
     */
    public static File b(byte[] binary) {
        try {
            return a(binary, b.a().b());
        } catch (IOException e) {
            SLog.error(UmengText.IMAGE.BINARYTOFILE, e);
        }
        return null;
    }

    /**
     * On any write failure null is returned, and the stream is still closed in the finally block.
     */
    private static File a(byte[] compreesedData, File tempFile) {

        BufferedOutputStream bos = null;
        try {
            try {
                FileOutputStream fos = new FileOutputStream(tempFile);
                bos = new BufferedOutputStream(fos);
                bos.write(compreesedData);
                bos.flush();
            } catch (Exception e) {
                SLog.error(UmengText.IMAGE.GET_FILE_FROM_BINARY, e);
                return null;
            }
        } finally {
            if (bos != null) {
                try {
                    bos.close();

                } catch (IOException e) {
                    SLog.error(UmengText.IMAGE.CLOSE, e);
                }
            }
        }
        return tempFile;
    }

    public static byte[] a(File filePath, Bitmap.CompressFormat compressFormat) {
        return b(filePath,compressFormat);
    }

    /**
     * Null comes back for a null path, a missing file, or when assertBinaryInvalid returns false
     * for the bytes read. If the string d.a derives from the bytes equals d.m[1], the bytes are
     * returned unchanged; otherwise they are decoded with sampling and re-encoded.
     */
    private static byte[] b(File filePath, Bitmap.CompressFormat compressFormat) {
        if (filePath == null) {
            return null;

        }
        if (!filePath.getAbsoluteFile().exists()) {
            return null;
        } else {
            byte[] bytes = b.a().a(filePath);
            if (!SocializeUtils.assertBinaryInvalid(bytes)) {
                return null;
            } else {
                String url = d.a(bytes);
                if (d.m[1].equals(url)) {
                    return bytes;
                }
                return a(bytes, compressFormat);
            }
        }
    }

    /**
     * Input strictly shorter than maxSize is returned unchanged; anything at or above it is
     * re-encoded at falling quality until the output is shorter.
     */
    public static byte[] a(byte[] binary, int maxSize, Bitmap.CompressFormat compressFormat) {
        if (binary == null) {
            return null;
        }
        if (binary.length < maxSize) {
            return binary;
        }
        int compressRatio = 1;
        byte[] bytes;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap image = BitmapFactory.decodeByteArray(binary, 0, binary.length);
        // 逐步降低质量，直到小于maxSize
        for ( boolean success = false; !success&& compressRatio <= 10; compressRatio++) {
            // Quality is 100 times 0.8 to the power of the try number, truncated: 80, 64, 51, 40,
            // 32, 26, 20, 16, 13 and then 10 on the tenth try.
            int q = (int)(100*(Math.pow(0.8D, compressRatio)));
            if(image!=null) {
                image.compress(compressFormat, q , baos);
            }
            // A failed decode leaves the stream empty, which passes this check on the first try
            // and yields an empty array.
            if(baos.size() < maxSize) {
                success = true;
            } else {
                // Cleared so the next attempt does not append to the rejected output. After ten
                // failures the stream is left empty.
                baos.reset();
            }
        }

        bytes = baos.toByteArray();
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        if (bytes != null && bytes.length <= 0) {
            SLog.E(UmengText.IMAGE.THUMB_ERROR);
        }

        return bytes;
    }

    private static int e(byte[] bytes) {
        return bytes!=null?bytes.length:0;
    }

    /**
     * Uses available() on a fresh stream as the file's length. A null file gives 0, as does a
     * failure before available() returns.
     */
    private static int a(File image) {
        int len = 0;
        try {
            if (image == null) {
                return len;
            }
            FileInputStream fis = new FileInputStream(image);
            len = fis.available();
            fis.close();
        } catch (Throwable e) {
            SLog.error(UmengText.IMAGE.GET_IMAGE_SCALE_ERROR, e);
        }

        return len;
    }

    /**
     * File images are measured by their stream size, all others by the length of their binary
     * form, which is 0 when absent.
     */
    public static int a(UMImage image) {
        return image.getImageStyle() == UMImage.FILE_IMAGE ? a(image.asFileImage()) : e(image.asBinImage());
    }

    public static String c(byte[] binImage) {
    return d.a(binImage);
}

    public static byte[] a(String requestUrl) {
        return SocializeNetUtils.getNetData(requestUrl);
    }

    public static Bitmap a(byte[] binImage) {
        return binImage != null?BitmapFactory.decodeByteArray(binImage, 0, binImage.length):null;
    }

    /**
     * The image's own bytes come back unchanged when it has none or they are smaller than
     * thumbSize. Otherwise the QUALITY style lowers the encoding quality through the
     * three-argument a, and any other style shrinks the pixel size.
     */
    public static byte[] a(UMImage umImage, int thumbSize) {
        if (umImage == null) {
            return DefaultClass.getBytes();
        } else if (umImage.asBinImage() != null && a(umImage) >= thumbSize) {
            byte[] bytes;
            if (umImage.compressStyle != UMImage.CompressStyle.QUALITY) {
                try {
                    bytes = umImage.asBinImage();
                    if (bytes == null) {
                        return new byte[1];
                    }

                    if (bytes.length <= 0) {
                        return umImage.asBinImage();
                    }

                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byteArrayOutputStream.write(bytes, 0, bytes.length);

                    // 按比例缩小尺寸，直到不超过thumbSize
                    while (byteArrayOutputStream.toByteArray().length > thumbSize) {
                        // Dividing each side by the square root of the size ratio cuts the pixel
                        // count by that ratio. For example, 400,000 bytes against a thumbSize of
                        // 100,000 gives a scale of 2, so 1000 by 800 pixels becomes 500 by 400.
                        // Each pass re-encodes at quality 100 and measures again.
                        double scale = Math.sqrt(1.0D * (double) bytes.length / (double) thumbSize);
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) ((double) bitmap.getWidth() / scale), (int) ((double) bitmap.getHeight() / scale), true);
                        byteArrayOutputStream.reset();
                        if (bitmap != null) {
                            bitmap.compress(umImage.compressFormat, 100, byteArrayOutputStream);
                            bytes = byteArrayOutputStream.toByteArray();
                        }
                    }

                    int length = byteArrayOutputStream.toByteArray().length;
                    if (length > thumbSize) {
                        return null;
                    }

                    return bytes;
                } catch (Throwable e) {
                    SLog.error(e);
                    return DefaultClass.getBytes();
                }
            } else {
                return a(umImage.asBinImage(), thumbSize,umImage.compressFormat);
            }
        } else {
            return umImage.asBinImage();
        }
    }
}
