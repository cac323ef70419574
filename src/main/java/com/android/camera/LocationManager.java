package com.android.camera;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Follows the device's location while recording is on, so PhotoModule can tag each capture with
 * it, and tells the Listener whether a fix is there for the GPS indicator. GPS and network fixes
 * are both taken; the newest one wins.
 */
public class LocationManager {
    private static final String TAG = "LocationManager";

    private static final String[] PROVIDERS = {
            android.location.LocationManager.GPS_PROVIDER,
            android.location.LocationManager.NETWORK_PROVIDER
    };

    public interface Listener {
        public void showGpsOnScreenIndicator(boolean hasSignal);

        public void hideGpsOnScreenIndicator();
    }

    private final Context mContext;
    private final Listener mListener;
    private android.location.LocationManager mService;
    private boolean mRecordLocation;
    private Location mLastLocation;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location.getLatitude() == 0.0 && location.getLongitude() == 0.0) {
                return;
            }
            mLastLocation = location;
            if (mListener != null) {
                mListener.showGpsOnScreenIndicator(true);
            }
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

    public LocationManager(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    public void recordLocation(boolean recordLocation) {
        if (mRecordLocation == recordLocation) {
            return;
        }
        mRecordLocation = recordLocation;
        if (recordLocation) {
            startReceivingLocationUpdates();
        } else {
            stopReceivingLocationUpdates();
        }
    }

    /**
     * The newest fix, or null when recording is off or no fix came yet.
     */
    public Location getCurrentLocation() {
        return mRecordLocation ? mLastLocation : null;
    }

    private void startReceivingLocationUpdates() {
        if (mService == null) {
            mService = (android.location.LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        for (String provider : PROVIDERS) {
            try {
                mService.requestLocationUpdates(provider, 1000, 0f, mLocationListener,
                        Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission, or no such provider on this device.
                Log.d(TAG, "no location from " + provider + ": " + e.getMessage());
            }
        }
        if (mListener != null) {
            mListener.showGpsOnScreenIndicator(false);
        }
    }

    private void stopReceivingLocationUpdates() {
        if (mService != null) {
            mService.removeUpdates(mLocationListener);
        }
        mLastLocation = null;
        if (mListener != null) {
            mListener.hideGpsOnScreenIndicator();
        }
    }
}
