/*
 * Holds the text of a pop-up instruction: a title plus up to six item title/message pairs. They
 * are filled by position through the varargs constructor or one by one through setters. toString
 * joins them into one string.
 */
package com.alnonor.haikoupolice.bean;

/**
 * Suppresses compiler warnings about unused members, which covers the package-private fields
 * below.
 */
@SuppressWarnings("unused")
public class PopInstructionBean {
    String popTitle;
    String itemTitle1;
    String itemMessage1;
    String itemTitle2;
    String itemMessage2;
    String itemTitle3;
    String itemMessage3;
    String itemTitle4;
    String itemMessage4;
    String itemTitle5;
    String itemMessage5;
    String itemTitle6;
    String itemMessage6;

    /**
     * Assigns arguments by position: index 0 goes to popTitle, then item titles and messages
     * alternate for pairs one to five (indices 1 to 10). Arguments past index 10 are ignored, so
     * pair six can only be set through its setters. For example, new PopInstructionBean("T", "A",
     * "a") sets popTitle, itemTitle1 and itemMessage1, and every other field stays null.
     */
    public PopInstructionBean(String ... s) {
        // With no arguments the loop does not run and every field stays null.
        for (int i = 0; i < s.length; i++) {
            if (i==0) setPopTitle(s[0]);
            else if (i==1) setItemTitle1(s[1]);
            else if (i==2) setItemMessage1(s[2]);
            else if (i==3) setItemTitle2(s[3]);
            else if (i==4) setItemMessage2(s[4]);
            else if (i==5) setItemTitle3(s[5]);
            else if (i==6) setItemMessage3(s[6]);
            else if (i==7) setItemTitle4(s[7]);
            else if (i==8) setItemMessage4(s[8]);
            else if (i==9) setItemTitle5(s[9]);
            else if (i==10) setItemMessage5(s[10]);

        }
    }


    public String getPopTitle() {
        return popTitle;
    }


    public void setPopTitle(String popTitle) {
        this.popTitle = popTitle;
    }

    public String getItemTitle1() {
        return itemTitle1;
    }


    public void setItemTitle1(String itemTitle1) {
        this.itemTitle1 = itemTitle1;
    }


    public String getItemMessage1() {
        return itemMessage1;
    }

    public void setItemMessage1(String itemMessage1) {
        this.itemMessage1 = itemMessage1;
    }


    public String getItemTitle2() {
        return itemTitle2;
    }


    public void setItemTitle2(String itemTitle2) {
        this.itemTitle2 = itemTitle2;
    }


    public String getItemMessage2() {
        return itemMessage2;
    }


    public void setItemMessage2(String itemMessage2) {
        this.itemMessage2 = itemMessage2;
    }

    public String getItemTitle3() {
        return itemTitle3;
    }


    public void setItemTitle3(String itemTitle3) {
        this.itemTitle3 = itemTitle3;
    }


    public String getItemMessage3() {
        return itemMessage3;
    }


    public void setItemMessage3(String itemMessage3) {
        this.itemMessage3 = itemMessage3;
    }

    public String getItemTitle4() {
        return itemTitle4;
    }


    public void setItemTitle4(String itemTitle4) {
        this.itemTitle4 = itemTitle4;
    }


    public String getItemMessage4() {
        return itemMessage4;
    }


    public void setItemMessage4(String itemMessage4) {
        this.itemMessage4 = itemMessage4;
    }

    public String getItemTitle5() {
        return itemTitle5;
    }


    public void setItemTitle5(String itemTitle5) {
        this.itemTitle5 = itemTitle5;
    }


    public String getItemMessage5() {
        return itemMessage5;
    }


    public void setItemMessage5(String itemMessage5) {
        this.itemMessage5 = itemMessage5;
    }

    /**
     * The constructor never reaches pair six, so these fields stay null unless their setters are
     * called.
     */
    public String getItemTitle6() {
        return itemTitle6;
    }


    public void setItemTitle6(String itemTitle6) {
        this.itemTitle6 = itemTitle6;
    }


    public String getItemMessage6() {
        return itemMessage6;
    }


    public void setItemMessage6(String itemMessage6) {
        this.itemMessage6 = itemMessage6;
    }

    /**
     * Joins all thirteen fields with no separator; through string concatenation, any null field
     * appears as the text "null".
     */
    @Override
    public String toString() {
        return popTitle + itemTitle1 + itemMessage1 + itemTitle2 + itemMessage2 + itemTitle3 +
                itemMessage3 + itemTitle4 + itemMessage4+ itemTitle5 + itemMessage5+ itemTitle6 + itemMessage6;
    }
}
