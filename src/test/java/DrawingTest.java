/*
 * Checks drawing and sprite loading in the game's own classes, reached through Host by reflection.
 * Each drawing test paints onto a 180x180 black image and reads single pixels back. The expected
 * pixels match a 3/4 scale from design coordinates: design 100 lands on pixel 75, and a design
 * size of 8 covers 6 pixels. The last test checks how packSpriteCode places the transform and the
 * frame index in one short.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.*;

public class DrawingTest {

    /**
     * Masks off the alpha byte, so a pixel compares with a plain 0xRRGGBB colour such as 0xFF0000.
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Every pixel starts black (0), so any nonzero pixel outside the expected cell means something
     * was drawn there.
     */
    private static Image blackScreen() {
        Image image = Image.createImage(180, 180);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 180, 180);
        return image;
    }

    /** Design (100, 100) lands on pixel (75, 75); the 6x6 cell there is lit, and nothing around it. */
    private static void assertOnlyCell(Image image, int color) {
        // Pixels 75 and 80 are the first and last of the 6-pixel cell. The other three checks fall
        // one pixel outside it: up and left, to the right, and below.
        assertEquals(color, pixel(image, 75, 75));
        assertEquals(color, pixel(image, 80, 80));
        assertEquals(0, pixel(image, 74, 74));
        assertEquals(0, pixel(image, 81, 75));
        assertEquals(0, pixel(image, 75, 81));
    }

    @Test
    public void bundlesGiveTheirImagesAndNullOutsideThem() throws Exception {
        // Only the first call launches the game; later calls return at once, so all tests share
        // one running host.
        Host.start();
        // These are the first and last sprites of the bundles that start at 0, 5 and 40, plus
        // sprite 123, the last of all 124.
        for (int index : new int[] {0, 4, 5, 39, 40, 123}) {
            assertNotNull("sprite " + index, Host.call("MetalSlug", "loadSprite", index));
        }
        // 124 is one past the last sprite and -1 is one before the first; neither belongs to any
        // bundle.
        assertNull(Host.call("MetalSlug", "loadSprite", 124));
        assertNull(Host.call("MetalSlug", "loadSprite", -1));
    }

    @Test
    public void designCoordinatesLandOnScaledPixels() throws Exception {
        Host.start();
        Object scaled = Host.type("ScaledGraphics").newInstance();
        Image image = blackScreen();
        Host.call(scaled, "setGraphics", image.getGraphics());
        Host.call(scaled, "setColor", 0xFF0000);
        // An 8x8 design square should cover exactly pixels 75 to 80 on both axes.
        Host.call(scaled, "fillRect", 100, 100, 8, 8);
        assertOnlyCell(image, 0xFF0000);
    }

    @Test
    public void sheetIsCutIntoCappedFramesAndDrawnInOneCell() throws Exception {
        Host.start();
        // The second constructor argument caps the frame count. A 12x12 sheet cut into 6x6 frames
        // would hold 4, but only 3 are expected.
        Object canvas = Host.type("SpriteCanvas").getConstructor(int.class, int.class).newInstance(1, 3);
        Host.call(canvas, "loadSpriteSheet", "res/tiles", 12, 12, 6, 6);
        Image[] frames = (Image[]) Host.get(canvas, "images");
        assertEquals(3, frames.length);
        for (Image frame : frames) {
            assertEquals(6, frame.getWidth());
            assertEquals(6, frame.getHeight());
        }
        Image image = blackScreen();
        Host.call(canvas, "setGraphics", image.getGraphics());
        // Rotation 1 with no flips and frame 2; drawSprite should store TRANS_ROT90 and frame 2 in
        // the canvas fields.
        short code = (Short) Host.call("SpriteCanvas", "packSpriteCode", 0, false, 1, false, false, 2);
        Host.call(canvas, "drawSprite", code, (short) 100, (short) 100);
        assertEquals(2, Host.get(canvas, "frameIndex"));
        assertEquals(Sprite.TRANS_ROT90, Host.get(canvas, "transform"));
        assertOnlyCell(image, 0xFFFFFF);
    }

    @Test
    public void spriteCodeHoldsTheTransformAndTheFrame() throws Exception {
        Host.start();
        // The transform sits in the high byte and the frame index in the low byte. A horizontal
        // flip alone gives TRANS_MIRROR_ROT180, a vertical flip alone gives TRANS_MIRROR, both
        // together give TRANS_ROT180, and rotation 4 adds nothing, the same as rotation 0.
        assertEquals((short) (Sprite.TRANS_MIRROR_ROT180 << 8 | 7), pack(0, true, false, 7));
        assertEquals((short) (Sprite.TRANS_MIRROR << 8), pack(0, false, true, 0));
        assertEquals((short) (Sprite.TRANS_ROT180 << 8), pack(0, true, true, 0));
        assertEquals((short) (Sprite.TRANS_MIRROR_ROT90 << 8), pack(3, true, false, 0));
        assertEquals((short) 5, pack(4, false, false, 5));
    }

    /**
     * Fixes the first two packSpriteCode arguments at 0 and false, so each check varies only
     * rotation, flips and frame.
     */
    private static Object pack(int rotation, boolean flipH, boolean flipV, int index) throws Exception {
        return Host.call("SpriteCanvas", "packSpriteCode", 0, false, rotation, flipH, flipV, index);
    }
}
