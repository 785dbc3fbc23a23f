import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen. Its thread loads the sprite bundles, then runs play: the player walks with
 * LEFT and RIGHT, and walking off the right edge completes the stage. Everything is drawn in
 * 240x240 design coordinates through ScaledGraphics.
 */
public class GameCanvas extends SpriteCanvas implements Runnable {

    public static final int SPRITE_COUNT = 124;

    /** The first sprite index of each stage's bundle, RECORD1.dat to RECORD6.dat, then the end. */
    public static final int[] STAGE_START = {0, 5, 40, 57, 93, 115, SPRITE_COUNT};

    public static final int TILE_FRAMES = 4;

    public static final int STEP = 4;

    public static final int GROUND_Y = 200;

    public ScaledGraphics scaled = new ScaledGraphics();

    public BgmPlayer bgm;

    public Image[] sprites = new Image[SPRITE_COUNT];

    public int loaded;

    public int stage;

    public int playerX;

    public boolean facingLeft;

    public int heldAction;

    public GameCanvas() {
        // The second argument caps how many frames loadSpriteSheet keeps, so the 12x12 tile sheet
        // cut into 6x6 cells keeps all 4.
        super(1, TILE_FRAMES);
        setFullScreenMode(true);
        bgm = new BgmPlayer(this);
    }

    public void run() {
        for (int i = 0; i < SPRITE_COUNT; i++) {
            sprites[i] = MetalSlug.loadSprite(i);
            loaded = i + 1;
            // serviceRepaints waits for the paint, so the progress bar moves once per sprite.
            repaint();
            serviceRepaints();
        }
        loadSpriteSheet("res/tiles", 12, 12, 6, 6);
        // Until this is set, paint shows only the progress bar.
        MetalSlug.ready = true;
        // showNotify restarts music only when level is 1, so a show during loading stays silent.
        MetalSlug.level = 1;
        playStageTrack();
        while (true) {
            // While hidden the loop keeps sleeping but nothing moves.
            if (MetalSlug.running) {
                if (heldAction == LEFT) {
                    playerX = Math.max(0, playerX - STEP);
                    facingLeft = true;
                } else if (heldAction == RIGHT) {
                    playerX += STEP;
                    facingLeft = false;
                    // At 4 design pixels a tick and 240 wide, crossing from 0 takes 60 ticks, at
                    // least 3 s.
                    if (playerX >= ScaledGraphics.designWidth) {
                        completeStage();
                    }
                }
                repaint();
                serviceRepaints();
            }
            try {
                // About 20 ticks a second at most.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }

    // Saves the next stage's number (1-6) in record 1, then starts that stage at the left edge.
    private void completeStage() {
        // Wraps 5 to 0, so stage + 1 stays a valid STAGE_START index.
        stage = (stage + 1) % 6;
        MetalSlug.saving = true;
        MetalSlug.writeRecordInt(1, stage + 1);
        MetalSlug.saving = false;
        playerX = 0;
        playStageTrack();
    }

    // Each stage has its own track, looped for ever.
    private void playStageTrack() {
        bgm.selectTrack(2 * stage, 0);
    }

    public void paint(Graphics g) {
        setGraphics(g);
        scaled.setGraphics(g);
        scaled.setClip(0, 0, ScaledGraphics.designWidth, ScaledGraphics.designHeight);
        scaled.setColor(0x000000);
        scaled.fillRect(0, 0, ScaledGraphics.designWidth, ScaledGraphics.designHeight);
        if (!MetalSlug.ready) {
            scaled.setColor(0x404040);
            scaled.fillRect(20, 110, 200, 20);
            scaled.setColor(0xFFFFFF);
            // Multiplying before dividing keeps the bar from being 0 until the end. For example,
            // 62 of 124 loaded gives 100 of 200.
            scaled.fillRect(20, 110, 200 * loaded / SPRITE_COUNT, 20);
            return;
        }
        scaled.setColor(0x3060A0);
        scaled.fillRect(0, 0, ScaledGraphics.designWidth, GROUND_Y);
        for (int i = STAGE_START[stage]; i < STAGE_START[stage + 1]; i++) {
            int n = i - STAGE_START[stage];
            // loadSprite can give null, and that slot is left blank.
            if (sprites[i] != null) {
                // 12 to a row, 19 apart. For example, n = 13 lands at (27, 43).
                scaled.drawImage(sprites[i], 8 + n % 12 * 19, 24 + n / 12 * 19,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        scaled.setColor(0x806040);
        scaled.fillRect(0, GROUND_Y, ScaledGraphics.designWidth, ScaledGraphics.designHeight - GROUND_Y);
        scaled.setColor(0xFFFFFF);
        scaled.drawString("STAGE " + (stage + 1), 4, 4, Graphics.TOP | Graphics.LEFT);
        // Drawn last: drawSprite leaves its 6x6 clip set. A tile is 6 pixels, 8 in design
        // coordinates. In packSpriteCode's terms flipV is the left-right mirror.
        drawSprite(packSpriteCode(0, false, 0, false, facingLeft, 0), (short) playerX,
                (short) (GROUND_Y - 8));
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == LEFT || action == RIGHT) {
            // Only LEFT and RIGHT are kept, and the last one pressed wins.
            heldAction = action;
        }
    }

    protected void keyReleased(int keyCode) {
        // Releasing the other direction keeps the held one walking.
        if (getGameAction(keyCode) == heldAction) {
            heldAction = 0;
        }
    }

    public void hideNotify() {
        MetalSlug.running = false;
        bgm.stopMusic();
    }

    public void showNotify() {
        MetalSlug.running = true;
        if (MetalSlug.level == 1) {
            playStageTrack();
        }
    }

    public void clearInputAndRedraw() {
        // Clears a key still marked held from before a pause, so the player does not walk on by
        // itself.
        heldAction = 0;
        repaint();
    }
}
