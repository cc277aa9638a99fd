/* Stand-in for the Android-Binding library's Observable: holds a value and tells its observers each
 * time it is set. */
package gueei.binding;

public class Observable<T> implements IObservable<T> {
	private final ObserverList observers = new ObserverList();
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
		observers.subscribe(observer);
	}

	public void unsubscribe(Observer observer) {
		observers.unsubscribe(observer);
	}

	protected void notifyChanged() {
		observers.notifyChanged(this);
	}
}
