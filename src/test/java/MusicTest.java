/*
 * Drives the game's BgmPlayer through the canvas's bgm instance. select issues a request, waits
 * until the static trackIndex returns to -1, and then returns the static player.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.*;

public class MusicTest {

    private static Object bgm() {
        return Host.get(Host.get("MetalSlug", "gameCanvas"), "bgm");
    }

    private static Object select(int index, int loops) throws Exception {
        Host.call(bgm(), "selectTrack", index, loops);
        Host.waitFor(() -> Host.get("BgmPlayer", "trackIndex").equals(-1));
        return Host.get("BgmPlayer", "player");
    }

    @Test
    public void sameTrackRestartsAndAnotherReloads() throws Exception {
        Host.start();
        // Choosing track 4 again, even with a different loop count, should keep the same started
        // Player.
        Player first = (Player) select(4, 0);
        assertEquals(4, Host.get("BgmPlayer", "lastTrackIndex"));
        assertEquals(Player.STARTED, first.getState());
        assertSame(first, select(4, 2));
        assertEquals(Player.STARTED, first.getState());
        // A different track should close the old Player and build a new one.
        Player second = (Player) select(6, 0);
        assertNotSame(first, second);
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(6, Host.get("BgmPlayer", "lastTrackIndex"));
        // Stopping should leave the Player prefetched, not closed.
        Host.call(bgm(), "stopMusic");
        assertEquals(Player.PREFETCHED, second.getState());
    }

    @Test
    public void requestsAreDroppedOutsidePlayOrPastTheLastTrack() throws Exception {
        Host.start();
        select(8, 0);
        // Outside level 1 the request for track 10 should be dropped, so lastTrackIndex stays 8.
        // The finally block puts level 1 back for the other tests, which share the host.
        Host.set("MetalSlug", "level", 2);
        try {
            select(10, 0);
            assertEquals(8, Host.get("BgmPlayer", "lastTrackIndex"));
        } finally {
            Host.set("MetalSlug", "level", 1);
        }
        // Track 16 lies beyond the tracks the stages use (2 * stage, 0 to 10). trackIndex should
        // still be -1 right after the call, with no wait.
        Host.call(bgm(), "selectTrack", 16, 0);
        assertEquals(-1, Host.get("BgmPlayer", "trackIndex"));
    }
}
