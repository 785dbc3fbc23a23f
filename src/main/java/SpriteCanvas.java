/*
 * Draws fixed 6×6 tiles cut from a sprite sheet, scaling positions from a 240×240 coordinate space
 * down to 180×180. loadSpriteSheet slices one PNG into at most mapHeight frames, and setGraphics
 * supplies the target Graphics. drawSprite then unpacks a code built by packSpriteCode into a
 * frame index and a drawRegion transform and draws that frame. drawSprite uses images and graphics
 * directly, so both must be set first. Each method returns early unless its integrity token
 * matches the matching SplashCanvas.checkValues entry.
 */
import com.alcatelonetouchx.JavaMagicGameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteCanvas extends JavaMagicGameCanvas {

    public static int sourceWidth;

    public static int targetWidth;

    public static int sourceHeight;

    public static int targetHeight;

    private int tileWidth = 6;

    private int tileHeight = 6;

    /**
     * Field initializers run in order, so this is 36 once tileWidth and tileHeight are set.
     */
    private int tileArea = tileWidth * tileHeight;

    private byte[] tileData;

    private int[] tileMap;

    private static int frameCounter;

    private static int stateCounter;

    private int mapWidth;

    private int mapHeight;

    public Graphics graphics;

    /**
     * Slot in images, taken from the low byte of spriteCode.
     */
    public int frameIndex;

    public short spriteCode;

    /**
     * Transform for drawRegion, taken from the high byte of spriteCode.
     */
    public int transform;

    public Image[] images;

    public static int integrityToken14 = 46764;

    public static int integrityToken15 = 64576;

    public static int integrityToken16 = 16682;

    public static int integrityToken17 = 37031;

    static {
        // 240 to 180 gives drawSprite a factor of 3/4 on both axes.
        sourceWidth = 240;
        targetWidth = 180;
        sourceHeight = 240;
        targetHeight = 180;
    }

    public SpriteCanvas(int width, int height) {
        super(false);
        mapWidth = width;
        mapHeight = height;
        // The counters are static, so building any new canvas resets them for every instance.
        frameCounter = 0;
        stateCounter = 0;
        // tileData holds one 36-byte block per unit of height, and tileMap one int per unit of
        // width; mapHeight also caps how many frames loadSpriteSheet keeps.
        tileData = new byte[tileArea * height];
        tileMap = new int[width];
    }

    public void setGraphics(Graphics g) {
        if (integrityToken16 != SplashCanvas.checkValues[16]) {
            return;
        }
        graphics = g;
    }

    public void paint(Graphics g) {
        // Beyond the token check, paint draws nothing.
        if (integrityToken14 != SplashCanvas.checkValues[14]) {
            return;
        }
    }

    // Packs a transform code into the high byte and the frame index into the low byte.
    public static short packSpriteCode(int frame, boolean maxTime,
            int rotation, boolean flipH, boolean flipV, int index) {
        if (integrityToken15 != SplashCanvas.checkValues[15]) {
            return 0;
        }
        // A rotation outside 0 to 3 matches no case and leaves code at 0.
        int code = 0;
        // Each branch maps rotation and flips to a value from 0 to 7, the range of transform
        // constants drawRegion accepts.
        if (flipH && flipV) {
            switch (rotation) {
                case 0:
                    code = 3;
                    break;
                case 1:
                    code = 6;
                    break;
                case 2:
                    code = 0;
                    break;
                case 3:
                    code = 5;
                    break;
            }
        } else if (flipH) {
            switch (rotation) {
                case 0:
                    code = 1;
                    break;
                case 1:
                    code = 4;
                    break;
                case 2:
                    code = 2;
                    break;
                case 3:
                    code = 7;
                    break;
            }
        } else if (flipV) {
            switch (rotation) {
                case 0:
                    code = 2;
                    break;
                case 1:
                    code = 7;
                    break;
                case 2:
                    code = 1;
                    break;
                case 3:
                    code = 4;
                    break;
            }
        } else {
            switch (rotation) {
                case 0:
                    code = 0;
                    break;
                case 1:
                    code = 5;
                    break;
                case 2:
                    code = 3;
                    break;
                case 3:
                    code = 6;
                    break;
            }
        }
        // Example: rotation 1, no flips, index 12 gives 5 << 8 = 1280, plus 12 = 1292; an index
        // above 255 would carry into the transform byte.
        code <<= 8;
        code += index;
        return (short) code;
    }

    public void drawSprite(short code, short x, short y) {
        if (integrityToken16 != SplashCanvas.checkValues[16]) {
            return;
        }
        int vp_x;
        int vp_y;
        // Integer scaling truncates: x = 100 gives 100 * 180 / 240 = 75, and x = 101 also gives
        // 75.
        vp_x = x * targetWidth / sourceWidth;
        vp_y = y * targetHeight / sourceHeight;
        setSpriteCode(code);
        // Both the clip and the drawn region are one 6×6 tile at the scaled point, taken from the
        // frame's top-left corner.
        graphics.setClip(vp_x, vp_y, tileWidth, tileHeight);
        // frameIndex must be less than images.length.
        graphics.drawRegion(images[frameIndex], 0, 0, tileWidth, tileHeight, transform, vp_x,
                vp_y, Graphics.TOP | Graphics.LEFT);
    }

    private void setSpriteCode(short code) {
        if (integrityToken16 != SplashCanvas.checkValues[16]) {
            return;
        }
        spriteCode = code;
        // For 1292, 1292 >> 8 = 5 and 1292 % 256 = 12, which undoes packSpriteCode.
        transform = spriteCode >> 8;
        frameIndex = (spriteCode % 256);
    }

    public void loadSpriteSheet(String path, int imageWidth, int imageHeight,
            int frameWidth, int frameHeight) {
        if (integrityToken16 != SplashCanvas.checkValues[16]) {
            return;
        }
        Image source = null;
        int index = 0;
        // A sheet holding more frames than mapHeight is cut off at that count.
        int imageCount = mapHeight;
        images = new Image[imageCount];
        try {
            // If loading fails, source stays null, so the first Image.createImage below throws and
            // is caught, and every slot stays null.
            source = Image.createImage("/" + path + ".png");
        } catch (Exception x1) {
            x1.printStackTrace();
        }
        try {
            int rows = imageHeight / frameHeight;
            int cols = imageWidth / frameWidth;
            // Frames are cut row by row: a 48×24 sheet of 12×12 frames gives 2 rows of 4, so row
            // 1, column 2 lands in slot 6.
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols && index < imageCount; c++, index++) {
                    images[index] = Image.createImage(source, c * frameWidth,
                            r * frameHeight, frameWidth, frameHeight, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the cut frames in images are kept; the local reference to the full sheet is
        // dropped.
        source = null;
    }
}
