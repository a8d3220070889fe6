/*
 * Keeps ints in an array that grows on demand. count marks how many slots are in use, and every
 * index check runs against count, not the array length.
 */
package de.nornelin.gen;

import java.io.Serializable;
import java.util.Arrays;

import de.nornelin.game.MersenneTwister;

/** Growable list of ints. */
public class IntVector implements Serializable {
	private static final long serialVersionUID = 1L;
	private int[] data;
	private int count, increment;

	public IntVector() {
		this(10, 0);
	}

	public IntVector(int initialCapacity) {
		this(initialCapacity, 0);
	}

	public IntVector(int initialCapacity, int increment) {
		// Capacity 0 or negative becomes 1; a negative size would otherwise throw.
		data = new int[Math.max(1, initialCapacity)];
		this.increment = increment;
	}

	public IntVector(int[] values, int increment) {
		this(values.length, increment);
		System.arraycopy(values, 0, data, 0, values.length);
		count = values.length;
	}

	private void grow(int min) {
		if (min > data.length)
			data = Arrays.copyOf(data, Math.max(min, increment > 0 ? data.length + increment : data.length * 2));
	}

	private void check(int index) {
		if (index < 0 || index >= count)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
	}

	public int size() {
		return count;
	}

	public int elementAt(int index) {
		check(index);
		return data[index];
	}

	public void setElementAt(int value, int index) {
		check(index);
		data[index] = value;
	}

	public void addElement(int value) {
		grow(count + 1);
		data[count++] = value;
	}

	public void insertElementAt(int value, int index) {
		if (index < 0 || index > count)
			throw new ArrayIndexOutOfBoundsException(index + " > " + count);
		grow(count + 1);
		// Moves count - index elements up one slot; index == count simply appends.
		System.arraycopy(data, index, data, index + 1, count - index);
		data[index] = value;
		count++;
	}

	public void addFirst(int value) {
		insertElementAt(value, 0);
	}

	public int removeElementAt(int index) {
		check(index);
		int v = data[index];
		System.arraycopy(data, index + 1, data, index, count - index - 1);
		count--;
		return v;
	}

	public int removeFirst() {
		return removeElementAt(0);
	}

	public void removeAllElements() {
		// Only count is reset; old values stay in data but check no longer reaches them.
		count = 0;
	}

	public void append(IntVector v) {
		grow(count + v.count);
		System.arraycopy(v.data, 0, data, count, v.count);
		count += v.count;
	}

	/** Sorts descending (negative values therefore last). */
	public void sortdesc() {
		// Sorts the used part ascending, then reverses it, e.g. {3, -1, 5} becomes {5, 3, -1}.
		Arrays.sort(data, 0, count);
		for (int i = 0, j = count - 1; i < j; i++, j--) {
			int t = data[i];
			data[i] = data[j];
			data[j] = t;
		}
	}

	/** Shuffles in place (Fisher-Yates), deterministic for a given generator state. */
	public void mix(MersenneTwister rand) {
		for (int i = count - 1; i > 0; i--) {
			// j is drawn from 0..i inclusive, so an element may stay in place.
			int j = rand.nextInt(i + 1), t = data[i];
			data[i] = data[j];
			data[j] = t;
		}
	}
}
