/*
 * Holds the reply to a collect request: a code, a description, a collection id and a group id, all
 * strings with read-only getters.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CollectionInfo implements Serializable{

    private static final long serialVersionUID = 1918459056842550407L;
    
    /**
     * Gson matches field names as written unless a naming policy is set, so these capitalised
     * fields read the JSON keys Code and Desc exactly.
     */
    @Expose  
    private String Code;
    @Expose  
    private String Desc;
    @Expose  
    private String collectionId;
    @Expose  
    private String collectionGroupId;
    
    public String getCode()
    {
        return Code;
    }
    public String getDesc()
    {
        return Desc;
    }
    public String getCollectionId()
    {
        return collectionId;
    }
    
    public String getCollectionGroupId()
    {
        return collectionGroupId;
    }
}
