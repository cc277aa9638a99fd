/*
 * Parses replies that carry only a result string and turns that string into a boolean.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.util.TextHelper;

import java.io.Serializable;

/**
 *通用的Result实体，所有没有返回对象只返回true和false的url都用这个实体
 * 
 */
public class CommonResultInfo implements Serializable
{
    /**id**/
	private static final long serialVersionUID = -8835733512834833648L;
	/**
     * 是否成功
     */
    @Expose
    public String result;
    
    public String getResult()
    {
        return result;
    }
    
    /**
     * Returns false when TextHelper.isBlank reports the result blank, without ever calling
     * equalsIgnoreCase. Otherwise it is true only for "true" in any letter case: "TRUE" gives
     * true, while "1" or "yes" give false.
     */
    public boolean isSuccess()
    {
    	return !TextHelper.isBlank(result) ? result.equalsIgnoreCase(String.valueOf(true)) : false;
    }

    @Override
    public String toString()
    {
        return "CommonResultInfo [result=" + result + "]";
    }
}
