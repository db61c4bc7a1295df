package com.ralvevex.repository;

/**
 * Criteria carried as one key, e.g. the SQL statement of a SQLite source.
 */
public interface KeyedCriteria extends Criteria {
    /**
     * Everything the source needs to select items must be in this one string.
     */
    String key();
}
