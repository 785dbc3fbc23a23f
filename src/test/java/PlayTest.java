/*
 * Drives play by sending key events through the host display and watching the canvas fields that
 * the game loop in GameCanvas.run updates. It covers stage completion and saving, walking left and
 * stopping at the edge, and pausing and resuming play and music. Each test polls with waitFor,
 * because the loop moves the player every 50 ms on its own thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class PlayTest {

    /**
     * Turns a game action into a key code, so getGameAction in keyPressed maps it back.
     */
    private static int key(Object canvas, int action) throws Exception {
        return (Integer) Host.call(canvas, "getKeyCode", action);
    }

    private static int state() {
        Player player = (Player) Host.get("BgmPlayer", "player");
        // When no Player exists, the state counts as CLOSED.
        return player == null ? Player.CLOSED : player.getState();
    }

    @Test
    public void walkingOffTheRightEdgeSavesAndStartsTheNextStage() throws Exception {
        Host.start();
        Object canvas = Host.get("MetalSlug", "gameCanvas");
        // Starting at stage 4 covers both 4 to 5 and the wrap from 5 to 0 (modulo 6).
        Host.set(canvas, "stage", 4);
        for (int next : new int[] {5, 0}) {
            // From 224, four steps of 4 reach the 240 design width and complete the stage.
            Host.set(canvas, "playerX", 224);
            Host.display().keyPressed(key(canvas, Canvas.RIGHT));
            Host.waitFor(() -> Host.get(canvas, "stage").equals(next));
            Host.display().keyReleased(key(canvas, Canvas.RIGHT));
            Host.waitFor(() -> Host.get(canvas, "heldAction").equals(0));
            // Record 1 holds the stage number counted from 1, so it should read 6 and then 1.
            assertEquals(next + 1, Host.call("MetalSlug", "readRecordInt", 1));
            // RIGHT is still held after the stage changes, so the player may take a few steps from
            // 0 before the release is handled; hence a bound rather than 0.
            assertTrue((Integer) Host.get(canvas, "playerX") < 16);
            // Track 2 * next, so 10 and then 0.
            Host.waitFor(() -> Host.get("BgmPlayer", "lastTrackIndex").equals(2 * next));
            assertEquals(Player.STARTED, state());
        }
    }

    @Test
    public void leftWalksAndFacesLeftAndStopsAtTheEdge() throws Exception {
        Host.start();
        Object canvas = Host.get("MetalSlug", "gameCanvas");
        Host.set(canvas, "playerX", 12);
        Host.display().keyPressed(key(canvas, Canvas.LEFT));
        // From 12, three steps reach 0. The extra 200 ms with LEFT held checks that Math.max keeps
        // playerX at 0.
        Host.waitFor(() -> Host.get(canvas, "playerX").equals(0));
        Thread.sleep(200);
        Host.display().keyReleased(key(canvas, Canvas.LEFT));
        Host.waitFor(() -> Host.get(canvas, "heldAction").equals(0));
        assertEquals(0, Host.get(canvas, "playerX"));
        // facingLeft is passed as the vertical-flip flag, which packs to TRANS_MIRROR.
        assertEquals(Sprite.TRANS_MIRROR, Host.get(canvas, "transform"));
    }

    @Test
    public void pauseStopsPlayAndMusicAndStartResumesThem() throws Exception {
        Host.start();
        Object canvas = Host.get("MetalSlug", "gameCanvas");
        // At level 1, showNotify restarts the stage track.
        Host.call(canvas, "showNotify");
        Host.waitFor(() -> Host.get("BgmPlayer", "trackIndex").equals(-1) && state() == Player.STARTED);
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(Boolean.FALSE, Host.get("MetalSlug", "running"));
        assertEquals(Player.PREFETCHED, state());
        // While running is false the loop skips movement, so holding RIGHT must leave playerX
        // unchanged.
        Host.set(canvas, "heldAction", Canvas.RIGHT);
        int x = (Integer) Host.get(canvas, "playerX");
        Thread.sleep(200);
        assertEquals(x, Host.get(canvas, "playerX"));
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(Boolean.TRUE, Host.get("MetalSlug", "running"));
        assertEquals(0, Host.get(canvas, "heldAction"));
        Host.waitFor(() -> state() == Player.STARTED);
        // The host may pause and resume while the splash runs, before the game screen exists.
        Host.set("MetalSlug", "gameCanvas", null);
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Host.set("MetalSlug", "gameCanvas", canvas);
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(Boolean.TRUE, Host.get("MetalSlug", "running"));
    }
}
