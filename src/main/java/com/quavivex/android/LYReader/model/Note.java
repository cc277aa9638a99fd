/*
 * Holds a note id that starts at -1; isValid accepts only ids of 0 or more, so the default -1
 * fails and 0 passes.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Note implements Serializable {
	private static final long serialVersionUID = 2754463212177124106L;
	
	@Expose
	public int noteId = -1;

	public int getNoteId() {
		return noteId;
	}

	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}
	public boolean isValid() {
		return noteId >= 0;
	}
}
