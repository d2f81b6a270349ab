/*
 * Calls a remote tips service through the client taken from CloudServiceApi, with one method per
 * request type in TipsRegistry. Each method builds a descriptor by type, fills its params with the
 * client's settings and network objects plus the payload, and gets a status from client.getStatus.
 * On status 0 it has client.execute decode descriptor.responseData into a new response object,
 * which is set on the caller's AtomicReference. The first three methods turn any Throwable into
 * -6000; reportTips, requestGuid and getCloudConfTips let exceptions reach the caller. The
 * singleton is created on the first getInstance.
 */
package app.assistant;

import com.tencent.tmsecure.common.ServiceLocator;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 远程服务访问类,提供远程服务调用
 * 
 */
public class TipsApi {

    private static TipsApi instance;

    private ServiceHub client;

    private TipsApi() {
        // The client is fetched once, when the singleton is built, and reused for every request.
        client = ServiceLocator.getService(CloudServiceApi.class).getClient();
    }

    /**
     * 获取单例
     */
    public static TipsApi getInstance() {
        if (null == instance) {
            instance = new TipsApi();
        }
        return instance;
    }

    /**
     * 获取升级Tips
     * 
     * @return int 0表示成功，内部异常时为-6000
     */
    public int getSoftUpdateTips(SoftUpdateRequest request, AtomicReference<SoftUpdateResponse> response) {
        RequestDescriptor descriptor = TipsRegistry.buildRequest(1);
        // The keys are phonetype, userinfo and reqinfo; the map is sized for these three.
        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("phonetype", client.getSettings());
        params.put("userinfo", client.getNetwork());
        params.put("reqinfo", request);
        descriptor.params = params;

        int status;
        try {
            status = client.getStatus(descriptor);
            if (status == 0) {
                SoftUpdateResponse body = new SoftUpdateResponse();
                // Reads the cmdinfo entry of the response data, passing the new body object along.
                // A null result leaves the reference untouched while the status stays 0.
                Object d = client.execute(descriptor.responseData, "cmdinfo", body);
                if (d != null) {
                    response.set((SoftUpdateResponse) d);
                }
                status = 0;
            }
        } catch (Throwable e) {
            // Any Throwable, including one from getStatus or the cast, gives -6000, and the
            // reference keeps whatever it held.
            status = -6000;
            String message = "getSoftUpdateTips:" + e.getMessage();
        }
        return status;
    }

    /**
     * Conf Tips
     * @return 0 if success, otherwise returns error code
     */
    public int getConfigTips(ConfReqInfo request, AtomicReference<ConfResult> response) {
        // Type 2 is getConfigTips on the conf service; the steps match getSoftUpdateTips.
        RequestDescriptor descriptor = TipsRegistry.buildRequest(2);
        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("phonetype", client.getSettings());
        params.put("userinfo", client.getNetwork());
        params.put("reqinfo", request);
        descriptor.params = params;

        int status;
        try {
            status = client.getStatus(descriptor);
            if (status == 0) {
                ConfResult body = new ConfResult();
                Object d = client.execute(descriptor.responseData, "cmdinfo", body);
                if (d != null) {
                    response.set((ConfResult) d);
                }
                status = 0;
            }
        } catch (Throwable e) {
            status = -6000;
            String message = "getConfigTips:" + e.getMessage();
        }
        return status;
    }

    /**
     * 获取活动Tips
     * 
     * @return int 0表示成功，内部异常时为-6000
     */
    public int getActivityTips(ActivityRequest request, AtomicReference<ActivityResponse> response) {
        // Type 3 follows the same steps as the two methods above.
        RequestDescriptor descriptor = TipsRegistry.buildRequest(3);
        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("phonetype", client.getSettings());
        params.put("userinfo", client.getNetwork());
        params.put("reqinfo", request);
        descriptor.params = params;

        int status;
        try {
            status = client.getStatus(descriptor);
            if (status == 0) {
                ActivityResponse body = new ActivityResponse();
                Object d = client.execute(descriptor.responseData, "cmdinfo", body);
                if(d != null) {
                    response.set((ActivityResponse) d);
                }
                status = 0;
            }
        } catch (Throwable e) {
            status = -6000;
            String message = "getActivityTips:" + e.getMessage();
        }
        return status;
    }

    /**
     * 反馈给服务器tips是否执行成功
     * 
     * @return int 0表示成功，非0表示未成功
     */
    public int reportTips(CmdRequest cmdResponse) {
        // The payload goes under cmdinfores instead of reqinfo, nothing is decoded, and only the
        // status is returned.
        RequestDescriptor descriptor = TipsRegistry.buildRequest(4);
        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("phonetype", client.getSettings());
        params.put("userinfo", client.getNetwork());
        params.put("cmdinfores", cmdResponse);
        descriptor.params = params;

        int status = client.getStatus(descriptor);
        if (status == 0) {
            status = 0;
        }

        return status;
    }

    /**
     * 向云端请求手机的GUID
     * 
     * @return 返回值为0则成功，否则失败
     */
    public int requestGuid(AtomicReference<GuidResponse> guidResponse) {
        RequestDescriptor descriptor = TipsRegistry.buildRequest(5);
        // The GUID request and client info come from RequestFactory rather than from the caller,
        // and the params carry four entries: fin and req beside the two client entries.
        GuidRequest guidRequest = RequestFactory.createGuidRequest();
        ClientInfo clientInfo = RequestFactory.createClientInfo();

        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("phonetype", client.getSettings());
        params.put("userinfo", client.getNetwork());
        params.put("fin", clientInfo);
        params.put("req", guidRequest);
        descriptor.params = params;

        int status = client.getStatus(descriptor);

        if (status == 0) {
            GuidResponse body = new GuidResponse();
            // The entry read here is resp, not cmdinfo. A null guidResponse skips storing, and a
            // null decode result is stored as null, replacing any earlier value.
            Object d = client.execute(descriptor.responseData, "resp", body);
            if (guidResponse != null) {
                guidResponse.set((GuidResponse) d);
            }
            status = 0;
        }

        return status;
    }

    /**
     * 通过"sharkconf"服务请求配置
     * 
     * @return 返回值为0则成功，否则失败
     */
    public int getCloudConfTips(CloudRequest cloudRequest, AtomicReference<CloudResponse> cloudResponse) {
        // Type 7 names the same method as type 2, but on a different service.
        RequestDescriptor descriptor = TipsRegistry.buildRequest(7);
        ClientInfo clientInfo = RequestFactory.createClientInfo();

        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("phonetype", client.getSettings());
        params.put("userinfo", client.getNetwork());
        params.put("fin", clientInfo);
        params.put("req", cloudRequest);
        descriptor.params = params;

        int status = client.getStatus(descriptor);

        if (status == 0) {
            CloudResponse body = new CloudResponse();
            // As in requestGuid, a null decode result overwrites the reference with null.
            Object d = client.execute(descriptor.responseData, "resp", body);
            if (cloudResponse != null) {
                cloudResponse.set((CloudResponse) d);
            }
            status = 0;
        }

        return status;
    }
}
