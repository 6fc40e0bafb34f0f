/*
 * Each getter returns the value last assigned by the constructor or the matching setter, with no
 * validation, trimming or defaulting, so null or empty strings pass through unchanged.
 */
package com.telrerel;

/**
 * Plain holder of six strings stored as given. Constructor order is avatar, nickname, remark,
 * type, friendId, friendphone.
 */
public class Product_FriendsApplication {

    /**
     * All six fields share one String declaration. There is no equals or hashCode override, so two
     * instances holding identical values still compare as different objects.
     */
    private String avatar,nickname,remark,type,friendId,friendphone;

    public Product_FriendsApplication(String avatar, String nickname, String remark, String type, String friendId, String friendphone){
        this.avatar=avatar;
        this.nickname=nickname;
        this.remark=remark;
        this.type =type;
        this.friendId=friendId;
        this.friendphone=friendphone;
    }

    public String getavatar(){
        return this.avatar;
    }

    public void setavatar(String avatar){
        this.avatar=avatar;
    }

    public String getnickname(){
        return this.nickname;
    }

    public void setnickname(String nickname){
        this.nickname=nickname;
    }

    public String getremark(){
        return this.remark;
    }

    public void setremark(String remark){
        this.remark=remark;
    }

    /**
     * Accessor names are the field name prefixed with a lowercase get or set, e.g. gettype for
     * type, rather than the capitalised JavaBean form.
     */
    public String gettype(){
        return this.type;
    }

    public void settype(String type){
        this.type =type;
    }

    public String getfriendId(){
        return this.friendId;
    }

    public void setfriendId(String friendId){
        this.friendId=friendId;
    }

    public String getfriendphone(){
        return this.friendphone;
    }

    public void setfriendphone(String friendphone){
        this.friendphone=friendphone;
    }
}
