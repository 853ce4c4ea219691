/*
 * Stand-in for the JPush SDK service handler cn.jpush.android.service.PushHandler: runs the PushService callbacks and hands each received message to the app: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.proto.model.Type14Body;
import cn.jpush.proto.model.Type14Item;
import cn.jpush.protocol.core.action.PushAction;

public class PushHandler extends Handler {
    private final PushService service;
    private final Context context;

    /**
     * The service's handler. In the SDK the start intent asks for the first connection; its action
     * name sits in the hidden string table, so the handler asks for it (1011) when the service makes it.
     */
    public PushHandler(PushService service) {
        super(Looper.getMainLooper());
        this.service = service;
        this.context = null;
        sendEmptyMessage(1011);
    }

    /** A handler that only delivers messages, without a service (JPushInterface.pollOnce). */
    public PushHandler(Context context) {
        super(Looper.getMainLooper());
        this.service = null;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 7502) {
            deliver(service != null ? service.getApplicationContext() : context, (PushAction) msg.obj);
            return;
        }
        if (service == null) {
            return;
        }
        switch (msg.what) {
            case 1003:
                service.stopSelf();
                break;
            case 1004:
            case 1006:
                PushService.sendHeartbeat(service, true);
                break;
            case 1005:
                PushService.sendHeartbeat(service, false);
                break;
            case 1011:
                service.reconnect();
                break;
            case 1022:
                PushService.onHeartbeatTimeout(service);
                break;
            case ConnectionTask.LOGGED_IN:
                PushService.onLoginSucceeded(service, (Long) msg.obj);
                break;
            case ConnectionTask.DISCONNECTED:
                PushService.onDisconnected(service, (Long) msg.obj);
                break;
            case ConnectionTask.HEARTBEAT_REPLIED:
                PushService.onHeartbeatReplied(service, (Long) msg.obj);
                break;
            default:
                break;
        }
    }

    /** Each message of a message-list packet goes to the app as ACTION_MESSAGE_RECEIVED. */
    private static void deliver(Context ctx, PushAction action) {
        Type14Body list = action.getPacket().toProto().getBody().getType14Body();
        for (Type14Item item : list.getItemsList()) {
            Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
            intent.setPackage(ctx.getPackageName());
            intent.putExtra(JPushInterface.EXTRA_MESSAGE, item.getContent());
            intent.putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(item.getId()));
            ctx.sendBroadcast(intent);
        }
    }
}

