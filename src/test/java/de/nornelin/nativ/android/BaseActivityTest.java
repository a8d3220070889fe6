/*
 * Launches the app and checks its first frame: the menu master exists, the start page is current
 * with the name dialog 2 over it, and drawing the activity's decor view into a bitmap lights
 * enough pixels to show them.
 */
package de.nornelin.nativ.android;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.nornelin.Start;
import de.nornelin.menu.DialogView;
import de.nornelin.menu.MenuMaster;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/** A first start comes up on the start page with the player dialog over it, and its frames show it. */
	@Test
	public void startsToTheStartPageAndDrawsIt() throws Exception {
		Start s = new Start().launch();
		s.command("wait 200");
		assertNotNull(BaseActivity.menuMaster);
		assertEquals(0, MenuMaster.curPage);
		assertEquals(2, ((DialogView) MenuMaster.modalDialog).getId());
		View root = s.ac.get().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		int lit = 0;
		// Samples every fourth pixel each way, a sixteenth of all; more than width times height
		// over 32 lit means over half of the samples are lit.
		for (int y = 0; y < b.getHeight(); y += 4)
			for (int x = 0; x < b.getWidth(); x += 4)
				if ((b.getPixel(x, y) & 0xffffff) != 0)
					lit++;
		assertTrue("lit " + lit, lit > b.getWidth() * b.getHeight() / 32);
	}
}
