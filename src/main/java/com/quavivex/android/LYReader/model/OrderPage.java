/*
 * One page of orders; status starts at -1 and keeps that value when the JSON omits it.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderPage implements Serializable {
	@Expose
	public int status = -1;
	@Expose
	public int size;
	@Expose
	public int total;
	@Expose
	public List<Order> datas;
}
