/*
 * Checks that BitmapUtils.compressToPng turns a 4×4 bitmap into bytes that begin with the PNG
 * signature, and that it recycles the bitmap only when the flag is true. It also checks that a
 * recycled or null bitmap gives null.
 */
package com.renvanix.notification_plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    /**
     * These are the first four signature bytes only, so each test cuts the output to four bytes
     * with Arrays.copyOf before comparing.
     */
    static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};

    @Test
    public void compressToPngGivesPngBytesRecyclesOnlyWhenAskedAndNullForNullOrRecycled() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(BitmapUtils.compressToPng(bitmap, false), 4));
        assertFalse(bitmap.isRecycled());
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(BitmapUtils.compressToPng(bitmap, true), 4));
        assertTrue(bitmap.isRecycled());
        // The call above recycled the bitmap, so this covers the recycled case with the flag
        // false.
        assertNull(BitmapUtils.compressToPng(bitmap, false));
        assertNull(BitmapUtils.compressToPng(null, true));
    }
}
