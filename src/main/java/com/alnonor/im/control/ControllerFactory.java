/*
 * Keeps one process-wide FrameController in a static field; it stays null until setFrameController
 * runs, and each call replaces it.
 */
package com.alnonor.im.control;

import com.alnonor.im.listener.FrameController;

public class ControllerFactory {

	private static FrameController fc = null;

	public static void setFrameController(FrameController fc){
		ControllerFactory.fc = fc;
	}

	public static FrameController getFrameController(){
		return fc;
	}
}
