// Stand-in for the Baidu Location SDK's BDLocation: a fix, here only the city it lies in.
package com.baidu.location;

public class BDLocation {

    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
