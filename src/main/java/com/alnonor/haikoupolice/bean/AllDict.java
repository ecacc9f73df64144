/*
 * Holds a list of Dict entries and offers static lookups between names and codes.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

public class AllDict {

    private List<Dict> codeList;

    public List<Dict> getCodeList() {
        return codeList;
    }

    public void setCodeList(List<Dict> codeList) {
        this.codeList = codeList;
    }

    /**
     * Returns the code of the first entry whose name equals the argument, or an empty string when
     * none match. name must not be null.
     */
    public static String getCode(List<Dict> codeList, String name) {
        for (Dict codeValue : codeList) {
            if (name.equals(codeValue.getName())) {
                return codeValue.getCode();
            }
        }
        return "";
    }

    public static String getName(List<Dict> codeList, String code) {
        // Appending an empty string turns a null code into the text "null" rather than failing.
        code += "";
        for (Dict codeValue : codeList) {
            if (code.equals(codeValue.getCode())) {
                return codeValue.getName();
            }
        }
        return "";
    }

}
