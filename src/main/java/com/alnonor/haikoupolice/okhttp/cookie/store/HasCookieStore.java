/*
 * Implemented by types that expose their CookieStore for reading or clearing cookies.
 */
package com.alnonor.haikoupolice.okhttp.cookie.store;

public interface HasCookieStore
{
    CookieStore getCookieStore();
}
