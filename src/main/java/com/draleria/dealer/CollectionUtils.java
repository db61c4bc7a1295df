/*
 * Copies each element of any Iterable into a new ArrayList, keeping the iteration order.
 */
package com.draleria.dealer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collection Utils.
 */

public class CollectionUtils {


  public static <E> Collection<E> toCollection(Iterable<E> iterable) {
    Collection<E> collection = new ArrayList<>();
    for (E i : iterable) {
      collection.add(i);
    }
    return collection;
  }
}
