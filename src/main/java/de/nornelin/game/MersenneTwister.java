/*
 * Produces 32-bit pseudo-random ints from a 624-word state array. setSeed fills mt and sets mti to
 * N. nextInt regenerates the whole array whenever mti reaches N, then tempers one word per call.
 * nextInt(n) maps those bits onto 0..n-1. The same seed always gives the same sequence.
 */
package de.nornelin.game;

import java.io.Serializable;

/**
 * MT19937 (Matsumoto/Nishimura), seeded like init_by_array({high, low}) of the long seed.
 * Records and KOI seeds depend on its exact output, so it must never change.
 */
public class MersenneTwister implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final int N = 624, M = 397;
	private final int[] mt = new int[N];
	/**
	 * Index of the next state word to hand out; N means the array must be regenerated first.
	 */
	private int mti;

	public MersenneTwister() {
		this(System.currentTimeMillis() + System.identityHashCode(new Object()));
	}

	public MersenneTwister(long seed) {
		setSeed(seed);
	}

	public void setSeed(int seed) {
		mt[0] = seed;
		// Int multiplication wraps modulo 2^32, and the recurrence depends on that.
		for (mti = 1; mti < N; mti++) mt[mti] = 1812433253 * (mt[mti - 1] ^ (mt[mti - 1] >>> 30)) + mti;
	}

	public void setSeed(long seed) {
		// The high word comes first, so seed 1L becomes the key {0, 1}.
		setSeed(new int[] {(int) (seed >>> 32), (int) seed});
	}

	public void setSeed(int[] key) {
		setSeed(19650218);
		int i = 1, j = 0;
		// Runs max(N, key.length) times, so every key word is mixed in at least once and a short
		// key repeats cyclically.
		for (int k = Math.max(N, key.length); k > 0; k--) {
			mt[i] = (mt[i] ^ ((mt[i - 1] ^ (mt[i - 1] >>> 30)) * 1664525)) + key[j] + j;
			i++;
			j++;
			if (i >= N) {mt[0] = mt[N - 1]; i = 1;}
			if (j >= key.length) j = 0;
		}
		for (int k = N - 1; k > 0; k--) {
			mt[i] = (mt[i] ^ ((mt[i - 1] ^ (mt[i - 1] >>> 30)) * 1566083941)) - i;
			i++;
			if (i >= N) {mt[0] = mt[N - 1]; i = 1;}
		}
		mt[0] = 0x80000000;
		// With mti = N, the first nextInt regenerates the array before using it.
		mti = N;
	}

	/** the next 32 random bits */
	public int nextInt() {
		if (mti >= N) {
			for (int k = 0; k < N; k++) {
				// The % N wraps the last indices; for k at or past N - M, mt[(k + M) % N] is
				// already a new word.
				int y = (mt[k] & 0x80000000) | (mt[(k + 1) % N] & 0x7fffffff);
				mt[k] = mt[(k + M) % N] ^ (y >>> 1) ^ ((y & 1) != 0 ? 0x9908b0df : 0);
			}
			mti = 0;
		}
		int y = mt[mti++];
		y ^= y >>> 11;
		y ^= (y << 7) & 0x9d2c5680;
		y ^= (y << 15) & 0xefc60000;
		return y ^ (y >>> 18);
	}

	/** uniform in 0..n-1 (n > 0) */
	public int nextInt(int n) {
		if (n <= 0) throw new IllegalArgumentException("n must be positive");
		if ((n & -n) == n) return (int) ((n * (long) (nextInt() >>> 1)) >> 31);
		int bits, val;
		do {
			bits = nextInt() >>> 1;
			val = bits % n;
		} while (bits - val + (n - 1) < 0);
		return val;
	}
}
