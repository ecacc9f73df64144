/*
 * Declares no methods; IImListenerConnect extends it as a shared marker type.
 */
package com.gx.im.sdk;

public interface IImListener{
}
