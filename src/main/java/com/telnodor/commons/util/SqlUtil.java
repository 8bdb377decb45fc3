/*
 * Builds a SQL LIKE pattern that matches the trimmed text anywhere in a value.
 */
package com.telnodor.commons.util;

import org.apache.commons.lang3.StringUtils;

public class SqlUtil {
    public static String getLikeParam(String param) {
        StringBuilder sb = new StringBuilder();
        // " ab " gives "%ab%"; null, empty or whitespace-only input gives "%%".
        if (StringUtils.isNotEmpty(param)) {
            sb.append('%').append(param.trim()).append('%');
        } else {
            sb.append("%%");
        }
        return sb.toString();
    }
}
