/*
 * Checks ConfigFile lookups against the property set stored in PropFileUtil under the name
 * "config", with and without a default.
 */
package com.telnodor.commons.config;

import static org.junit.Assert.*;

import com.telnodor.commons.properties.PropFileUtil;

import java.util.Properties;

import org.junit.Test;

public class ConfigFileTest {
    @Test
    public void readsConfigValuesWithDefaults() {
        Properties config = new Properties();
        config.setProperty("set", "v");
        config.setProperty("empty", "");
        config.setProperty("blank", " ");
        PropFileUtil.putProperties("config", config);
        assertEquals("v", ConfigFile.getCfg("set"));
        assertEquals("v", ConfigFile.getCfg("set", "d"));
        assertEquals("d", ConfigFile.getCfg("missing", "d"));
        // An empty value falls back to the default, but a single space counts as set and comes
        // back unchanged.
        assertEquals("d", ConfigFile.getCfg("empty", "d"));
        assertEquals(" ", ConfigFile.getCfg("blank", "d"));
    }
}
