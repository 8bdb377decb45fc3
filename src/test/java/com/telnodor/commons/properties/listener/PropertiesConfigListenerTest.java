/*
 * Drives PropertiesConfigListener through a proxy ServletContext whose getRealPath resolves paths
 * under a temporary folder and whose other calls look up init parameters in a map. start sets the
 * config location, calls contextInitialized and reads the private watchdog field by reflection, so
 * a test can join that thread after contextDestroyed. The cases cover a folder of files, classpath
 * and web-app locations, a missing classpath resource and no location at all.
 */
package com.telnodor.commons.properties.listener;

import static com.telnodor.commons.properties.PropFileWatchdogTest.await;
import static com.telnodor.commons.properties.PropFileWatchdogTest.write;
import static org.junit.Assert.*;

import com.telnodor.commons.config.ConfigFile;
import com.telnodor.commons.properties.PropFileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesConfigListenerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * Any method other than getRealPath is answered by looking up its first argument in params,
     * which serves getInitParameter.
     */
    private final ServletContextEvent event = new ServletContextEvent((ServletContext) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {ServletContext.class},
            (proxy, method, args) -> "getRealPath".equals(method.getName())
                    ? new File(tmp.getRoot(), (String) args[0]).getPath() : params.get(args[0])));

    private final PropertiesConfigListener listener = new PropertiesConfigListener();

    private Thread start(String location) throws Exception {
        params.put(PropertiesConfigListener.CONFIG_LOCATION_PARAM, location);
        listener.contextInitialized(event);
        Field field = PropertiesConfigListener.class.getDeclaredField("propFileWatchdog");
        field.setAccessible(true);
        // The field is null when no watchdog was started, which startsNothingWithoutALocation
        // checks.
        return (Thread) field.get(listener);
    }

    @Test
    public void loadsAFolderAndRereadsAnEditedFileUntilDestroyed() throws Exception {
        // The file is written in gb2312 and its Chinese value is expected back intact, so the
        // listener must read it in that charset rather than ISO-8859-1.
        File config = write(tmp.newFile("config.properties"), "name=\u4e2d\u6587", "gb2312");
        // A .txt file in the same folder whose base name is expected to have no properties, so
        // only .properties files are loaded.
        write(tmp.newFile("lsNotes.txt"), "k=v", "gb2312");
        // A refresh interval of 1 lets the edit below be seen well within await's ten-second
        // limit.
        params.put(PropertiesConfigListener.REFRESH_INTERVAL_PARAM, "1");
        // A file: prefix names a folder on disk, whose files are all watched.
        Thread watchdog = start("file:" + tmp.getRoot().getPath());
        assertEquals("\u4e2d\u6587", ConfigFile.getCfg("name", "default"));
        assertTrue(PropFileUtil.getProperties("lsNotes").isEmpty());

        write(config, "name=edited", "gb2312");
        await(() -> "edited".equals(ConfigFile.getCfg("name")));
        // contextDestroyed is expected to stop the watchdog thread, which the join then confirms.
        listener.contextDestroyed(event);
        watchdog.join(2000);
        assertFalse(watchdog.isAlive());
    }

    @Test
    public void resolvesClasspathAndWebAppLocations() throws Exception {
        start("classpath:cp.properties");
        // cp.properties has to be on the test classpath with cp.key set to this value.
        assertEquals("from classpath", PropFileUtil.getProperty("cp", "cp.key"));
        listener.contextDestroyed(event);

        write(new File(tmp.newFolder("conf"), "lsWeb.properties"), "k=web", "gb2312");
        // A location with no prefix goes through getRealPath, here resolving to the conf folder
        // under the temporary root.
        start("conf/lsWeb.properties");
        assertEquals("web", PropFileUtil.getProperty("lsWeb", "k"));
        listener.contextDestroyed(event);

        File spaced = tmp.newFolder("with space");
        write(new File(spaced, "lsSpaced.properties"), "k=spaced", "gb2312");
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A class loader rooted at a folder whose name contains a space; loading through it is
        // expected to work even though the resource URL holds an encoded space.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {spaced.toURI().toURL()}));
        try {
            start("classpath:lsSpaced.properties");
        } finally {
            // Restores the original loader so later tests see the usual classpath.
            Thread.currentThread().setContextClassLoader(loader);
        }
        assertEquals("spaced", PropFileUtil.getProperty("lsSpaced", "k"));
        listener.contextDestroyed(event);
    }

    @Test
    public void refusesAMissingClasspathResource() throws Exception {
        try {
            // A classpath resource that does not exist is expected to raise
            // IllegalArgumentException.
            start("classpath:lsMissing.properties");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void startsNothingWithoutALocation() throws Exception {
        // With no location parameter no watchdog is created, and contextDestroyed must still
        // return normally.
        assertNull(start(null));
        listener.contextDestroyed(event);
    }
}
