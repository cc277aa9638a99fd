/* Stand-in for the Android-Binding library's IObservable: a value that observers can watch. */
package gueei.binding;

public interface IObservable<T> {
	T get();

	void subscribe(Observer observer);
}
