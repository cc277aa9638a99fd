/* Stand-in for the Android-Binding library's span item (obfuscated name a_2): a text span (e.g. a
 * colour) over the characters from start to end, as held by a SpanObservable. */
package gueei.binding.observables;

public class a_2 {
	public final Object span;
	public final int start;
	public final int end;

	public a_2(Object span, int start, int end) {
		this.span = span;
		this.start = start;
		this.end = end;
	}
}
