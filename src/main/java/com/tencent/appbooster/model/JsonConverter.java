/*
 * Two-way mapping between a type T and an org.json JSONObject.
 */
package com.tencent.appbooster.model;

import org.json.JSONObject;

public interface JsonConverter<T> {
    public abstract T fromJson(JSONObject json);
    
    public abstract JSONObject toJson(T item);
}
