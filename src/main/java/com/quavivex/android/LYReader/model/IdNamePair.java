/*
 * A JSON id and name pair. The selected flag has no @Expose, so a Gson that requires @Expose
 * leaves it false, and it holds local selection state only.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Bean--常用的id,name成对的reponseBody返回类
 * 
 */
public class IdNamePair implements Serializable {

	@Expose
	public int id;
	@Expose
	public String name;
	/**是否被选中**/
	public boolean selected;
}
