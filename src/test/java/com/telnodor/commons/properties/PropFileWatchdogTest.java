/*
 * Tests PropFileWatchdog, which loads each given .properties file into PropFileUtil under its base
 * name when it is built and rereads changed files once started. The helpers write and await are
 * reused by the listener test: one writes a file and forces a newer timestamp, the other polls
 * until a condition holds.
 */
package com.telnodor.commons.properties;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropFileWatchdogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes the file and moves its last-modified time on, as some file systems keep seconds. */
    public static File write(File file, String text, String charset) throws Exception {
        long before = file.lastModified();
        Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
        // Setting the time 2000 ms past the later of the old and new times makes sure the
        // timestamp changes even when the write lands in the same second, so FileWatchdog sees a
        // change.
        file.setLastModified(Math.max(before, file.lastModified()) + 2000);
        return file;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds and fails the test if the condition is still
        // false once the deadline has passed.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void rereadsChangedFilesUntilShutDown() throws Exception {
        File changed = write(tmp.newFile("wdChanged.properties"), "k=1", "ISO-8859-1");
        File deleted = write(tmp.newFile("wdDeleted.properties"), "k=kept", "ISO-8859-1");
        File unchanged = write(tmp.newFile("wdUnchanged.properties"), "k=1", "ISO-8859-1");
        PropFileWatchdog watchdog = new PropFileWatchdog(new HashSet<File>(Arrays.asList(changed, deleted, unchanged)));
        assertEquals("1", PropFileUtil.getProperty("wdChanged", "k"));
        watchdog.setDelay(50);
        watchdog.start();

        Properties marker = new Properties();
        // A marker set stored under wdUnchanged's name; if the watchdog reread that untouched
        // file, the identity check below would fail.
        PropFileUtil.putProperties("wdUnchanged", marker);
        // A deleted file's lastModified is 0, which FileWatchdog counts as a change, yet the old
        // values are expected to stay in place.
        assertTrue(deleted.delete());
        write(changed, "k=2", "ISO-8859-1");
        await(() -> "2".equals(PropFileUtil.getProperty("wdChanged", "k")));
        // Leaves the watchdog a few more 50 ms rounds to act on the deleted and unchanged files
        // before they are checked.
        Thread.sleep(200);
        assertEquals("kept", PropFileUtil.getProperty("wdDeleted", "k"));
        assertSame(marker, PropFileUtil.getProperties("wdUnchanged"));

        watchdog.shutDown();
        // shutDown interrupts the thread, which ends its sleep loop; the join waits up to two
        // seconds for the thread to exit.
        watchdog.join(2000);
        assertFalse(watchdog.isAlive());
    }

    @Test
    public void readsIsoLatin1WithoutACharset() throws Exception {
        File file = write(tmp.newFile("wdCharset.properties"), "k=\u00e9", "UTF-8");
        new PropFileWatchdog(new HashSet<File>(Arrays.asList(file)));
        // The UTF-8 bytes read as ISO-8859-1 give one character per byte, so the two-byte é comes
        // back as two characters.
        assertEquals("\u00c3\u00a9", PropFileUtil.getProperty("wdCharset", "k"));
    }
}
