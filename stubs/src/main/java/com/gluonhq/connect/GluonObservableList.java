/*
 * Stand-in for Gluon Connect's GluonObservableList: an observable list.
 */
package com.gluonhq.connect;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ModifiableObservableListBase;

/**
 * Unlike Gluon Connect's list, this one has no state property.
 */
public class GluonObservableList<E> extends ModifiableObservableListBase<E> {

    private final List<E> items = new ArrayList<>();

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    protected void doAdd(int index, E element) {
        items.add(index, element);
    }

    @Override
    protected E doSet(int index, E element) {
        return items.set(index, element);
    }

    @Override
    protected E doRemove(int index) {
        return items.remove(index);
    }
}
