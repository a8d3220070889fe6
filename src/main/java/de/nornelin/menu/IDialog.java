package de.nornelin.menu;

/** A modal dialog (a JavaView) made by IFactory.createModalDialog. */
public interface IDialog {
	void setId(int id);

	int getId();
}
