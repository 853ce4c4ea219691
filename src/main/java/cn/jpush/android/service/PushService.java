/*
 * Runs a background service that keeps a push connection alive. onStartCommand dispatches incoming
 * intent actions, startConnection runs a fresh ConnectionTask on a single-thread executor, and
 * static callbacks for login, disconnect, heartbeat reply and heartbeat timeout update the shared
 * connection state. Timing is driven by delayed PushHandler messages: 1005 is scheduled after
 * login or a missed heartbeat, 1011 for backoff reconnects, and 1022 ten seconds after a heartbeat
 * is sent. The connected flag, the retry and timeout counters and the static
 * ConnectionTask.sessionId together decide whether to wait, retry, or tear down and reconnect.
 * onCreate must run first, because it builds the handler, the message thread and a repeating
 * alarm.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.PushBinderStub;
import cn.jpush.android.PushConfig;
import cn.jpush.android.PushSdk;
import cn.jpush.android.api.BadgeManager;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.ServiceBinder;
import cn.jpush.android.helpers.StatsReportHelper;
import cn.jpush.android.util.AppListReporter;
import cn.jpush.android.util.AppUtils;
import cn.jpush.android.util.LocationReporter;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ServiceUtil;
import cn.jpush.android.util.StringUtils;
import cn.jpush.protocol.core.action.PushAction;
import cn.jpush.protocol.message.request.ServiceRequest;
import cn.jpush.protocol.message.Payload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

    // Set in onCreate; stays false when PushSdk.init fails, so onStartCommand stops the service.
    private boolean pushEnabled = false;

    /**
     * Set true only in onLoginSucceeded and cleared in onDisconnected. Together with a nonzero
     * sessionId it separates a completed login from one still in progress (see isLoggingIn).
     */
    boolean connected = false;
    /**
     * Counts disconnects since the last successful login. It is the exponent in
     * scheduleReconnect's backoff and limits retries to five unless the network type is 1.
     */
    int retryCount = 0;
    /**
     * Created in onCreate only when push is enabled, so it stays null when PushSdk.init fails or
     * the service is disabled.
     */
    MessageThread messageThread;
    /**
     * Replaced on every startConnection, so it always refers to the task most recently submitted
     * to the executor.
     */
    ConnectionTask connectionTask;
    PushHandler handler;
    /**
     * Incremented by onHeartbeatTimeout and reset to 0 on login, disconnect or a matching
     * heartbeat reply. A value above 1 forces a reconnect.
     */
    int heartbeatTimeouts = 0;
    /**
     * Updated only when a heartbeat reply for the current session arrives, so the 30 s throttle in
     * sendHeartbeat is measured from the last confirmed reply, not from the last send.
     */
    long lastHeartbeatTime = 0L;

    /**
     * Filled once by the static initializer. Its entries are used throughout as log tags and
     * messages, intent action names, bundle keys and a system service name.
     */
    static final String[] stringTable;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        // The loop is bounded by this 71-slot array, so the encoded source must provide at least
        // 71 entries.
        String[] strArr = new String[71];
        for (int index = 0; index < strArr.length; index++) {
            strArr[index] = decode(encoded[index]);
        }
        stringTable = strArr;
        tag = decode("");
        debugMode = false;
        verboseMode = false;
    }

    // XOR-decodes an obfuscated constant with a five-step key; the first character is always decoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        }
        // Interning makes every table entry a canonical string instance.
        return new String(chars).intern();
    }

    /**
     * Fixed at false in the static initializer and passed on to StatsReportHelper.report together
     * with tag and verboseMode.
     */
    public static boolean debugMode;

    public static boolean verboseMode;
    /**
     * Created in onCreate and returned unchanged by onBind.
     */
    private PushBinderStub binder = null;
    /**
     * A new single-thread executor is created for each connection attempt, because a shut-down
     * executor cannot accept further tasks.
     */
    ExecutorService executor;
    public static String tag;
    /**
     * Records the id of the thread that ran onCreate, which for a Service is the application's
     * main thread.
     */
    public static long mainThreadId;

    /**
     * Decides whether to start a new connection. It does nothing while a login is pending (nonzero
     * session but not connected) or while a connected session has had at most one heartbeat
     * timeout. Otherwise it drops any queued backoff (1011) and heartbeat (1005) messages so they
     * cannot fire against the new connection.
     */
    final void reconnect() {
        Logger.v(stringTable[1], stringTable[3]);
        if (isLoggingIn()) {
            Logger.d(stringTable[1], stringTable[0]);
        } else if (this.connected && !hasTooManyHeartbeatTimeouts()) {
            Logger.d(stringTable[1], stringTable[2]);
        } else {
            this.handler.removeMessages(1011);
            this.handler.removeMessages(1005);
            startConnection();
        }
    }

    /**
     * Each call starts a separate thread, so repeated calls (one per heartbeat reply while debug
     * stats are on) run HeartbeatTasks concurrently.
     */
    private void startHeartbeatTask(long delay) {
        Logger.d();
        new Thread(new HeartbeatTask(this, delay)).start();
    }

    /**
     * Resets both failure counters so the next disconnect's backoff starts again at 3 s. It then
     * broadcasts CONNECTED, queues the first 1005 message 15 s later, and lets the message thread
     * start sending.
     */
    static void onLoginSucceeded(PushService service, long connection) {
        Logger.d(stringTable[1], new StringBuilder(stringTable[68]).append(connection).toString());
        service.connected = true;
        service.retryCount = 0;
        service.heartbeatTimeouts = 0;
        ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionStatus.CONNECTED);
        service.handler.sendEmptyMessageDelayed(1005, 15000L);
        service.messageThread.onConnected();
    }

    static void onLoginFailed(PushService service, long connection, int code) {
        Logger.d(stringTable[1], new StringBuilder(stringTable[55]).append(connection).append(stringTable[56]).append(code).toString());
    }

    /**
     * Delegates to shutdownExecutor; the service argument is not read.
     */
    static void stopExecutor(PushService service, ExecutorService executor) {
        shutdownExecutor(executor);
    }

    /**
     * Sends a heartbeat only when forced or at least 30000 ms have passed since the last confirmed
     * reply. For example, a reply at t followed by a non-forced call at t+20 s is skipped. It also
     * requires that the connection is not closing and that login has completed. Any queued 1005 is
     * removed first so a scheduled trigger does not duplicate this send.
     */
    static void sendHeartbeat(PushService service, boolean force) {
        // throttled to one heartbeat per 30 seconds unless forced
        if (force || System.currentTimeMillis() - service.lastHeartbeatTime >= 30000L) {
            Logger.d(stringTable[1], stringTable[4]);
            service.handler.removeMessages(1005);
            if (!ConnectionTask.closing.get() && service.connected) {
                Long uid = PushConfig.getUid();
                int sid = PushConfig.getSid();
                long requestId = PushConfig.getRequestId();
                PushProtocol.HbJPush(ConnectionTask.sessionId.get(), uid, sid, requestId, ConnectingHelper.getIMLoginFlag());
                // Only one 1022 is kept pending. A reply removes it, so it fires only if no reply
                // arrives within 10 s.
                if (!service.handler.hasMessages(1022)) {
                    service.handler.sendEmptyMessageDelayed(1022, 10000L);
                }
                return;
            }
        }
        Logger.v();
    }

    /**
     * Everything in the finally block runs even if the argument checks throw, so a stop request
     * always ends the service. Teardown order: cancel heartbeat messages, announce DISCONNECTED,
     * close the socket task if one exists, notify the message thread, then stopSelf.
     */
    private void stopPush(String source, String appKey) {
        try {
            new StringBuilder(stringTable[10]).append(appKey);
            Logger.d();
            if (StringUtils.isEmpty(source) || StringUtils.isEmpty(appKey)) {
                String.format(stringTable[11], source, appKey);
                Logger.e();
            }
        } catch (Exception e) {
            // the service is stopped below either way
        } finally {
            if (this.handler.hasMessages(1005)) {
                Logger.v();
                this.handler.removeMessages(1005);
            }
            ConnectingHelper.sendConnectionChanged(getApplicationContext(), ConnectionStatus.DISCONNECTED);
            // connectionTask is null until startConnection has run at least once.
            if (this.connectionTask == null) {
                Logger.w();
            } else {
                this.connectionTask.close();
            }
            this.messageThread.onDisconnected();
            stopSelf();
        }
    }

    /**
     * Two-step shutdown: shutdown() lets the running task finish within 100 ms, then shutdownNow()
     * interrupts it and waits another 100 ms. At most about 200 ms of blocking occurs. A null
     * executor is ignored.
     */
    private static void shutdownExecutor(ExecutorService executor) {
        Logger.v();
        if (executor != null) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                    if (!executor.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
                        Logger.v();
                    }
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Logger.v();
                // Restores the interrupt flag that awaitTermination cleared, so callers further up
                // can still see the interruption.
                Thread.currentThread().interrupt();
            }
            Logger.v();
        }
    }

    /**
     * Synchronized so two callers cannot both replace executor and connectionTask at once. Without
     * a network, nothing is started and the old executor is left running. Otherwise the previous
     * executor is shut down before the new one is assigned.
     */
    private synchronized void startConnection() {
        Logger.d(stringTable[1], new StringBuilder(stringTable[5]).append(android.os.Process.myPid()).toString());
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            Logger.i(stringTable[1], stringTable[6]);
        } else {
            if (this.executor != null && !this.executor.isShutdown()) {
                Logger.d();
                shutdownExecutor(this.executor);
            }
            this.executor = Executors.newSingleThreadExecutor();
            this.connectionTask = new ConnectionTask(getApplicationContext(), this.handler, false);
            this.executor.execute(this.connectionTask);
        }
    }

    /**
     * Ignores the event when there is no session and the stored state is positive, which is the
     * state the stop action writes (1). Otherwise it clears connection state, stops the executor
     * and, if the network is up, schedules a backoff reconnect. retryCount is incremented even
     * when no reconnect is scheduled.
     */
    static void onDisconnected(PushService service, long connection) {
        Logger.d(stringTable[1], new StringBuilder(stringTable[9]).append(connection).toString());
        int stopped = PushConfig.getStoredState(service.getApplicationContext()) <= 0 ? 0 : 1;
        if (ConnectionTask.sessionId.get() == 0L && stopped != 0) {
            Logger.d();
        } else {
            service.messageThread.onDisconnected();
            service.connected = false;
            service.heartbeatTimeouts = 0;
            ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionStatus.DISCONNECTED);
            shutdownExecutor(service.executor);
            if (AppUtils.isNetworkAvailable(service.getApplicationContext())) {
                service.scheduleReconnect();
            }
            service.retryCount++;
        }
    }

    // exponential backoff: 3 s * 2^retries, capped at half the alarm interval
    final void scheduleReconnect() {
        Logger.d(stringTable[1], new StringBuilder(stringTable[7]).append(this.retryCount).toString());
        int networkType = AppUtils.getNetworkType(getApplicationContext());
        // Computed in double and then cast, so large retry counts saturate at Integer.MAX_VALUE
        // before the interval cap applies.
        int i = (int) (((double) 3) * Math.pow(2.0d, (double) this.retryCount) * 1000.0d);
        int j = PushConfig.getIntervalSeconds();
        if (i > (j * 1000) / 2) {
            i = (j * 1000) / 2;
        }
        if (this.retryCount < 5 || networkType == 1) {
            if (!this.handler.hasMessages(1011)) {
                Logger.d(stringTable[1], new StringBuilder(stringTable[8]).append(i).toString());
                this.handler.sendEmptyMessageDelayed(1011, i);
                return;
            }
            Logger.d();
            return;
        }
        Logger.d();
    }

    /**
     * Replies whose connection id differs from the current sessionId are ignored, so a stale reply
     * cannot reset the timeout counter of a newer connection. A valid reply cancels the pending
     * 1022, records the time for the send throttle, and triggers the periodic local-notification
     * check and any enabled reports.
     */
    static void onHeartbeatReplied(PushService service, long connection) {
        Logger.d(stringTable[1], new StringBuilder(stringTable[70]).append(connection).toString());
        if (connection != ConnectionTask.sessionId.get()) {
            Logger.d();
        } else {
            if (service.handler.hasMessages(1022)) {
                service.handler.removeMessages(1022);
            }
            service.lastHeartbeatTime = System.currentTimeMillis();
            service.heartbeatTimeouts = 0;
            LocalNotificationHelper.getInstance(service.getApplicationContext()).checkNotifications(service.getApplicationContext());
            if (PushConfig.isAppListReportEnabled()) {
                AppListReporter.report(service.getApplicationContext());
            }
            if (PushConfig.isLocationReportEnabled()) {
                LocationReporter.report(service.getApplicationContext());
            }
            if (PushConfig.isStatsReportEnabled()) {
                StatsReportHelper.report(service.getApplicationContext(), true, tag, verboseMode, debugMode);
            }
            if (PushSdk.debugStatsEnabled) {
                service.startHeartbeatTask(3600L);
            }
        }
    }

    /**
     * The counter is incremented before the checks. During login the heartbeat is retried in 10 s.
     * On a connected session the first timeout (count 1) retries in 5 s. The second (count 2)
     * closes the task and schedules a backoff reconnect.
     */
    static void onHeartbeatTimeout(PushService service) {
        service.heartbeatTimeouts++;
        Logger.d(stringTable[1], new StringBuilder(stringTable[67]).append(service.heartbeatTimeouts).toString());
        Logger.v(stringTable[1], stringTable[64]);
        if (service.isLoggingIn()) {
            Logger.d(stringTable[1], stringTable[66]);
            service.handler.sendEmptyMessageDelayed(1005, 10000L);
        } else if (service.connected && !service.hasTooManyHeartbeatTimeouts()) {
            Logger.d(stringTable[1], stringTable[65]);
            service.handler.sendEmptyMessageDelayed(1005, 5000L);
        } else {
            if (service.connectionTask != null) {
                service.connectionTask.close();
            }
            service.scheduleReconnect();
        }
    }

    /**
     * True from the second consecutive timeout on, since the counter is reset only by login,
     * disconnect or a matching reply.
     */
    final boolean hasTooManyHeartbeatTimeouts() {
        return this.heartbeatTimeouts > 1;
    }

    /**
     * A nonzero sessionId means ConnectionTask has a session. While connected is still false, the
     * login reply has not arrived yet.
     */
    final boolean isLoggingIn() {
        return ConnectionTask.sessionId.get() != 0L && !this.connected;
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        Logger.d();
        return this.binder;
    }

    @Override // android.app.Service
    public void onCreate() {
        Logger.i();
        new StringBuilder(stringTable[57]).append(Thread.currentThread().getId());
        Logger.v();
        PushSdk.pushServiceEnabled = true;
        // The binder is built before super.onCreate and before PushSdk.init, so onBind can return
        // it even when initialization fails.
        this.binder = new ServiceBinder(this);
        mainThreadId = Thread.currentThread().getId();
        ServiceInterface.setServiceRunning(getApplicationContext(), true);
        super.onCreate();
        this.handler = new PushHandler(this);
        Logger.d(stringTable[1], stringTable[61]);
        // Connection-related state is set up only when init succeeds and the service is enabled.
        // Otherwise pushEnabled stays false and messageThread stays null.
        if (PushSdk.init(getApplicationContext())) {
            this.pushEnabled = AppUtils.isServiceEnabled(getApplicationContext());
            if (!this.pushEnabled) {
                Logger.w(stringTable[1], stringTable[60]);
            } else {
                this.messageThread = new MessageThread(getApplicationContext(), this.handler);
                Context context = getApplicationContext();
                String org_app_key = PushConfig.getStoredAppKey();
                // A stored key that is present, is not the table's placeholder value and differs
                // (ignoring case) from the current key clears the stored key and resets the
                // service.
                if (!StringUtils.isEmpty(org_app_key) && !stringTable[58].equals(org_app_key) && !PushSdk.appKey.equalsIgnoreCase(org_app_key)) {
                    Logger.d(stringTable[63], stringTable[62]);
                    PushConfig.clearAppKey();
                    ServiceUtil.resetService(context);
                }
                AppUtils.refreshState(getApplicationContext());
            }
        }
        Logger.v();
        // The repeating alarm is registered even when init failed. An interval of 300 s gives a
        // first trigger 300000 ms from now and the same period after that. Type 0 is an RTC wakeup
        // alarm, and setInexactRepeating lets the system batch its timing.
        long j = 1000L * PushConfig.getIntervalSeconds();
        long j2 = System.currentTimeMillis() + j;
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(stringTable[59]);
        if (alarm != null) alarm.setInexactRepeating(0, j2, j, broadcast);
        if (PushSdk.debugStatsEnabled) {
            startHeartbeatTask(0L);
        }
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        new StringBuilder(stringTable[69]).append(android.os.Process.myPid());
        Logger.d();
        PushSdk.pushServiceEnabled = false;
        if (this.handler != null) {
            // Removing all callbacks and messages first stops pending heartbeat, reconnect and
            // timeout messages from acting on a service that is being torn down.
            this.handler.removeCallbacksAndMessages(null);
        }
        AppUtils.releaseState(getApplicationContext());
        if (this.messageThread != null) {
            MessageThread messageThread = this.messageThread;
            // quitSafely exists only from API 18. Older versions fall back to quit.
            if (Build.VERSION.SDK_INT >= 18) {
                messageThread.quitSafely();
            } else {
                messageThread.quit();
            }
        }
        // The task is closed only while a session exists. The executor is then shut down so the
        // connection thread does not outlive the service.
        if (this.connectionTask != null && ConnectionTask.sessionId.get() != 0L) {
            this.connectionTask.close();
        }
        if (this.executor != null && !this.executor.isShutdown()) {
            shutdownExecutor(this.executor);
        }
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(stringTable[1], new StringBuilder(stringTable[15]).append(intent).append(stringTable[16]).append(PushSdk.pkgName).append(stringTable[17]).append(ConnectionTask.sessionId.get()).toString());
        // The 100 ms message is sent for every start while the service is disabled, whatever the
        // intent carries.
        if (!this.pushEnabled) {
            Logger.d(stringTable[1], stringTable[49]);
            this.handler.sendEmptyMessageDelayed(1003, 100L);
        } else {
            Bundle bundle = null;
            String action = null;
            if (intent != null) {
                action = intent.getAction();
                bundle = intent.getExtras();
            }
            if (bundle != null) {
                new StringBuilder(stringTable[35]).append(bundle.toString());
                Logger.v();
            }
            // Intents without an action or extras are accepted but do nothing. Every path returns
            // 1, which is START_STICKY, so the system restarts the service after it is killed.
            if (action != null && bundle != null) {
                Logger.d(stringTable[1], new StringBuilder(stringTable[27]).append(action).toString());
                if (stringTable[54].equals(action)) {
                    String data = bundle.getString(stringTable[36]);
                    int type = bundle.getInt(stringTable[43]);
                    if (data == null || type == 0) {
                        Logger.e(stringTable[1], stringTable[22]);
                    } else {
                        // Messages wait 60000 ms by default and 300000 ms for types 3 and 4. Type
                        // 1 also writes the enabled flag; when push is enabled it resets the
                        // stored state to 0 and starts a connection before the message is queued.
                        PushAction message = Payload.parse(data, type).toResult(PushSdk.appKey);
                        int delay = 60000;
                        if (type == 3 || type == 4) {
                            delay = 300000;
                        }
                        if (type == 1) {
                            if (!ServiceInterface.isPushEnabled(getApplicationContext())) {
                                PushConfig.setEnabledFlag(getApplicationContext(), false);
                            } else {
                                PushConfig.setEnabledFlag(getApplicationContext(), true);
                                PushConfig.setStoredState(getApplicationContext(), 0);
                                startConnection();
                            }
                        }
                        this.messageThread.enqueue(message, delay);
                    }
                } else if (stringTable[12].equals(action)) {
                    // A wake lock is held while the handler messages are queued.
                    AppUtils.acquireWakeLock(this);
                    // With no session, this action starts a reconnect instead. With a session, a
                    // nonzero int extra postpones the next send by that many ms as message 1004,
                    // replacing any queued 1004 and 1005. Zero sends 1005 now unless a 1004 is
                    // already queued.
                    if (ConnectionTask.sessionId.get() == 0L) {
                        reconnect();
                    } else {
                        int extra = bundle.getInt(stringTable[42], 0);
                        if (!StringUtils.isEmpty(bundle.getString(stringTable[39]))) {
                            if (extra == 0) {
                                this.handler.removeMessages(1005);
                                if (!this.handler.hasMessages(1004)) {
                                    this.handler.sendEmptyMessage(1005);
                                }
                            } else {
                                this.handler.removeMessages(1005);
                                this.handler.removeMessages(1004);
                                this.handler.sendEmptyMessageDelayed(1004, extra);
                            }
                        } else {
                            this.handler.sendEmptyMessage(1005);
                        }
                    }
                    AppUtils.releaseWakeLock();
                } else if (stringTable[18].equals(action)) {
                    AppUtils.acquireWakeLock(this);
                    // Only a CONNECTED status does anything: a reconnect if there is no session,
                    // otherwise message 1006. Any other non-empty status is only logged.
                    String extra2 = bundle.getString(stringTable[14]);
                    if (!StringUtils.isEmpty(extra2)) {
                        if (extra2.equals(ConnectionStatus.CONNECTED.name())) {
                            Logger.d();
                            if (ConnectionTask.sessionId.get() == 0L) {
                                reconnect();
                            } else {
                                this.handler.sendEmptyMessage(1006);
                            }
                        } else {
                            extra2.equals(ConnectionStatus.DISCONNECTED.name());
                            Logger.d();
                        }
                    } else {
                        Logger.d();
                    }
                    AppUtils.releaseWakeLock();
                } else if (stringTable[48].equals(action)) {
                    // Writing stored state 0 undoes the value 1 written by the stop action, so
                    // onDisconnected will again treat a sessionless disconnect as one to recover
                    // from.
                    PushConfig.setStoredState(getApplicationContext(), 0);
                    if (ConnectionTask.sessionId.get() == 0L) {
                        startConnection();
                    } else {
                        Logger.d();
                    }
                } else if (stringTable[30].equals(action)) {
                    // The stored state is written before stopPush so the disconnect that follows
                    // is not answered with a reconnect.
                    PushConfig.setStoredState(getApplicationContext(), 1);
                    stopPush(bundle.getString(stringTable[20]), PushSdk.appKey);
                } else if (stringTable[44].equals(action)) {
                    String extra3 = bundle.getString(stringTable[41]);
                } else if (stringTable[52].equals(action)) {
                    int extra4 = bundle.getInt(stringTable[24], -1);
                    if (extra4 != -1) {
                        Logger.d();
                    }
                } else if (stringTable[47].equals(action)) {
                    // A connection is started if needed, but the request is queued whether or not
                    // it has connected yet.
                    if (ConnectionTask.sessionId.get() == 0L) {
                        startConnection();
                    }
                    String checkValue = bundle.getString(stringTable[46]);
                    String setValue = bundle.getString(stringTable[33]);
                    long sequence = bundle.getLong(stringTable[25], 0L);
                    // Only keys that are present go into the JSON. For example, a check value
                    // alone yields a one-key object. Nothing is queued when both are null.
                    if (!(checkValue == null && setValue == null)) {
                        JSONObject jSONObject = new JSONObject();
                        try {
                            if (checkValue != null) {
                                jSONObject.put(stringTable[46], checkValue);
                            }
                            if (setValue != null) {
                                jSONObject.put(stringTable[33], setValue);
                            }
                            String value = jSONObject.toString();
                            ServiceRequest request = new ServiceRequest(sequence, PushSdk.appKey, value);
                            this.messageThread.enqueue(request, 20000);
                        } catch (JSONException e) {
                            new StringBuilder(stringTable[21]).append(e.getMessage());
                            Logger.w();
                        }
                    }
                } else if (stringTable[13].equals(action)) {
                    PushConfig.setStoredState(getApplicationContext(), 0);
                    if (ConnectionTask.sessionId.get() == 0L) {
                        startConnection();
                    } else {
                        Logger.d();
                    }
                } else if (stringTable[26].equals(action) || stringTable[31].equals(action)) {
                } else {
                    // Each sub-type returns 1 straight away after storing its data, so these
                    // updates never reach the shared return below.
                    if (stringTable[37].equals(action)) {
                        int type2 = bundle.getInt(stringTable[51]);
                        new StringBuilder(stringTable[53]).append(type2);
                        Logger.v();
                        switch (type2) {
                            case 1:
                                String extra5 = bundle.getString(stringTable[28]);
                                String checkValue2 = bundle.getString(stringTable[40]);
                                PushConfig.setStoredCredentials(getApplicationContext(), extra5, checkValue2);
                                return 1;
                            case 2:
                                int extra6 = bundle.getInt(stringTable[19]);
                                int stored = PushConfig.getStoredBadge(getApplicationContext());
                                // The badge is pushed to the launcher only when the count drops.
                                // For example, stored 5 and new 3 sets the badge to 3, while a new
                                // 7 is only stored.
                                if (extra6 < stored) {
                                    new StringBuilder(stringTable[38]).append(stored - extra6);
                                    Logger.v();
                                    BadgeManager.setBadge(getApplicationContext(), extra6);
                                }
                                PushConfig.setStoredBadge(getApplicationContext(), extra6);
                                return 1;
                            case 3:
                                String extra7 = bundle.getString(stringTable[34]);
                                PushConfig.setStoredTag(getApplicationContext(), extra7);
                                return 1;
                            case 4:
                                String extra8 = bundle.getString(stringTable[23]);
                                PushConfig.setStoredAlias(getApplicationContext(), extra8);
                                return 1;
                            case 5:
                                boolean extra9 = bundle.getBoolean(stringTable[32]);
                                PushConfig.setEnabledFlag(getApplicationContext(), extra9);
                                return 1;
                            case 6:
                                JPushLocalNotification localNotification = (JPushLocalNotification) bundle.getSerializable(stringTable[29]);
                                LocalNotificationHelper.getInstance(getApplicationContext()).addNotification(getApplicationContext(), localNotification);
                                return 1;
                            case 7:
                                long extra10 = bundle.getLong(stringTable[50]);
                                LocalNotificationHelper.getInstance(getApplicationContext()).removeNotification(getApplicationContext(), extra10);
                                return 1;
                            case 8:
                                LocalNotificationHelper.getInstance(getApplicationContext()).clearNotifications(getApplicationContext());
                                return 1;
                            default:
                                return 1;
                        }
                    } else {
                        new StringBuilder(stringTable[45]).append(action);
                        Logger.w();
                    }
                }
            }
        }
        return 1;
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        Logger.e();
        return super.onUnbind(intent);
    }
}
