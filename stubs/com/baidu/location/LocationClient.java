// Stand-in for the Baidu location SDK (host/device): start() reads the device's last fix from the platform
// LocationManager (Robolectric's in tests), resolves its address with Geocoder or, failing that, from the fix's
// extras (province, city, district, address), and reports one BDLocation to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(this::report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void report() {
        if (!started) return;
        BDLocation result = locate();
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(result);
        }
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(this::report, option.scanSpan);
        }
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        // The latitude and longitude set below are the platform fix as read, not converted to this
        // coorType, whereas the Baidu SDK returns them in the requested system such as gcj02 or
        // bd09ll.
        result.coorType = option.coorType;
        Location fix = null;
        String from = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the newest of the GPS and network providers' last known fixes is used; the
            // Baidu SDK computes its own fix instead.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                    from = provider;
                }
            }
        } catch (SecurityException | NullPointerException e) {
            fix = null;
        }
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        result.locType = LocationManager.GPS_PROVIDER.equals(from) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        Address address = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) address = found.get(0);
            }
        } catch (Exception ignored) {
        }
        if (address != null) {
            result.province = address.getAdminArea();
            result.city = address.getLocality();
            result.district = address.getSubLocality();
            result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        } else if (fix.getExtras() != null) {
            Bundle extras = fix.getExtras();
            result.province = extras.getString("province");
            result.city = extras.getString("city");
            result.district = extras.getString("district");
            result.addrStr = extras.getString("address");
        }
        if (result.province == null || result.province.isEmpty()) {
            // Here 167 only means no province was found; in the Baidu SDK the same code reports a
            // server-side location failure.
            result.locType = BDLocation.TypeServerError;
        }
        return result;
    }
}
