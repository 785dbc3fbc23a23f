/*
 * Converts drawing coordinates from a 240 by 240 design space to 180 by 180 by multiplying, then
 * dividing, so x = 100 becomes 100 * 180 / 240 = 75. setGraphics must be called before any drawing
 * call.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScaledGraphics {
	public Graphics graphics;
	/**
	 * Static, so changing a size rescales every instance at once.
	 */
	public static int designWidth = 240, screenWidth = 180, designHeight = 240, screenHeight = 180;
	public int[] scratchX = new int[4];
	public int[] scratchY = new int[4];
	
	public void setGraphics(Graphics g) {
		this.graphics = g; 
	}
	  
	private int scaleX(int x)
	{
		return x * screenWidth / designWidth;
	}
	  
	private int scaleY(int y)
	{
		return y * screenHeight / designHeight;
	}
	
	public void setClip(int x, int y, int width, int height) {
		// Widths and heights use the same factor as positions; integer division truncates, so a
		// width of 1 becomes 0.
		graphics.setClip(scaleX(x), scaleY(y), scaleX(width), scaleY(height));
	}
  
	public void drawImage(Image image, int x, int y, int anchor) {
		graphics.drawImage(image, scaleX(x), scaleY(y), anchor);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(scaleX(x1), scaleY(y1), scaleX(x2), scaleY(y2));
	}
 
	public void drawString(String text, int x, int y, int anchor) {
		graphics.drawString(text, scaleX(x), scaleY(y), anchor);
	}
 
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		graphics.fillArc(scaleX(x), scaleY(y), scaleX(width), scaleY(height), startAngle, arcAngle);
	}
 
	public void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(scaleX(x), scaleY(y), scaleX(width), scaleY(height));
	}
 
	public void setColor(int color) {
		graphics.setColor(color);
	}
 
	public void setFont(Font font) {
		graphics.setFont(font);
	}

}
