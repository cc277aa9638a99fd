/*
 * Serializable entity with no fields of its own beyond the serial id.
 */
package com.quavivex.android.sfreader.entity;

/**
 * 客户端升级信息
 */
public class ClientUpdate extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
