/*
 * Linear search helpers over a list with a caller-supplied Filter. A null filter matches the first
 * element.
 */
package cn.zenrevik.base.util;

import java.util.List;

public class ListFinder {

  public static <T> int indexOf(List<T> list, Filter<T> predicate) {
    // A null or empty list gives -1. n counts loop steps, so the index follows iteration order.
    if (list == null || list.size() == 0) {
      return -1;
    }

    int n = 0;
    for (T e : list) {
      if (predicate == null || predicate.test(e)) {
        return n;
      }
      n += 1;
    }

    return -1;
  }

  public static <T> T findFirst(List<T> list, Filter<T> predicate) {
    if (list == null || list.size() == 0) {
      return null;
    }

    for (T e : list) {
      // A matching null element returns null, which looks the same as no match.
      if (predicate == null || predicate.test(e)) {
        return e;
      }
    }

    return null;
  }
}
