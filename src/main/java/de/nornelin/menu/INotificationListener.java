package de.nornelin.menu;

import java.util.Hashtable;

/** Receives push notifications (execMode 0 message, 1 launch extras) and new push ids. */
public interface INotificationListener {
	boolean onNewNotification(Hashtable<String, String> notification, int execMode);

	void onNewNotificationId(String id);
}
