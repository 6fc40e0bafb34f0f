/*
 * Mutable holder of four strings, assigned by the constructor in the order avatar, nickname,
 * checkinfo, friendphone. Each is exposed through a lowercase get/set pair that stores and returns
 * the value unchanged.
 */
package com.telrerel;

public class Product_FriendsMyApplication {

    private String avatar,nickname,checkinfo,friendphone;

    public Product_FriendsMyApplication(String avatar, String nickname, String checkinfo, String friendphone){
        this.avatar=avatar;
        this.nickname=nickname;
        this.checkinfo=checkinfo;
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

    /**
     * checkinfo is kept verbatim; no method here parses or checks it.
     */
    public String getcheckinfo(){
        return this.checkinfo;
    }

    public void setcheckinfo(String checkinfo){
        this.checkinfo=checkinfo;
    }

    public String getfriendphone(){
        return this.friendphone;
    }

    public void setfriendphone(String friendphone){
        this.friendphone=friendphone;
    }
}
