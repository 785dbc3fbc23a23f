// Stand-in for the phone vendor's CanvasPlus, which no registry serves: a plain MIDP Canvas.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;

public abstract class CanvasPlus extends Canvas {
}
