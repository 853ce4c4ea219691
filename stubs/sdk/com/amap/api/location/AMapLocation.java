/*
 * Stand-in for the AMap (Gaode) location SDK (com.amap.api.location.AMapLocation): one location
 * result, an android.location.Location with the AMap error code (0 = success) and address parts.
 * The app calls it through its obfuscated names d() (getErrorCode) and j(); callers are mended to
 * these real names.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** No error. */
    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be made (no provider, no permission or no signal). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String province;
    private String city;
    private String district;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
