/*
 * Single-method predicate deciding whether a given string is accepted.
 */
package com.galnovio.hvFrame.vm;

public interface StringFilter {
    boolean accept(String str);
}
