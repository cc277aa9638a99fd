/* Part of the stand-in for the reading engine (com.quavivex.format): the plugins of flowing books,
 * whose chapters are laid out into pages by the reader. */
package com.quavivex.format.stream;

import com.quavivex.format.FormatPlugin;

public abstract class StreamFormatPlugin extends FormatPlugin {
}
