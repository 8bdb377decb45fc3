/*
 * Loads properties files into PropFileUtil's shared map, each under its file's base name. Every
 * file in the set is loaded once when the watchdog is constructed. A single file is loaded again
 * whenever doOnChange is called for it.
 */
package com.telnodor.commons.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropFileWatchdog extends FileWatchdog {
    private final static Log logger = LogFactory.getLog(PropFileWatchdog.class);

    /**
     * This default applies to the one-argument constructor; the two-argument constructor replaces
     * it.
     */
    private String charset = "ISO-8859-1";

    public PropFileWatchdog(Set<File> fileSet) {
        super(fileSet);
        loadAll(fileSet);
    }

    public PropFileWatchdog(Set<File> fileSet, String charset) {
        super(fileSet);
        this.charset = charset;
        // The charset is assigned before loadAll so that the first load already decodes with it.
        loadAll(fileSet);
    }

    @Override
    protected void doOnChange(File file) {
        loadFile(file);
    }

    private void loadAll(Set<File> fileSet) {
        if (null == fileSet) {
            return;
        }
        for (File file : fileSet) {
            loadFile(file);
        }
    }

    private void loadFile(File file) {
        InputStreamReader isr = null;
        try {
            Properties props = new Properties();
            isr = new InputStreamReader(new FileInputStream(file), charset);
            props.load(isr);
            // The map key is the name up to the first dot: app.properties gives app, and
            // app.dev.properties also gives app, so the later-loaded file replaces the earlier.
            String configFileName = file.getName().split("[.]")[0];
            PropFileUtil.putProperties(configFileName, props);
        } catch (IOException e) {
            // On failure, putProperties is not reached, so any Properties previously stored under
            // that name stay in use.
            logger.error("load file to properties failed!", e);
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    logger.error("load file to properties failed!", e);
                }
            }
        }
    }

}
