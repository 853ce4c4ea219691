/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): only the members the
 * app calls, over android.location. start() answers at once with the newest last-known fix of the
 * providers the option allows (or, without one, a result whose getLocType() is
 * TypeCriteriaException), then keeps reporting new fixes every scan span until stop(). Listeners
 * are called on the main thread; the address comes from android.location.Geocoder when present.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.getScanSpan() < 1000) {
                removeUpdates();
            }
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = providers(lm);
        Location best = null;
        for (String p : providers) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException e) {
                // no permission or provider gone: no fix from it
            }
        }
        if (best == null || option.getScanSpan() >= 1000) {
            for (String p : providers) {
                try {
                    lm.requestLocationUpdates(p, Math.max(1000, option.getScanSpan()), 0f, systemListener,
                            Looper.getMainLooper());
                } catch (RuntimeException e) {
                    // no permission or provider gone
                }
            }
        }
        if (best != null) {
            report(best);
        } else {
            deliver(new BDLocation());
        }
    }

    public void stop() {
        started = false;
        removeUpdates();
    }

    private void removeUpdates() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(systemListener);
            }
        } catch (RuntimeException ignored) {
            // nothing registered
        }
    }

    private List<String> providers(LocationManager lm) {
        List<String> result = new ArrayList<String>();
        if (lm == null) {
            return result;
        }
        List<String> enabled;
        try {
            enabled = lm.getProviders(true);
        } catch (RuntimeException e) {
            return result;
        }
        LocationClientOption.LocationMode mode = option.getLocationMode();
        boolean gps = mode == LocationClientOption.LocationMode.Device_Sensors
                || (mode == LocationClientOption.LocationMode.Hight_Accuracy && option.isOpenGps());
        boolean network = mode != LocationClientOption.LocationMode.Device_Sensors;
        if (network && enabled.contains(LocationManager.NETWORK_PROVIDER)) {
            result.add(LocationManager.NETWORK_PROVIDER);
        }
        if (gps && enabled.contains(LocationManager.GPS_PROVIDER)) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        return result;
    }

    private void report(final Location location) {
        final BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(bd);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        bd.setCity(a.getLocality());
                        bd.setDistrict(a.getSubLocality());
                        bd.setStreet(a.getThoroughfare());
                        bd.setStreetNumber(a.getSubThoroughfare());
                        bd.setAddrStr(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                    }
                } catch (Exception e) {
                    // no address service: coordinates only
                }
                deliver(bd);
            }
        }, "bdlocation-geocoder").start();
    }

    private void deliver(final BDLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
