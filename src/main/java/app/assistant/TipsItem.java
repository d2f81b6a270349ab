/*
 * Serializable holder whose public fields can be set directly or through the setters. itemData
 * keeps the raw bytes as given, without a copy.
 */
package app.assistant;

import java.io.Serializable;

/**
 * One tip from the server: its tips type, type, task, raw data and request type.
 */
public class TipsItem implements Serializable {
    public int tipsType;
    public int type;
    public int taskId;
    public byte[] itemData;
    public int requestType;

    public void setTipsType(int tipsType) {
        this.tipsType = tipsType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setItemData(byte[] itemData) {
        this.itemData = itemData;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
