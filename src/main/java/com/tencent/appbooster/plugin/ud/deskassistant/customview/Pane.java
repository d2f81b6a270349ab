/*
 * Pooled holder of a pane's bounds, index and type. obtain pops the last pooled instance or
 * creates one, and recycle clears bounds and index before pushing the object back. The pool is one
 * static list shared by all callers. equals compares only bounds and index.
 */
package com.tencent.appbooster.plugin.ud.deskassistant.customview;

import android.graphics.Rect;

import java.util.ArrayList;

import app.assistant.Recyclable;

/**
 * Recycleable wrapper for portion of view inside a Pane.
 *
 */
public class Pane implements Recyclable {

    // Bounds of this pane.
    public Rect bounds = new Rect();

    // Index of this pane.
    public int paneIndex;

    // Type of this pane.
    public int paneType;

    /**
     * Grows by one on each recycle and is never trimmed.
     */
    private static ArrayList<Pane> pool = new ArrayList<Pane>();

    private Pane() {
    }

    public static Pane obtain() {
        if (pool.isEmpty()) {
            return new Pane();
        } else {
            return pool.remove(pool.size() - 1);
        }
    }


    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        Pane pane = (Pane) object;
        if (bounds == null ? pane.bounds != null : !bounds.equals(pane.bounds)) return false;
        if (paneIndex != pane.paneIndex) return false;

        return true;
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void recycle() {
        bounds.setEmpty();
        paneIndex = 0;
        // After this call the object sits in the pool, and a later obtain may return it to another
        // caller.
        pool.add(this);
    }

    public void copyFrom(Pane pane) {
        this.paneIndex = pane.paneIndex;
        this.paneType = pane.paneType;
        this.bounds.set(pane.bounds);
    }

    @Override
    public String toString() {
        return "Pane " + this.paneIndex + " - " + this.bounds;
    }
}
