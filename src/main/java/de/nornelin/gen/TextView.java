/*
 * Wraps the text into lines once per setText and caches them, so draw only paints the stored
 * lines. The native layer measures each candidate line and draws each row at a fixed line height.
 * setFont, and the constructor through setText, rewrap and resize at once.
 */
package de.nornelin.gen;

import java.util.ArrayList;

import de.nornelin.nativ.Nativ;

/**
 * Multi-line label. The text is wrapped at maxWidth (and at '|' or newline), and the frame is set
 * to the measured block (keeping the centre). After changing fontSize or maxWidth call setText.
 */
public class TextView extends JavaView {
	public int fontSize, maxWidth;
	private String text = "", font;
	private String[] lines = new String[0];
	private int color, border = -1, align;

	public TextView(String text, String fontName, int fontSize, int maxWidth) {
		font = fontName;
		this.fontSize = fontSize;
		this.maxWidth = maxWidth;
		setText(text);
		place(0, 0, frame.width, frame.height);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		ArrayList<String> out = new ArrayList<String>();
		// The split is on '|' or newline, and the -1 limit keeps trailing empty pieces, so "a|"
		// gives two lines, the second blank.
		for (String para : this.text.split("\\||\n", -1)) {
			String line = "";
			for (String word : para.split(" ")) {
				String t = line.isEmpty() ? word : line + " " + word;
				// A word moves to a new line only when the current line already has text, so one
				// word wider than maxWidth stays alone on an over-long line. A maxWidth of 0 or
				// less turns wrapping off.
				if (!line.isEmpty() && maxWidth > 0 && width(t) > maxWidth) {
					out.add(line);
					line = word;
				} else
					line = t;
			}
			out.add(line);
		}
		int w = 0;
		for (String l : out)
			w = Math.max(w, width(l));
		lines = out.toArray(new String[0]);
		// The frame takes the widest line and the line count times lineHeight: fontSize 20 gives
		// 24 per line, so three lines are 72 high.
		resize(w, lines.length * lineHeight());
	}

	public void setFont(String name, int size) {
		font = name;
		fontSize = size;
		setText(text);
	}

	public void setColor(int rgb) {
		color = rgb & 0xffffff;
	}

	/** Outline colour of the letters (none by default). */
	public void setFontBorderColor(int rgb) {
		border = rgb & 0xffffff;
	}

	/** 0 left, 1 centre, 2 right */
	public void setAlign(int align) {
		this.align = align;
	}

	private int width(String s) {
		return s.isEmpty() ? 0 : Nativ.getStringWidth(font, fontSize, s);
	}

	private int lineHeight() {
		return fontSize * 6 / 5;
	}

	@Override
	public void draw(Object g) {
		// o is the outline offset, fontSize/16 but at least 1, e.g. 2 for size 32.
		int lh = lineHeight(), w = getWidth(), o = Math.max(1, fontSize / 16);
		for (int i = 0; i < lines.length; i++) {
			// border stays -1 until setFontBorderColor, whose 24-bit mask makes any set value 0 or
			// more.
			if (border >= 0) {
				Nativ.setColor(g, border);
				// Four offset copies make the outline: d 0 and 1 shift x by -o and +o, d 2 and 3
				// shift y by -o and +o; the real colour is drawn on top afterwards.
				for (int d = 0; d < 4; d++)
					Nativ.drawString(g, font, fontSize, lines[i], d < 2 ? o * (d * 2 - 1) : 0, i * lh + (d < 2 ? 0 : o * (d * 2 - 5)), w, lh, align);
			}
			Nativ.setColor(g, color);
			Nativ.drawString(g, font, fontSize, lines[i], 0, i * lh, w, lh, align);
		}
	}
}
