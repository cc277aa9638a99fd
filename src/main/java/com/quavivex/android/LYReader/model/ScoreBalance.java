/*
 * Score and balance reply: code, message, integer score, double balance and a ReaderDevice with
 * id, IMSI, phone number and status. The device record sits in the field named date and is read
 * with getDate(). All fields are private and go through getters and setters.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ScoreBalance implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    private String code;
    @Expose
    private String msg;
    @Expose
    private int score;
    @Expose
    private double balance;
    @Expose
    private ReaderDevice date;
    
    /**
     * Must be Serializable, because serializing a ScoreBalance writes its date field. Being a
     * non-static inner class, it also carries a reference to its enclosing ScoreBalance.
     */
    public class ReaderDevice implements Serializable{
        private static final long serialVersionUID = 1L;
        
        /**
         * Integer wrappers: absent JSON values stay null, not 0.
         */
        @Expose
        private Integer id;
        @Expose
        private String imsi;
        @Expose
        private String phoneNum;
        @Expose
        private Integer status;
        
        public Integer getId() {
            return id;
        }
        public void setId(Integer id) {
            this.id = id;
        }
        public Integer getStatus() {
            return status;
        }
        public void setStatus(Integer status) {
            this.status = status;
        }
        public String getImsi() {
            return imsi;
        }
        public void setImsi(String imsi) {
            this.imsi = imsi;
        }
        public String getPhoneNum() {
            return phoneNum;
        }
        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }
    
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public int getScore() {
        return score;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public double getBalance() {
        return balance;
    }
    public void setBalance(double balance) {
        this.balance = balance;
    }
    public ReaderDevice getDate() {
        return date;
    }
    public void setDate(ReaderDevice date) {
        this.date = date;
    }
}
