/*
 * Image button that follows the finger. On down it remembers its center and the touch point; on
 * move it recenters by the scaled offset, sets z to 100 and reports -2; on up it reports -1.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.JavaView;

public class DragableImageButton extends ImageButton {
	JavaView drag;
	int px;
	int py;
	int sx=-1;
	int sy=-1;
	public DragableImageButton(String imageName, int action,
			ActionReceiver receiver) {
		super(imageName, action, receiver);
	}
	public void setDragView(JavaView drag){
		this.drag=drag;
	}
	@Override
	public void motionEvent(GeneralMotionEvent event) {
		// 0 = down, 1 = up, 2 = move
		if(event.lastAction==0 ){
			px=getCenter().x;
			py=getCenter().y;
			sx=event.lastScreenX;
			sy=event.lastScreenY;
			
		}
		if(event.lastAction==1 ){
			sx=-1;
			sy=-1;
			receiver.action(-1);
		}
		if(event.lastAction==2 ){
			// Converts screen pixels to board units; for example, if 256/scaleIt is 2, a 100-pixel
			// drag moves the button 50 units.
			double sca=256/FreitagBoard.scaleIt;
			int deltaX=(int) ((event.lastScreenX-sx)/sca);
			int deltaY=(int) ((event.lastScreenY-sy)/sca);

			setCenter(px+deltaX,py+deltaY);
			setZ(100);
			receiver.action(-2);
		}

		super.motionEvent(event);
	}

}
