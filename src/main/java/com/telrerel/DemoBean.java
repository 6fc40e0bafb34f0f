package com.telrerel;

/**
 * Plain holder with no checks, so nulls are stored as given.
 */
public class DemoBean {
    private String RecoadTime;
    private String RecoadData;
    private String RecoadName;
    private String RecoadJiliang;
    private int Recoad_img;
    private String RecoadID;

    /**
     * Parameters map by position, not by name: pf_ID to RecoadTime, pf_name to RecoadData, pf_age
     * to RecoadName, pf_price to RecoadJiliang, pf_mark to RecoadID, and the int to Recoad_img.
     */
    public DemoBean(String pf_ID,String pf_name,String pf_age,String pf_price,String pf_mark,int Recoad_img){
        this.RecoadTime =pf_ID;
        this.RecoadData =pf_name;
        this.RecoadName =pf_age;
        this.RecoadJiliang=pf_price;
        this.Recoad_img=Recoad_img;
        this.RecoadID=pf_mark;
    }

    public String getRecoadTime(){
        return this.RecoadTime;
    }

    public void setRecoadTime(String pf_ID){
        this. RecoadTime=pf_ID;
    }

    public String getRecoadData(){
        return this.RecoadData;
    }

    public void setRecoadData(String pf_name){
        this. RecoadData=pf_name;
    }

    public String getRecoadName(){
        return this.RecoadName;
    }

    public void setRecoadName(String pf_age){
        this.RecoadName=pf_age;
    }

    public String getRecoadJiliang(){
        return this.RecoadJiliang;
    }

    public void setRecoadJiliang(String pf_price){
        this.RecoadJiliang=pf_price;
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

    public void setRecoadID(String pf_mark){
        this.RecoadID=pf_mark;
    }
}
