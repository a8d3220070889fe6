/*
 * Draws an arrow plate with an on/off expansion choice. It holds two ImageButtons that report ids
 * 100 and 101 to the board, each stacked with z 1 over an "off" image at the same centre.
 * setActive shows or hides only the buttons, so the off images show through when the choice is
 * inactive.
 */
package de.nornelin.game;

import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;

public class AuswahlPfeil extends ImageView {

	FreitagBoard board;
	ImageButton yes;
	ImageView yesOff;
	ImageButton no;
	ImageView noOff;

	public AuswahlPfeil(FreitagBoard bb) {
		super("Pfeilplatte_Auswahl.png");
		board=bb;

		yes=new ImageButton("Erweiterung_An_An.png",100, bb);
		yesOff=new ImageView("Erweiterung_An_Aus.png");

		no=new ImageButton("Erweiterung_Aus_An.png",101, bb);
		noOff=new ImageView("Erweiterung_Aus_Aus.png");
		// Both buttons are drawn at 1.5 times size, so together they take 3h of the plate height.
		// The rest is split into three equal gaps, and dh is one gap plus half a scaled button
		// (0.75h). The no button mirrors it at height minus dh.
		int dh=(int)((getHeight()-2*yes.getHeight()*1.5)/3+.75*yes.getHeight());
		
		int dw=(int)(getWidth()*0.6);
		yes.setZ(1);yesOff.setZ(0);
		yes.setCenter(dw,dh);
		yesOff.setCenter(dw,dh);
		yes.setScale(1.5);
		yesOff.setScale(1.5);
		addView(yes); addView(yesOff);
		no.setZ(1);noOff.setZ(0);
		no.setCenter(dw,getHeight()-dh);
		noOff.setCenter(dw,getHeight()-dh);
		no.setScale(1.5);
		noOff.setScale(1.5);
		addView(no);addView(noOff);
		yes.setVisibleState(false);
		no.setVisibleState(false);
		
	}
public void setActive(boolean b){
	yes.setVisibleState(b);
	no.setVisibleState(b);
}
}
