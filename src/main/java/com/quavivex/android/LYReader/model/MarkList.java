package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 分组下的系统书签 (B/systemMarkGroup/{groupId}). systemMarks is null when the reply lacks it.
 */
public class MarkList implements Serializable {
	private static final long serialVersionUID = -3322807914745563410L;

	@Expose
	public List<SystemMark> systemMarks;
}
