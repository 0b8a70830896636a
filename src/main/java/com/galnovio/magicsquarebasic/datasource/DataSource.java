/*
 * Contract for a configurable item list that can match and report its selected index.
 */
package com.galnovio.magicsquarebasic.datasource;

import java.util.List;
import java.util.Map;

public interface DataSource {
    void configure(Map params);

    List getItems();

    int getSelectedIndex();

    boolean selectMatch(Map params);
}
