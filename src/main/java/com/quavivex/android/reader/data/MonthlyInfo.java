/*
 * Gson wrapper for a subscription reply: a top-level response object that holds the product_list
 * array of MonthlyProduct.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * 类描述：包月业务Model
 * </p>
 */
public class MonthlyInfo {

	@SerializedName("response")
	private Response response;

	public final Response getResponse() {
		return response;
	}

	/**
	 * Being static, it needs no outer MonthlyInfo instance to be built; getProductList returns
	 * null when product_list is missing.
	 */
	public static class Response {
		@SerializedName("product_list")
		private List<MonthlyProduct> productList;

		public final List<MonthlyProduct> getProductList() {
			return productList;
		}

		@Override
		public String toString() {
			return "Response [productList=" + productList + "]";
		}
	}

	@Override
	public String toString() {
		return "MonthlyInfo [response=" + response + "]";
	}

}
