/*
 * Holds a FAQ id and its question text as two strings, stored as given and read or replaced
 * through lowercase-named getters and setters.
 */
package com.telrerel;

public class Product_FAQList {
    private String faqid,question;

    public Product_FAQList(String faqid, String question){
        this.faqid=faqid;
        this.question=question;
    }

    public String getfaqid(){
        return this.faqid;
    }

    public void setfaqid(String faqid){
        this.faqid=faqid;
    }

    public String getquestion(){
        return this.question;
    }

    public void setquestion(String question){
        this.question=question;
    }
}
