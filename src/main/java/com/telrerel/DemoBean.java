/*
 * Mutable record of five strings and one int, each set by the constructor and then read or
 * replaced through a matching getter and setter pair. No method checks or transforms a value.
 */
package com.telrerel;

public class DemoBean {
    private String RecoadTime;
    private String RecoadData;
    private String RecoadName;
    private String RecoadJiliang;
    private int Recoad_img;
    private String RecoadID;

    /**
     * Argument order differs from field order. RecoadID comes fifth and the int Recoad_img comes
     * last, so positional callers must follow this signature rather than the field list.
     */
    public DemoBean(String RecoadTime,String RecoadData,String RecoadName,String RecoadJiliang,String RecoadID,int Recoad_img){
        this.RecoadTime =RecoadTime;
        this.RecoadData =RecoadData;
        this.RecoadName =RecoadName;
        this.RecoadJiliang=RecoadJiliang;
        this.Recoad_img=Recoad_img;
        this.RecoadID=RecoadID;
    }

    public String getRecoadTime(){
        return this.RecoadTime;
    }

    /**
     * Setters accept null and overwrite without any comparison, so a later getter returns exactly
     * the last value stored.
     */
    public void setRecoadTime(String RecoadTime){
        this. RecoadTime=RecoadTime;
    }

    public String getRecoadData(){
        return this.RecoadData;
    }

    public void setRecoadData(String RecoadData){
        this. RecoadData=RecoadData;
    }

    public String getRecoadName(){
        return this.RecoadName;
    }

    public void setRecoadName(String RecoadName){
        this.RecoadName=RecoadName;
    }

    public String getRecoadJiliang(){
        return this.RecoadJiliang;
    }

    public void setRecoadJiliang(String RecoadJiliang){
        this.RecoadJiliang=RecoadJiliang;
    }

    public int getRecoad_img(){
        return this.Recoad_img;
    }

    public void setRecoad_img(int Recoad_img){
        this.Recoad_img = Recoad_img;
    }

    public String getRecoadID(){
        return this.RecoadID;
    }

    public void setRecoadID(String RecoadID){
        this.RecoadID=RecoadID;
    }
}
