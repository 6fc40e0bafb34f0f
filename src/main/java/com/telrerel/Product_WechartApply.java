/*
 * Mutable holder of seven strings for one entry, filled by the constructor in parameter order.
 * Getters and setters drop the WechartApply_ prefix, so getstate returns WechartApply_state, and
 * likewise for the rest. No value is parsed, checked or defaulted.
 */
package com.telrerel;

public class Product_WechartApply {
    /**
     * All seven fields are Strings, including state, agree and disagree. Nothing here converts
     * them to booleans or enums, so callers compare the raw text.
     */
    private String WechartApply_state,WechartApply_guardUserId,WechartApply_avatar,WechartApply_nickname,WechartApply_updateTime,WechartApply_agree,WechartApply_disagree;

    /**
     * Seven positional String parameters in the order state, guardUserId, avatar, nickname,
     * updateTime, agree, disagree. A swapped pair still compiles.
     */
    public Product_WechartApply(String WechartApply_state, String WechartApply_guardUserId, String WechartApply_avatar, String WechartApply_nickname, String WechartApply_updateTime, String WechartApply_agree, String WechartApply_disagree){
        this.WechartApply_state=WechartApply_state;
        this.WechartApply_guardUserId=WechartApply_guardUserId;
        this.WechartApply_avatar=WechartApply_avatar;
        this.WechartApply_nickname =WechartApply_nickname;
        this.WechartApply_updateTime =WechartApply_updateTime;
        this.WechartApply_agree=WechartApply_agree;
        this.WechartApply_disagree=WechartApply_disagree;
    }

    public String getstate(){
        return this.WechartApply_state;
    }

    public void setstate(String WechartApply_state){
        this. WechartApply_state=WechartApply_state;
    }

    public String getguardUserId(){
        return this.WechartApply_guardUserId;
    }

    public void setguardUserId(String WechartApply_guardUserId){
        this. WechartApply_guardUserId=WechartApply_guardUserId;
    }

    public String getavatar(){
        return this.WechartApply_avatar;
    }

    public void setavatar(String WechartApply_avatar){
        this. WechartApply_avatar=WechartApply_avatar;
    }

    public String getnickname(){
        return this.WechartApply_nickname;
    }

    public void setnickname(String WechartApply_nickname){
        this.WechartApply_nickname=WechartApply_nickname;
    }

    /**
     * updateTime is returned exactly as stored. No date parsing or formatting happens here, so it
     * keeps whatever format the caller supplied.
     */
    public String getupdateTime(){
        return this.WechartApply_updateTime;
    }

    public void setupdateTime(String WechartApply_updateTime){
        this. WechartApply_updateTime=WechartApply_updateTime;
    }

    public String getagree(){
        return this.WechartApply_agree;
    }

    public void setagree(String WechartApply_agree){
        this.WechartApply_agree=WechartApply_agree;
    }

    public String getdisagree(){
        return this.WechartApply_disagree;
    }

    public void setdisagree(String WechartApply_disagree){
        this.WechartApply_disagree=WechartApply_disagree;
    }
}
