package kr.fendenex.rd200pro.Util;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks a list from its last element to its first, without copying it.
 */
public class Reversed {
    public static <T> Iterable<T> reversed(final List<T> list) {
        return () -> new Iterator<T>() {
            private final ListIterator<T> it = list.listIterator(list.size());

            @Override
            public boolean hasNext() { return it.hasPrevious(); }

            @Override
            public T next() { return it.previous(); }
        };
    }
}
