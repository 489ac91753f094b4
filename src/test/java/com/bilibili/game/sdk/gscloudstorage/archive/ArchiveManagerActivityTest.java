/*
 * Opens ArchiveManagerActivity with archive extras in its intent, then checks the info text its
 * fragment shows and how it can be closed. BACK leaves it open; only the close button inside the
 * fragment finishes the activity.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import com.ixnotia.djsd.bilibili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ArchiveManagerActivityTest {

    @Test
    public void opensWithTheInjectedArchiveAndOnlyItsButtonClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchiveManagerActivity.class)
                .putExtra("archiveId", "a1").putExtra("archiveName", "slot 1").putExtra("archiveTime", 1700000000000L);
        ArchiveManagerActivity activity = Robolectric.buildActivity(ArchiveManagerActivity.class, intent).setup().get();

        // The activity hosts its content in a fragment found under the tag ArchiveManagerFragment.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("ArchiveManagerFragment");
        // The expected time is formatted with the default locale and time zone, like the page, so
        // the check holds in any zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(1700000000000L));
        assertEquals("云存档\n\n名称：slot 1\n编号：a1\n时间：" + time,
                ((TextView) fragment.getView().findViewById(R.id.cs_archive_info)).getText().toString());
        // BACK is swallowed: the activity is not finishing afterwards.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        fragment.getView().findViewById(R.id.cs_archive_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
