/*
 * One priced entry with a name, a money price, a coin price, a word count and a sequence number,
 * all read from JSON.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BookPriceItem implements Serializable{

    @Expose
    public String name;

    @Expose
    public double price;

    @Expose
    public int priceCoin;

    /**字数**/
    @Expose
    public int wordNum;

    @Expose
    public int sequence;
}
