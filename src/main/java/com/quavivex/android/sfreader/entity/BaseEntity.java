/*
 * Common Serializable base for the entity classes, fixing the serial version id.
 */
package com.quavivex.android.sfreader.entity;

import java.io.Serializable;

/**
 * 接口返回的实体的基类；字段由 JSON 键名注解对应
 */
public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
