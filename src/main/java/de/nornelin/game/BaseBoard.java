package de.nornelin.game;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Data;

import java.util.Vector;

/**
 * Base of a game board: the informer's messages arrive in dataBuffer, the board's rundo() (ticked
 * while the game page is open) takes them out.
 */
public class BaseBoard extends JavaView {

	public final Vector<Data> dataBuffer = new Vector<Data>();

	public BaseBoard(Rectangle r) {
		super(r);
	}

	public Data makeData(int typ) {
		return new Data(typ, getClass().getSimpleName());
	}

	public void rundo() {
	}

	public void setLanguage(String lang) {
	}

	public void localInit() {
	}

	public static void drawBorderedString(Object g, String font, int size, String text, int x, int y, int w, int h, int align, int color, int outlineColor) {
		drawBorderedString(g, font, size, text, x, y, w, h, align, color, outlineColor, 0);
	}

	/** Text in outlineColor drawn around (border 0 thin, 1 thicker), then the text in color on top. */
	public static void drawBorderedString(Object g, String font, int size, String text, int x, int y, int w, int h, int align, int color, int outlineColor, int border) {
		if (text == null) return;
		int d = 1 + border + size / 40;
		Nativ.setColor(g, outlineColor);
		for (int i = -d; i <= d; i += d)
			for (int j = -d; j <= d; j += d)
				if (i != 0 || j != 0) Nativ.drawString(g, font, size, text, x + i, y + j, w, h, align);
		Nativ.setColor(g, color);
		Nativ.drawString(g, font, size, text, x, y, w, h, align);
	}
}
