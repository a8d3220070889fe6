package de.nornelin.gen;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import de.nornelin.nativ.NativImpl;

/** A set of short sounds from the assets (e.g. "sound/bird.wav"), played by index or path. */
public class MultiSound {
	private final String[] paths;
	private int[] ids;
	private SoundPool pool;
	private int pending;
	private float pendingVolume;

	public MultiSound(String[] paths) {
		this.paths = paths;
		load();
	}

	/** Loads once the activity exists; a missing or unreadable file stays silent. */
	private synchronized boolean load() {
		Context ctx = NativImpl.baseActivity;
		if (pool == null && ctx != null)
			try {
				pool = new SoundPool.Builder().setMaxStreams(4).build();
				// a sound asked for while still loading is played once it is ready
				pool.setOnLoadCompleteListener((p, id, status) -> {
					synchronized (MultiSound.this) {
						if (id == pending && status == 0)
							p.play(id, pendingVolume, pendingVolume, 1, 0, 1f);
					}
				});
				ids = new int[paths.length];
				for (int i = 0; i < paths.length; i++)
					ids[i] = load(ctx, paths[i]);
			} catch (Throwable t) {
				t.printStackTrace();
				pool = null;
			}
		return pool != null;
	}

	private int load(Context ctx, String path) {
		try (AssetFileDescriptor fd = ctx.getAssets().openFd(path)) {
			return pool.load(fd, 1);
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized void play(int index, float volume) {
		if (index < 0 || index >= paths.length || !load() || ids[index] == 0)
			return;
		if (pool.play(ids[index], volume, volume, 1, 0, 1f) == 0) {
			pending = ids[index];
			pendingVolume = volume;
		}
	}

	public void playNamed(String path) {
		for (int i = 0; i < paths.length; i++)
			if (paths[i].equals(path))
				play(i, 1f);
	}
}
