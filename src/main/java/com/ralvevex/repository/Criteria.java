package com.ralvevex.repository;

/**
 * Marker for anything that selects items from a DataSource.
 */
public interface Criteria {
}
