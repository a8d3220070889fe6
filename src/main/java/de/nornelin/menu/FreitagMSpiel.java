/*
 * Game data with one extra flag, koiModus, off by default.
 */
package de.nornelin.menu;

public class FreitagMSpiel extends MSpiel {

    public boolean koiModus = false;


}
