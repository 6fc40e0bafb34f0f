/*
 * Mutable holder of four strings for one entry, assigned by the constructor in the order avatar,
 * nickname, updateTime, relieve. Access goes through get/set pairs that drop the WechartList_
 * prefix from the field names.
 */
package com.telrerel;

public class Product_WechartList {
    private String WechartList_avatar,WechartList_nickname,WechartList_updateTime,WechartList_relieve;

    public Product_WechartList(String WechartList_avatar, String WechartList_nickname, String WechartList_updateTime, String WechartList_relieve){
        this.WechartList_avatar=WechartList_avatar;
        this.WechartList_nickname=WechartList_nickname;
        this.WechartList_updateTime=WechartList_updateTime;
        this.WechartList_relieve =WechartList_relieve;
    }

    public String getavatar(){
        return this.WechartList_avatar;
    }

    public void setavatar(String WechartList_avatar){
        this. WechartList_avatar=WechartList_avatar;
    }

    public String getnickname(){
        return this.WechartList_nickname;
    }

    public void setnickname(String WechartList_nickname){
        this. WechartList_nickname=WechartList_nickname;
    }

    public String getupdateTime(){
        return this.WechartList_updateTime;
    }

    public void setupdateTime(String WechartList_updateTime){
        this.WechartList_updateTime=WechartList_updateTime;
    }

    /**
     * Returns WechartList_relieve exactly as stored. Like the other fields it is plain text with
     * no parsing, so null or empty values reach callers unchanged.
     */
    public String getrelieve(){
        return this.WechartList_relieve;
    }

    public void setrelieve(String WechartList_relieve){
        this. WechartList_relieve=WechartList_relieve;
    }
}
