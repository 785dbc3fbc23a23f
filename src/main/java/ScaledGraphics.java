import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScaledGraphics {
	public Graphics graphics;
	public static int designWidth = 240, screenWidth = 180, designHeight = 240, screenHeight = 180;
	public int[] scratchX = new int[4];
	public int[] scratchY = new int[4];
	
	public void setGraphics(Graphics g) {
		this.graphics = g; 
	}
	  
	private int scaleX(int x)
	{
		return x * this.screenWidth / designWidth;
	}
	  
	private int scaleY(int y)
	{
		return y * this.screenHeight / designHeight;
	}
	
	public void setClip(int scalaX, int scalaY, int width, int height) {
		graphics.setClip(scaleX(scalaX), scaleY(scalaY), scaleX(width), scaleY(height));
	}
  
	public void drawImage(Image image, int x, int y, int anchor) {
		graphics.drawImage(image, scaleX(x), scaleY(y), anchor);
	}

	public void drawLine(int a, int b, int c, int d) {
		graphics.drawLine(scaleX(a), scaleY(b), scaleX(c), scaleY(d));
	}
 
	public void drawString(String cstring, int i, int j, int flag) {
		graphics.drawString(cstring, scaleX(i), scaleY(j), flag);
	}
 
	public void fillArc(int i, int j, int k, int l, int i1, int j1) {
		graphics.fillArc(scaleX(i), scaleY(j), scaleX(k), scaleY(l), i1, j1);
	}
 
	public void fillRect(int i, int j, int k, int l) {
		graphics.fillRect(scaleX(i), scaleY(j), scaleX(k), scaleY(l));
	}
 
	public void setColor(int color) {
		graphics.setColor(color);
	}
 
	public void setFont(Font font) {
		graphics.setFont(font);
	}

}
