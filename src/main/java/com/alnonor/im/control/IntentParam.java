package com.alnonor.im.control;

/**
 * Parameters handed to FrameController.activity when it builds an Intent. The interface has no
 * implementation in the app, so nothing reads them yet.
 */
public class IntentParam {
}
