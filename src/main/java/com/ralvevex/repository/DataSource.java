/*
 * Loads the items that match a Criteria, stores a batch of items, or clears all of them.
 */
package com.ralvevex.repository;

import java.util.List;

public interface DataSource<T> {
    List<T> load(Criteria criteria);

    void store(Iterable<T> items);

    void clear();
}
