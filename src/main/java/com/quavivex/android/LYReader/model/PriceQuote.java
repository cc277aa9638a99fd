/*
 * Plain holder for a price quote: a title, a subtitle, a code and an amount.
 */
package com.quavivex.android.LYReader.model;

public class PriceQuote {
	public String	title;
	public String	subtitle;
	public String	quoteCode;
	public double	amount;
}
