/*
 * Writes marked lines through L and LogI and reads them back from the folder holding
 * LogI.getLogPath(): hourly files under logs/ and errors/, plus log.txt and debug.txt at its root.
 * Each instance makes a fresh nanoTime mark, so lines from earlier runs in the same files cannot
 * satisfy or spoil its checks. The last test switches the static L.isDebug off and sets it back in
 * finally, because the other tests need it true.
 */
package com.Garretec.MiPortalSAP.utils;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogITest {
    /** LogI resolves its folder under external storage once, when the class loads. */
    private final File root = new File(LogI.getLogPath()).getParentFile();
    /**
     * Taken when the instance is created, before any write, so hourly() knows which hour the
     * writes could have started in.
     */
    private final Date start = new Date();
    private final String mark = "mark" + System.nanoTime();

    private static String read(File file) throws IOException {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** This hour's file in logs/ or errors/, with the previous hour's if the hour turned meanwhile. */
    private String hourly(String dir) throws IOException {
        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd-HH");
        String first = hour.format(start);
        String now = hour.format(new Date());
        String text = read(new File(root, dir + "/" + first + ".txt"));
        // When the hour has turned, both hours' files are joined; a file that does not exist reads
        // as "".
        return now.equals(first) ? text : text + read(new File(root, dir + "/" + now + ".txt"));
    }

    @Test
    public void lEntriesLandInTheHourlyLogsAndErrorsFiles() throws Exception {
        assertEquals("0_LT04", root.getName());
        L.i("LT", mark + "-i");
        L.w("LT", mark + "-w");
        L.e("LT", mark + "-e");
        String logs = hourly("logs");
        String errors = hourly("errors");
        // Each entry is the tag, a colon and a newline, then the message.
        assertTrue(logs, logs.contains("LT:\n" + mark + "-i"));
        assertTrue(logs, logs.contains("LT:\n" + mark + "-w"));
        assertTrue(errors, errors.contains("LT:\n" + mark + "-e"));
        // L.e lands in errors and not logs; L.i lands in logs and not errors.
        assertFalse(logs.contains(mark + "-e"));
        assertFalse(errors.contains(mark + "-i"));
    }

    @Test
    public void writeToFileAndWriteDebugInfoWriteToTheirPaths() throws Exception {
        LogI.writeToFile(mark, "two");
        LogI.writeDebugInfo("LT", "fun", mark);
        assertEquals(new File(root, "log.txt").getPath(), LogI.getLogPath());
        // writeToFile joins its arguments with a comma, after a line ending in a colon.
        assertTrue(read(new File(root, "log.txt")).contains(":\n" + mark + ",two"));
        assertTrue(read(new File(root, "debug.txt")).contains(" LT fun:" + mark));
    }

    @Test
    public void showDebugInfoListsTheDebugLinesNewestFirst() {
        LogI.writeDebugInfo("LT", "fun", mark + "-old");
        LogI.writeDebugInfo("LT", "fun", mark + "-new");
        LogI.showDebugInfo(Robolectric.buildActivity(Activity.class).setup().get());
        // The message of the AlertDialog created most recently, as recorded by Robolectric.
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        int newer = shown.indexOf(mark + "-new");
        // Newest first: the later entry must appear at a lower index.
        assertTrue(shown, newer >= 0 && newer < shown.indexOf(mark + "-old"));
    }

    @Test
    public void nothingIsWrittenWhileDebugIsOff() throws Exception {
        L.isDebug = false;
        try {
            L.i("LT", mark);
            L.d(mark);
            L.e("LT", mark);
        } finally {
            L.isDebug = true;
        }
        // Called with debug back on, the three-argument L.i with false must also leave nothing in
        // either file.
        L.i("LT", mark, false);
        assertFalse(hourly("logs").contains(mark));
        assertFalse(hourly("errors").contains(mark));
    }
}
