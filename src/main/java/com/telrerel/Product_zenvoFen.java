/*
 * Mutable holder of one int flag and eight strings, with the constructor storing each argument.
 * Several fields are exposed under accessor names unrelated to their field names, so readers must
 * follow that mapping rather than the fields. No value is parsed or validated.
 */
package com.telrerel;

public class Product_zenvoFen {
    /**
     * Kept as an int rather than a boolean. Nothing here restricts it to particular values, so
     * callers define what each number means.
     */
    private int isshowHospitalNo;
    /**
     * Field-to-accessor mapping: textView205 to getwearedDate, textView209 to getAverageBg,
     * textView215 to getweardedtime, textView217 to getHighestBg, textView219 to getLowerBg, and
     * wdrd_long_layout_item to getlayoutitem. The setters use the same names.
     */
    private String textView205,textView209,textView215,textView217,textView219,wdrd_long_layout_item,long_snapshotId,HospitalNo;

    /**
     * Parameters are positional: the int first, then the five textView strings, then the layout
     * item, snapshot id and HospitalNo.
     */
    public Product_zenvoFen(int isshowHospitalNo, String textView205, String textView209, String textView215, String textView217, String textView219, String wdrd_long_layout_item, String long_snapshotId,String HospitalNo){
        this.isshowHospitalNo=isshowHospitalNo;
        this.textView205=textView205;
        this.textView209=textView209;
        this.textView215=textView215;
        this.textView217=textView217;
        this.textView219=textView219;
        this.wdrd_long_layout_item=wdrd_long_layout_item;
        this.long_snapshotId=long_snapshotId;
        this.HospitalNo=HospitalNo;
    }

    public int getisshowHospitalNo(){
        return this.isshowHospitalNo;
    }

    public void setisshowHospitalNo(int isshowHospitalNo){
        this.isshowHospitalNo=isshowHospitalNo;
    }

    public String getwearedDate(){
        return this.textView205;
    }

    public void setwearedDate(String textView205){
        this.textView205=textView205;
    }

    public String getAverageBg(){
        return this.textView209;
    }

    public void setAverageBg(String textView209){
        this.textView209=textView209;
    }

    public String getweardedtime(){
        return this.textView215;
    }

    public void setweardedtime(String textView215){
        this.textView215=textView215;
    }

    public String getHighestBg(){
        return this.textView217;
    }

    public void setHighestBg(String textView217){
        this.textView217=textView217;
    }

    public String getLowerBg(){
        return this.textView219;
    }

    public void setLowerBg(String textView219){
        this.textView219=textView219;
    }

    public String getlayoutitem(){
        return this.wdrd_long_layout_item;
    }

    public void setlayoutitem(String wdrd_long_layout_item){
        this.wdrd_long_layout_item=wdrd_long_layout_item;
    }

    public String getlong_snapshotId(){
        return this.long_snapshotId;
    }

    public void setlong_snapshotId(String long_snapshotId){
        this.long_snapshotId=long_snapshotId;
    }

    public String getHospitalNo(){
        return this.HospitalNo;
    }

    public void setHospitalNo(String HospitalNo){
        this.HospitalNo=HospitalNo;
    }
}
