/*
 * Single-method callback that passes a file path string to its implementer.
 */
package com.alnonor.im.listener;

public interface FileListener {

    void filePath(String path);

}
