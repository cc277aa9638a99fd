/* Stand-in for the Android-Binding library's ArrayListObservable: a list that tells its observers
 * each time items are added, removed or replaced (setAll replaces them all in one change). */
package gueei.binding.collections;

import gueei.binding.IObservable;
import gueei.binding.Observer;
import gueei.binding.ObserverList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayListObservable<T> extends AbstractList<T> implements IObservable<List<T>> {
	private final List<T> items = new ArrayList<T>();
	private final ObserverList observers = new ObserverList();

	public ArrayListObservable(Class<T> type) {
	}

	/** The list itself. */
	@Override
	public List<T> get() {
		return this;
	}

	@Override
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void add(int index, T item) {
		items.add(index, item);
		modCount++;
		notifyChanged();
	}

	@Override
	public T set(int index, T item) {
		T old = items.set(index, item);
		notifyChanged();
		return old;
	}

	@Override
	public T remove(int index) {
		T old = items.remove(index);
		modCount++;
		notifyChanged();
		return old;
	}

	/** Replaces the contents with the given items. */
	public void setAll(Collection<? extends T> newItems) {
		List<T> copy = new ArrayList<T>(newItems);
		items.clear();
		items.addAll(copy);
		modCount++;
		notifyChanged();
	}

	@Override
	public void subscribe(Observer observer) {
		observers.subscribe(observer);
	}

	private void notifyChanged() {
		observers.notifyChanged(this);
	}
}
