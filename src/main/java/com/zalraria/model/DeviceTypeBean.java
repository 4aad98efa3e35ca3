/*
 * Pairs a display name with a DeviceType and a selection flag that can be changed.
 */
package com.zalraria.model;

import com.zalraria.device.DeviceType;

/**
 * 设备类型信息
 *
 */
public class DeviceTypeBean {
    private DeviceType deviceType;
    private String name;
    /**
     * The two-argument constructor leaves this false; only the three-argument constructor or
     * setSelect marks the entry selected.
     */
    private boolean select = false;

    /**
     * Leaves the selection flag at its default of false.
     */
    public DeviceTypeBean(String name, DeviceType deviceType){
        this.name = name;
        this.deviceType = deviceType;
    }

    public DeviceTypeBean(String name, DeviceType deviceType, boolean select){
        this.name = name;
        this.deviceType = deviceType;
        this.select = select;
    }
    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect(){
        return select;
    }

    public void setDeviceType(DeviceType deviceType){
        this.deviceType = deviceType;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setSelect(boolean select){
        this.select = select;
    }
}
