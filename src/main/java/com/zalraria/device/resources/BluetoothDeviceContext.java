package com.zalraria.device.resources;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备
 * 
 * 
 */
public class BluetoothDeviceContext {
	// 设备名称
	private String name;
	// 设备物理地址
	private String address;
	// 底层设备实例
	private BluetoothDevice bluetoothDevice;

	// 是否上次链接的设备
	private boolean isLastConnectDevice = false;

	/**
	 * 使用默认构造方法创建空的实例对象
	 */
	public BluetoothDeviceContext() {
	}

	/**
	 * 通过名称和物理地址创建蓝牙设备实例
	 * 
	 * @param name
	 * @param address
	 */
	public BluetoothDeviceContext(String name, String address) {
		// The name/address constructors leave bluetoothDevice null. Callers must set it before
		// using getBluetoothDevice().
		this.name = name;
		this.address = address;
	}

	/**
	 * 通过名称，物理地址和底层设备实例创建蓝牙设备实例对象
	 * 
	 * @param name
	 * @param address
	 * @param bluetoothDevice
	 */
	public BluetoothDeviceContext(String name, String address,
			BluetoothDevice bluetoothDevice) {
		this.name = name;
		this.address = address;
		this.bluetoothDevice = bluetoothDevice;
	}

	/**
	 * 构造方法
	 * 
	 * @param name
	 * @param address
	 * @param isLastConnectDevice
	 *            是否是上次链接的设备
	 */
	public BluetoothDeviceContext(String name, String address,
			boolean isLastConnectDevice) {
		// A device rebuilt from stored name and address can be flagged as the last connected one
		// without a live BluetoothDevice.
		this.name = name;
		this.address = address;
		this.isLastConnectDevice = isLastConnectDevice;
	}

	/**
	 * 比较是否和某个蓝牙设备相等
	 * 
	 * @param bluetoothDeviceContext
	 * @return
	 */
	public boolean equals(BluetoothDeviceContext bluetoothDeviceContext) {
		// This overloads rather than overrides equals(Object). Collections and Object-typed
		// comparisons never reach it. It throws a NullPointerException if this address or the
		// argument is null, for example after the no-argument constructor.
		return this.address.equals(bluetoothDeviceContext.getAddress());
	}

	/**
	 * 获取物理地址
	 * 
	 * @return
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 获取底层设备实例
	 * 
	 * @return
	 */
	public BluetoothDevice getBluetoothDevice() {
		// Returns the stored reference, which may be null depending on the constructor used.
		return bluetoothDevice;
	}

	/**
	 * 获取名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 判断是否是一个上次链接的设备
	 * 
	 * @return
	 */
	public boolean isLastConnectDevice() {
		return isLastConnectDevice;
	}

	/**
	 * 设置物理地址
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 设置底层设备实例
	 * 
	 * @param bluetoothDevice
	 */
	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	/**
	 * 是否是上次链接的设备
	 * 
	 * @param isLastConnectDevice
	 */
	public void setIsLastConnectDevice(boolean isLastConnectDevice) {
		this.isLastConnectDevice = isLastConnectDevice;
	}

	/**
	 * 设置设备名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

}
