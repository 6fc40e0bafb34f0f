/*
 * Mutable holder of nine strings for one list entry. The constructor copies its arguments into the
 * same-named fields, and each getter and setter pair reads or overwrites one of them with no
 * checks, so null and empty values pass through.
 */
package com.telrerel;

public class Product_FriendsList {
    private String avatar,name,remark,type,bindTime,phone,friendPermission,userPermission,DefaultFriends;

    /**
     * All nine parameters are Strings, so a swapped argument still compiles. Match the order
     * avatar, name, remark, type, bindTime, phone, friendPermission, userPermission,
     * DefaultFriends.
     */
    public Product_FriendsList(String avatar, String name, String remark, String type, String bindTime, String phone, String friendPermission, String userPermission, String DefaultFriends){
        this.avatar=avatar;
        this.name=name;
        this.remark=remark;
        this.type =type;
        this.bindTime=bindTime;
        this.phone=phone;
        this.friendPermission=friendPermission;
        this.userPermission=userPermission;
        this.DefaultFriends=DefaultFriends;
    }

    public String getavatar(){
        return this.avatar;
    }

    public void setavatar(String avatar){
        this.avatar=avatar;
    }

    public String getname(){
        return this.name;
    }

    public void setname(String name){
        this.name=name;
    }

    public String getremark(){
        return this.remark;
    }

    public void setremark(String remark){
        this.remark=remark;
    }

    public String gettype(){
        return this.type;
    }

    public void settype(String type){
        this.type =type;
    }

    public String getbindTime(){
        return this.bindTime;
    }

    public void setbindTime(String bindTime){
        this.bindTime=bindTime;
    }

    public String getphone(){
        return this.phone;
    }

    public void setphone(String phone){
        this.phone=phone;
    }

    /**
     * The permission values are kept as raw strings. Nothing here parses or compares them, so any
     * meaning is applied by callers.
     */
    public String getfriendPermission(){
        return this.friendPermission;
    }

    public void setfriendPermission(String friendPermission){
        this.friendPermission=friendPermission;
    }

    public String getuserPermission(){
        return this.userPermission;
    }

    public void setuserPermission(String userPermission){
        this.userPermission=userPermission;
    }

    /**
     * This is the only accessor with a capital letter after get, matching the field's own
     * capitalisation.
     */
    public String getDefaultFriends(){
        return this.DefaultFriends;
    }

    public void setDefaultFriends(String DefaultFriends){
        this.DefaultFriends=DefaultFriends;
    }
}
