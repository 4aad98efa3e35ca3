package com.zalraria.device.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NewlandWorkingKeyTest {

    /** A reader whose PIN pad answers each key with the check value it was given, unless wrong is set. */
    static Device reader(final List<String> loaded, final boolean wrong) {
        final PinInput pinPad = new PinInput() {
            public byte[] loadWorkingKeyAndVerify(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex,
                    byte[] keyCipher, byte[] checkValue) {
                loaded.add(type + " " + mainKeyIndex + "/" + workingKeyIndex + " " + ISOUtils.hexString(keyCipher)
                        + " " + ISOUtils.hexString(checkValue));
                return ISOUtils.hex2byte(wrong ? "0000000000000000" : ISOUtils.hexString(checkValue) + "00000000");
            }
        };
        return new Device() {
            public void setBundle(DeviceConnParams connParams) {
            }

            public Object getStandardModule(ModuleType type) {
                return pinPad;
            }

            public boolean isAlive() {
                return true;
            }

            public void destroy() {
            }
        };
    }

    @Test
    public void field62IsSplitIntoPinAndMacKeysEachCheckedByTheReader() {
        byte[] field62 = ISOUtils.hex2byte("00112233445566778899AABBCCDDEEFF" + "11111111" + "0123456789ABCDEF"
                + "0000000000000000" + "22222222");
        List<String> loaded = new ArrayList<String>();
        ME30Controller me30 = new ME30Controller();
        me30.device = reader(loaded, false);
        me30.updateWorkingKey(field62);
        assertEquals("[PININPUT 1/2 00112233445566778899AABBCCDDEEFF 11111111, MAC 1/3 0123456789ABCDEF 22222222]",
                loaded.toString());

        me30.device = reader(loaded, true);
        try {
            me30.updateWorkingKey(field62);
            fail();
        } catch (DeviceRTException e) {
            assertEquals(1009, e.getCode());
        }
    }
}
