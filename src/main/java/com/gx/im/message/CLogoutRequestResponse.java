/*
 * Logout reply with no fields, so its class alone carries the meaning.
 */
package com.gx.im.message;

public class CLogoutRequestResponse extends CMessageHeader {
}
