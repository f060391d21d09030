// Stand-in for the Baidu location SDK (host/device): a fix read from the platform LocationManager.
package com.baidu.location;

/** One location result; locType 61 (GPS) / 161 (network) is a fix, 62 none, 167 no address for it. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    double latitude, longitude;
    float radius;
    String coorType;
    int locType = TypeCriteriaException;
    String province, city, district, addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
