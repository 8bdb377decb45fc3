package com.telnodor.commons.properties;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class PropFileUtil {
    /** properties support map */
    private static Map<String, Properties> propsMap = new ConcurrentHashMap<String, Properties>();

    /** no instance */
    private PropFileUtil() {
    }

    /**
     * get Properties by configFileName
     * */
    public static Properties getProperties(String configFileName) {
        Properties properties = propsMap.get(configFileName);
        if (null == properties) {
            // An unknown file name gives a fresh empty Properties that is never stored, so lookups
            // return null instead of throwing.
            properties = new Properties();
        }
        return properties;
    }

    /**
     * get property by config file name and property key
     * */
    public static String getProperty(String configFileName, String key) {
        return getProperties(configFileName).getProperty(key);
    }

    /**
     * get property according to property key.
     * key of <code>propsMap</code> as the configFileName, and iterate to find the value of the key. 
     * */
    public static String getProperty(String key) {
        String value = null;
        // ConcurrentHashMap keys have no defined order, so when several files hold the key, the
        // file that wins is unspecified.
        for (String configFileName : propsMap.keySet()) {
            value = getProperty(configFileName, key);
            if (null != value) {
                break;
            }
        }
        return value;
    }

    public static void putProperties(String configFileName, Properties properties) {
        // This replaces the whole set for that name, so a reload swaps the file's values without
        // merging.
        propsMap.put(configFileName, properties);
    }
}
