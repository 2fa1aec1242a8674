/*
 * Encodes an Android Bitmap as PNG bytes, optionally recycling it, and returns null when the
 * bitmap is null, already recycled or the encoding throws.
 */
package com.renvanix.notification_plugin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static byte[] compressToPng(Bitmap bitmap, boolean isRecycle){
        byte[] data = null;
        if ((bitmap != null) && !bitmap.isRecycled()){
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value of 80 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                if (isRecycle){
                    // Recycling is safe here because compress has already written every byte to
                    // the stream.
                    bitmap.recycle();
                }
                data = stream.toByteArray();
                stream.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return data;
    }
}
