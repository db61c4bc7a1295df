/*
 * Returns SQL text that selects every row of the CATALOGUE table, with no filter or ordering.
 */
package com.draleria.data.local.query;

import com.ralvevex.repository.KeyedCriteria;

public class CatalogueSelectQuery implements KeyedCriteria {
    @Override
    public String key() {
        return "SELECT * FROM " + "CATALOGUE";
    }
}
