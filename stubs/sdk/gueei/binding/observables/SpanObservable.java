/* Stand-in for the Android-Binding library's SpanObservable: an observable text span. */
package gueei.binding.observables;

import gueei.binding.Observable;

public class SpanObservable extends Observable<a_2> {
	public SpanObservable() {
		super(a_2.class);
	}
}
