/*
 * Covers CustomUtils helpers under Robolectric: the sample-size rule used to shrink bitmaps,
 * thumbnail creation from a file and the sorters for four record types. It also covers the typed
 * SharedPreferences getters and setters. The preferences test expects its four keys to be unset
 * when it starts, because it asserts the defaults first.
 */
package com.evtalix.healthbox.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evtalix.healthbox.json.JsonArrayItem;
import com.evtalix.healthbox.userbean.HistoryItemBean;
import com.evtalix.healthbox.userbean.Medication;
import com.evtalix.healthbox.userbean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CustomUtilsTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /** Up to 8 a power of two, above it a multiple of 8 (1000x800 at 72*72: 13 gives 16). */
    @Test
    public void computeSampleSizeRounding() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Each row is width, height and expected sample size, against a cap of 72*72 pixels.
        // 216x216 is 3 times the side, rounded up to the power of two 4. 1224x1224 is 17 times,
        // rounded up to the multiple of 8, which is 24.
        int[][] sides = {{72, 72, 1}, {216, 216, 4}, {1224, 1224, 24}, {1000, 800, 16}};
        for (int[] s : sides) {
            o.outWidth = s[0];
            o.outHeight = s[1];
            assertEquals(s[2], CustomUtils.computeSampleSize(o, -1, 72 * 72));
        }
    }

    @Test
    public void createImageThumbnail() throws Exception {
        // as on a device, a missing file decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A real 200x100 PNG is written to the cache directory so that decoding reads actual image
        // data.
        File png = new File(c.getCacheDir(), "t.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 200x100 at 72*72 pixels samples by 2
        assertEquals(100, CustomUtils.createImageThumbnail(png.getPath()).getWidth());
        // A path that does not exist must give null instead of throwing.
        assertNull(CustomUtils.createImageThumbnail(png.getPath() + ".missing"));
    }

    @Test
    public void sorters() {
        ArrayList<JsonArrayItem> values = new ArrayList<>();
        // The items are added newest first, so the sort has to reorder them.
        for (int t : new int[] {1500000200, 1500000000}) {
            JsonArrayItem item = new JsonArrayItem();
            item.time = t;
            values.add(item);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The zone is fixed to GMT+8 so the formatted datatime strings don't depend on the host's
        // zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // sortvalues orders the items oldest first and fills each one's datatime using the given
        // format.
        CustomUtils.sortvalues(values, format);
        assertEquals("2017-07-14 10:40:00", values.get(0).datatime);
        assertEquals("2017-07-14 10:43:20", values.get(1).datatime);

        ArrayList<User> users = new ArrayList<>();
        ArrayList<HistoryItemBean> items = new ArrayList<>();
        ArrayList<Medication> medications = new ArrayList<>();
        // Times 2, 1, 3 start out unsorted, so the direction of every sorter shows in the result.
        for (int t : new int[] {2, 1, 3}) {
            User u = new User();
            u.setTime(t);
            users.add(u);
            HistoryItemBean h = new HistoryItemBean();
            h.setCurrentTime(t);
            items.add(h);
            Medication m = new Medication();
            m.endtime = t;
            medications.add(m);
        }
        CustomUtils.sortvaluesUser(users);
        CustomUtils.sortvaluesHistoryItem(items);
        CustomUtils.sortMedication(medications);
        // Users must come out ascending by time (1, 2, 3), while history items and medications
        // come out descending (3, 2, 1).
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, users.get(i).getTime());
            assertEquals(3 - i, items.get(i).getCurrentTime());
            assertEquals(3 - i, medications.get(i).endtime);
        }
    }

    @Test
    public void preferencesAndDefaults() {
        // Unset keys fall back to -1 for int, 0 for float and false for boolean.
        assertEquals(-1, CustomUtils.getSharedPreferencesValueint(c, "i"));
        assertEquals(0f, CustomUtils.getSharedPreferencesValuefloat(c, "f"), 0f);
        assertEquals("", CustomUtils.getSharedPreferencesValue(c, "s"));
        assertFalse(CustomUtils.getSharedPreferencesValueboolean(c, "b"));
        // setSharedPreferencesValue is overloaded by value type, and each getter must read back
        // what its matching setter wrote.
        CustomUtils.setSharedPreferencesValue(c, "i", 7);
        CustomUtils.setSharedPreferencesValue(c, "f", 1.5f);
        CustomUtils.setSharedPreferencesValue(c, "s", "x");
        CustomUtils.setSharedPreferencesValue(c, "b", true);
        assertEquals(7, CustomUtils.getSharedPreferencesValueint(c, "i"));
        assertEquals(1.5f, CustomUtils.getSharedPreferencesValuefloat(c, "f"), 0f);
        assertEquals("x", CustomUtils.getSharedPreferencesValue(c, "s"));
        assertTrue(CustomUtils.getSharedPreferencesValueboolean(c, "b"));
    }
}
