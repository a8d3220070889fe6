/*
 * layout leaves the container unchanged, and getNeededHeight returns 140 for any width.
 */
package de.nornelin.game;

import de.nornelin.gen.JavaView;

public class Layouter  {
	public Layouter ()
	{
		
	}
	
	void layout(JavaView ontainer)
	{
	}

	int getNeededHeight(int width)
	{
		int maxh=140;
		return(maxh);
	}

}
