package com.yx.straightline.push;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.dalnetia.service.ServiceOne;
import com.dalnetia.service.ServiceTwo;
import com.yx.straightline.AppTestSupport;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.ConnectionChangeReceiver;
import com.yx.straightline.stubserver.LocationActions;
import com.yx.straightline.ui.login.handle.UpdateLocationTask;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Collects the app's broadcasts of an action (the daily-guess reward broadcast of a Type 36 push). */
    private List<Intent> listen(String action) {
        List<Intent> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    private static Map<String, Object> reward(String coin) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Type", "36");
        m.put("RewardCoin", coin);
        m.put("Phase", "7");
        m.put("ProductId", "000002");
        m.put("Time", "2026-12-16 12:00:00");
        return m;
    }

    private static String userId(String phone) {
        return server().store.byPhone(phone).id;
    }

    @Test
    public void aQueuedPushReachesMainApplicationsHandlerOnce() {
        AppTestSupport.login("13911000001", "secret01", "One");
        List<Intent> got = listen("GUESSREWARD");
        assertTrue(server().pushToUser(userId("13911000001"), reward("5")));
        assertEquals(1, JPushInterface.pollOnce(app));
        assertTrue(waitFor(() -> got.size() == 1));
        assertEquals("5", got.get(0).getStringExtra("RewardCoin"));
        assertEquals(0, JPushInterface.pollOnce(app));
    }

    @Test
    public void thePushServiceConnectsAndDeliversWhatIsQueued() {
        AppTestSupport.login("13911000002", "secret02", "Two");
        List<Intent> got = listen("GUESSREWARD");
        server().pushToUser(userId("13911000002"), reward("6"));
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        try {
            assertTrue(waitFor(() -> got.size() == 1));
            assertEquals("6", got.get(0).getStringExtra("RewardCoin"));
            assertTrue(server().pendingPushes(server().deviceTokenOf(userId("13911000002"))).isEmpty());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void initRegistersTheDeviceAndLoginTellsTheServer() {
        AppTestSupport.login("13911000003", "secret03", "Three");
        String regId = JPushInterface.getRegistrationID(app);
        assertFalse(regId.isEmpty());
        assertEquals(regId, PreferenceUtils.getString(app, "REGISTERID"));
        assertEquals(regId, server().deviceTokenOf(userId("13911000003")));
        boolean started = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started |= new ComponentName(app, PushService.class).equals(i.getComponent());
        }
        assertTrue(started);
    }

    @Test
    public void theNetworkComingBackRefreshesTheScreensThatWaitForIt() {
        MainActivity main = AppTestSupport.login("13911000004", "secret04", "Four");
        main.findViewById(R.id.rl_me).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_nickname) != null));
        List<Intent> changed = listen("network_changed");
        List<Intent> back = listen("net connected success");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        new ConnectionChangeReceiver().onReceive(app, change); // connected, nothing lost before: no refresh
        shadowOf(cm).setActiveNetworkInfo(null);
        new ConnectionChangeReceiver().onReceive(app, change);
        assertFalse(ConnectionChangeReceiver.PRE_NETWORK_AVAILABLE);
        PreferenceUtils.setString(app, "nickName", "Fourth");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        new ConnectionChangeReceiver().onReceive(app, change);
        assertTrue(waitFor(() -> "Fourth".equals(((TextView) main.findViewById(R.id.tv_nickname)).getText().toString())));
        assertEquals(1, back.size());
        app.sendBroadcast(change);
        assertTrue(waitFor(() -> changed.size() == 1));
    }

    @Test
    public void theKeepAliveServicesRunInTheProcessesTheOtherWatches() throws Exception {
        Intent start = new Intent(app, ServiceOne.class);
        ServiceOne one = Robolectric.buildService(ServiceOne.class, start).create().get();
        assertEquals(Service.START_REDELIVER_INTENT, one.onStartCommand(start, 0, 1));
        ServiceTwo two = Robolectric.buildService(ServiceTwo.class).create().get();
        assertEquals(Service.START_REDELIVER_INTENT, two.onStartCommand(new Intent(app, ServiceTwo.class), 0, 1));
        assertEquals(ServiceOne.Process_Name,
                app.getPackageManager().getServiceInfo(new ComponentName(app, ServiceTwo.class), 0).processName);
        assertEquals(ServiceTwo.Process_Name,
                app.getPackageManager().getServiceInfo(new ComponentName(app, ServiceOne.class), 0).processName);
    }

    @Test
    public void aPushForAnotherDeviceIsNotDeliveredHere() {
        AppTestSupport.login("13911000006", "secret06", "Six");
        String other = server().registerUser("13911000007", "secret07", "Seven");
        server().store.bindToken(server().store.byPhone("13911000007"), "otherdevice07");
        server().pushToUser(other, reward("7"));
        assertEquals(0, JPushInterface.pollOnce(app));
        assertEquals(1, server().pendingPushes("otherdevice07").size());
    }

    @Test
    public void anUnknownTypeIsIgnoredAndTheNextMessageStillArrives() {
        AppTestSupport.login("13911000008", "secret08", "Eight");
        List<Intent> got = listen("GUESSREWARD");
        Map<String, Object> unknown = new LinkedHashMap<>();
        unknown.put("Type", "99");
        server().pushToUser(userId("13911000008"), unknown);
        server().pushToUser(userId("13911000008"), reward("8"));
        assertEquals(2, JPushInterface.pollOnce(app));
        assertTrue(waitFor(() -> got.size() == 1));
        assertEquals("8", got.get(0).getStringExtra("RewardCoin"));
    }

    @Test
    public void aPushBeforeLoginIsDroppedByTheHandler() {
        List<Intent> got = listen("GUESSREWARD");
        server().registerUser("13911000009", "secret09", "Nine");
        server().store.bindToken(server().store.byPhone("13911000009"), JPushInterface.getRegistrationID(app));
        server().pushToUser(userId("13911000009"), reward("9"));
        assertEquals(1, JPushInterface.pollOnce(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }

    /** The address service answers every position with one city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address city = new Address(Locale.CHINA);
            city.setLocality("杭州市");
            return Collections.singletonList(city);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void theLocatedCityAndPositionAreStoredAndSent() throws Exception {
        // a new process: the singleton's client of an earlier test (older application) is gone
        java.lang.reflect.Field single = com.yx.straightline.utils.LocationManager.class.getDeclaredField("locationManager");
        single.setAccessible(true);
        single.set(null, null);
        AppTestSupport.login("13911000010", "secret10", "Ten");
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(29.87);
        fix.setLongitude(121.55);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        com.yx.straightline.utils.LocationManager.getInstance().getLocationCity(app);
        assertTrue(waitFor(() -> "杭州市".equals(PreferenceUtils.getString(app, "City"))));
        assertEquals("杭州市", com.yx.straightline.utils.LocationManager.getInstance().getAddress());
        assertEquals("29.87", PreferenceUtils.getString(app, "Latitude"));
        new UpdateLocationTask(PreferenceUtils.getString(app, "Latitude"), PreferenceUtils.getString(app, "Longitude"),
                PreferenceUtils.getString(app, "City")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        String me = userId("13911000010");
        assertTrue(waitFor(() -> LocationActions.positionOf(me) != null));
        assertEquals("121.55", LocationActions.positionOf(me)[1]);
        assertEquals("杭州市", server().store.byPhone("13911000010").address);
    }
}
