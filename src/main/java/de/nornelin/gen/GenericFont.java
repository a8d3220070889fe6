/*
 * Font handle that keeps a font file name and point size, asks Nativ to set up the font when
 * constructed, and then measures and draws text through Nativ. The metric fields (names, ascent,
 * descent, leading, height, peer) stay null or zero until init is called with them. Width
 * measuring feeds the alignment math of the draw and drawOutline overloads, which only shift the x
 * position before delegating to Nativ.
 */
package de.nornelin.gen;

import de.nornelin.nativ.Nativ;

public class GenericFont {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	private String fileName;
	
    private String fontName;
    private String familyName;
    private String postScriptName;
    private float ascent;
    private float descent;
    private float leading;
	private float size;
	private float height;
	private Object peer;
	
	public GenericFont(String fileName, float size)
	{
		this.fileName=fileName;
		this.size = size;
		// fileName and size are assigned before this call, so initFont can already read them from
		// the passed object.
		Nativ.initFont(this);
	}
	
	public void init(Object peer, String fontName, String familyName, String postScriptName, float ascent, float descent, float leading,
	                 float height) {
		this.peer = peer;
		this.fontName = fontName;
		this.familyName = familyName;
		this.postScriptName = postScriptName;
		this.ascent = ascent;
		this.descent = descent;
		this.leading = leading;
		this.height = height;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFontName() {
		return fontName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getPostScriptName() {
		return postScriptName;
	}

	public Object getPeer() {
		return peer;
	}

	public float getAscent() {
		return ascent;
	}

	public float getDescent() {
		return descent;
	}

	public float getLeading() {
		return leading;
	}

	public float getSize() {
		return size;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Math.ceil rounds up before the cast, so an ascent of 11.2 gives 12, not 11.
	 */
	public int getAscentAsInt() {
		return (int) Math.ceil(ascent);
	}

	public int getDescentAsInt() {
		return (int) Math.ceil(descent);
	}

    public int getLeadingAsInt() {
		return (int) Math.ceil(leading);
	}

	public int getSizeAsInt() {
		return (int) Math.ceil(size);
	}

	public int getHeightAsInt() {
		return (int) Math.ceil(height);
	}

	public int getStringWidth(String text)
	{
		// Nativ measures at the size truncated to int, and the next line scales to the real size:
		// size 12.5, measured 50 gives 50 / 12 * 12.5 ≈ 52.08, returned as 52.
		float f = Nativ.getStringWidth(fileName,(int)size,text);
		return (int) ((f/(int)size)*size);
	}
	
	/**
	 * Returns a separate font for the same file, which runs the native setup again for the new
	 * size.
	 */
	public GenericFont derive(float size)
	{
		return new GenericFont(getFileName(), size);
	}
	
	public void draw(Object buffer,String s,float x, float y)
	{
		Nativ.drawString(buffer,this,s,x,y);
	}
	
	/**
	 * x is an anchor: LEFT shifts by the full width so the text ends at x, CENTER by half the
	 * width (integer division, so 51 gives 25), RIGHT starts at x; any other value draws nothing.
	 */
	public void draw(Object buffer,String s,float x, float y,int alignment)
	{
		switch(alignment)
		{
		case LEFT:
			Nativ.drawString(buffer,this,s,x-getStringWidth(s),y); break;
		case CENTER:
			Nativ.drawString(buffer,this,s,x-getStringWidth(s)/2,y); break;
		case RIGHT:
			Nativ.drawString(buffer, this, s, x, y); break;
		}
	}
	/**
	 * Places the text inside a box from x to x + w: CENTER with x 10, w 100 and width 40 starts at
	 * 40, RIGHT starts at 70, and LEFT or any other value starts at x.
	 */
	public void draw(Object buffer,String s,float x, float y,float w,int alignment)
	{
		switch(alignment)
		{
		default:
			Nativ.drawString(buffer,this,s,x,y); break;
		case CENTER:
			Nativ.drawString(buffer,this,s,x+(w-getStringWidth(s))/2,y); break;
		case RIGHT:
			Nativ.drawString(buffer, this, s, x+w-getStringWidth(s), y); break;
		}
	}
	/**
	 * Same anchor rules as draw with alignment, but draws outlined text using the stroke width and
	 * the fill and outline colors.
	 */
	public void drawOutline(Object buffer,String s,float x, float y,int alignment,float width,Integer rgb,Integer outlineRGB)
	{
		switch(alignment)
		{
		case LEFT:
			Nativ.drawOutline(buffer,this,s,x-getStringWidth(s),y,width,rgb,outlineRGB); break;
		case CENTER:
			Nativ.drawOutline(buffer,this,s,x-getStringWidth(s)/2,y,width,rgb,outlineRGB); break;
		case RIGHT:
			Nativ.drawOutline(buffer,this,s,x,y,width,rgb,outlineRGB); break;
		}
	}
	public void drawOutline(Object buffer,String s,float x, float y,float w,int alignment,float width,Integer rgb,Integer outlineRGB)
	{
		switch(alignment)
		{
		default:
			Nativ.drawOutline(buffer,this,s,x,y,width,rgb,outlineRGB); break;
		case CENTER:
			Nativ.drawOutline(buffer,this,s,x+(w-getStringWidth(s))/2,y,width,rgb,outlineRGB); break;
		case RIGHT:
			Nativ.drawOutline(buffer, this, s, x+w-getStringWidth(s), y, width, rgb, outlineRGB); break;
		}
	}
}
