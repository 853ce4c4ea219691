/*
 * Stand-in for the JPush SDK internal class cn.jpush.protocol.message.request.ServiceRequest: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.protocol.message.request;

public class ServiceRequest {
    public final long sequence;
    public final String appKey;
    public final String json;

    public ServiceRequest(long sequence, String appKey, String json) {
        this.sequence = sequence;
        this.appKey = appKey;
        this.json = json;
    }
}

