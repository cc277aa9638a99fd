/*
 * Adapts the binding library's Command to an item-long-click handler by unpacking args into
 * AdapterView, position and id.
 */
package com.quavivex.android.binding.command;

import android.view.View;
import android.widget.AdapterView;

import gueei.binding.Command;

/**
 * 列表项长按命令；参数依次为 AdapterView、位置、id
 */
public abstract class OnItemLongClickedCommand extends Command {

	@Override
	public final void Invoke(View view, Object... args) {
		// The handler's boolean result is dropped, because Invoke returns void.
		onItemLongClick((AdapterView<?>) args[0], view, (Integer) args[1], (Long) args[2]);
	}

	public abstract boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
