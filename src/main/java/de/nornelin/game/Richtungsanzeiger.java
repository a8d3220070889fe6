/*
 * An arrow indicator stacks a down image under an up image that starts fully transparent. On each
 * new board round, the indicator rotates itself and fades the up image. Odd rounds rotate to 0
 * degrees and hide up; even rounds rotate to 180 degrees and show up, each with a duration of 40.
 */
package de.nornelin.game;

import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;

// dreht Pfeil

public class Richtungsanzeiger extends JavaView  {
	int startspieler;
	int round=-1;
	boolean animating=false;
	ImageView down = new ImageView("Next_Player_DOWN.png");
	ImageView up;
	FreitagBoard board;
	
	public Richtungsanzeiger(FreitagBoard board)
	{
		super(new Rectangle(10, 10));
		addView(down);
		down.setZ(0);
		up = new ImageView("Next_Player_UP.png");
		addView(up);
		up.setAlpha(0);
		up.setZ(1);
		// The frame takes the down image's size, so both images center on the same point.
		setFrame(0, 0, down.getWidth(), down.getHeight());
		down.setCenter(getWidth()/2,getHeight()/2);
		up.setCenter(getWidth()/2,getHeight()/2);
		this.board = board;
	}

	public void setStartspieler(int startspieler)
	{
		// Animates once per board round, and never while the round is 0 or less.
		if(round != board.round && board.round > 0)
		{
			round = board.round;
			NativAnimation anim = new NativAnimation(this);
			NativAnimation animUp = new NativAnimation(up);
			anim.setDuration(40);
			animUp.setDuration(40);
			anim.setType(1);
			animUp.setType(1);
			// Example: round 3 gives 3 % 2 == 1, so the arrow returns to 0 degrees and up fades
			// out.
			if((round % 2) == 1)
			{
				anim.setRotateScale(getScaleX(), getScaleY(), 0);
				animUp.setAlpha(0);
			}
			else
			{
				anim.setRotateScale(getScaleX(), getScaleY(), 180);
				animUp.setAlpha(1);
			}
			addAnimation(anim);
			up.addAnimation(animUp);
		}
		
	}

	@Override
	public void animationFinished(NativAnimation anim) {
		super.animationFinished(anim);
	}


		
}
