/*
 * Builds the SQL text that selects CATALOGUE rows whose COLUMN_ID equals a given id.
 */
package com.draleria.data.local.query;

import android.database.DatabaseUtils;

import com.ralvevex.repository.KeyedCriteria;

public class CatalogueByIdQuery implements KeyedCriteria {

    public CatalogueByIdQuery(String columnId) {
        this.columnId = columnId;
    }

    @Override
    public String key() {
        // sqlEscapeString quotes the id and doubles any inner quotes, so O'B becomes 'O''B'. A
        // null id becomes NULL, and in SQL the comparison = NULL matches no row.
        String columnIdLiteral = (columnId != null) ? DatabaseUtils.sqlEscapeString(columnId) : "NULL";
        return "SELECT " + " * FROM " + "CATALOGUE WHERE COLUMN_ID = " + columnIdLiteral;
    }

    String columnId;
}
