/*
 * Robolectric tests of the file logger. Lines land in a log folder under the app's base directory,
 * and a WARN level drops info lines. At most four log files are kept, and a copy from a missing
 * file leaves no target. Each test first closes the logger so that its first log call opens a file
 * again.
 */
package com.zaltator.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FileLogUtilsTest {

    private File logDir;

    @Before
    public void newLogFile() {
        // a screen's onStop does this; the next line picks its file again
        FileLogUtils.close();
        // The folder the logger writes into; the helpers read or clear every file in it.
        logDir = new File(SystemConstant.APP_BASE_USER_DIR, "log");
    }

    private String logText() throws Exception {
        StringBuilder text = new StringBuilder();
        // All files are read because the test cannot tell which name the logger picked.
        for (File file : logDir.listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        return text.toString();
    }

    @Test
    public void appStartLogsAtDebugIntoItsFolderAndWarnKeepsInfoLinesOut() throws Exception {
        assertEquals(SdUtils.getAppBaseFold().getAbsolutePath(), SystemConstant.APP_BASE_USER_DIR);

        FileLogUtils.i("LogTest", "written at debug");
        assertTrue(logText().contains(" I/LogTest: written at debug\n"));

        FileLogUtils.setLogLevel(FileLogUtils.LogLevel.WARN);
        FileLogUtils.i("LogTest", "kept out at warn");
        assertFalse(logText().contains("kept out at warn"));
        // The level is set through a static call, so it is put back to DEBUG for the tests that
        // follow.
        FileLogUtils.setLogLevel(FileLogUtils.LogLevel.DEBUG);
    }

    @Test
    public void aFourthFileRemovesTheOldestAndANewDayStartsANewFile() throws Exception {
        logDir.mkdirs();
        for (File file : logDir.listFiles()) {
            file.delete();
        }
        String[] old = {"Log_202001010000.txt", "Log_202001020000.txt", "Log_202001030000.txt", "Log_202001040000.txt"};
        for (int i = 0; i < old.length; i++) {
            File file = new File(logDir, old[i]);
            Files.write(file.toPath(), "old\n".getBytes());
            // Times are one second apart in list order, so old[0] is oldest by both name and date.
            file.setLastModified(1_000_000_000_000L + i * 1000L);
        }

        FileLogUtils.i("LogTest", "today");
        String[] names = logDir.list();
        Arrays.sort(names);
        // With four files already there, the new one replaces old[0]. The count stays four, and
        // the new file's dated name sorts last.
        assertEquals(4, names.length);
        assertEquals(Arrays.asList(old[1], old[2], old[3]), Arrays.asList(names).subList(0, 3));
        assertTrue(names[3].startsWith("Log_" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
    }

    @Test
    public void copyFromAMissingFileFailsWithoutMakingTheCopy() {
        File copy = new File(logDir.getParentFile(), "copy/missing.txt");
        FileUtils.copyFile(new File(logDir, "missing.txt").getPath(), copy.getPath(), 100);
        // The target must not be created, not even empty, when the source is missing.
        assertFalse(copy.exists());
    }
}
