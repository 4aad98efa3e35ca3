/*
 * Drives the logged-in app through the user tab's credit-card list. Before each card is typed in,
 * the test puts a matching record in the stub server's bank-card table so the server has a record
 * for that number. Each test gets a fresh AppDriver with one merchant logged in, and stop tears it
 * down. The row helper reads from the list's laid-out child rows, so callers first wait for enough
 * rows to exist.
 */
package com.zalraria.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** The quick-pay credit cards of the user tab: added and verified in the merchant's own name. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayCreditTest {

    private static final String TEL = "13800001234";
    private AppDriver driver;
    /**
     * Kept so the first card can carry the merchant's own identity number, which is what lets that
     * card pass verification.
     */
    private ServerState.User merchant;

    @Before
    public void loggedIn() throws Exception {
        driver = new AppDriver();
        merchant = driver.addMerchant(TEL);
        driver.login(TEL);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * getChildAt counts only rows the ListView has already laid out, so callers wait for the child
     * count before reading an index.
     */
    private String row(int index, int id) {
        ListView cards = driver.view(R.id.listview);
        return ((TextView) cards.getChildAt(index).findViewById(id)).getText().toString();
    }

    /** A credit card its bank knows, added on the screen with its holder's name and ID. */
    private void add(String cardNo, String name, String identityNo) {
        // The record is stored in driver.state.bankCards under the card number before the form is
        // sent; the same number, name, ID and phone are then typed in, so the form and the record
        // agree.
        ServerState.BankCard card = new ServerState.BankCard();
        card.cardNo = cardNo;
        card.holder = name;
        card.identityNo = identityNo;
        card.type = "贷记卡";
        card.tel = "13912345678";
        driver.state.bankCards.put(cardNo, card);
        driver.click(R.id.btn_add);
        driver.await(QuickPayAddCreditActivity.class);
        driver.type(R.id.edit_card_no, cardNo);
        driver.type(R.id.edit_acct_name, name);
        driver.type(R.id.edit_identity_id, identityNo);
        driver.type(R.id.edit_tel, card.tel);
        driver.click(R.id.btn_next);
    }

    /** A card its bank vouches for in the merchant's name is verified; one in another's is refused and listed as failed, to verify again. */
    @Test
    public void addingAQuickPayCreditCard() throws Exception {
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_renzheng);
        driver.await(QuickPayCreditListActivity.class);
        // The list must start empty, with layout_no_data shown, before any card is added.
        driver.await(() -> driver.view(R.id.layout_no_data).isShown(), "the empty list");

        add("6258020137000000012", "张三", merchant.profile.get("identityNo"));
        driver.awaitToast("信用卡认证成功");
        driver.await(() -> ((ListView) driver.view(R.id.listview)).getChildCount() == 1, "the card");
        assertEquals("招商银行", row(0, R.id.text_bank_name));
        assertEquals("已认证", row(0, R.id.text_status));

        // The holder name and ID differ from the merchant's, so this card is expected to be
        // refused.
        add("6217001234567890122", "李四", "110105194912310029");
        driver.awaitToast("认证失败：持卡人须为商户本人");
        // Backs out to the user tab and reopens the list, so both cards, the verified one and the
        // refused one, are fetched again.
        driver.click(R.id.button_back);
        driver.click(R.id.icon_back);
        driver.click(R.id.icon_renzheng);
        driver.await(() -> ((ListView) driver.view(R.id.listview)).getChildCount() == 2, "both cards");
        assertEquals("审核失败", row(1, R.id.text_status));
        ListView cards = driver.view(R.id.listview);
        // Tapping the failed row reopens the add screen already filled in, and the card number is
        // shown in groups of four: 6217001234567890122 reads 6217 0012 3456 7890 122.
        cards.performItemClick(cards.getChildAt(1), 1, 1);
        driver.await(QuickPayAddCreditActivity.class);
        assertEquals("6217 0012 3456 7890 122", ((TextView) driver.view(R.id.edit_card_no)).getText().toString());
    }
}
