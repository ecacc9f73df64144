/*
 * Declares a single handler that receives a parsed ProtoMessage and returns a String to its
 * caller.
 */
package com.gx.im.proto;

public interface ProtoHandlerInterface {
    String handler(ProtoMessage msg);
}
