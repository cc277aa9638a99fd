/* Stand-in for the Android-Binding library's Observer: told when an observable it subscribed to
 * changes; initiators are the observables the change passed through. */
package gueei.binding;

import java.util.Collection;

public interface Observer {
	void onPropertyChanged(IObservable<?> property, Collection<Object> initiators);
}
