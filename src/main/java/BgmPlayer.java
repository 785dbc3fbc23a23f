/*
 * Plays background MIDI music on a worker thread that the constructor starts. Callers post a
 * request through selectTrack, which stores a track index and loop count under the class lock. run
 * polls every 50 ms, maps the index to a MIDI resource and hands it to playMidi, which reuses,
 * replaces or creates the one static Player. stopMusic halts that Player without releasing it.
 * Each method returns early unless its integrity token equals the matching
 * SplashCanvas.checkValues entry.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class BgmPlayer implements Runnable {

    /**
     * One Player shared by all instances; playMidi replaces it, and run drops it once it reports
     * CLOSED.
     */
    public static Player player;

    /**
     * Pending request set by selectTrack; -1, or any value outside 0 to 15, means there is nothing
     * to play.
     */
    public static int trackIndex;

    /**
     * Index the current player was built for, so playMidi can restart that player when the same
     * index is requested again.
     */
    public static int lastTrackIndex;

    /**
     * Passed to Player.setLoopCount; 1 plays once and -1 repeats without end.
     */
    public int loopCount = 1;

    public GameCanvas owner;

    public static int integrityToken18 = 43901;

    public static int integrityToken19 = 21305;

    public BgmPlayer(GameCanvas owner) {
        this.owner = owner;
        // The polling thread starts at once, so a request made through selectTrack right after
        // construction is still picked up.
        new Thread(this).start();
    }

    public void stopMusic() {
        if (integrityToken18 != SplashCanvas.checkValues[18]) {
            return;
        }
        try {
            // Only stops playback; the Player stays open and assigned, so a later playMidi with an
            // unchanged index restarts it rather than loading the resource again.
            if (player != null) {
                try {
                    player.stop();
                } catch (Exception ex) {
                    System.out.println("Exception = " + ex.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }

    public void run() {
        if (integrityToken19 != SplashCanvas.checkValues[19]) {
            return;
        }
        while (true) {
            try {
                // A new request can wait up to one 50 ms sleep before it plays.
                Thread.sleep(50L);
                // When player is null, the NullPointerException is swallowed below and the loop
                // carries on.
                if (player.getState() == Player.CLOSED) {
                    player.close();
                    player = null;
                }
            } catch (Exception e) {
            }
            synchronized (BgmPlayer.class) {
                // Each pair of indices (0/1, 2/3, and so on up to 14/15) shares one MIDI resource.
                // After a request is handled, trackIndex is reset to -1, so each request plays only
                // once. selectTrack takes the same lock, so a request made meanwhile is not lost.
                switch (trackIndex) {
                    case 0:
                        // playMidi reads trackIndex, so the reset to -1 must follow the call;
                        // clearing it first would record -1 as the last track and upset the reuse
                        // check.
                        playMidi("BGM01");
                        trackIndex = -1;
                        break;
                    case 1:
                        playMidi("BGM01");
                        trackIndex = -1;
                        break;
                    case 2:
                        playMidi("BGM02");
                        trackIndex = -1;
                        break;
                    case 3:
                        playMidi("BGM02");
                        trackIndex = -1;
                        break;
                    case 4:
                        playMidi("BGM03");
                        trackIndex = -1;
                        break;
                    case 5:
                        playMidi("BGM03");
                        trackIndex = -1;
                        break;
                    case 6:
                        playMidi("BGM08");
                        trackIndex = -1;
                        break;
                    case 7:
                        playMidi("BGM08");
                        trackIndex = -1;
                        break;
                    case 8:
                        playMidi("BGM05");
                        trackIndex = -1;
                        break;
                    case 9:
                        playMidi("BGM05");
                        trackIndex = -1;
                        break;
                    case 10:
                        playMidi("BGM06");
                        trackIndex = -1;
                        break;
                    case 11:
                        playMidi("BGM06");
                        trackIndex = -1;
                        break;
                    case 12:
                        playMidi("BGM04");
                        trackIndex = -1;
                        break;
                    case 13:
                        playMidi("BGM04");
                        trackIndex = -1;
                        break;
                    case 14:
                        playMidi("BGM07");
                        trackIndex = -1;
                        break;
                    case 15:
                        playMidi("BGM07");
                        trackIndex = -1;
                        break;
                }
            }
        }
    }

    public void selectTrack(int index, int loopCount) {
        if (integrityToken18 != SplashCanvas.checkValues[18]) {
            return;
        }
        // Indexes of 16 or more are dropped; a negative index is stored but matches no case in
        // run, so it plays nothing.
        if (index < 16) {
            synchronized (BgmPlayer.class) {
                trackIndex = index;
                // Player.setLoopCount rejects 0, so 0 is taken to mean endless play and turned
                // into -1.
                if (loopCount == 0) {
                    loopCount = -1;
                }
                this.loopCount = loopCount;
            }
        }
    }

    public void playMidi(String music) {
        if (integrityToken19 != SplashCanvas.checkValues[19]) {
            return;
        }
        // Music plays only while MetalSlug.level equals 1; otherwise run still consumes the
        // request, but nothing sounds.
        if (MetalSlug.level == 1) {
            try {
                if (player != null) {
                    player.stop();
                    // Compares indices, not resource names: going from index 0 to 1 reloads BGM01
                    // even though both map to it, while repeating an index restarts the existing
                    // player.
                    if (trackIndex != lastTrackIndex) {
                        player.close();
                        player = null;
                        player = Manager.createPlayer(
                                getClass().getResourceAsStream(music + ".MID"),
                                "audio/midi");
                    }
                } else {
                    player = Manager.createPlayer(
                            getClass().getResourceAsStream(music + ".MID"),
                            "audio/midi");
                }
                // The loop count is applied on every call, so a reused player takes the latest
                // count from selectTrack.
                player.setLoopCount(loopCount);
                player.start();
                lastTrackIndex = trackIndex;
            } catch (Exception e) {
                // A failure such as a missing resource is printed and leaves lastTrackIndex
                // unchanged.
                e.printStackTrace();
            }
        }
    }
}
