// Stand-in for the YY device identifier SDK (not served): the device id is this install's Hiido
// device id.
package com.yy.secure.deviceidentifiertest;

import android.content.Context;

import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;

public class VirtualDevice {

    public String getDeviceID(Context context) {
        return DeviceProxy.getHdid(context);
    }
}
