/*
 * Checks field classes. Field_64 is tested against a proxy reader that either returns or fails a
 * MAC, and Field_54 and the two Field_63 parameter classes are tested against fixed byte layouts.
 */
package com.zalraria.device.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalraria.core.protocol.message.TransactionMessage.TransactionRequest;
import com.zalraria.core.protocol.message.TransactionMessageTest;
import com.zalraria.core.util.ISOUtils;
import com.zalraria.device.controller.DeviceController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class FieldTest {

    /** A reader whose calcMac keeps its input and answers mac, or throws when mac is null. */
    static DeviceController reader(final byte[][] input, final byte[] mac) {
        // Every call on the proxy, whatever the method, stores its first argument as the MAC input
        // and returns mac; input is a one-element array so the handler can pass the bytes back to
        // the test.
        return (DeviceController) Proxy.newProxyInstance(DeviceController.class.getClassLoader(),
                new Class<?>[] { DeviceController.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        input[0] = (byte[]) args[0];
                        if (mac == null) {
                            throw new IllegalStateException("reader gone");
                        }
                        return mac;
                    }
                });
    }

    @Test
    public void macInputIsMessageLessItsLastEightBytes() {
        byte[][] input = new byte[1][];
        byte[] mac = ISOUtils.hex2byte("0102030405060708");
        TransactionRequest sale = TransactionMessageTest.sale();
        // assertEquals on arrays compares references, so this checks that the very array the
        // reader returned is passed through unchanged.
        assertEquals(mac, Field_64.getMsgAuthCode(reader(input, mac), sale));
        String sent = TransactionMessageTest.SALE;
        // SALE is hex, two digits per byte, so dropping its last 16 digits drops the last eight
        // bytes: the MAC input is the sent message without them.
        assertEquals(sent.substring(0, sent.length() - 16), ISOUtils.hexString(input[0]));
        // When the reader throws, getMsgAuthCode yields null instead of passing the exception on.
        assertNull(Field_64.getMsgAuthCode(reader(input, null), sale));
    }

    @Test
    public void readsBalanceAndIcParameters() {
        // The 20 characters split as 2 for account type, 2 for amount type, 3 for currency, 1 for
        // sign and 12 for the available balance.
        Field_54 balance = new Field_54("1002156C000000012345".getBytes());
        assertEquals("10", balance.getAccountType());
        assertEquals("02", balance.getAmountType());
        assertEquals("156", balance.getCurrencyCode());
        assertEquals("C", balance.getAmountSign());
        assertEquals("000000012345", balance.getAvailableBalance());

        // After the leading byte, each entry that starts with 9F06 and its length byte becomes one
        // list item, tag included.
        Field_63_ICCardParam aids = new Field_63_ICCardParam(ISOUtils.hex2byte("31" + "9F0605A000000333" + "9F0602AABB"));
        assertEquals(2, aids.getAids().size());
        assertEquals("9F0602AABB", ISOUtils.hexString(aids.getAids().get(1)));

        // The 9F22 element stays in the entry it follows, while the DF05 element is left out of
        // it.
        Field_63_ICRIDParam rids = new Field_63_ICRIDParam(ISOUtils.hex2byte("31" + "9F0605A000000333" + "9F220101" + "DF050100"));
        assertEquals(1, rids.getRids().size());
        assertEquals("9F0605A0000003339F220101", ISOUtils.hexString(rids.getRids().get(0)));
    }
}
