/*
 * Looks up settings from the properties stored under the name "config" in PropFileUtil, optionally
 * substituting a default for missing values.
 */
package com.telnodor.commons.config;

import com.telnodor.commons.properties.PropFileUtil;

import org.apache.commons.lang3.StringUtils;

public final class ConfigFile {
    private static final String CONFIG_FILENAME = "config";

    private ConfigFile() {
    }

    public static String getCfg(String key) {
        return PropFileUtil.getProperty(CONFIG_FILENAME, key);
    }

    public static String getCfg(String key, String defaultValue) {
        String value = PropFileUtil.getProperty(CONFIG_FILENAME, key);
        // An unregistered "config" yields empty Properties and a null value, so both absent and
        // empty keys return defaultValue.
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }
}
