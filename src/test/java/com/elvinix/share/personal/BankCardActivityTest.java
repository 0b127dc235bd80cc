/*
 * Walks the bank-card screens in order against the shared test server. The card list starts the
 * add form for a result, and the form starts the bank list for a result. Each result is fed back
 * by hand with receiveResult, since Robolectric does not return it between separately built
 * activities. The form refuses one card number and accepts another. After that, the store holds
 * the card, the list shows it masked, the chooser returns its name and id, and unbinding empties
 * both the list and the store.
 */
package com.elvinix.share.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.personal.activity.AddBankCardActivity;
import com.elvinix.share.personal.activity.BankCardActivity;
import com.elvinix.share.personal.activity.BankListActivity;
import com.elvinix.share.personal.activity.ChooseBankCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 36 and 37: bind a bank card, list it, choose it and unbind it.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardActivityTest {

    /**
     * FootLoadingListView wraps a ListView; getRefreshableView gives the inner list, whose adapter
     * and item clicks the test uses.
     */
    private static ListView list(Activity activity, int id) {
        return ((FootLoadingListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The adapter's items, without headers and footers. */
    private static int items(ListView list) {
        // Header and footer views are counted by the list's adapter. For example, two adapter
        // entries with no header and one footer give 2 - 0 - 1 = 1 item.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Keeps only the store's bank cards whose userId matches, so cards of other users in the store
     * are ignored.
     */
    private static List<Store.BankCard> cards(ShareServer server, Store.User user) {
        return server.store().bankCards.stream().filter(c -> c.userId.equals(user.userId)).collect(Collectors.toList());
    }

    @Test
    public void wrongNumberIsRefusedARightOneIsListedChosenAndUnbound() throws Exception {
        ShareServer server = TestServer.get();
        TestSetup.fresco();
        Store.User user = TestSetup.signIn();
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        ListView cardList = list(cards, R.id.card_list);

        cards.findViewById(R.id.layout_add_bank_card).performClick();
        ShadowActivity.IntentForResult add = shadowOf(cards).getNextStartedActivityForResult();
        AddBankCardActivity form = Robolectric.buildActivity(AddBankCardActivity.class, add.intent).setup().get();
        form.findViewById(R.id.layout_choose_bank).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, choose.intent).setup().get();
        ListView bankList = list(banks, R.id.bank_list);
        // The bank list loads from the server; waiting until its item count matches the store's
        // banks ensures the click lands on a loaded row.
        TestServer.await(() -> items(bankList) == server.store().banks.size());
        // Clicks the first bank by offsetting past any headers. The bank list must then be
        // finishing, with a result for the form.
        bankList.performItemClick(null, bankList.getHeaderViewsCount(), 0);
        assertTrue(banks.isFinishing());
        // The bank list's result code and intent are passed to the form by hand.
        shadowOf(form).receiveResult(choose.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("招商银行", ((EditText) form.findViewById(R.id.edit_bank)).getText().toString());

        type(form, R.id.edit_name, "张三");
        type(form, R.id.edit_cardno, "110101199001011234");
        type(form, R.id.edit_phone, "13900000011");
        // The form's own check refuses this number, and the refusal is read at once. Changing only
        // the last digit to 3 makes it accepted.
        type(form, R.id.edit_bank_card, "6225880123456780");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_bank_card, "6225880123456783");
        form.findViewById(R.id.btn_submit).performClick();
        TestServer.await(form::isFinishing);
        // The form finishes with RESULT_OK, and the number is then the user's first card in the
        // store.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("6225880123456783", cards(server, user).get(0).cardNo);

        // Relays the form's OK to the card list, which is then awaited until it shows one row.
        shadowOf(cards).receiveResult(add.intent, Activity.RESULT_OK, null);
        TestServer.await(() -> items(cardList) == 1);
        View row = cardList.getAdapter().getView(cardList.getHeaderViewsCount(), null, cardList);
        assertEquals("招商银行", ((TextView) row.findViewById(R.id.txt_bank_name)).getText().toString());
        // Only the last four digits are shown, after three masked groups.
        assertEquals("**** **** **** 6783", ((TextView) row.findViewById(R.id.txt_card)).getText().toString());

        // The chooser is started without an intent. Its pick is returned as extras: the bank name
        // with the last four digits, and the stored card id.
        ChooseBankCardActivity chooser = Robolectric.buildActivity(ChooseBankCardActivity.class).setup().get();
        ListView choices = list(chooser, R.id.bank_card_list);
        TestServer.await(() -> items(choices) == 1);
        choices.performItemClick(null, choices.getHeaderViewsCount(), 0);
        Intent chosen = shadowOf(chooser).getResultIntent();
        assertEquals("招商银行（6783）", chosen.getStringExtra("extra_bank_name"));
        assertEquals(cards(server, user).get(0).id, chosen.getStringExtra("extra_bank_card_id"));

        // Unbinding goes through the row view built above. The test waits for the list to empty,
        // then checks the toast and that the store has no card for the user.
        row.findViewById(R.id.btn_unbind_card).performClick();
        TestServer.await(() -> items(cardList) == 0);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cards(server, user).isEmpty());
    }
}
