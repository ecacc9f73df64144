/*
 * Abstract base with no state that gives the message classes a common type.
 */
package com.gx.im.message;

public abstract class CMessageHeader {
    
    public CMessageHeader(){
        
    }
}
