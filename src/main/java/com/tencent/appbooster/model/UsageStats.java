/*
 * Plain holder of four long time values: timestamp, start, end and duration.
 */
package com.tencent.appbooster.model;

public class UsageStats {
    
   public long timestamp;
   public long startTime;
   public long endTime;
   public long duration;
}
