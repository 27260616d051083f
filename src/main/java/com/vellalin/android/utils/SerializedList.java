/*
 * ArrayList subtype with copy and empty constructors, declared Serializable for callers requiring
 * it.
 */
package com.vellalin.android.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SerializedList<E> extends ArrayList<E> implements Serializable {
    public SerializedList(Collection<? extends E> clctn) {
        super(clctn);
    }

    public SerializedList() {
    }
}
