/*
 * Receives native status updates as an int per conference id.
 */
package com.alnonor.bsp;

/**
 * MC状态回调接口
 *
 */
public interface IMcStatusCallback
{
  public void updateMcStatus(String cid, int status);
}
