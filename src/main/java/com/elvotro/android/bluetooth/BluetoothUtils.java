/*
 * Calls BluetoothDevice bonding and PIN methods by name through reflection, looking each up on the
 * supplied class and invoking it on the supplied device. The two bond helpers let reflection
 * exceptions reach the caller, while setPin catches everything and reports any failure as false.
 */
package com.elvotro.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothUtils {
	public static boolean createBond(Class btClass, BluetoothDevice btDevice)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// getMethod finds only public methods, inherited ones included; a null Boolean result
		// would throw NullPointerException when unboxed below.
		Method createBondMethod = btClass.getMethod("createBond");
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	public static boolean removeBond(Class btClass, BluetoothDevice btDevice)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Method removeBondMethod = btClass.getMethod("removeBond");
		Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	public static boolean setPin(Class btClass, BluetoothDevice btDevice,
			String str) {
		try {
			// getDeclaredMethod searches btClass itself, not its superclasses, for setPin(byte[]);
			// the PIN text becomes bytes in the platform default charset.
			Method setPinMethod = btClass.getDeclaredMethod("setPin",
					new Class[] { byte[].class });
			Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice,
					new Object[] { str.getBytes() });
			Log.e("returnValue", "" + returnValue);
			return returnValue.booleanValue();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any caught exception, including a null str or a null result, so false
		// stands for both a refused PIN and a failed call.
		return false;
	}
}
