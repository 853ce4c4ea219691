/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.helpers.ServiceBinder: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.helpers;

import cn.jpush.android.PushBinderStub;
import cn.jpush.android.service.PushService;

public class ServiceBinder extends PushBinderStub {
    private final PushService service;

    public ServiceBinder(PushService service) {
        this.service = service;
    }

    public PushService getService() {
        return service;
    }
}

