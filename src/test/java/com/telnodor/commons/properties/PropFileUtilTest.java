/*
 * Exercises PropFileUtil's static registry of named property sets: lookup by file name and key,
 * lookup by key alone, and replacing the whole set held under a name.
 */
package com.telnodor.commons.properties;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class PropFileUtilTest {
    @Test
    public void looksUpByNameAndKeyAndReplacesWholeSets() {
        Properties first = new Properties();
        first.setProperty("utilKey", "1");
        first.setProperty("utilOther", "x");
        PropFileUtil.putProperties("utilFile", first);
        assertEquals("1", PropFileUtil.getProperty("utilFile", "utilKey"));
        // The key-only lookup finds the value without naming the file it came from.
        assertEquals("1", PropFileUtil.getProperty("utilKey"));

        Properties second = new Properties();
        second.setProperty("utilKey", "2");
        PropFileUtil.putProperties("utilFile", second);
        assertEquals("2", PropFileUtil.getProperty("utilKey"));
        // A second put replaces the first set outright, so a key that only the first set had is
        // gone rather than merged.
        assertNull(PropFileUtil.getProperty("utilFile", "utilOther"));
    }

    @Test
    public void unknownNameGivesAnEmptySetThatIsNotStored() {
        // Changes made to the set returned for an unknown name are not kept, and the next call
        // gives an empty set again.
        PropFileUtil.getProperties("utilUnknown").setProperty("k", "v");
        assertTrue(PropFileUtil.getProperties("utilUnknown").isEmpty());
        assertNull(PropFileUtil.getProperty("utilUnknown", "k"));
    }
}
