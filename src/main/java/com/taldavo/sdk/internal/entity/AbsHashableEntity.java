/*
 * Subclasses return their identifying values from getHashable. equals and hashCode both derive
 * from that one array, so they stay consistent with each other.
 */
package com.taldavo.sdk.internal.entity;

import java.util.Arrays;

/**
 * An entity whose equality and hash code are built from the values its subclass lists in
 * getHashable(); two entities are equal when they are of the same class and those values are equal.
 */
public abstract class AbsHashableEntity extends AbsSDKEntity {

    protected abstract Object[] getHashable();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requiring the exact class, rather than using instanceof, keeps equals symmetric between
        // a class and its subclasses.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        // deepEquals also compares nested arrays by content, not by reference.
        return Arrays.deepEquals(getHashable(), ((AbsHashableEntity) o).getHashable());
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(getHashable());
    }
}
