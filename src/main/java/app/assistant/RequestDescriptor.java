/*
 * Mutable holder for one call. Only method is set at construction; params and responseData stay
 * null until assigned.
 */
package app.assistant;

import java.util.HashMap;

/**
 * One cloud call: the service method, the named parameters and, once sent, the answer.
 */
public class RequestDescriptor {
    public ServiceMethod method;
    public HashMap<String, Object> params;
    public Command responseData;

    public RequestDescriptor(int type, ServiceMethod method) {
        this.method = method;
    }
}
