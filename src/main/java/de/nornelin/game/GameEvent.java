package de.nornelin.game;

/**
 * An event queued for a seat (KiRunner).
 */
public class GameEvent {
	public final int playing;
	public final int event;

	public GameEvent(int playing, int event) {
		this.playing = playing;
		this.event = event;
	}
}
