/* Stand-in for the Android-Binding library's DefaultKernel: the default engine handed to the binder's
 * start-up; it holds nothing. */
package gueei.binding.kernel;

public class DefaultKernel {
}
