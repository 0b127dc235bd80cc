// Stand-in replacement for the app's server, which can't be had: withdrawals and the income and
// withdrawal records, read from the balance ledger in Store.
package server;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.ShareServer.Api;
import server.ShareServer.Fail;
import server.ShareServer.Req;

import static server.ShareServer.map;

/**
 * /user/withdraw and the records: income is the user's settled sales ("sale" entries), withdrawals
 * the "withdraw" entries, which stay "处理中" as no bank pays them out here. A list has one row per
 * day, newest first, with the day's sum; its detail has that day's entries.
 */
class LedgerApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Store store;

    LedgerApi(Store store) {
        this.store = store;
    }

    private static String day(long millis) {
        return DAY.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    /** At least 10 yuan, at most the balance (all of it can be withdrawn), to one of the user's cards. */
    @Api(value = "/user/withdraw", session = true)
    Object withdraw(Req req) {
        int amount = ShopApi.number(req, "amount", 0);
        if (amount < 1000) {
            throw new Fail(400, "可提现余额需不小于10元。");
        }
        if (amount > store.balance(req.user.userId)) {
            throw new Fail(400, "可提现余额不足");
        }
        Store.BankCard card = null;
        for (Store.BankCard each : store.bankCards) {
            if (each.id.equals(req.get("bankId")) && each.userId.equals(req.user.userId)) {
                card = each;
            }
        }
        if (card == null) {
            throw new Fail(400, "请选择银行卡");
        }
        Store.Entry entry = new Store.Entry();
        entry.userId = req.user.userId;
        entry.amount = -amount;
        entry.kind = "withdraw";
        entry.time = System.currentTimeMillis();
        entry.bankNo = card.cardNo.substring(card.cardNo.length() - 4);
        entry.status = "处理中";
        store.ledger.add(entry);
        return null;
    }

    /** Page start (0-based) of limit days of the user's entries of the kind (family C). */
    private Object days(Req req, String kind) {
        Map<String, Integer> sums = new TreeMap<>(Comparator.reverseOrder());
        for (Store.Entry entry : store.ledger) {
            if (entry.userId.equals(req.user.userId) && kind.equals(entry.kind)) {
                sums.merge(day(entry.time), entry.amount, Integer::sum);
            }
        }
        List<Object> all = new ArrayList<>();
        sums.forEach((day, amount) -> all.add(map("createDate", day, "amount", amount)));
        return ShareServer.page("list", all, Math.max(0, ShopApi.number(req, "start", 0)),
                Math.max(1, ShopApi.number(req, "limit", 10)));
    }

    /** The user's entries of the kind on the day "time", newest first. */
    private Object entries(Req req, String kind) {
        List<Object> list = new ArrayList<>();
        for (int i = store.ledger.size() - 1; i >= 0; i--) {
            Store.Entry entry = store.ledger.get(i);
            if (entry.userId.equals(req.user.userId) && kind.equals(entry.kind) && day(entry.time).equals(req.get("time"))) {
                list.add(map("createDate", FreeApi.date(entry.time), "amount", entry.amount,
                        "desc", entry.orderId == null ? null : "订单号 " + entry.orderId, "status", entry.status,
                        "name", entry.name, "bankNo", entry.bankNo));
            }
        }
        return list;
    }

    @Api(value = "/log/incomeList", session = true)
    Object incomeList(Req req) {
        return days(req, "sale");
    }

    @Api(value = "/log/incomeDetail", session = true)
    Object incomeDetail(Req req) {
        return entries(req, "sale");
    }

    @Api(value = "/log/withdrawList", session = true)
    Object withdrawList(Req req) {
        return days(req, "withdraw");
    }

    @Api(value = "/log/withdrawDetail", session = true)
    Object withdrawDetail(Req req) {
        return entries(req, "withdraw");
    }
}
