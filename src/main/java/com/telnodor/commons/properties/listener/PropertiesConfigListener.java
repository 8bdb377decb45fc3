/*
 * When the web application starts, this listener reads the propertiesConfigLocation context
 * parameter and turns it into a filesystem path. A file: prefix is removed, a classpath: prefix is
 * resolved through the class loader, and any other value that is not a URL is resolved against the
 * web application root. The .properties files found at that path are collected. They are handed to
 * a PropFileWatchdog, which loads them and is started with the configured refresh delay. The
 * watchdog is kept in a field so that contextDestroyed can shut it down. Without a location
 * parameter, nothing is loaded or started.
 */
package com.telnodor.commons.properties.listener;

import com.telnodor.commons.properties.PropFileWatchdog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.lang3.StringUtils;

public class PropertiesConfigListener implements ServletContextListener {
    public static final String CONFIG_LOCATION_PARAM = "propertiesConfigLocation";

    public static final String REFRESH_INTERVAL_PARAM = "propertiesRefreshIntervalSeconds";

    public static final String CLASSPATH_URL_PREFIX = "classpath:";

    public static final String FILE_URL_PREFIX = "file:";

    /**
     * Five minutes, used when the refresh parameter is absent or not a whole number.
     */
    public static final long DEFAULT_INTERVAL_SECONDS = 5 * 60;
    public static final String PROPERTY_FILE_SUFIX = ".properties";

    /**
     * The watchdog is built with this charset, so every listed file is decoded as gb2312.
     */
    private static final String DEFAULT_CHARSET = "gb2312";

    /**
     * loadFile fills this set before the watchdog is constructed, and the set is then passed to
     * the watchdog.
     */
    private Set<File> propFileSet = new HashSet<File>();
    private PropFileWatchdog propFileWatchdog;

    public void contextInitialized(ServletContextEvent sce) {
        ServletContext servletContext = sce.getServletContext();

        String location = servletContext.getInitParameter(CONFIG_LOCATION_PARAM);
        if (StringUtils.isNotEmpty(location)) {
            // Remove leading file: prefix if necessary.
            // 取出前缀file:
            if (location.startsWith(FILE_URL_PREFIX)) {
                // 把file:后面的字符赋值
                location = location.substring(FILE_URL_PREFIX.length());
            } else if (location.startsWith(CLASSPATH_URL_PREFIX)) {
                // The resource must exist. Its URL yields a usable path only for resources on
                // disk, not inside a jar; escapes such as %20 for a space are decoded.
                location = location.substring(CLASSPATH_URL_PREFIX.length());
                // The resource is looked up without its prefix, so classpath:conf looks up conf.
                URL url = getDefaultClassLoader().getResource(location);
                if (url == null) {
                    throw new IllegalArgumentException("[Assertion failed] - this argument is required; it must not be null");
                }
                try {
                    // For example, file:/a%20b/conf yields /a b/conf.
                    location = url.toURI().getSchemeSpecificPart();
                } catch (URISyntaxException ex) { // an unescaped URL already holds the plain path
                    location = url.getFile();
                }
            } else if (!isUrl(location)) { // Real path
                // The value is given a leading slash before getRealPath, so WEB-INF/conf becomes
                // /WEB-INF/conf.
                if (!location.startsWith("/")) {
                    location = "/" + location;
                }
                location = servletContext.getRealPath(location);
            }

            String intervalString = servletContext.getInitParameter(REFRESH_INTERVAL_PARAM);

            // This must run before the watchdog is constructed, because PropFileWatchdog loads the
            // set in its constructor.
            loadFile(location);

            // The value is in seconds: "60" gives a delay of 60000 ms. Long.parseLong also throws
            // NumberFormatException for a null parameter, so an unset parameter falls back to 300.
            long interval;
            try { // 转换成long
                interval = Long.parseLong(intervalString);
            } catch (NumberFormatException ex) {
                interval = DEFAULT_INTERVAL_SECONDS;
            }

            propFileWatchdog = new PropFileWatchdog(propFileSet, DEFAULT_CHARSET);
            // 延迟时间单位为:毫秒
            propFileWatchdog.setDelay(interval * 1000L);
            // 线程启动
            propFileWatchdog.start();
        }
    }

    /**
     * propFileWatchdog is still null when no location was configured.
     */
    public void contextDestroyed(ServletContextEvent sce) {
        if (null != propFileWatchdog) {
            propFileWatchdog.shutDown();
        }
    }

    /**
     * Adds a single .properties file, or the .properties files directly inside a directory,
     * without descending into subdirectories. A missing path adds nothing, and the watchdog then
     * starts with an empty set.
     */
    private void loadFile(String location) {
        File file = new File(location);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, and that case adds no files.
            if (files != null) {
                for (File f : files) {
                    if (isPropertiesFile(f)) {
                        propFileSet.add(f);
                    }
                }
            }
        } else {
            if (isPropertiesFile(file)) {
                propFileSet.add(file);
            }
        }
    }

    /**
     * Only regular files qualify, and the suffix test is case-sensitive, so A.PROPERTIES is
     * skipped.
     */
    private boolean isPropertiesFile(File file) {
        boolean result = false;
        if (file.isFile()) {
            String fileName = file.getName();
            result = fileName.endsWith(PROPERTY_FILE_SUFIX);
        }
        return result;
    }

    /**
     * Returns true only when java.net.URL accepts the string as having a known protocol. null and
     * bare paths such as conf/app return false.
     */
    private static boolean isUrl(String resourceLocation) {
        if (resourceLocation == null) {
            return false;
        }
        try {
            new URL(resourceLocation);
            return true;
        } catch (MalformedURLException ex) {
            return false;
        }
    }

    /**
     * The thread's context class loader is used, and this class's own loader is used only if
     * reading the context loader throws.
     */
    private static ClassLoader getDefaultClassLoader() {
        ClassLoader cl;
        try {
            cl = Thread.currentThread().getContextClassLoader();
        } catch (Exception ex) {
            cl = PropertiesConfigListener.class.getClassLoader();
        }
        return cl;
    }

}
