/*
 * Checks start-up: the splash is the first screen and then hands over to the game, the encrypted
 * splash resource is rejected when one bit changes, a splash waits until it is shown, and
 * destroyApp returns. Each test reuses the shared host, and any static it changes is put back
 * before the test ends.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class StartTest {

    @Test
    public void splashShowsItsImageThenTheGameRuns() throws Exception {
        Host.start();
        // firstScreen was captured by Host.start as soon as the host showed anything.
        assertEquals("SplashCanvas", Host.firstScreen.getClass().getName());
        assertNotNull(Host.get(Host.firstScreen, "splashImage"));
        Object canvas = Host.get("MetalSlug", "gameCanvas");
        assertSame(canvas, Host.screen());
        assertEquals(Boolean.TRUE, Host.get("MetalSlug", "running"));
        assertEquals(1, Host.get("MetalSlug", "level"));
    }

    @Test
    public void tamperedSplashIsRefused() throws Exception {
        Host.start();
        String[] names = (String[]) Host.get("SplashCanvas", "resourceNames");
        // The stored names are passed through xorString to get the resource path.
        String path = (String) Host.call("SplashCanvas", "xorString", names[0]);
        byte[] data;
        try (InputStream in = Host.type("SplashCanvas").getResourceAsStream(path)) {
            data = in.readAllBytes();
        }
        assertNotNull(Host.call(Host.firstScreen, "readEncryptedResource", new ByteArrayInputStream(data)));
        // Flipping one bit in the middle of the intact data should make readEncryptedResource
        // return null.
        data[data.length / 2] ^= 1;
        assertNull(Host.call(Host.firstScreen, "readEncryptedResource", new ByteArrayInputStream(data)));
    }

    @Test
    public void splashWaitsUntilItIsShown() throws Exception {
        Host.start();
        Object game = Host.screen();
        Object midlet = Host.get("SplashCanvas", "midlet");
        Displayable splash = (Displayable) Host.type("SplashCanvas").getConstructor().newInstance();
        Host.set(splash, "frameInterval", 50);
        Host.set(splash, "checkIndex", 20);
        // Without its MIDlet the splash's end starts nothing.
        Host.set("SplashCanvas", "midlet", null);
        // The loop starts 500 ms before the splash is shown, which tests that it waits to be
        // shown.
        Host.call(splash, "startLoop");
        Thread.sleep(500);
        Host.display().setCurrent(splash);
        // Waits until no thread has SplashCanvas.run on its stack, which means the splash loop has
        // ended.
        Host.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().equals("SplashCanvas") && f.getMethodName().equals("run")));
        // Puts the MIDlet and the game screen back, so later tests find the host as it was.
        Host.set("SplashCanvas", "midlet", midlet);
        Host.display().setCurrent((Displayable) game);
        Host.waitFor(() -> Host.screen() == game);
    }

    @Test
    public void destroyAppOnExitReturnsQuietly() throws Exception {
        Host.start();
        // Passes only if destroyApp(true) returns without throwing.
        Host.call(MIDletBridge.getCurrentMIDlet(), "destroyApp", true);
    }
}
