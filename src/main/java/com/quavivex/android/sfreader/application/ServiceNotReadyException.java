/*
 * Unchecked exception with a fixed message. Because it extends IllegalStateException, callers need
 * not declare it.
 */
package com.quavivex.android.sfreader.application;

/**
 * 常驻服务没有通过 ResidentService.start 启动
 */
public class ServiceNotReadyException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public ServiceNotReadyException() {
		super("ResidentService must be started with ResidentService.start");
	}
}
