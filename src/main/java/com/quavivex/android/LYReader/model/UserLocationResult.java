/*
 * Result of saving or deleting a user location: message, id and status, alongside parameter key
 * names and the save and delete URLs.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class UserLocationResult implements  Serializable{
    private static final long serialVersionUID = 6131416414158681899L;
    /**
     * Key names for location request parameters; callers put their values under these exact
     * strings.
     */
    public static final String AUTHORCATOR       = "authorcator";
    public static final String ID                ="id";
    public static final String USER_ID           ="userId";
    public static final String COUNTRY           ="country";
    public static final String PROVINCE          ="province";
    public static final String CITY_ID           ="cityId";
    public static final String CITY              ="city";
    public static final String DISTRICT          ="district";
    public static final String POI_NAME          ="poiName";
    public static final String  LOCATION          ="location";
    public static final String  LATITUDE          ="latitude";
    public static final String  LONGITUDE         ="longitude";
    public static final String  ADDRESS_TYPE      ="addressType";

    /**
     * Built once, when the class is initialized, from the base URL at that moment; a later change
     * to the base URL does not reach these two constants.
     */
    public static final String SAVE_URL          =App.getInstance().getBaseUrl() + "/exchangebook/userLocation/save";
    public static final String DELETE_URL        =App.getInstance().getBaseUrl() + "/exchangebook/userLocation/delete";

    @Expose
    private String message;
    /**
     * Stays 0 when the reply has no id.
     */
    @Expose
    private int id;

    @Expose
    private int status;




    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
