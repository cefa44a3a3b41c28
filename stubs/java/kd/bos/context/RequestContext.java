// Stand-in for the platform's kd.bos.context.RequestContext: the current user and client of the request.
package kd.bos.context;

import java.io.Serializable;
import java.net.InetAddress;

public class RequestContext implements Serializable {
    private static final InheritableThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();
    private static volatile RequestContext global = new RequestContext();

    private long currUserId;
    private String client = "web";
    private String loginIP;

    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        return ctx != null ? ctx : global;
    }

    /** Makes the given context current on this thread (a background job runs under its starter's context). */
    public static void set(RequestContext ctx) {
        CURRENT.set(ctx);
    }

    /** Starts a new session for the given user, client web. */
    public static void login(long userId) {
        RequestContext ctx = new RequestContext();
        ctx.currUserId = userId;
        ctx.loginIP = InetAddress.getLoopbackAddress().getHostAddress();
        global = ctx;
        CURRENT.remove();
    }

    public long getCurrUserId() {
        return currUserId;
    }

    /** The address the user logged in from: the console host's user is on this machine. */
    public String getLoginIP() {
        return loginIP;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }
}
