/*
 * Shows a StackView as a full-screen almanac. layout sizes this view to the screen and moves it
 * one screen width to the right unless the parent's current menu is this view. The stack is framed
 * at board size and then stretched to this view. On start the stack is switched by action(0) and
 * toRaster(false) and its close button is destroyed; rundo forwards ticks to it.
 */
package de.nornelin.menu.sub;

import de.nornelin.game.FreitagBoard;
import de.nornelin.game.StackView;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.menu.FreitagBackgroundView;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class Almanach extends Submenu implements ActionReceiver {
	StackView stack = new StackView(true);
	public Almanach(int id) {
		super(id);
		addView(stack);
	}
	@Override
	public void layout() {
		FreitagBackgroundView fbv =((FreitagBackgroundView)parentView);
		Dimension dim = MenuMaster.getScreenSize();
		int border = 0;
		setFrame(0, 0, dim.width-border, dim.height-border);
		// keep off screen unless this is the current menu
		int i = fbv == null || fbv.currentMenu != this ? Nativ.getScreenWidth() : 0;
		setCenter(dim.width/2+i, dim.height/2); 
		// Clears the cached background rectangle so it is recomputed for the new size.
		bgRect = null;
		doLayout();
	}
	public void doLayout() {
		stack.setScale(1);
		stack.setBounds(0, 0, FreitagBoard.getScreenWidth(), FreitagBoard.getScreenHeight());
		stack.setFrame(0, 0, FreitagBoard.getScreenWidth(), FreitagBoard.getScreenHeight());
		// Stretches each axis separately: a 1280x720 board on a 1920x1080 view gets 1.5 on both.
		stack.setRotateScale(getWidth() / (float) (stack.getWidth()), getHeight()/(float) (stack.getHeight()), 0);
		stack.setCenter(getWidth()/2, getHeight()/2);
		stack.layout();
	}
	@Override
	public void languageChanged() {
		// buttons can still be null before the stack creates them; indices 0 to 3 receive the
		// texts.
		if (stack.buttons != null) {
			stack.buttons[0].setText(MenuMaster.getText("Gefahren"));
			stack.buttons[1].setText(MenuMaster.getText("Tolpatsch"));
			stack.buttons[2].setText(MenuMaster.getText("Piraten"));
			stack.buttons[3].setText(MenuMaster.getText("BtnZurueck"));
		}
		super.languageChanged();
	}
	@Override
	public void action(int action) {
		switch(action) {
		case 0:
			MenuMaster.back();
			break;
		}
	}
	/**
	 * The empty body means no drawing of its own happens here.
	 */
	@Override
	public void draw(Object g) {
	}
	@Override
	public void start() {
		super.start();
		stack.action(0);
		stack.toRaster(false);
		stack.close.destroy();
		// Layout runs after the stack changes, so their effect is included.
		layout();
		repaint();
	}
	@Override
	public void stop() {
		super.stop();
	}
	@Override
	public void rundo() {
		stack.rundo();
		super.rundo();
	}
	
}
