/*
 * Maps tip types 1 to 7 to a service name and a method name, and buildRequest wraps the pair with
 * the type in a RequestDescriptor. Types 5 and 6 share a service, and TipsApi uses types 1 to 5
 * and 7.
 */
package app.assistant;

import android.util.SparseArray;

public class TipsRegistry {

    static SparseArray<ServiceMethod> tipsTypes = new SparseArray<ServiceMethod>();
    static {
        tipsTypes.append(1, new ServiceMethod("softupdate", "getSoftUpdateTips"));
        tipsTypes.append(2, new ServiceMethod("conf", "getConfigTips"));
        tipsTypes.append(3, new ServiceMethod("cmdactivity", "getActivityTips"));
        tipsTypes.append(4, new ServiceMethod("info", "reportTipsRes"));
        tipsTypes.append(5, new ServiceMethod("androidguid", "RequestGUID"));
        tipsTypes.append(6, new ServiceMethod("androidguid", "UpdateGUID"));
        tipsTypes.append(7, new ServiceMethod("sharkconf", "getConfigTips"));
    }

    static RequestDescriptor buildRequest(int tipsType) {
        // An unregistered type gets null from SparseArray.get as its method entry.
        return new RequestDescriptor(tipsType, tipsTypes.get(tipsType));
    }

}
