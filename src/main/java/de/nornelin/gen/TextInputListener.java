package de.nornelin.gen;

/** Callbacks of a native text field (JavaView "TextField"). onOff 0 = editing ended. */
public interface TextInputListener {
	void shouldReturn(Object javaView);

	int getMaxLength(Object javaView);

	void changeEdit(Object javaView, int onOff);
}
