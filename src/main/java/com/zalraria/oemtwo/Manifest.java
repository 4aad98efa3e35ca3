/*
 * Exposes the JPush message permission name as a compile-time string constant.
 */
package com.zalraria.oemtwo;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zalraria.oemtwo.permission.JPUSH_MESSAGE";
    }
}
