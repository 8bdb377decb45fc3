package com.telnodor.commons.properties;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A daemon thread that, after start(), calls doOnChange every delay milliseconds for each file
 * whose last-modified time changed since it last looked. shutDown() ends it.
 */
public abstract class FileWatchdog extends Thread {
    private final Map<File, Long> lastModifiedMap = new HashMap<File, Long>();

    private long delay;

    /**
     * Only records the files and their last-modified times; a null set watches nothing.
     */
    protected FileWatchdog(Set<File> fileSet) {
        setDaemon(true);
        if (null != fileSet) {
            for (File file : fileSet) {
                lastModifiedMap.put(file, file.lastModified());
            }
        }
    }

    protected abstract void doOnChange(File file);

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void shutDown() {
        interrupt();
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
            for (Map.Entry<File, Long> entry : lastModifiedMap.entrySet()) {
                long lastModified = entry.getKey().lastModified();
                if (lastModified != entry.getValue()) {
                    entry.setValue(lastModified);
                    doOnChange(entry.getKey());
                }
            }
        }
    }
}
