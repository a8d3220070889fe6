/*
 * A background thread drains a queue of GameEvent objects that pushEvent fills. While events wait,
 * run polls every 10 ms; when idle, it polls every 1000 ms. Each rundo call removes the oldest
 * event. start launches a thread only when none is running, and stop ends it by clearing runThread
 * and the queue.
 */
package de.nornelin.game;

import de.nornelin.server.SpielInformer;

import java.util.Vector;

public class KiRunner implements Runnable {

	public KiRunner() {
	}
	
	public static final long sleepTime = 10;
	public static final long sleepTimeIdle = 1000;
	
	Vector<GameEvent> events=new Vector<>();
	SpielInformer game=null;
	
	private boolean quit = false;
	private volatile Thread runThread = null;

	
	/**
	 * If a thread already runs, only the game is replaced; true is returned in every case.
	 */
	public boolean start(SpielInformer inf)
	{
		game = inf;
		quit = false;
		if(runThread == null)
		{
			quit = false;
			runThread = new Thread(this);
			runThread.start();
		}
		return true;
	}
	
	public void stop()
	{
		if(runThread != null) 
		{
			// The loop sees this on its next check, which can be up to one idle sleep of 1000 ms
			// later.
			quit = true;
			runThread = null;
			game = null;
			events.removeAllElements();
		}
	}
	

	public void pushEvent(int playing,int i)
	{
		GameEvent e=new GameEvent(playing,i) ;
		events.addElement(e);
	}
	
	@Override
	public void run() {
		// A thread that start() has replaced after a stop() ends as well.
		while(!quit && runThread == Thread.currentThread())
		{
			if(events.size()>0)
			{
				rundo();
				try 
				{
					Thread.sleep(sleepTime);
				}
				catch (Exception e) 
				{
				}
				continue;
			}
			try 
			{
				Thread.sleep(sleepTimeIdle);
			}
			catch (Exception e) 
			{
			}		
		}
	}

	
	public void rundo()
	{
		if(events.size() > 0)
		{
			try
			{
				GameEvent event = events.elementAt(0);
				if(events.size() > 0)
				{
					events.remove(0);
				}
				else
				{
					System.out.println("leer in rundo");
				}
			}
			catch (Exception flo)
			{
				flo.printStackTrace();
			}
		}


	}
	
	public void setGame(SpielInformer game)
	{
		this.game=game;
	}

	
	public int getSlowDown() {
		return slowDown;
	}

	public void setSlowDown(int slowDown)
	{
		this.slowDown = slowDown;
	}
	

	int slowDown = 0;
	public int incSlowDown() {
		slowDown++;
		return slowDown;
	}

	
}
