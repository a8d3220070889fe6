package de.nornelin.server;

/**
 * A seat that receives the informer's messages.
 */
public interface GameReceiver {
	Data makeData(int typ, String client);
	void sendDataObject(Data dat);
	int getPlaying();
}
