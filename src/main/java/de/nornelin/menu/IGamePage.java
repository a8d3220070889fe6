package de.nornelin.menu;

/** Marks the page that hosts the game board. */
public interface IGamePage {
}
