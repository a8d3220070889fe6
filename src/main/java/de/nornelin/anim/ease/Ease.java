/*
 * Base for easing curves. A subclass maps time t within duration d to a value that is b at t = 0
 * and b + c at t = d, for every curve in this package. The one-argument ease fixes b = 0, c = 1
 * and d = 1, so a progress from 0 to 1 gives the plain curve, which toString plots as ASCII art.
 * The static fields hold one shared instance of each curve.
 */
package de.nornelin.anim.ease;

public abstract class Ease {

	public float ease(float progress) {
		return ease(progress,0,1,1);
	}

	/**
	 * Eased value at time t of duration d, starting at b and changing by c.
	 */
	public abstract float ease(float time,float b, float c, float d);

	public String toString() {
		int resolution = 1000;
		int width = 20;
		int height = 10;

		String indent="";
		String table ="+---------------------";
		String xAxe = "                      ";
		String space = "                      ";
		String yAxe = "|                     ";
		// Nineteen rows of 22 characters: four blank rows above, ten rows with a y axis, the x
		// axis at row 14, and four blank rows below it.
		String[] lines = new String[] {
				space,space,space,space,
				yAxe,yAxe,yAxe,yAxe,yAxe,
				yAxe,yAxe,yAxe,yAxe,yAxe,
				table,xAxe,xAxe,xAxe,xAxe};
		for (int i = 0;i<resolution;i++) {
			// Columns run from 0 to 21. For example, i = 200 gives x = round(4.2) = 4 and d = 0.2,
			// so LINEAR gives y = 14 - round(2.0) = 12.
			int x = Math.round(i*(width+1)*0.001F);
			float d = i*0.001F;
			float ease = ease(d);
			// Values from 0 to 1 land on rows 14 to 4. Only values from -0.45 to just under 1.45
			// fall inside the 19 rows.
			int y = (14-Math.round( ease*(float)(height))); // row 14 is the x axis, 0 is upper side
			setAt(lines,x, y );
		}
		String tostring = indent;
		for (String line: lines) {
			tostring +=line+"\n";
		}

		return tostring;
	}

	/**
	 * Rebuilds the row with the character at column x replaced by an x mark. x must lie between 0
	 * and 21, the row width minus one.
	 */
	private void setAt(String[] lines, int x, int y) {
		String line = lines[y];
		String startMod = x == 0 ? "" : line.substring(0,x);
		String endMod = x==line.length()-1 ? "" : line.substring(x+1);
		String newLine = startMod + "x" + endMod;
		lines[y] = newLine;
	}

	public static final Ease LINEAR = new EaseLinear();

	public static final Ease IN_1 = new EaseIn1();
	public static final Ease IN_2 = new EaseIn2();
	public static final Ease IN_3 = new EaseIn3();
	public static final Ease IN_4 = new EaseIn4();

	public static final Ease OUT_1 = new EaseOut1();
	public static final Ease OUT_2 = new EaseOut2();
	public static final Ease OUT_3 = new EaseOut3();
	public static final Ease OUT_4 = new EaseOut4();

	public static final Ease IN_OUT_1 = new EaseInOut1();
	public static final Ease IN_OUT_2 = new EaseInOut2();

	public static final Ease OUT_IN_1 = new EaseOutIn1();
	public static final Ease OUT_IN_2 = new EaseOutIn2();

	public static final Ease BACK_IN_1 = new EaseBackIn1();
	public static final Ease OUT_BACK_1 = new EaseOutBack1();

	public static final Ease BACK_IN_2 = new EaseBackIn2();
	public static final Ease OUT_BACK_2 = new EaseOutBack2();

	public static final Ease IN_ELASTIC_2 = new EaseInElastic2();
	public static final Ease IN_ELASTIC_1 = new EaseInElastic1();
	public static final Ease OUT_ELASTIC_2 = new EaseOutElastic2();
	public static final Ease OUT_ELASTIC_1 = new EaseOutElastic1();
}
