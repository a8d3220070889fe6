package de.nornelin.util;

import de.nornelin.nativ.Nativ;

public class UIExecutor {
	private UIExecutor() {
	}
	
	// Hands the runnable's run method to the native layer for execution on the UI thread
	public static void execute(Runnable r) {
		// Null runnables are silently ignored.
		if (r!=null)
			try {
				// A null parameter-type array selects the no-argument run method.
				Nativ.runOnUIThread(r.getClass().getMethod( "run", (Class[])null), r, (Object[])null);
			} catch (Exception e) {
				e.printStackTrace();
			}			
	}

}
