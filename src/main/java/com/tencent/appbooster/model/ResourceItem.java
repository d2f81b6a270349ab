/*
 * Item keyed by an integer id that also carries a title resource id, text and sequence number;
 * equality and hashing rest on the id alone.
 */
package com.tencent.appbooster.model;

public class ResourceItem {

    public static final int KIND_F = 6;
    
    public static final int KIND_G = 7;
    
    public static final int KIND_H = 8;
    
    public static final int KIND_I = 9;
    
    public static final int KIND_J = 10;
    
    public static final int KIND_A = 1;

    public static final int KIND_B = 2;

    public static final int KIND_C = 3;

    public static final int KIND_D = 4;

    public static final int KIND_E = 5;

    private int id;

    private int title;

    private String text;

    private int sequence;

    public ResourceItem() {
    }

    public ResourceItem(int id) {
        super();
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int mId) {
        this.id = mId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int mSequence) {
        this.sequence = mSequence;
    }

    public int getTitleRes() {
        return title;
    }

    public void setTitle(int mTitle) {
        this.title = mTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String mText) {
        this.text = mText;
    }

    /**
     * Any non-null argument is cast, so comparing with another type throws ClassCastException. Two
     * items with the same id are equal whatever their text, title or sequence. A null argument
     * goes to Object.equals, which returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            return ((ResourceItem) obj).getId() == id;
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Returns the id itself, which agrees with equals, so items keyed by id work in a HashMap or
     * HashSet.
     */
    @Override
    public int hashCode() {
        return id;
    }

}
