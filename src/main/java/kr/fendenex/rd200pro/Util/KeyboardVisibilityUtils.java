/*
 * Declares an empty utility class with no fields or methods.
 */
package kr.fendenex.rd200pro.Util;

public class KeyboardVisibilityUtils {}
