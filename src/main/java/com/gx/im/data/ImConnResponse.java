/*
 * Connection result: OK on success, FAIL otherwise.
 */
package com.gx.im.data;

/**
 * 连接结果
 */
public enum ImConnResponse {
    OK,
    FAIL
}
