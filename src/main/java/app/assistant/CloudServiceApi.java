/*
 * Acts as its own ServiceHub client. getStatus packs each named parameter struct into a Command,
 * posts it, and leaves the answer on the descriptor. execute then decodes a named entry of that
 * answer into a fresh struct, so getStatus must run first to fill responseData. The other hub
 * parts are a blank Settings, a Network holding the session id, and null.
 */
package app.assistant;

import java.util.Map;

/**
 * The cloud client: sends a call as a Jce packet by POST to the server named by the system
 * property "appbooster.cloud.url" and decodes the named entries of the answer.
 */
public class CloudServiceApi implements ServiceHub {

    public static final String URL_PROPERTY = "appbooster.cloud.url";

    public ServiceHub getClient() {
        return this;
    }

    @Override
    public int getStatus(RequestDescriptor descriptor) {
        if (descriptor.method == null) {
            return ErrorCodes.ERR_NO_METHOD;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            return ErrorCodes.ERR_NO_NETWORK;
        }
        Command request = new Command();
        request.service = descriptor.method.serviceName;
        request.method = descriptor.method.methodName;
        if (descriptor.params != null) {
            for (Map.Entry<String, Object> e : descriptor.params.entrySet()) {
                JceOutputStream out = new JceOutputStream();
                ((JceStruct) e.getValue()).writeTo(out);
                request.entries.put(e.getKey(), out.toByteArray());
            }
        }
        Command response = new Command();
        int ret = NetworkUtil.runHttpSession(System.getProperty(URL_PROPERTY), request, response);
        descriptor.responseData = response;
        // A nonzero code from the HTTP session wins over the status the server put in the answer.
        return ret != 0 ? ret : response.status;
    }

    @Override
    public Settings getSettings() {
        return new Settings();
    }

    @Override
    public Network getNetwork() {
        Network network = new Network();
        String guid = RequestFactory.getInstance().getSessionId();
        // An absent session id becomes an empty guid.
        network.guid = guid == null ? "" : guid;
        return network;
    }

    @Override
    public Scheduler getScheduler() {
        return null;
    }

    @Override
    public Logger getLogger() {
        return null;
    }

    @Override
    public Storage getStorage() {
        return null;
    }

    /**
     * Decodes the entry of this name into a new struct of the template's class; null when absent.
     */
    @Override
    public Object execute(Command command, String name, Object template) {
        byte[] data = command == null ? null : command.entries.get(name);
        if (data == null) {
            return null;
        }
        JceStruct struct;
        try {
            // Only the template's class is used, which needs a public no-arg constructor; the
            // template's field values are ignored.
            struct = (JceStruct) template.getClass().newInstance();
        } catch (Exception e) {
            return null;
        }
        struct.readFrom(new JceInputStream(data));
        return struct;
    }
}
