// Stand-in replacement for the app's server, which can't be had: the personal centre's figures, the
// user's profile, the Zhima (Sesame credit) authorization pages and the rules page.
package server;

import com.google.gson.Gson;

import java.util.Map;

import server.ShareServer.Api;
import server.ShareServer.Fail;
import server.ShareServer.Page;
import server.ShareServer.Req;

import static server.ShareServer.map;

/**
 * /user/center, /user/detail, /user/update and the pages authorization, authorSucc and rules. The
 * nickname can be changed once; a profile value the app leaves empty stays as it was.
 */
class UserApi {

    /** Escapes for HTML as well, so a value can stand in a page's script. */
    private static final Gson JS = new Gson();

    private final Store store;
    /** Answers the balance and incomes the personal centre shows. */
    private final PayApi pay;

    UserApi(Store store) {
        this.store = store;
        this.pay = new PayApi(store);
    }

    private static String or(String value, String old) {
        return value != null ? value : old;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /**
     * The personal centre: the money of /user/balance, the user's resources on sale, the
     * after-sale items awaiting the user (state 1 as seller, 2 as buyer) and the checks done. An
     * unknown token answers 403, on which the app forgets its login.
     */
    @Api("/user/center")
    Object center(Req req) {
        Store.User user = req.user;
        if (user == null) {
            throw new Fail(403, "登录已失效，请重新登录");
        }
        int onsale = 0;
        for (Store.Resource resource : store.resources) {
            onsale += resource.userId.equals(user.userId) && resource.status == 1 ? 1 : 0;
        }
        int afterSale = 0;
        for (Store.Complaint complaint : store.complaints) {
            String sellerId = null;
            for (Store.Order order : store.orders) {
                sellerId = order.orderId.equals(complaint.cardBagId) ? store.resource(order.resourceId).userId : sellerId;
            }
            for (Store.ComplaintItem item : complaint.items) {
                afterSale += item.state == 1 && user.userId.equals(sellerId)
                        || item.state == 2 && user.userId.equals(complaint.userId) ? 1 : 0;
            }
        }
        boolean bankCard = false;
        for (Store.BankCard card : store.bankCards) {
            bankCard |= card.userId.equals(user.userId);
        }
        Map<?, ?> money = (Map<?, ?>) pay.balance(req);
        Store.Identity identity = user.identity;
        return map("userId", user.userId, "nickName", user.nickName, "avatarUrl", user.avatarUrl,
                "realName", identity == null ? null : identity.realName, "idCard", identity == null ? null : identity.idCard,
                "userCardStatus", identity == null ? 0 : identity.status, "aliAuthorize", user.aliAuthorize,
                "balance", money.get("balance"), "todayIncome", money.get("todayIncome"), "allIncome", money.get("allIncome"),
                "onsale", onsale, "afterSale", afterSale, "phoneNo", bankCard);
    }

    @Api(value = "/user/detail", session = true)
    Object detail(Req req) {
        Store.User user = req.user;
        return map("avatarUrl", user.avatarUrl, "nickName", user.nickName, "gender", user.gender,
                "birthday", user.birthday, "province", user.province, "city", user.city, "job", user.job,
                "description", user.description, "canEditNickName", !user.nickNameChanged, "phone", user.phone);
    }

    @Api(value = "/user/update", session = true)
    Object update(Req req) {
        Store.User user = req.user;
        String nickName = req.get("nickName");
        if (nickName != null && !nickName.equals(user.nickName)) {
            if (user.nickNameChanged) {
                throw new Fail(400, "昵称只能修改一次");
            }
            user.nickName = nickName;
            user.nickNameChanged = true;
        }
        String gender = req.get("gender");
        if (gender != null && gender.matches("[0-2]")) {
            user.gender = Integer.parseInt(gender);
        }
        user.avatarUrl = or(req.get("avatarUrl"), user.avatarUrl);
        user.birthday = or(req.get("birthday"), user.birthday);
        user.province = or(req.get("province"), user.province);
        user.city = or(req.get("city"), user.city);
        user.job = or(req.get("job"), user.job);
        user.description = or(req.get("description"), user.description);
        return null;
    }

    /** The action of the authorization page's button. */
    @Api(value = "/user/aliAuthorize", session = true)
    Object aliAuthorize(Req req) {
        req.user.aliAuthorize = true;
        return null;
    }

    /** Its button authorises Zhima credit for the user of the token, then tells the app. */
    @Page("/authorization")
    String authorization(Req req) {
        return html("芝麻信用授权", "<p>授权后，买家和卖家可以看到你已授权芝麻信用。</p>"
                + "<button onclick=\"authorize()\">同意授权</button><script>function authorize(){"
                + "var x=new XMLHttpRequest();x.open('POST','/api/user/aliAuthorize');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);"
                + "if(r.statusCode==200){window.elviNix.open('authorSucc','{}');}else{alert(r.statusText);}};"
                + "x.send('token='+encodeURIComponent(" + JS.toJson(req.get("token")) + "));}</script>");
    }

    @Page("/authorSucc")
    String authorSucc(Req req) {
        if (req.user == null || !req.user.aliAuthorize) {
            return html("芝麻信用授权", "<p>你还没有授权芝麻信用。</p>");
        }
        return html("芝麻信用授权", "<p>你已授权芝麻信用。</p>"
                + "<button onclick=\"window.elviNix.open('authorSucc','{}')\">完成</button>");
    }

    @Page("/rules")
    String rules(Req req) {
        return html("规则条款", "<ol><li>卖家发布的资源须真实有效，卡密须在有效期内。</li>"
                + "<li>买家收到卡密后，可对无法使用的卡密申请售后，由卖家处理，不能达成一致时由平台裁定。</li>"
                + "<li>买家确认收货后，货款计入卖家余额，卖家可提现到绑定的银行卡。</li>"
                + "<li>禁止发布违法或侵权的资源，违者下架并冻结账户。</li></ol>");
    }
}
