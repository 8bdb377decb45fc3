/*
 * Checks that SqlUtil.getLikeParam trims its argument and wraps it in percent signs, turning null,
 * empty and blank input into %%.
 */
package com.telnodor.commons.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqlUtilTest {
    @Test
    public void wrapsTheTrimmedParamInPercentSigns() {
        assertEquals("%ab%", SqlUtil.getLikeParam(" ab "));
        assertEquals("%%", SqlUtil.getLikeParam(null));
        assertEquals("%%", SqlUtil.getLikeParam(""));
        assertEquals("%%", SqlUtil.getLikeParam("   "));
    }
}
