/*
 * Shows a "sort cards" action panel where pressing a "more" button draws up to three new cards
 * into cardSort. Each press triggers a full board layout. The inner Lay layouter then spreads the
 * drawn cards evenly across the panel width.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.JavaView;

public class ActionSortView extends ActionView {

	int drawn = 0;
	int front = 0;
	ImageButton more;
	Card[] cardSort = new Card[3];
	ImageButton[] sorter = new ImageButton[4];
	int cardSi = 120;

	@Override
	public void setCardSort() {
		clear();
		drawn = 0;
		setText("Karten sortieren");
		for (int i = 0; i < 4; i++) {
			// Each press puts a new card in the next cardSort slot and lays out the whole board
			// again. Once the three slots are full, a press does nothing.
			sorter[i] = new DragableImageButton("bg/more.png", 1, new ActionReceiver() {
				@Override
				public void action(int i) {
					// At most cardSort.length (3) cards are drawn; further presses are ignored.
					if (drawn == cardSort.length)
						return;
					Card c = FreitagBoard.createCard(1, 2);
					cardSort[drawn] = c;
					drawn++;
					addView(c);
					c.setForHeight(cardSi);
					FreitagBoard.bg.layout();
				}
			});
			sorter[i].setZ(100);
			addView(sorter[i]);
		}
		more = new DragableImageButton("bg/more.png", 1, new ActionReceiver() {
			@Override
			public void action(int i) {
				if (drawn == cardSort.length)
					return;
				Card c = FreitagBoard.createCard(1, 2);
				cardSort[drawn] = c;
				drawn++;
				addView(c);
				c.setForHeight(cardSi);
				FreitagBoard.bg.layout();
			}
		});
		addView(more);
		// The layouter must be set before the board layout below, or the new children would not be
		// positioned.
		lay = new Lay();
		FreitagBoard.bg.layout();
	}

	class Lay extends Layouter {

		@Override
		void layout(JavaView v) {
			int margin = (getWidth()) / 10;
			int w = getWidth() - 2 * margin;
			int difW = w - cardSi;
			// Worked example: with width 500 the margin is 50 and the usable width is 400, so difW
			// is 280. With three cards deltaC is 140, and the centres fall at 110, 250 and 390.
			// With one card or none the step is 0, so the single card sits at the left margin.
			int deltaC = drawn > 1 ? difW / (drawn - 1) : 0;

			for (int i = 0; i < drawn; i++) {
				cardSort[i].setCenter(cardSi / 2 + margin + i * deltaC, getHeight() / 2);
			}
			// On narrow panels the "more" button sits further in from the right edge and nearer
			// the top.
			if (getWidth() < 400) {
				more.setCenter(getWidth() - 40, 30);
			} else {
				more.setCenter(getWidth() - 30, 40);
			}

		}

		@Override
		int getNeededHeight(int w) {
			return 220;
		}

	}
}
