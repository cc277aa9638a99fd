/*
 * Adapts the binding library's generic Command to a plain click handler; Invoke ignores any extra
 * arguments.
 */
package com.quavivex.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/**
 * 点击命令
 */
public abstract class OnClickCommand extends Command {

	@Override
	public final void Invoke(View view, Object... args) {
		onClick(view);
	}

	public abstract void onClick(View view);
}
