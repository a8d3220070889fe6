/*
 * Animates a JavaView from its current values towards target values in timed key frames.
 * startAnimation either waits for the delay on an async task or calls update at once. update runs
 * uiUpdate on the UI thread; uiUpdate works out the next key frame time, interpolates each target
 * property through the ease, lets the updaters change the result, and passes it to a
 * NativAnimation whose finish callback calls update again. Stop, cancel and pause only set the
 * state, and the next uiUpdate acts on it. Each state change goes through fireStateChanged, which
 * notifies the hook and the listeners, plays an optional sound and shows, hides, removes or
 * destroys the view according to the bit masks.
 */
package de.nornelin.anim;

import de.nornelin.anim.ease.Ease;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;
import de.nornelin.menu.Factory;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class KeyFrameAnimation{
	protected static Method uiUpdateMethod;
	/**
	 * Each state is its own bit, so states can be OR'ed into the showOn, hideOn, removeOn and
	 * destroyOn masks.
	 */
	public static final int NOT_RUNNING=1, STARTED=2, CANCELED=4,STOPPED=8,FINISHED=16,PAUSED=32,SLEEPING=64;
	/**
	 * Internal state set by continueAnimation; fireStateChanged turns it into STARTED and picks
	 * the continue sound instead of the start sound.
	 */
	protected static final int WILL_CONTINUE=128;
	protected float duration=1f,delay=0;
	protected Ease ease;
	protected int keyFrames=0,state=NOT_RUNNING;
	protected Vector<AnimationStateChangedListener> stateListener;
	protected Properties startProperties;
	protected Properties targetProperties;
	protected JavaView view;
	protected KeyFrameUpdater updater, singleUpdater;
	protected int curFrame=0;
	/**
	 * startAt is the wall-clock start in ms and is shifted forward on continue; pauseAt stays 0
	 * until uiUpdate has handled a pause.
	 */
	protected long startAt=0,pauseAt=0;
	protected String startSound=null,finishSound=null,stopSound=null,cancelSound=null,pauseSound=null,continueSound=null;
	protected Hashtable<String, Object> userData;
	/**
	 * Set when the animation is canceled during its delay, so the sleeping task returns instead of
	 * starting it.
	 */
	private boolean cancelStart;
	static{
		try {
			// The method is looked up so update can hand it to Nativ.runOnUIThread; if the lookup
			// fails, uiUpdateMethod stays null and update calls uiUpdate directly.
			uiUpdateMethod = KeyFrameAnimation.class.getDeclaredMethod("uiUpdate");
			uiUpdateMethod.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public KeyFrameAnimation(JavaView view) {
		this(view,null);
	}
	
	public KeyFrameAnimation(JavaView view,Properties targetProperties) {
		if( view == null)
			throw new NullPointerException("view darf nicht null sein.");
		this.view=view;
		this.targetProperties=targetProperties;
	}
	
	public KeyFrameAnimation addAnimationStateChangeListener(AnimationStateChangedListener l){
		if( l == null)
			return this;
		if( stateListener == null)
			stateListener=new Vector<>();
		stateListener.add(l);
		return this;
	}
	
	public void removeAnimationStateChangeListener(AnimationStateChangedListener l){
		if( l != null && stateListener != null)
			stateListener.remove(l);
	}
	
	protected void stateChanged(int state){}
	
	protected void fireStateChanged(){
		boolean isContinue=false;
		if( this.state == WILL_CONTINUE){
			this.state = STARTED;
			isContinue=true;
		}
		try {
			stateChanged(this.state);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if( stateListener != null)
			for( int i=0;i<stateListener.size();i++){
				try {
					stateListener.get(i).animationStateChanged(this, this.state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		String sound=null;
		
		// Uses the state after any WILL_CONTINUE conversion; NOT_RUNNING and SLEEPING play no
		// sound.
		switch( state){
		case FINISHED:sound=finishSound;break;
		case STARTED:sound=isContinue ? continueSound : startSound;break;
		case CANCELED:sound=cancelSound;break;
		case STOPPED:sound=stopSound;break;
		case PAUSED:sound=pauseSound;break;
		}
		if( sound != null && Factory.getMConfig().isSound())
			MenuMaster.playSoundFX(sound);
		// The masks are checked in order, so a state present in both showOn and hideOn leaves the
		// view hidden.
		if( !view.isDestroyed()){
			if( isShowOn(state))
				view.setVisibleState(true);
			if( isHideOn(state))
				view.setVisibleState(false);
			if( isRemoveOn(state))
				view.removeView();
			if( isDestroyOn(state))
				view.destroy();
		}
	}
	
	public void startAnimation(){
		startAnimation(duration,delay);
	}
	
	public void startAnimation(float duration){
		startAnimation(duration, delay);
	}
	public void startAnimation(float duration,float delay){
		if( state != NOT_RUNNING)
			throw new IllegalArgumentException("Animation wurde bereits gestartet.");
		if( view.nativUIView == null)
			Nativ.e("KeyFrameAnimation kann nicht gestartet werden, wenn nativUIView null ist.");
		else{
			this.cancelStart=false;
			// Duration is at least 0.05 s (50 ms) and the delay is never negative.
			this.duration=Math.max(0.05f, duration);
			this.delay=Math.max(0, delay);
			if( delay > 0){
				state=SLEEPING;
				sleep(ms(delay));
			}
			else
				update();
		}
	}
	
	public void stopAnimation(){
		stopAnimation(null);
	}
	
	/**
	 * Only marks the state; the next uiUpdate computes the end values, applies them to the view
	 * and fires STOPPED. singleUpdater runs once on that call.
	 */
	public void stopAnimation(KeyFrameUpdater singleUpdater) {
		if( state != STARTED)
			throw new IllegalArgumentException("Animation ist nicht gestartet.");
		this.singleUpdater=singleUpdater;
		state=STOPPED;
	}
	
	public void cancelAnimation(){
		cancelAnimation(null);
	}
	
	public void cancelAnimation(KeyFrameUpdater singleUpdater) {
		// Canceled during the delay: startAt becomes now, so uiUpdate sees an end time in the
		// future, fires CANCELED and calls the updaters with progress 0.
		if( state == SLEEPING){
			cancelStart=true;
			state = CANCELED;
			startAt=System.currentTimeMillis();
			update();
			return;
		}
		
		if( state != STARTED)
			throw new IllegalArgumentException("Animation ist nicht gestartet.");
		this.singleUpdater=singleUpdater;
		// The next uiUpdate fires CANCELED with the view's current values and schedules no further
		// frame; if the end time has already passed, it finishes normally instead.
		state=CANCELED;
	}
	
	public void pauseAnimation(){
		pauseAnimation(null);
	}
	
	public void pauseAnimation(KeyFrameUpdater singleUpdater) {
		if( state != STARTED)
			throw new IllegalArgumentException("Animation ist nicht gestartet.");
		this.singleUpdater=singleUpdater;
		state=PAUSED;
	}
	
	public void continueAnimation(){
		continueAnimation(null);
	}
	
	public void continueAnimation(KeyFrameUpdater updater) {
		if( state != PAUSED)
			throw new IllegalArgumentException("Animation ist nicht pausiert.");
		// pauseAt is only set once uiUpdate has handled the pause; before that the call leaves the
		// animation PAUSED.
		if( pauseAt > 0){
			// Keeps the progress made before the pause. Example: start 1000, paused at 1600,
			// continued at 5000 gives startAt 4400, which is 600 ms in.
			startAt=System.currentTimeMillis()-(pauseAt-startAt);
			pauseAt=0;
			state=WILL_CONTINUE;
			fireStateChanged();
			update();
		}
	}
	
	/**
	 * Runs off the UI thread. After waking, a SLEEPING state becomes NOT_RUNNING so that uiUpdate
	 * performs the start setup. A STARTED state used as a frame timer is left unchanged.
	 */
	protected void sleep(final int ms){
		MenuMaster.doAsync(new Runnable(){ 
			@Override
			public void run() {
				try {
					Thread.sleep(ms);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if( state == SLEEPING)
					state=NOT_RUNNING;
				if( cancelStart)
					return ;
				update();
			}
		});
	}
	
	protected float t(long ms){
		return (float)(ms/1000D);
	}

	public String getCancelSound() {
		return cancelSound;
	}

	public KeyFrameAnimation setCancelSound(String cancelSound) {
		this.cancelSound = cancelSound;
		return this;
	}

	public String getContinueSound() {
		return continueSound;
	}

	public KeyFrameAnimation setContinueSound(String continueSound) {
		this.continueSound = continueSound;
		return this;
	}

	public float getDelay() {
		return delay;
	}

	public KeyFrameAnimation setDelay(float delay) {
		if( state != NOT_RUNNING)
			throw new IllegalArgumentException("Animation wurde bereits gestartet.");
		this.delay = delay;
		return this;
	}

	public float getDuration() {
		
		return duration;
	}

	public KeyFrameAnimation setDuration(float duration) {
		if( state != NOT_RUNNING)
			throw new IllegalArgumentException("Animation wurde bereits gestartet.");
		this.duration = duration;
		return this;
	}

	public float getProgress() {
		// While paused the elapsed time is measured up to pauseAt, so progress holds still.
		// Example: duration 2 s and 500 ms elapsed gives 0.25.
		double l=(state == PAUSED ? pauseAt : System.currentTimeMillis())-startAt; 
		return (float) Math.max(0,Math.min(1, l/ms(duration)));
	}

	public Ease getEase() {
		return ease;
	}

	public KeyFrameAnimation setEase(Ease ease) {
		if( state != NOT_RUNNING)
			throw new IllegalArgumentException("Animation wurde bereits gestartet.");
		this.ease = ease;
		return this;
	}

	public String getFinishSound() {
		return finishSound;
	}

	public KeyFrameAnimation setFinishSound(String finishSound) {
		this.finishSound = finishSound;
		return this;
	}

	public int getKeyFrames() {
		
		return keyFrames;
	}

	public KeyFrameAnimation setKeyFrames(int keyFrames) {
		if( state != NOT_RUNNING)
			throw new IllegalArgumentException("Animation wurde bereits gestartet.");
		this.keyFrames=keyFrames;
		return this;
	}

	public String getPauseSound() {
		return pauseSound;
	}

	public KeyFrameAnimation setPauseSound(String pauseSound) {
		this.pauseSound = pauseSound;
		return this;
	}

	public String getStartSound() {
		if( state != NOT_RUNNING)
			throw new IllegalArgumentException("Animation wurde bereits gestartet.");
		return startSound;
	}

	public KeyFrameAnimation setStartSound(String startSound) {
		this.startSound = startSound;
		return this;
	}

	public int getState() {
		return state;
	}

	public boolean isState(int state) {
		return this.state == state;
	}

	public String getStopSound() {
		return stopSound;
	}

	public KeyFrameAnimation setStopSound(String stopSound) {
		this.stopSound = stopSound;
		return this;
	}

	public Properties getTargetProperties() {
		return targetProperties;
	}

	public KeyFrameAnimation setTargetProperties(Properties targetProperties) {
		if( state != NOT_RUNNING)
			throw new IllegalArgumentException("Animation wurde bereits gestartet.");
		this.targetProperties = targetProperties;
		return this;
	}

	public KeyFrameUpdater getUpdater() {
		return updater;
	}

	/**
	 * Swapping under the old updater's lock waits for any update call that callUpdater is running
	 * on it.
	 */
	public KeyFrameAnimation setUpdater(KeyFrameUpdater updater) {
		if( this.updater != null)
			synchronized( this.updater){
				this.updater = updater;
			}
		else
			this.updater = updater;
		return this;
	}
	
	public Object getUserData(String id){
		return userData == null? null : userData.get(id);
	}
	
	/**KEIN Cast notwendig. Aber der Anwender muss sichergehen, dass der von der Methode zurückgegebene Typ
	 * zur Variable passt.. z.B. Integer i=menuItem.getUserData("test",-1);*/
	@SuppressWarnings("unchecked")
	public <T> T  getUserData(String id, T defaultValue){
		Object o=userData == null? null : userData.get(id);
		return ( T)( o == null ? defaultValue : o);
	}
	
	public Object setUserData(String id, Object o){
		if( userData == null)
			userData=new Hashtable<>();
		return userData.put(id, o);
	}
	
	public Object removeUserData(String id){
		return userData == null? null : userData.remove(id);
	}

	public JavaView getView() {
		return view;
	}

	public KeyFrameAnimation setShowOn(int showOn) {
		this.showOn = showOn;
		return this;
	}

	public boolean isShowOn(int state){
		// True only when every bit of state is in the mask. Example: showOn STARTED|FINISHED (18)
		// with FINISHED (16) gives 18&16 = 16, which is true.
		return (showOn&state) == state;
	}

	public int getShowOn() {
		return showOn;
	}

	protected int showOn;

	public KeyFrameAnimation setHideOn(int hideOn) {
		this.hideOn = hideOn;
		return this;
	}

	public boolean isHideOn(int state){
		return (hideOn&state) == state;
	}

	public int getHideOn() {
		return hideOn;
	}

	protected int hideOn;

	public KeyFrameAnimation setRemoveOn(int removeOn) {
		this.removeOn = removeOn;
		return this;
	}

	public boolean isRemoveOn(int state){
		return (removeOn&state) == state;
	}

	public int getRemoveOn() {
		return removeOn;
	}

	protected int removeOn;

	public KeyFrameAnimation setDestroyOn(int destroyOn) {
		this.destroyOn = destroyOn;
		return this;
	}

	public boolean isDestroyOn(int state){
		return (destroyOn&state) == state;
	}

	public int getDestroyOn() {
		return destroyOn;
	}

	protected int destroyOn;

	protected void update(){
		try {
			if( uiUpdateMethod == null)
				uiUpdate();
			else
				Nativ.runOnUIThread(uiUpdateMethod, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void uiUpdate(){
		long now=System.currentTimeMillis();
		long endE;
		int sleep;
		long durationMS=ms(duration);
		// First frame: takes over the view, fixes the frame count, captures the start values and
		// fires STARTED.
		if( state == NOT_RUNNING ){
			KeyFrameAnimation a=view.currentKeyFrameAnimation;
			// Only one animation should drive a view, so a different running animation on the same
			// view is canceled.
			if( a != null && a != this && a.isState(STARTED))
				a.cancelAnimation();
			view.currentKeyFrameAnimation=this;
			if( keyFrames <= 0)
				keyFrames= (int)Math.max(1, duration*10);
			keyFrames=Math.max(1, Math.min((int)Math.ceil(durationMS/50d), keyFrames));
			if( targetProperties != null)
				startProperties=propertiesFromView();
			if( ease == null)
				ease=Ease.LINEAR;
			if( startAt == 0)
				startAt=System.currentTimeMillis();
			state=STARTED;
			fireStateChanged();
		}
		// Milliseconds per key frame, e.g. 2000 / 20 = 100. A cancel during the delay comes here
		// before the start has set keyFrames.
		sleep=(int)(durationMS/Math.max(1, keyFrames));
		
		if( state == CANCELED){
			endE=startAt+durationMS;
			if( endE <= now){
				state=STARTED;
				pauseAt=0;
			}
			else{ 
				fireStateChanged();
				float linear
					=(float)Math.min(1, (now-startAt)/(double)durationMS),
					easeLinear= ease == null ? linear : ease.ease(linear);
				Properties p=propertiesFromView();
				callUpdater(p, linear, easeLinear);
				return;
			}
		}
		if( state==PAUSED){
			// A pause already handled returns here, so pauseAt is not overwritten until
			// continueAnimation clears it.
			if( pauseAt != 0)
				return;
			pauseAt=now;
			endE=startAt+ms(duration);
			if( endE <= pauseAt){
				state=STARTED;
				pauseAt=0;
			}
			else{ 
				fireStateChanged();
				float linear
					=(float)Math.min(1, (now-startAt)/(double)durationMS),
					easeLinear= ease == null ? linear : ease.ease(linear);
				Properties p=propertiesFromView();
				callUpdater(p, linear, easeLinear);
				return;
			}
		}
		
		long nextKeyFrameAt;
		// Skips key frames missed by a late update. Example: sleep 100, startAt 0, now 350 and
		// curFrame 0 step through 1 to 4, so the next frame is at 400.
		do{
			curFrame++;
			nextKeyFrameAt=startAt+curFrame*sleep;
		}while( nextKeyFrameAt <= now);
		
		if( state == STOPPED){
			endE=startAt+durationMS;
			// A stopped animation jumps to the end time, so the values computed below are the
			// final ones.
			if( endE > now)
				nextKeyFrameAt = endE; 
			else
				state=FINISHED;
		}
		else{
			endE=startAt+durationMS;
			if( endE <= now)
				state=FINISHED;
		}
		// Reuses sleep for the wait to the next frame. Example: 50 ms away gives ceil(50/60) = 1,
		// the native animation duration; the fallback timer waits 20 ms.
		sleep=(int)Math.ceil((nextKeyFrameAt-now)/60d);
		float
			linear=(float)Math.min(1, (nextKeyFrameAt-startAt)/(double)durationMS),
			easeLinear= ease == null ? linear : ease.ease(linear);
		Properties p=new Properties();
		if( targetProperties != null){
			ArrayList<Property> v=new ArrayList<>();
			for( Property  pp:targetProperties){
				Number n=pp.get(); 
				// startProperties holds a value for each target type, because it was built from
				// the same target list at start.
				float m=startProperties.get(pp.type).floatValue();
				// Interpolates from start to target. Example: start alpha 0, target 1 and eased
				// progress 0.25 give 0.25.
				v.add(new Property(m+(n.floatValue()-m)*easeLinear, pp.type));
			}
			p.setProperties(v);
		}
		
		p=callUpdater(p, linear, easeLinear);
		// Stop and finish apply the values straight to the view and schedule no further frame.
		if( state == STOPPED || state == FINISHED){
			updateView(p);
			fireStateChanged();
		}
		else{
			// With nothing to animate or no native view, a timer keeps the frame loop and the
			// updaters running.
			if( p.isEmpty() || view.nativUIView == null)
				sleep(sleep*20);
			else{
				NativAnimation animation=new NativAnimation(view){
					@Override
					public void animationFinished() {
						super.animationFinished();
						// Chains the next key frame once the native animation step ends.
						KeyFrameAnimation.this.update();
					};
				};
				double[]rs=null;
				JvPoint center=null;
				// Center and rotate/scale start from the view's current values, so components that
				// are not targeted keep those values.
				for( Property p1:p)
					switch( p1.type){
						case CENTER_X:(center=getCenter(center)).x=p1.get().intValue();break;
						case CENTER_Y:(center=getCenter(center)).y=p1.get().intValue();break;
						case ALPHA:animation.setAlpha(p1.get().floatValue());break;
						case ROTATE:(rs=getRS(rs))[2]=p1.get().doubleValue();break;
						case SCALE_X:(rs=getRS(rs))[0]=p1.get().doubleValue();break;
						case SCALE_Y:(rs=getRS(rs))[1]=p1.get().doubleValue();break;
						default: Nativ.w("Property "+p1.type.name()+" wird von "+getClass().getName()+" nicht unterstützt.");
					}
				if( rs != null)
					animation.setRotateScale(rs[0], rs[1], rs[2]);
				if( center != null)
					animation.setCenter(center);
				animation.setDuration(sleep);
				view.addAnimation(animation);
			}
		} 
	}
	
	protected JvPoint getCenter(JvPoint p){
		return p == null ? view .getCenter() : p;
	}
	
	protected double[]getRS(double[] p){
		return p == null ? new double[]{view.getScaleX(),view.getScaleY(),view.getRotate()} : p;
	}
	
	protected void updateView(Properties p){
		if( view.isDestroyed())
			return ;
		for( Property  p1:p)
			switch( p1.type){
				case CENTER_X:view.setCenter(p1.get().intValue(), view.getCenter().y);break;
				case CENTER_Y:view.setCenter(view.getCenter().x, p1.get().intValue());break;
				case ALPHA:view.setAlpha(p1.get().floatValue());break;
				case ROTATE:view.setRotate(p1.get().doubleValue());break;
				case SCALE_X:view.setScaleX(p1.get().doubleValue());break;
				case SCALE_Y:view.setScaleY(p1.get().doubleValue());break;
			}
	}
	
	/**
	 * The updater runs on every call under its own lock; singleUpdater runs once and is then
	 * cleared, and its exceptions are not caught here. Both change p in place, and that same
	 * object is returned.
	 */
	protected Properties callUpdater(Properties p,float linear,float easeLinear){
		if( updater != null)
			synchronized( updater){
				try {
					updater.update(this, p, linear, easeLinear);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		if( singleUpdater != null){
			singleUpdater.update(this, p, linear, easeLinear);
			singleUpdater=null;
		}
		return p;
	}
	
	/**
	 * Truncates toward zero. Example: 0.0505 s gives 50 ms.
	 */
	protected int ms(float sec){
		return (int)(sec*1000);
	}
	
	/**
	 * Reads the view's current values only for the property types listed in targetProperties.
	 */
	protected Properties propertiesFromView(){
		Properties p=new Properties();
		if( targetProperties != null)
			for( Property pp:targetProperties)
				switch( pp.type){
					case CENTER_X:p.set(PropertyType.CENTER_X, view.getCenter().x);break;
					case CENTER_Y:p.set(PropertyType.CENTER_Y, view.getCenter().y);break;
					case ALPHA:p.set(PropertyType.ALPHA, view.getAlpha());break;
					case ROTATE:p.set(PropertyType.ROTATE, view.getRotate());break;
					case SCALE_X:p.set(PropertyType.SCALE_X, view.getScaleX());break;
					case SCALE_Y:p.set(PropertyType.SCALE_Y, view.getScaleY());break;
				}
		return p;
	}

	
}
