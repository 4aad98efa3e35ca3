/*
 * Drives RequestHandler's request methods directly against the fixture's server and reader,
 * decoding each answer with parseResponseData and checking it against ServerState. The balance
 * test binds with bind(false) and reads a swiped card and its PIN through the trade controller. It
 * then runs a query, a sale and the sale's revoke, watching the card's balance on the server move.
 * The IC test binds with bind(true), walks the key and AID downloads first as lists and then entry
 * by entry or by position, and finally asks DeviceUtils for the terminal's parameters. Every test
 * must call bind before anything else, because tearDown closes the fixture bind creates.
 */
package com.zalraria.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalraria.App;
import com.zalraria.core.ResponseData;
import com.zalraria.core.protocol.message.TransactionMessage.TransactionResponse;
import com.zalraria.device.CardType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.controller.PinInputable;
import com.zalraria.device.field.Field_54;
import com.zalraria.device.field.Field_63_AID;
import com.zalraria.device.field.Field_63_ICCardParam;
import com.zalraria.device.field.Field_63_ICRIDParam;
import com.zalraria.device.field.Field_63_RID;
import com.zalraria.model.DeviceParams;
import com.zalraria.ui.module.my.transdetail.TransDetail;
import com.zalraria.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.devices.CardFile;
import stub.devices.ReaderFixture;
import stub.devices.ReaderLink;
import stub.devices.ReaderRadio;
import stub.server.PosCrypto;
import stub.server.ServerState;

/** RequestHandler's calls that no screen makes, and DeviceUtils.getDeviceParamsInfo, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderLink.Device.class, ReaderRadio.class})
public class RequestHandlerTest {

    // Created by bind at the start of each test and closed by tearDown.
    ReaderFixture fx;

    @After
    public void tearDown() {
        fx.close();
    }

    // Starts a fresh fixture and logs in with a reader, passing wm31 on to loginWithReader
    // unchanged.
    void bind(boolean wm31) throws Exception {
        fx = new ReaderFixture();
        fx.loginWithReader(wm31);
    }

    // Turns a raw server answer into its transaction fields; every assertion below reads answers
    // through this.
    static TransactionResponse answer(ResponseData data) throws Exception {
        return RequestHandler.parseResponseData(data);
    }

    /** The AF60 reads a swiped card and its PIN through its controller (as a balance query opens it). */
    ReadCardResult swipe(CardFile card) throws Exception {
        final List<Message> got = new ArrayList<Message>();
        // Collects every message the controller posts, in order; the waits below look only at the
        // last one.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, since the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        TradeProcess.instance.controller.openCardReader(handler, "查询余额", "", 0);
        fx.reader.swipe(card);
        // The message whose what is 25 carries the ReadCardResult, as the cast on the next line
        // needs.
        fx.await("the card", () -> !got.isEmpty() && got.get(got.size() - 1).what == 25);
        ReadCardResult result = (ReadCardResult) got.get(got.size() - 1).obj;
        ((PinInputable) TradeProcess.instance.controller).pinInput(handler, result.getCardNo(), "");
        fx.reader.keyIn("123456");
        // The message whose what is 29 carries the PIN block as bytes, which becomes the card's
        // PIN for the requests below.
        fx.await("the PIN block", () -> got.get(got.size() - 1).what == 29);
        result.setPin((byte[]) got.get(got.size() - 1).obj);
        result.setCardType(CardType.SWIPER);
        return result;
    }

    @Test
    public void balanceQueryAndRevokeOfASale() throws Exception {
        bind(false);
        CardFile file = ReaderFixture.card("stripe");
        // The server knows the card by its PAN, with PIN 123456 (the digits keyIn types) and a
        // balance of 50000.
        ServerState.Card card = new ServerState.Card();
        card.pan = file.pan;
        card.pin = "123456";
        card.balance = 50000;
        fx.state.cards.put(card.pan, card);
        ReadCardResult read = swipe(file);

        // Field_54 gives the balance as 12 digits, so 50000 comes back as 000000050000.
        assertEquals("000000050000", new Field_54(answer(RequestHandler.sendQueryRequest(read, null)).getAdditionalAmount().getBytes()).getAvailableBalance());

        // The amount is also 12 digits: 1000, so the sale leaves 50000 - 1000 = 49000.
        read.setAmount("000000001000");
        // The server files the sale under this flow number, which transaction("F0001") reads back
        // below.
        App.instance.getTradeInfo().appFlowNo = "F0001";
        TransactionResponse sale = answer(RequestHandler.sendConsumeRequest(read, null));
        assertEquals("00", sale.getResponseCode());
        assertEquals(49000, card.balance);
        // The revoke names the sale by the reference and trace numbers from the sale's answer and
        // by the bound device's batch.
        TransDetail detail = new TransDetail();
        detail.setRefNo(sale.getRefNo());
        detail.setBatchNo(TradeProcess.instance.getDeviceParams().getBatchNo());
        detail.setTraceNo(sale.getTraceNumber());
        assertEquals("00", answer(RequestHandler.sendRevokeRequest(read, detail, null)).getResponseCode());
        // The revoke gives the 1000 back, restoring 50000.
        assertEquals(50000, card.balance);
        assertTrue(fx.state.transaction("F0001").revoked);
        // a sale revoked once is not revoked again; a wrong PIN is refused
        assertEquals("12", answer(RequestHandler.sendRevokeRequest(read, detail, null)).getResponseCode());
        // With a PIN block other than the one the reader produced, the query is expected to be
        // refused with 55.
        read.setPin(new byte[8]);
        assertEquals("55", answer(RequestHandler.sendQueryRequest(read, null)).getResponseCode());
    }

    @Test
    public void icParameterDownloadsAndTerminalInfo() throws Exception {
        bind(true);
        // With true, the answer is the list of key RIDs, and the fixture's server holds two.
        Field_63_ICRIDParam keys = new Field_63_ICRIDParam(answer(RequestHandler.sendICRIDParamsMsg(0, true, null)).getTerminalKey());
        assertEquals(2, keys.getRids().size());
        // Each listed entry is sent back to fetch its whole key: the second is RID A000000333,
        // index 02, with a 128-byte modulus.
        Field_63_RID second = new Field_63_RID(answer(RequestHandler.sendRIDMsg(keys.getRids().get(1), null)).getTerminalKey());
        assertEquals("A000000333", PosCrypto.hex(second.getRid()));
        assertEquals("02", PosCrypto.hex(second.getCapkIndex()));
        assertEquals(128, second.getCapkModule().length);
        // With false, the integer picks a key by position: 0 gives the first, whose index is 01.
        assertEquals("01", PosCrypto.hex(new Field_63_RID(answer(RequestHandler.sendICRIDParamsMsg(0, false, null)).getTerminalKey()).getCapkIndex()));
        // Position 2 lies past the two keys; the answer then starts with the character '0'.
        assertEquals('0', answer(RequestHandler.sendICRIDParamsMsg(2, false, null)).getTerminalKey()[0]);

        // AIDs follow the same pattern: true lists two, sendAIDMsg fetches one, and position 1
        // with false gives the second.
        Field_63_ICCardParam aids = new Field_63_ICCardParam(answer(RequestHandler.sendICTrmnlParamsMsg(0, true, null)).getTerminalKey());
        assertEquals(2, aids.getAids().size());
        assertEquals("A000000333010101", PosCrypto.hex(new Field_63_AID(answer(RequestHandler.sendAIDMsg(aids.getAids().get(0), null)).getTerminalKey()).getApplicationIdentifier()));
        assertEquals("A000000333010102", PosCrypto.hex(new Field_63_AID(answer(RequestHandler.sendICTrmnlParamsMsg(1, false, null)).getTerminalKey()).getApplicationIdentifier()));

        // A one-element array lets the callback hand its result out of the lambda.
        final DeviceParams[] info = new DeviceParams[1];
        DeviceUtils.getDeviceParamsInfo("WM31000001", (params, message) -> info[0] = params);
        // The parameters arrive later through the callback, so the test waits until they are set.
        fx.await("the terminal info", () -> info[0] != null);
        DeviceParams bound = TradeProcess.instance.getDeviceParams();
        // The answer must match the device the fixture bound, with batch 000001.
        assertEquals(bound.getChTerminalNo(), info[0].getChTerminalNo());
        assertEquals(bound.getTerminalNo(), info[0].getTerminalNo());
        assertEquals("000001", info[0].getBatchNo());
    }
}
