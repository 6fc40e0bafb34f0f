/*
 * Mutable holder of one int and two strings taken from the constructor. They are exposed through
 * getters and setters whose short names differ from the field names.
 */
package com.telrerel;

public class Product_Scanning {
    private String blescan_item_sbh,blescan_item_mac;
    private int blescan_item_img;

    /**
     * The int comes first, then blescan_item_sbh, then blescan_item_mac. The accessors map these
     * to getImg, getsbh and getmac respectively.
     */
    public Product_Scanning(int blescan_item_img,String blescan_item_sbh,String blescan_item_mac){
        this.blescan_item_img=blescan_item_img;
        this.blescan_item_sbh =blescan_item_sbh;
        this.blescan_item_mac =blescan_item_mac;
    }

    public int getImg(){
        return this.blescan_item_img;
    }

    public void setImg(int blescan_item_img){
        this. blescan_item_img=blescan_item_img;
    }

    public String getsbh(){
        return this.blescan_item_sbh;
    }

    public void setsbh(String blescan_item_sbh){
        this. blescan_item_sbh=blescan_item_sbh;
    }

    public String getmac(){
        return this.blescan_item_mac;
    }

    public void setmac(String blescan_item_mac){
        this.blescan_item_mac=blescan_item_mac;
    }
}
