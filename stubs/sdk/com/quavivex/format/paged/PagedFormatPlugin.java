/* Part of the stand-in for the reading engine (com.quavivex.format): the plugins of fixed-layout
 * books, whose chapters are pages. */
package com.quavivex.format.paged;

import com.quavivex.format.FormatPlugin;

public abstract class PagedFormatPlugin extends FormatPlugin {
}
