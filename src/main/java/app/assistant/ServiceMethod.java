/*
 * Mutable pair naming a remote service and its method; CloudRequests builds one per request id.
 */
package app.assistant;

public class ServiceMethod {
    public String serviceName;
    public String methodName;

    public ServiceMethod(String serviceName, String methodName) {
        this.serviceName = serviceName;
        this.methodName = methodName;
    }
}
