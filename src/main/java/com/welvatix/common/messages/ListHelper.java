/*
 * Collects items into an ArrayList created with room for five. get returns that same list rather
 * than a copy, so changes made through it show in later calls.
 */
package com.welvatix.common.messages;

import java.util.ArrayList;
import java.util.List;

public class ListHelper<T> {

    private List<T> list = new ArrayList<>(5);

    public void add(T t) {
        list.add(t);
    }

    public List<T> get() {
        return list;
    }
}
