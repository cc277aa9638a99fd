/* Stand-in for the Android-Binding library's Observable: holds a value and tells its observers each
 * time it is set. */
package gueei.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Observable<T> implements IObservable<T> {
	private final List<Observer> observers = new ArrayList<Observer>();
	private T value;

	public Observable(Class<T> type) {
	}

	public Observable(Class<T> type, T initValue) {
		value = initValue;
	}

	@Override
	public T get() {
		return value;
	}

	public void set(T newValue) {
		value = newValue;
		notifyChanged();
	}

	@Override
	public void subscribe(Observer observer) {
		synchronized (observers) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	protected void notifyChanged() {
		List<Observer> current;
		synchronized (observers) {
			current = new ArrayList<Observer>(observers);
		}
		Collection<Object> initiators = new ArrayList<Object>();
		initiators.add(this);
		for (Observer observer : current) {
			observer.onPropertyChanged(this, initiators);
		}
	}
}
