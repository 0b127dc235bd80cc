// Stand-in replacement for the app's server, which can't be had: the seller's side of the shop,
// publishing and editing resources, their stock and putting them on and off sale.
package server;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.ShareServer.Api;
import server.ShareServer.Fail;
import server.ShareServer.Page;
import server.ShareServer.Req;

import static server.ShareServer.map;

/**
 * The pages shareEdit (a new resource), goodsChange (edit one) and goodAddStock1 (add stock) with
 * their actions /resource/save and /resource/addStock; /resource/merchant, /resource/update/status,
 * /resource/merchant/card and /resource/card/remove. A new resource is on sale at once; putting one
 * back on sale needs a bound bank card (201). A card is sold once an order holds it, expired
 * when its date has passed, else on sale (1).
 */
class SellerApi {

    private final Store store;
    private final ShareServer server;
    private final ShopApi shop;

    SellerApi(Store store, ShareServer server) {
        this.store = store;
        this.server = server;
        this.shop = new ShopApi(store, server);
    }

    /** The session user's resource of the param, else a failure. */
    private Store.Resource own(Req req, String name) {
        Store.Resource resource = store.resource(String.valueOf(req.get(name)));
        if (resource == null || !resource.userId.equals(req.user.userId)) {
            throw new Fail(404, "商品不存在");
        }
        return resource;
    }

    /** The yuan param as fen, the default when it is missing, else a failure. */
    private static int fen(Req req, String name, int otherwise) {
        String value = req.get(name);
        if (value == null) {
            return otherwise;
        }
        try {
            return new BigDecimal(value.trim()).movePointRight(2).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Fail(400, "请输入正确的价格");
        }
    }

    /** -2 sold, -1 expired, 1 on sale. */
    private static int cardStatus(Store.Card card, String today) {
        return card.orderId != null ? -2 : card.expireTime != null && card.expireTime.compareTo(today) < 0 ? -1 : 1;
    }

    /** Adds a card for each line "cardNo cardPwd" of the param cards, valid until expireTime. */
    private void addCards(Store.Resource resource, Req req) {
        String cards = req.get("cards");
        if (cards == null) {
            return;
        }
        String expireTime = req.get("expireTime");
        if (expireTime == null || !expireTime.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Fail(400, "请填写过期日期");
        }
        List<Store.Card> added = new ArrayList<>();
        for (String line : cards.split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts[0].isEmpty()) {
                continue;
            }
            if (parts.length != 2) {
                throw new Fail(400, "库存格式有误：" + line.trim());
            }
            Store.Card card = new Store.Card();
            card.cardId = store.newId();
            card.cardNo = parts[0];
            card.cardPwd = parts[1];
            card.expireTime = expireTime;
            card.createTime = System.currentTimeMillis();
            added.add(card);
        }
        resource.cards.addAll(added);
    }

    /** Creates a resource, or edits the session user's resource goodId. Prices in yuan. */
    @Api(value = "/resource/save", session = true)
    Object save(Req req) {
        String name = req.get("name");
        Store.Category category = store.category(String.valueOf(req.get("classId")));
        if (name == null || category == null) {
            throw new Fail(400, "请填写名称并选择分类");
        }
        int price = fen(req, "price", 0);
        if (price <= 0) {
            throw new Fail(400, "请输入正确的价格");
        }
        int official = fen(req, "official", -1);
        boolean isNew = req.get("goodId") == null;
        Store.Resource resource = isNew ? new Store.Resource() : own(req, "goodId");
        addCards(resource, req);
        if (isNew) {
            resource.id = store.newId();
            resource.userId = req.user.userId;
            resource.createTime = System.currentTimeMillis();
            store.resources.add(resource);
        }
        resource.name = name;
        resource.classId = category.id;
        resource.price = price;
        resource.official = official;
        resource.logoUrl = req.get("logoUrl") != null ? req.get("logoUrl") : resource.logoUrl;
        return map("id", resource.id);
    }

    @Api(value = "/resource/addStock", session = true)
    Object addStock(Req req) {
        Store.Resource resource = own(req, "resourceId");
        if (req.get("cards") == null) {
            throw new Fail(400, "请填写库存");
        }
        addCards(resource, req);
        return null;
    }

    /** The user's resources, newest first: status 1 those on sale, else (-10) the others. */
    @Api(value = "/resource/merchant", session = true)
    Object merchant(Req req) {
        boolean onSale = ShopApi.number(req, "status", 1) == 1;
        List<Object> list = new ArrayList<>();
        for (int i = store.resources.size() - 1; i >= 0; i--) {
            Store.Resource resource = store.resources.get(i);
            if (resource.userId.equals(req.user.userId) && (resource.status == 1) == onSale) {
                list.add(map("id", resource.id, "name", resource.name, "logoUrl", server.url(resource.logoUrl),
                        "price", resource.price, "status", resource.status, "saleNum", shop.sold(resource),
                        "stock", ShopApi.stock(resource)));
            }
        }
        return ShopApi.page(list, req);
    }

    /** Status -3 takes the resource off sale, 1 puts it back, once the user has a bank card. */
    @Api(value = "/resource/update/status", session = true)
    Object updateStatus(Req req) {
        Store.Resource resource = own(req, "resourceId");
        int status = ShopApi.number(req, "status", 0);
        if (status != 1 && status != -3) {
            throw new Fail(400, "参数有误");
        }
        if (status == 1 && store.bankCards.stream().noneMatch(card -> card.userId.equals(req.user.userId))) {
            throw new Fail(201, "请先绑定银行卡");
        }
        resource.status = status;
        return null;
    }

    /** The cards of the user's resource with the status param: 1 on sale, -2 sold, -1 expired. */
    @Api(value = "/resource/merchant/card", session = true)
    Object merchantCard(Req req) {
        Store.Resource resource = own(req, "resourceId");
        int status = ShopApi.number(req, "status", 1);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<Object> list = new ArrayList<>();
        for (Store.Card card : resource.cards) {
            if (cardStatus(card, today) == status) {
                list.add(map("cardId", card.cardId, "cardKey", card.cardNo, "cardPwd", card.cardPwd,
                        "cardStatus", status, "createDate",
                        time.format(new Date(card.createTime != 0 ? card.createTime : resource.createTime)),
                        "expireDate", card.expireTime));
            }
        }
        return ShopApi.page(list, req);
    }

    /** Removes a card of the user's resource that is not sold. */
    @Api(value = "/resource/card/remove", session = true)
    Object cardRemove(Req req) {
        Store.Resource resource = own(req, "resourceId");
        String cardId = req.get("cardId");
        if (!resource.cards.removeIf(card -> card.cardId.equals(cardId) && card.orderId == null)) {
            throw new Fail(404, "库存不存在或已售出");
        }
        return null;
    }

    /**
     * The form of a resource, empty for a new one. Upload asks the app for a picture, which hands
     * its address to getImgUrl; save posts to /resource/save and then tells the app result (new)
     * or editResSucc (edited), or asks it to log in first.
     */
    private String form(Req req, Store.Resource resource) {
        boolean isNew = resource == null;
        StringBuilder options = new StringBuilder();
        for (Store.Category category : store.categories) {
            Store.Category parent = category.parentId == null ? null : store.category(category.parentId);
            if (parent != null && parent.parentId != null) {
                options.append("<option value=\"").append(category.id).append('"')
                        .append(!isNew && category.id.equals(resource.classId) ? " selected" : "").append('>')
                        .append(ShopApi.html(parent.name + " / " + category.name)).append("</option>");
            }
        }
        Map<String, Object> page = map("goodId", isNew ? "" : resource.id,
                "token", req.user != null ? req.get("token") : "", "logoUrl", isNew ? "" : server.url(resource.logoUrl));
        String title = isNew ? "发布资源" : "编辑资源";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>"
                + "<p>名称 <input id=\"name\" value=\"" + (isNew ? "" : ShopApi.html(resource.name)) + "\"></p>"
                + "<p>分类 <select id=\"classId\">" + options + "</select></p>"
                + "<p>售价（元） <input id=\"price\" value=\"" + (isNew ? "" : ShopApi.yuan(resource.price)) + "\"></p>"
                + "<p>官网价（元） <input id=\"official\" value=\""
                + (isNew || resource.official < 0 ? "" : ShopApi.yuan(resource.official)) + "\"></p>"
                + "<p>图标 <img id=\"logo\" width=\"48\" height=\"48\"> <button onclick=\"go('upload', {})\">上传图片</button></p>"
                + cardFields() + "<button onclick=\"save()\">保存</button>"
                + "<script>var page = " + new Gson().toJson(page) + ";\n" + SCRIPT
                + "function getImgUrl(url) { page.logoUrl = url; document.getElementById('logo').src = url; }\n"
                + "if (page.logoUrl) { getImgUrl(page.logoUrl); }\n"
                + "function save() {\n"
                + "  post('/api/resource/save', ['name', 'classId', 'price', 'official', 'cards', 'expireTime'],"
                + " 'goodId=' + page.goodId + '&logoUrl=' + encodeURIComponent(page.logoUrl),"
                + " page.goodId ? 'editResSucc' : 'result');\n"
                + "}\n</script></body></html>";
    }

    private static String cardFields() {
        return "<p>库存（每行一张：卡号 密码）<br><textarea id=\"cards\" rows=\"5\"></textarea></p>"
                + "<p>过期日期 <input id=\"expireTime\" type=\"date\"></p>";
    }

    /** go(tag, params) calls the app; post(path, ids, extra, tag) sends the fields, then tag. */
    private static final String SCRIPT = "function go(tag, params) { window.elviNix.open(tag, JSON.stringify(params)); }\n"
            + "function post(path, ids, extra, tag) {\n"
            + "  if (!page.token) { go('login', {}); return; }\n"
            + "  var body = 'token=' + encodeURIComponent(page.token) + '&' + extra;\n"
            + "  ids.forEach(function (id) { body += '&' + id + '=' + encodeURIComponent(document.getElementById(id).value); });\n"
            + "  var x = new XMLHttpRequest();\n"
            + "  x.open('POST', path);\n"
            + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
            + "  x.onload = function () {\n"
            + "    var r = JSON.parse(x.responseText);\n"
            + "    if (r.statusCode == 200) { go(tag, {}); } else { alert(r.statusText); }\n"
            + "  };\n"
            + "  x.send(body);\n"
            + "}\n";

    @Page("/shareEdit")
    String shareEdit(Req req) {
        return form(req, null);
    }

    @Page("/goodsChange")
    String goodsChange(Req req) {
        Store.Resource resource = store.resource(String.valueOf(req.get("goodId")));
        if (resource == null || req.user == null || !resource.userId.equals(req.user.userId)) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>商品不存在</p></body></html>";
        }
        return form(req, resource);
    }

    /** Adds stock to the resource: posts to /resource/addStock, then tells the app addStockSucc. */
    @Page("/goodAddStock1")
    String goodAddStock(Req req) {
        Store.Resource resource = store.resource(String.valueOf(req.get("resourceId")));
        if (resource == null || req.user == null || !resource.userId.equals(req.user.userId)) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>商品不存在</p></body></html>";
        }
        Map<String, Object> page = map("resourceId", resource.id, "token", req.get("token"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>添加库存</title></head><body>"
                + "<h3>" + ShopApi.html(resource.name) + "</h3>" + cardFields()
                + "<button onclick=\"post('/api/resource/addStock', ['cards', 'expireTime'],"
                + " 'resourceId=' + page.resourceId, 'addStockSucc')\">添加</button>"
                + "<script>var page = " + new Gson().toJson(page) + ";\n" + SCRIPT + "</script></body></html>";
    }
}
