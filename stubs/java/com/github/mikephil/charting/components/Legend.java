/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry
 * serves here: only the members this app calls, written from its calls.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
