package com.soldelix.appcommon.core;

/**
 * Declares nothing of its own; all behaviour comes from the superclass.
 */
public class SoldelixProvider extends b.g.d.b_2 {
}
