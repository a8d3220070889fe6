package de.nornelin.server;

/**
 * Text packages: GAMEBOARD keys are translated by the board, GAMES patterns are already
 * translated and only get their {0}, {1}, ... filled.
 */
public enum Pkg {
	GAMES, GAMEBOARD;

	public Localized f(Object key, Object... args) {
		return new Localized(this, key, args);
	}
}
