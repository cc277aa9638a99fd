package com.quavivex.lereader.core.text;

import java.util.Vector;

/**
 * A synchronized list that can also be used as a queue from its front. clone() gives a
 * ListDeque holding the same elements.
 */
public class ListDeque<E> extends Vector<E> {

	private static final long serialVersionUID = 1L;

	/** The first element, or null when empty. */
	public synchronized E peekFirst() {
		return isEmpty() ? null : get(0);
	}

	/** Removes and returns the first element, or null when empty. */
	public synchronized E pollFirst() {
		return isEmpty() ? null : remove(0);
	}

	public synchronized void addFirst(E e) {
		add(0, e);
	}
}
