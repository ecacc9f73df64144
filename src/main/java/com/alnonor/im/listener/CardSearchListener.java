/*
 * Single-method callback that hands a result string back to its implementer.
 */
package com.alnonor.im.listener;

public  interface  CardSearchListener {
    void getSearchResult(String result);
}
