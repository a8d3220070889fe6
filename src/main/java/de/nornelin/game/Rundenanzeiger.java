/*
 * A round marker image that prints "round / 5" and glides to a target x and scale. For rounds
 * above 1, setRound first slides the marker to the mirrored height above the top, carrying the new
 * round as an animation property. animationFinished then stores that round, repaints and animates
 * to the latest target. While the slide runs, animating stops setTarget from starting its own
 * animation, so a target set in the meantime is used once the slide ends.
 */
package de.nornelin.game;

import de.nornelin.gen.ImageView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;

public class Rundenanzeiger extends ImageView {
	double targetScale;
	int targetX;
	int round=0;
	boolean animating=false;
	FreitagBoard board;
	
	public Rundenanzeiger(FreitagBoard freitagBoard) {
		
		super("Marker.png");
		board = freitagBoard;
	}


	
	@Override
	public void draw(Object g) {
		super.draw(g);
		BaseBoard.drawBorderedString(g, "Helvetica", getHeight()/2,round+" / 5",0,getHeight()/5,getWidth(),getHeight(),1,0,0xffffff );
	}

	public void setTarget(int x,double scale) {
		//Animation!
		if(targetX != x)
		{
			targetX = x;
			targetScale = scale;
			// The target is stored even when the animation is skipped, so animationFinished can
			// pick it up.
			if(!animating)
			{
				NativAnimation anim=new NativAnimation(this);
				// The y center is half the scaled height, which puts the marker's top at 0.
				anim.setCenter(x, (int)(getHeight()*scale/2));
				anim.setRotateScale(scale, scale, 0);
				anim.setDuration(8);
				anim.setCurve(2);
				addAnimation(anim);
			}
		}
	}


	public void setRound(int round)
	{
		if(round != this.round)
		{
			// Rounds 1 and below change the number in place, without moving.
			if(round > 1)
			{
				JvPoint p = getCenter();
				NativAnimation anim=new NativAnimation(this);
				anim.setCenter(p.x, -p.y);
				anim.setDuration(8);
				anim.setCurve(2);
				anim.setProperty("round", new Integer(round));
				addAnimation(anim);
				animating = true;
			}
			else
			{
				this.round = round;
				repaint();
			}
		}
	}

	@Override
	public void animationFinished(NativAnimation anim) {
		Integer round = (Integer) anim.getProperty("round");
		if(round != null)
		{
			this.round = round.intValue();
			repaint();
			NativAnimation anim2=new NativAnimation(this);
			anim2.setCenter(targetX, (int)(getHeight()*targetScale/2));
			anim2.setRotateScale(targetScale, targetScale, 0);
			anim2.setDuration(8);
			anim2.setCurve(2);
			addAnimation(anim2);
			animating = false;
		}
		super.animationFinished(anim);
	}
	
}
