/*
 * ServerThread that reports itself as KI; apart from sendAction, its methods do nothing or return
 * fixed values.
 */
package de.nornelin.game;

import de.nornelin.nativ.Nativ;
import de.nornelin.server.Data;
import de.nornelin.server.ServerThread;

import java.io.Serializable;

public class FreitagKI extends ServerThread implements Serializable {

	public void clearAll(){
		
	}
	FreitagInformer game=null;
	public ServerThread st=null;
	int mitsp=-1;
	int KI=0;
	int KiType=0;
	public boolean needsToAnswer() {
		if(st.playing==-1){
			
		}
		return false;
	}
	public FreitagKI(){
		
	}
	public void setKiType(int type){
		KiType=type;
	}
	public long gameEventSingleThread(int eventType, int pos){
		return 0;
	}
	public synchronized void sendAction(int power, int act) {
		long t=System.currentTimeMillis();
		Data dat = makeData(700);
		// Power goes at bit 28 and up, the phase at bit 23 and up, act below. Example: power 1,
		// phase 2, act 5 give 285212677. The fields stay apart only while the phase is under 32
		// and act is under 2^23.
		int ft=(power<<28)|(game.phase<<23)|act;
		dat.v.addElement(new Integer(ft));
		System.out.println("KI");
		System.out.println("send"+act+" power "+power);
		Nativ.d("Informer takes "+(System.currentTimeMillis()-t)+"ms in phase "+game.phase);
	}
	@Override
	public boolean isKI() {
		return true;
	}
	@Override
	public void sendDataObject(Data dat) {
		
	}
}
