/*
 * Checks the seller's money screens against the shared test server. sellerWithASale builds the
 * state both tests need: a signed-in seller, a buyer inserted straight into the store with its own
 * session token, a one-card order between them, and a confirmOrder post that must return status
 * 200. The first test reads the balance, the withdrawable amount and its popup, then the income
 * page with its first row expanded. The second test is refused without a card, binds a card
 * directly in the store, and is refused below the minimum. It then withdraws everything, and
 * follows the record and the zero balance. Screen adapters and fields are read by reflection.
 */
package com.elvinix.share.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.network.entities.BalanceEntity;
import com.elvinix.share.network.entities.IncomeEntity;
import com.elvinix.share.personal.activity.BalanceActivity;
import com.elvinix.share.personal.activity.TodayIncomeActivity;
import com.elvinix.share.personal.activity.WithdrawalsActivity;
import com.elvinix.share.personal.activity.WithdrawalsDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 32-35: the balance, withdrawing to a bound card, and the withdrawal and income records, for a
 * seller whose sale the buyer confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    /**
     * Posts the form and returns only statusCode from the JSON reply; a reply that is not JSON
     * throws JSONException.
     */
    private static int post(ShareServer server, String path, String form) throws Exception {
        return new JSONObject(TestServer.fetch(server.baseUrl() + path, form)).getInt("statusCode");
    }

    /** A new seller, signed in, whose one-card resource a new buyer bought at the price (fen) and confirmed. */
    private static Store.User sellerWithASale(ShareServer server, String name, int price) throws Exception {
        Store store = server.store();
        Store.User seller = TestSetup.signIn();
        Store.User buyer = new Store.User();
        String token;
        // The buyer gets an id and a session token while the store's monitor is held. Only the
        // seller went through TestSetup.signIn, so the seller stays the user the screens act as.
        synchronized (store) {
            buyer.userId = store.newId();
            store.users.add(buyer);
            token = store.hex();
            store.sessions.put(token, buyer.userId);
        }
        Store.Order order = TestSetup.buyOneCard(seller.userId, buyer.userId, token, name, price);
        // The confirmation is posted with the buyer's token and must succeed before any of the
        // seller's screens are opened.
        assertEquals(200, post(server, "/order/confirmOrder", "token=" + token + "&orderId=" + order.orderId));
        return seller;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the private field named adapter by reflection, so the tests depend on that field name
     * in each screen.
     */
    private static BaseAdapter adapter(Object screen) {
        return ReflectionHelpers.getField(screen, "adapter");
    }

    /** The first row of the records, once its detail is open, and the detail's first row. */
    private static View[] expandFirstRow(Object screen) throws Exception {
        // Expands the row through its click, then waits for the item's isShowDetail flag. The row
        // is built again afterwards because the first view was made before expanding. The detail
        // list's own adapter then gives the detail's first row.
        View row = adapter(screen).getView(0, null, null);
        row.findViewById(R.id.layout_item_income).performClick();
        TestServer.await(() -> ((IncomeEntity) adapter(screen).getItem(0)).isShowDetail());
        row = adapter(screen).getView(0, null, null);
        ListView details = row.findViewById(R.id.list_income_detail);
        assertEquals(View.VISIBLE, details.getVisibility());
        return new View[]{row, details.getAdapter().getView(0, null, details)};
    }

    @Test
    public void confirmedSaleIsIncomeAndInTheBalance() throws Exception {
        // 1500 fen shows as 15.00: with the currency sign and a space on the balance, and in the
        // withdrawable line.
        sellerWithASale(TestServer.get(), "收益样品", 1500);
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        TestServer.await(() -> text(balance, R.id.balance_num).equals("￥ 15.00"));
        assertEquals("可提现余额：￥15.00", text(balance, R.id.txt_withdrawals_num));
        // Tapping the withdrawable line only opens a popup window, which the test checks is
        // showing.
        balance.findViewById(R.id.txt_withdrawals_num).performClick();
        assertTrue(shadowOf(balance.getApplication()).getLatestPopupWindow().isShowing());

        // The check-balance button starts the income page, which is built from the started intent
        // so its extras pass through.
        balance.findViewById(R.id.btn_check_balance).performClick();
        Intent open = shadowOf(balance).getNextStartedActivity();
        TodayIncomeActivity income = Robolectric.buildActivity(TodayIncomeActivity.class, open).setup().get();
        // Today's and total income both equal the single sale, since the seller is new.
        assertEquals("15.00", text(income, R.id.txt_today_income));
        assertEquals("15.00", text(income, R.id.txt_total_income));
        TestServer.await(() -> adapter(income).getCount() == 1);
        View[] rows = expandFirstRow(income);
        // The row date is compared with LocalDate.now(), so the sale and the check must fall on
        // the same day.
        assertEquals(LocalDate.now().toString(), text(rows[0], R.id.txt_create_date));
        assertEquals("15.00", text(rows[0], R.id.txt_amount));
        assertEquals("收益样品", text(rows[1], R.id.txt_detail_name));
        assertEquals("15.00", text(rows[1], R.id.txt_detail_amount));
    }

    @Test
    public void withdrawingToABoundCardLowersTheBalanceAndIsListed() throws Exception {
        ShareServer server = TestServer.get();
        Store.User seller = sellerWithASale(server, "提现样品", 2015);
        // With no card bound, submitting 12 is refused with a toast read right after the click,
        // without waiting.
        WithdrawalsActivity noCard = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
        ((EditText) noCard.findViewById(R.id.edit_withdrawals_data)).setText("12");
        noCard.findViewById(R.id.btn_submit_withdrawal).performClick();
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());

        // The card is put straight into the store instead of going through the add-card form,
        // under the same monitor as the buyer insertion.
        Store.BankCard card = new Store.BankCard();
        synchronized (server.store()) {
            card.id = server.store().newId();
            card.userId = seller.userId;
            card.bankCode = "CMB";
            card.cardNo = "6225880123456783";
            server.store().bankCards.add(card);
        }
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // 2015 fen shows as 20.15.
        TestServer.await(() -> text(balance, R.id.balance_num).equals("￥ 20.15"));
        balance.findViewById(R.id.balance_withdrawals).performClick();
        // The withdraw screen is built from the intent the balance screen started, and shows the
        // bound card by bank name and last four digits.
        WithdrawalsActivity withdraw = Robolectric.buildActivity(WithdrawalsActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup().get();
        assertEquals("招商银行（6783）", text(withdraw, R.id.bank_card));
        EditText amount = withdraw.findViewById(R.id.edit_withdrawals_data);
        amount.setText("9.99");
        withdraw.findViewById(R.id.btn_submit_withdrawal).performClick();
        // 9.99 falls under the minimum of 10 named in the toast, which is read without waiting.
        assertEquals("可提现余额需不小于10元。", ShadowToast.getTextOfLatestToast());

        // Withdraw-all fills in the whole 20.15, which is at least 10, so the submit goes through.
        withdraw.findViewById(R.id.txt_withdrawal_all).performClick();
        assertEquals("20.15", amount.getText().toString());
        withdraw.findViewById(R.id.btn_submit_withdrawal).performClick();
        // Waits until the latest dialog has the close button; closing it must hide it, and the
        // store balance must then be 0 fen.
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_close_result) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_close_result).performClick();
        assertFalse(done.isShowing());
        assertEquals(0, server.store().balance(seller.userId));
        // The balance was all withdrawn: the server refuses more.
        withdraw.findViewById(R.id.btn_submit_withdrawal).performClick();
        // This refusal comes after a request, so unlike the earlier refusals it is awaited.
        TestServer.await(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));

        withdraw.findViewById(R.id.txt_withdrawal).performClick();
        WithdrawalsDetailActivity records = Robolectric.buildActivity(WithdrawalsDetailActivity.class,
                shadowOf(withdraw).getNextStartedActivity()).setup().get();
        // One record is expected: its amount is the negative 20.15, and its detail names the card
        // by its last four digits with the state text asserted below.
        TestServer.await(() -> adapter(records).getCount() == 1);
        View[] rows = expandFirstRow(records);
        assertEquals("-20.15", text(rows[0], R.id.txt_amount));
        assertEquals("银行卡尾号6783", text(rows[1], R.id.txt_detail_name));
        assertEquals("处理中", text(rows[1], R.id.txt_detail_desc));

        BalanceActivity after = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // A new balance screen is awaited until its entity reports statusCode 200, so the 0.00 is
        // checked only after the server's reply arrived.
        TestServer.await(() -> ReflectionHelpers.<BalanceEntity>getField(after, "balanceEntity").getStatusCode() == 200);
        assertEquals("￥ 0.00", text(after, R.id.balance_num));
    }
}
