/*
 * Pairs an uploaded photo's id and URL with a selected flag that has no @Expose and so is left out
 * of exposed-only JSON mapping.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PhotoUpload implements Serializable {
	
	@Expose
	public String photoId;
	
	@Expose
	public String photoUrl;
	
	public boolean selected;
	
	public PhotoUpload(){
		
	}
	
	public PhotoUpload(String photoUrl){
		this.photoUrl = photoUrl;
	}
}
