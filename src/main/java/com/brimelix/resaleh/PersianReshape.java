/*
 * Declares an empty public class with no fields or methods.
 */
package com.brimelix.resaleh;

public class PersianReshape {
}
