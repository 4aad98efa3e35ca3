/*
 * Drives three reader controllers without hardware. Raw reader answers go into the P27 controller
 * and into the AnfPOS controller's inner listener, and a main-looper handler captures the Android
 * messages they post so next() can read them back one at a time. A Recorder stands in for the
 * connection and EMV listeners, so the AnfPOS online request and the M60B1 connect and disconnect
 * events can be checked as plain fields and strings. Reader answers are built as string maps by
 * answer().
 */
package com.zalraria.device.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalraria.device.CheckCardType;
import com.zalraria.device.DeviceType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.device.resources.BluetoothDeviceContext;
import com.zenrebex.anf01.lib.inter.AFCardType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderControllersTest {

    final List<Message> got = new ArrayList<Message>();
    /**
     * Copies each message before keeping it, because the looper recycles the message it dispatches
     * once handleMessage returns, which would clear what and obj in the list.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    };

    Message next() {
        // Idling the main looper first dispatches whatever the controllers posted; if nothing
        // arrived, remove(0) throws IndexOutOfBoundsException and the test fails.
        shadowOf(Looper.getMainLooper()).idle();
        return got.remove(0);
    }

    /** Records connection events and the card an EMV flow sends online. */
    static class Recorder implements DeviceListener, EmvControllerListener {
        final List<String> events = new ArrayList<String>();
        ReadCardResult online;

        public void onConnectFailed(Throwable t) {
            events.add("failed");
        }

        public void onConnectLost(boolean isCritical, Throwable t) {
            events.add("lost " + isCritical);
        }

        public void onConnectSuccess() {
            events.add("connected");
        }

        public void onFallback() {
            events.add("fallback");
        }

        public void onRequestOnline(ReadCardResult result) {
            online = result;
        }

        public void onEmvFinished(boolean isSuccess, ReadCardResult readCardResult) {
        }

        public void onError(Exception e) {
        }
    }

    /**
     * Pairs alternating keys and values, so answer("06", "2512") maps "06" to "2512"; a repeated
     * key keeps its last value, and an odd count throws on the missing value.
     */
    static Map<String, String> answer(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void p27ReadsCardNumberTrackTwoAndExpiryFromTheReaderAnswer() {
        P27Controller p27 = new P27Controller();
        // The card number loses its trailing F, and in the track data D becomes '=' with the
        // trailing F dropped, so "6222021234567890D2512101F" reads as "6222021234567890=2512101".
        p27.dealDeviceInfo(answer("0000", "0000", "05", "6222021234567890F", "0A", "6222021234567890D2512101F", "06", "2512"), handler);
        ReadCardResult card = (ReadCardResult) next().obj;
        assertEquals("6222021234567890", card.getCardNo());
        assertEquals("6222021234567890=2512101", card.getSecondTrackData());
        assertEquals("2512", card.getEffectiveDate());

        // An answer whose "0000" entry is "0001", and one with no card entries at all, each post
        // message 28 instead of a card result.
        p27.dealDeviceInfo(answer("0000", "0001"), handler);
        assertEquals(28, next().what);
        p27.dealDeviceInfo(answer("0000", "0000"), handler);
        assertEquals(28, next().what);
        // getResultParams yields null when the "0000" entry is "0002", and the requested entry's
        // value when it is "0000".
        assertNull(p27.getResultParams(answer("0000", "0002", "06", "SN"), "06", true));
        assertEquals("SN", p27.getResultParams(answer("0000", "0000", "06", "SN"), "06", true));
    }

    @Test
    public void anfPosTurnsCardAnswersIntoMessagesAndGoesOnline() {
        AnfPOSController anf = new AnfPOSController();
        assertEquals(DeviceType.ANFPOS, anf.getDeviceType());
        // Set directly so the inner listener, built on this same controller instance, posts to the
        // test's handler.
        anf.mhandler = handler;
        AnfPOSController.MyControllerListener reader = anf.new MyControllerListener();

        reader.onReturnCardInfo(answer("CARDNUMBER", "6222021234567890", "TRACK2", "6222021234567890D2512101F", "EXPIRED", "2512"));
        ReadCardResult swiped = (ReadCardResult) next().obj;
        assertEquals("6222021234567890=2512101", swiped.getSecondTrackData());
        // A card number without track data posts message 28 rather than a result.
        reader.onReturnCardInfo(answer("CARDNUMBER", "6222021234567890"));
        assertEquals(28, next().what);

        // The RF detection comes before the chip answer, and the later online request reports
        // RFCard.
        reader.onDetectedCard(AFCardType.RF_CARD);
        assertEquals(14, next().what);
        reader.onReturnCardInfo(answer("ICCARDFLAG", "01", "CARDNUMBER", "6222021234567890F", "CRDSQN", "01",
                "TRACK2", "6222021234567890D2512", "EXPIRED", "2512", "ICDATA", "9F2608AABBCCDDEEFF0011"));
        assertEquals(39, next().what);
        // The hex PIN block becomes its eight bytes, two hex digits to a byte.
        reader.onReturnPinBlock(answer("PINBLOCK", "0123456789ABCDEF"));
        assertArrayEquals(new byte[] { 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF }, (byte[]) next().obj);

        Recorder emv = new Recorder();
        // startEmv hands the chip card read above to onRequestOnline; its ICDATA of 22 hex digits
        // gives 11 bytes of field 55 data.
        anf.startEmv(emv, 0, null);
        assertEquals(CheckCardType.RFCard, emv.online.getCheckCardType());
        assertEquals("01", emv.online.getCardSequenceNumber());
        assertEquals(11, emv.online.getField55Data().length);
    }

    @Test
    public void m60b1ConnectsThroughTheControllerInterfaceAndReportsTheUserDisconnect() {
        Recorder link = new Recorder();
        DeviceController m60b1 = new M60B1Controller();
        m60b1.init(Robolectric.buildActivity(Activity.class).setup().get(), link);
        m60b1.connect(new BluetoothDeviceContext("M60B1", "00:11:22:33:44:55"));
        // The true argument reaches onConnectLost as isCritical, after connect has already
        // reported success.
        m60b1.disConnect(true);
        assertEquals("[connected, lost true]", link.events.toString());
    }
}
