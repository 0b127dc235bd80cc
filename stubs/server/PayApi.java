// Stand-in replacement for the app's server, which can't be had: the balance and paying an order.
// Alipay and WeChat can't be reached from here, so an order paid through them stays unpaid.
package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

import server.ShareServer.Api;
import server.ShareServer.Fail;
import server.ShareServer.Req;

import static server.ShareServer.map;

/**
 * /user/balance and /order/payOrder. A balance payment delivers the order at once: its locked
 * cards go into a card bag of the buyer (status 7).
 */
class PayApi {

    private final Store store;

    PayApi(Store store) {
        this.store = store;
    }

    /** Balance and withdrawable amount (nothing is held back), income today and in all, fen. */
    @Api(value = "/user/balance", session = true)
    Object balance(Req req) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int todayIncome = 0;
        int allIncome = 0;
        for (Store.Entry entry : store.ledger) {
            if (entry.userId.equals(req.user.userId) && "sale".equals(entry.kind)) {
                allIncome += entry.amount;
                todayIncome += entry.time >= today ? entry.amount : 0;
            }
        }
        // The card a withdrawal goes to: the user's first bound card.
        String bankCardId = "";
        String showBankName = "";
        for (Store.BankCard card : store.bankCards) {
            for (Store.Bank bank : store.banks) {
                if (bankCardId.isEmpty() && card.userId.equals(req.user.userId) && bank.bankCode.equals(card.bankCode)) {
                    bankCardId = card.id;
                    showBankName = bank.bankName + "（" + card.cardNo.substring(card.cardNo.length() - 4) + "）";
                }
            }
        }
        int balance = store.balance(req.user.userId);
        return map("balance", balance, "withdrawals", balance, "todayIncome", todayIncome, "allIncome", allIncome,
                "bankCardId", bankCardId, "showBankName", showBankName);
    }

    /**
     * Pays the buyer's order of status 1 for its exact amount: payType 4 from the balance, 1
     * answers Alipay's order info and 2 WeChat's pay parameters (those two leave it unpaid).
     */
    @Api(value = "/order/payOrder", session = true)
    Object payOrder(Req req) {
        Store.Order order = null;
        for (Store.Order each : store.orders) {
            if (each.orderId.equals(req.get("orderId")) && each.buyerId.equals(req.user.userId)) {
                order = each;
            }
        }
        if (order == null) {
            throw new Fail(404, "订单不存在");
        }
        if (order.status != 1) {
            throw new Fail(400, "订单已支付或已失效");
        }
        if (ShopApi.number(req, "orderAmount", -1) != order.amount) {
            throw new Fail(400, "订单金额有误，请重新下单");
        }
        Store.Resource resource = store.resource(order.resourceId);
        String payType = req.get("payType") == null ? "" : req.get("payType");
        switch (payType) {
            case "4":
                if (store.balance(req.user.userId) < order.amount) {
                    throw new Fail(400, "余额不足");
                }
                Store.Entry entry = new Store.Entry();
                entry.userId = req.user.userId;
                entry.amount = -order.amount;
                entry.kind = "pay";
                entry.time = System.currentTimeMillis();
                store.ledger.add(entry);
                order.payType = 4;
                order.status = 7;
                Store.CardBag bag = new Store.CardBag();
                bag.cardBagId = order.orderId;
                bag.userId = order.buyerId;
                bag.boughtTime = entry.time;
                for (Store.Card card : resource.cards) {
                    if (order.orderId.equals(card.orderId)) {
                        Store.BagCard item = new Store.BagCard();
                        item.cardId = card.cardId;
                        bag.cards.add(item);
                    }
                }
                store.cardBags.add(bag);
                return null;
            case "1":
                return "out_trade_no=" + order.orderId + "&total_amount=" + ShopApi.yuan(order.amount)
                        + "&subject=" + URLEncoder.encode(resource.name, StandardCharsets.UTF_8);
            case "2":
                Map<String, Object> pay = map("appid", "YOUR_WX_APP_ID", "partnerid", "share",
                        "prepayid", "wx" + order.orderId + store.digits(8), "noncestr", store.hex(),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
                pay.put("sign", Integer.toHexString(pay.toString().hashCode()));
                return pay;
            default:
                throw new Fail(400, "请选择支付方式");
        }
    }
}
