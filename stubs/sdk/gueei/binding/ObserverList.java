/* Part of the stand-in for the Android-Binding library (no counterpart in it): the observers of one
 * observable, shared by Observable and ArrayListObservable. */
package gueei.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ObserverList {
	private final List<Observer> observers = new ArrayList<Observer>();

	public synchronized void subscribe(Observer observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void unsubscribe(Observer observer) {
		observers.remove(observer);
	}

	/** Tells every observer that source changed; observers may subscribe meanwhile. */
	public void notifyChanged(IObservable<?> source) {
		List<Observer> current;
		synchronized (this) {
			current = new ArrayList<Observer>(observers);
		}
		Collection<Object> initiators = new ArrayList<Object>();
		initiators.add(source);
		for (Observer observer : current) {
			observer.onPropertyChanged(source, initiators);
		}
	}
}
