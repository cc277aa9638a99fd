/* Stand-in for the Android-Binding library's IntegerObservable: an observable number (e.g. a view's
 * visibility). */
package gueei.binding.observables;

import gueei.binding.Observable;

public class IntegerObservable extends Observable<Integer> {
	public IntegerObservable(int initValue) {
		super(Integer.class, initValue);
	}
}
