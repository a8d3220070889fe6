package de.nornelin.nativ;

import de.nornelin.nativ.android.BaseActivity;

/** Android back end of Nativ: the running Activity. */
public class NativImpl {
	public static volatile BaseActivity baseActivity;
}
