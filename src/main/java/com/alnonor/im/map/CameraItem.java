/*
 * Holds one camera entry: a name, a number, a checked flag and an online text. The values are
 * stored and returned without any checks. The online text starts as "yes" and the flag starts
 * unchecked, and onLine returns the text unchanged.
 */
package com.alnonor.im.map;

public class CameraItem {
    private String name;
    private boolean isChecked = false;
    private int cameraNO;
    private String isOnLine = "yes";

    public CameraItem(int no) {
        this.cameraNO = no;
    }

    public CameraItem(String name, int no) {
        this.name = name;
        this.cameraNO = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getCameraNO() {
        return cameraNO;
    }

    public void setCameraNO(int cameraNO) {
        this.cameraNO = cameraNO;
    }

    public String onLine() {
        return isOnLine;
    }

    public void setOnLine(String isOnLine) {
        this.isOnLine = isOnLine;
    }
}
