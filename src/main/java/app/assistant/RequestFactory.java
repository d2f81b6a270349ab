/*
 * Process-wide singleton that holds the session id, plus static factories that return a new guid
 * request or client info on every call.
 */
package app.assistant;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Builds the client parts of cloud calls and keeps the session (the guid the server gave).
 */
public class RequestFactory {
    private static final RequestFactory instance = new RequestFactory();

    /**
     * Null until the first successful refreshSession.
     */
    private String sessionId;

    public static RequestFactory getInstance() {
        return instance;
    }

    public static GuidRequest createGuidRequest() {
        return new GuidRequest();
    }

    public static ClientInfo createClientInfo() {
        return new ClientInfo();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Asks TipsApi for a guid and stores it only when the call returns 0 with a response.
     * Otherwise, or on a RuntimeException, the previous session id is kept.
     */
    public void refreshSession() {
        AtomicReference<GuidResponse> ref = new AtomicReference<GuidResponse>();
        try {
            if (TipsApi.getInstance().requestGuid(ref) == 0 && ref.get() != null) {
                sessionId = ref.get().guid;
            }
        } catch (RuntimeException e) {
            String log = "refreshSession: " + e.getMessage();
        }
    }
}
