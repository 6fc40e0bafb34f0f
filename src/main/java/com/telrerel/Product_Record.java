/*
 * Mutable holder of three strings, assigned in constructor order and read or replaced through
 * lowercase get/set pairs with no parsing. diettime stays a string, so any ordering or date
 * arithmetic is left to callers.
 */
package com.telrerel;

public class Product_Record {
    private String diettime,diettype,dietid;

    public Product_Record(String diettime, String diettype, String dietid){
        this.diettime=diettime;
        this.diettype=diettype;
        this.dietid=dietid;
    }

    public String getdiettime(){
        return this.diettime;
    }

    public void setdiettime(String diettime){
        this.diettime=diettime;
    }

    public String getdiettype(){
        return this.diettype;
    }

    public void setdiettype(String diettype){
        this.diettype=diettype;
    }

    public String getdietid(){
        return this.dietid;
    }

    public void setdietid(String dietid){
        this.dietid=dietid;
    }
}
