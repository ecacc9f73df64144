/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.alnonor.im.control;

public class WaitingTask {

}
