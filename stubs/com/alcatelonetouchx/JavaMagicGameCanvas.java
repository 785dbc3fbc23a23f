// Stand-in for the phone vendor's JavaMagicGameCanvas, which no registry serves: a plain MIDP
// GameCanvas.
package com.alcatelonetouchx;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class JavaMagicGameCanvas extends GameCanvas {

    protected JavaMagicGameCanvas(boolean suppressKeyEvents) {
        super(suppressKeyEvents);
    }
}
