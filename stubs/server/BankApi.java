// Stand-in replacement for the app's server, which can't be had: the endpoints of bank cards and
// of the real-name check.
package server;

import com.elvinix.share.base.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ShareServer.Api;
import server.ShareServer.Fail;
import server.ShareServer.Req;

import static server.ShareServer.map;

/**
 * /user/supportBanks, the session user's bank cards (bankList, bindBank, unbindBank) and real-name
 * check (authorize, authorizeDetail). A check stays at status 1 (reviewing) until someone changes it
 * in the store.
 */
class BankApi {

    private final Store store;

    BankApi(Store store) {
        this.store = store;
    }

    private Store.Bank bank(String bankCode) {
        for (Store.Bank bank : store.banks) {
            if (bank.bankCode.equals(bankCode)) {
                return bank;
            }
        }
        return null;
    }

    /** The params, else a failure when one of them is empty. */
    private static String[] required(Req req, String... names) {
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = req.get(names[i]);
            if (values[i] == null) {
                throw new Fail(400, "请正确填写信息");
            }
        }
        return values;
    }

    @Api("/user/supportBanks")
    Object supportBanks(Req req) {
        return store.banks;
    }

    /** The user's cards with the last four digits of each number. */
    @Api(value = "/user/bankList", session = true)
    Object bankList(Req req) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Store.BankCard card : store.bankCards) {
            if (card.userId.equals(req.user.userId)) {
                Store.Bank bank = bank(card.bankCode);
                cards.add(map("id", card.id, "bankName", bank.bankName, "logoUrl", bank.logoUrl,
                        "showCardsNo", card.cardNo.substring(card.cardNo.length() - 4)));
            }
        }
        return cards;
    }

    @Api(value = "/user/bindBank", session = true)
    Object bindBank(Req req) {
        String[] v = required(req, "realName", "cardId", "bankCode", "cardNo", "bindPhoneNo");
        if (bank(v[2]) == null) {
            throw new Fail(400, "不支持该银行");
        }
        if (!PriceFormatter.isValidBankCard(v[3])) {
            throw new Fail(400, "请输入正确的银行卡号");
        }
        for (Store.BankCard card : store.bankCards) {
            if (card.userId.equals(req.user.userId) && card.cardNo.equals(v[3])) {
                throw new Fail(400, "该银行卡已绑定");
            }
        }
        Store.BankCard card = new Store.BankCard();
        card.id = store.newId();
        card.userId = req.user.userId;
        card.realName = v[0];
        card.idCard = v[1];
        card.bankCode = v[2];
        card.cardNo = v[3];
        card.phone = v[4];
        store.bankCards.add(card);
        return null;
    }

    @Api(value = "/user/unbindBank", session = true)
    Object unbindBank(Req req) {
        String id = req.get("id");
        if (!store.bankCards.removeIf(card -> card.id.equals(id) && card.userId.equals(req.user.userId))) {
            throw new Fail(404, "银行卡不存在");
        }
        return null;
    }

    /** Keeps the name, ID number and pictures, and puts the check under review. */
    @Api(value = "/user/authorize", session = true)
    Object authorize(Req req) {
        String[] v = required(req, "realName", "idCard");
        Store.Identity identity = new Store.Identity();
        identity.realName = v[0];
        identity.idCard = v[1];
        identity.frontIdCardPic = req.get("frontIdCardPic");
        identity.backIdCardPic = req.get("backIdCardPic");
        identity.handIdCardPic = req.get("handIdCardPic");
        identity.status = 1;
        req.user.identity = identity;
        return null;
    }

    @Api(value = "/user/authorizeDetail", session = true)
    Object authorizeDetail(Req req) {
        Store.Identity identity = req.user.identity;
        if (identity == null) {
            throw new Fail(404, "尚未实名认证");
        }
        return map("realName", identity.realName, "idCard", identity.idCard, "frontIdCardPic",
                identity.frontIdCardPic, "backIdCardPic", identity.backIdCardPic, "handIdCardPic",
                identity.handIdCardPic);
    }
}
