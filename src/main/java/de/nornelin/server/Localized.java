package de.nornelin.server;

import java.io.Serializable;

/**
 * A text with arguments; toString() fills {0}, {1}, ... with the arguments. Without arguments it
 * is the key itself, which the board translates.
 */
public class Localized implements Serializable {
	private static final long serialVersionUID = 1L;
	public final Pkg pkg;
	public final Object key;
	public final Object[] args;

	public Localized(Pkg pkg, Object key, Object[] args) {
		this.pkg = pkg;
		this.key = key;
		this.args = args;
	}

	@Override
	public String toString() {
		String s = String.valueOf(key);
		if (args != null)
			for (int i = 0; i < args.length; i++) s = s.replace("{" + i + "}", String.valueOf(args[i]));
		return s;
	}
}
