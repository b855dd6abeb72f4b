// Stand-in for the Baidu Location SDK's BDLocationListener: told each fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
