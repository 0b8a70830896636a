/*
 * Contract for an object that hands out a map of parameters.
 */
package com.galnovio.magicsquarebasic.protocol;

import com.galnovio.hvFrame.vm.StringFilter;

import java.util.Map;

public interface ParamsProvider extends StringFilter {
    Map getParamMap();
}
