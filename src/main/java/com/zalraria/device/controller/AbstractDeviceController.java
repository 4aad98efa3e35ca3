/*
 * Base for device controllers: it keeps the context and listener given to init and reports the
 * device type declared by a subclass's annotation.
 */
package com.zalraria.device.controller;

import android.content.Context;

import com.zalraria.device.DeviceType;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.listener.DeviceListener;

public abstract class AbstractDeviceController implements DeviceController {

		@Override
		public DeviceType getDeviceType() {
			// getClass() is the concrete subclass, so its annotation decides; without one the type
			// is NONE.
			ControllerAmnotation annotation = getClass().getAnnotation(ControllerAmnotation.class);
			return annotation != null ? annotation.value() : DeviceType.NONE;
		}

		protected DeviceListener deviceListener;

		protected Context context;

		@Override
		public void init(Context context, DeviceListener deviceListener) {
			this.context = context;
			this.deviceListener = deviceListener;
		}

}
