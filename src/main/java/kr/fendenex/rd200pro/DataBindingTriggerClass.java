/*
 * Empty class with no members; nothing shown refers to it.
 */
package kr.fendenex.rd200pro;

public class DataBindingTriggerClass {
}
