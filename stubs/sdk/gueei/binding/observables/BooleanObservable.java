/* Stand-in for the Android-Binding library's BooleanObservable: an observable flag. */
package gueei.binding.observables;

import gueei.binding.Observable;

public class BooleanObservable extends Observable<Boolean> {
	public BooleanObservable(boolean initValue) {
		super(Boolean.class, initValue);
	}
}
