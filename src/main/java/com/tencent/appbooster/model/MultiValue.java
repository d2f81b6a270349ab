/*
 * Serializable holder for one string, a string array or an Integer array, which toString renders
 * as text.
 */
package com.tencent.appbooster.model;

import java.io.Serializable;

public class MultiValue implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String value = null;
    
    public String[] strValues = null;
    
    public Integer[] intValues = null;
    
    /**
     * Uses the first non-null field in that order. Arrays give each element with a leading space,
     * so {"a","b"} becomes " a b" and an empty array gives "". All fields null returns null, and a
     * null Integer element throws NullPointerException.
     */
    public String toString(){
        String result = null;
        if (value != null){
            result = value;
        } else if(strValues != null){
            result = "";
            for (String item:strValues){
                result = result + " " + item;
            }
        } else if(intValues != null){
            result = "";
            for (Integer item:intValues){
                result = result + " " + item.toString();
            }            
        }
        return result;        
    }
}
