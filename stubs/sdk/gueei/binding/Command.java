/* Stand-in for the Android-Binding library's Command: an action a view invokes (a click, an item
 * click), with the view and the event's arguments. */
package gueei.binding;

import android.view.View;

public abstract class Command {
	public abstract void Invoke(View view, Object... args);
}
