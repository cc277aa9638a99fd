/* Stand-in for the Android-Binding library's StringObservable: an observable text. */
package gueei.binding.observables;

import gueei.binding.Observable;

public class StringObservable extends Observable<String> {
	public StringObservable() {
		super(String.class);
	}
}
