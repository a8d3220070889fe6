/*
 * Sets up a page with three submenus and a full-screen zoomable image viewer that is handed to the
 * second submenu and carries its own close and rotate buttons. The viewer and its buttons are
 * built once in the constructor. Each start detaches leftover submenus, selects submenu 0, then
 * adds the viewer hidden. Layout keeps the viewer sized to and centered on the whole screen before
 * laying out the current submenu.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.PinchView;
import de.nornelin.menu.sub.Almanach;
import de.nornelin.menu.sub.HelpOverview;
import de.nornelin.menu.sub.Manual;
import de.nornelin.menu.sub.Submenu;
import de.nornelin.nativ.Nativ;

public class HelpPage extends FreitagBackgroundView {

	PinchView pv;
	
	public HelpPage(String name, int page) {
		super(name, page);
		ImageView test = new ImageView(MenuMaster.getImageLocal("manual/001_de.png"));
		pv = new PinchView(test,Nativ.getScreenWidth(),Nativ.getScreenHeight());
		// Closing only hides the viewer; it stays added to the page until the next start adds it
		// again.
		ImageButton cl  = new ImageButton("bg/close.png",1, new ActionReceiver() {
			
			@Override
			public void action(int action) {
				pv.setVisibleState(false);
				
			}
		});
		ImageButton cr  = new ImageButton("bg/again.png",1, new ActionReceiver() {
			
			@Override
			public void action(int action) {
				pv.changeOrientation();
				
			}
		});
		pv.addView(cl);
		pv.addView(cr);
		cl.setZ(1);
		cr.setZ(2);
		// Both buttons are one twelfth of the screen width wide and sit at the top right, the
		// close button nearest the edge and the other one width to its left; with a 1200 px width
		// their centers are x 1100 and 1000, both at y 100, since y is also taken from the width.
		cl.setCenter(Nativ.getScreenWidth()-Nativ.getScreenWidth()/12,Nativ.getScreenWidth()/12);
		cl.scaleToWidth(Nativ.getScreenWidth()/12);
		cr.setCenter(Nativ.getScreenWidth()-Nativ.getScreenWidth()/12-Nativ.getScreenWidth()/12,Nativ.getScreenWidth()/12);
		cr.scaleToWidth(Nativ.getScreenWidth()/12);
		menus = new Submenu[] {new HelpOverview(0), new Manual(1,pv),
				new Almanach(2)};
	}
	
	public void start(int formerPage) {
		super.start(formerPage);
		// Detaching every submenu that still has a parent clears what an earlier visit left on
		// screen before submenu 0 is chosen.
		currentMenu = null;
		for (Submenu s : menus) 
			if( s.parentView != null)
				s.removeView(null);
		// subPage -1 marks that no submenu is selected yet.
		subPage = -1;
		setSubmenu(0);
		addView(pv);
		pv.setVisibleState(false);
		
		layout();
	};

	@Override
	public void layout() {
		super.layout();
		pv.setSize(Nativ.getScreenWidth(),Nativ.getScreenHeight());
		pv.setCenter(Nativ.getScreenWidth()/2,Nativ.getScreenHeight()/2);
		if (currentMenu != null)
			currentMenu.layout();
	}

	@Override
	public void stop() {
		super.stop();
		if (currentMenu != null) {
			currentMenu.removeView(null);
			currentMenu.stop();
			currentMenu = null;
		}
	}

	@Override
	public void rundo() {
		super.rundo();
		if (currentMenu != null)
			currentMenu.rundo();
	}

}
