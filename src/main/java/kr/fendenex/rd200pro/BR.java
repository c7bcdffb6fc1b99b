/*
 * Holds binding id 0 under the name _all, matching InnerBrLookup.
 */
package kr.fendenex.rd200pro;

public class BR {
  public static final int _all = 0;
}
