// Stand-in replacement for the app's server, which can't be had: the endpoints of the shop (home
// content, categories and attributes, search, the seller card) and the resource page with its buy
// action.
package server;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.ShareServer.Api;
import server.ShareServer.Fail;
import server.ShareServer.Page;
import server.ShareServer.Req;

import static server.ShareServer.map;

/**
 * /content/*, /resource/search, /resource/merchant/info, the goodDetail page and /order/create.
 * Lists of paging family A hold PAGE_SIZE items a page; a resource counts as sold once its order
 * is paid (status 3 or more).
 */
class ShopApi {

    static final int PAGE_SIZE = 10;

    private final Store store;
    private final ShareServer server;

    ShopApi(Store store, ShareServer server) {
        this.store = store;
        this.server = server;
    }

    /** The param as a whole number, the default when it is missing, else a failure. */
    static int number(Req req, String name, int otherwise) {
        String value = req.get(name);
        if (value == null) {
            return otherwise;
        }
        if (!value.matches("-?\\d{1,9}")) {
            throw new Fail(400, "参数有误");
        }
        return Integer.parseInt(value);
    }

    /** Fen as yuan text, e.g. 1990 as "19.90". */
    static String yuan(int fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /** The page at pageNo of the list, with its paging fields (family A). */
    static Map<String, Object> page(List<?> all, Req req) {
        return ShareServer.page("list", all, Math.max(0, number(req, "pageNo", 0)), PAGE_SIZE);
    }

    private List<Object> banners(List<Store.Banner> banners) {
        List<Object> list = new ArrayList<>();
        for (Store.Banner banner : banners) {
            list.add(map("id", banner.id, "name", banner.name, "picUrl", server.url(banner.picUrl),
                    "activeUrl", server.url(banner.activeUrl)));
        }
        return list;
    }

    @Api("/content/banner")
    Object banner(Req req) {
        return banners(store.banners);
    }

    @Api("/content/activity/free")
    Object coupons(Req req) {
        return page(banners(store.coupons), req);
    }

    /** Categories under the parent (null for the first level); featured ones only if asked. */
    private List<Object> categories(String parentId, boolean featured) {
        List<Object> list = new ArrayList<>();
        for (Store.Category category : store.categories) {
            if ((parentId == null ? category.parentId == null : parentId.equals(category.parentId))
                    && (!featured || category.show)) {
                list.add(map("id", category.id, "name", category.name, "logoUrl", server.url(category.logoUrl)));
            }
        }
        return list;
    }

    @Api("/content/showCategory")
    Object showCategory(Req req) {
        return categories(null, true);
    }

    @Api("/content/category")
    Object category(Req req) {
        return categories(null, false);
    }

    @Api("/content/category/sons")
    Object categorySons(Req req) {
        String parentId = req.get("categoryId");
        if (parentId == null) {
            throw new Fail(400, "请选择分类");
        }
        return categories(parentId, false);
    }

    /** The attributes of the category, or of every category when none is given. */
    @Api("/content/attribute")
    Object attribute(Req req) {
        String categoryId = req.get("categoryId");
        List<Object> list = new ArrayList<>();
        for (Store.Attribute attribute : store.attributes) {
            if (categoryId != null && categoryId.equals(attribute.categoryId)) {
                list.add(map("id", attribute.id, "attrKey", attribute.attrKey, "requiredFlag", attribute.requiredFlag,
                        "ruleFlag", attribute.ruleFlag, "attrValList", attribute.attrValList));
            }
        }
        return list;
    }

    @Api("/content/hotSearchWord")
    Object hotSearchWord(Req req) {
        List<Object> list = new ArrayList<>();
        for (String word : store.hotWords) {
            list.add(map("value", word));
        }
        return list;
    }

    /** The category and its parents' ids. */
    private Set<String> lineage(String categoryId) {
        Set<String> ids = new HashSet<>();
        Store.Category category = store.category(categoryId);
        while (category != null && ids.add(category.id)) {
            category = category.parentId == null ? null : store.category(category.parentId);
        }
        return ids;
    }

    /** Cards of the resource sold by paid orders. */
    int sold(Store.Resource resource) {
        int count = 0;
        for (Store.Order order : store.orders) {
            count += order.resourceId.equals(resource.id) && order.status >= 3 ? order.quantity : 0;
        }
        return count;
    }

    static int stock(Store.Resource resource) {
        int count = 0;
        for (Store.Card card : resource.cards) {
            count += card.orderId == null ? 1 : 0;
        }
        return count;
    }

    private String sellerName(Store.Resource resource) {
        Store.User seller = store.user(resource.userId);
        return seller != null ? seller.nickName : resource.userId;
    }

    /**
     * Resources on sale matching every filter given: seller, category ids of the three levels,
     * attribute values ("id,id,", all of them), price bounds in fen and a word of the name;
     * sortType 1 price up, 2 price down, 3 sales, 4 newest, else the stored order.
     */
    @Api("/resource/search")
    Object search(Req req) {
        String merchantId = req.get("merchantId");
        String qs = req.get("qs");
        String attrs = req.get("attrs");
        List<String> classIds = new ArrayList<>();
        for (String name : new String[]{"topClassId", "resourceTypeClassId", "classId"}) {
            if (req.get(name) != null) {
                classIds.add(req.get(name));
            }
        }
        int fromPrice = number(req, "fromPrice", Integer.MIN_VALUE);
        int toPrice = number(req, "toPrice", Integer.MAX_VALUE);
        List<Store.Resource> found = new ArrayList<>();
        for (Store.Resource resource : store.resources) {
            if (resource.status == 1 && (merchantId == null || merchantId.equals(resource.userId))
                    && lineage(resource.classId).containsAll(classIds)
                    && (attrs == null || resource.attrs.containsAll(Arrays.asList(attrs.split(","))))
                    && resource.price >= fromPrice && resource.price <= toPrice
                    && (qs == null || resource.name.toLowerCase().contains(qs.trim().toLowerCase()))) {
                found.add(resource);
            }
        }
        String sortType = req.get("sortType") == null ? "" : req.get("sortType");
        switch (sortType) {
            case "1":
                found.sort(Comparator.comparingInt(resource -> resource.price));
                break;
            case "2":
                found.sort(Comparator.comparingInt(resource -> -resource.price));
                break;
            case "3":
                found.sort(Comparator.comparingInt(resource -> -sold(resource)));
                break;
            case "4":
                found.sort(Comparator.comparingLong(resource -> -resource.createTime));
                break;
            default:
                break;
        }
        List<Object> list = new ArrayList<>();
        for (Store.Resource resource : found) {
            list.add(map("id", resource.id, "name", resource.name, "logoUrl", server.url(resource.logoUrl),
                    "price", resource.price, "official", resource.official, "userName", sellerName(resource),
                    "saleNum", String.valueOf(sold(resource)), "resourceStatus", resource.status));
        }
        return page(list, req);
    }

    /** The seller card: on-sale resources, paid orders, badges and the phone buyers call. */
    @Api("/resource/merchant/info")
    Object merchantInfo(Req req) {
        Store.User seller = store.user(req.get("userId"));
        if (seller == null) {
            throw new Fail(404, "卖家不存在");
        }
        int onSale = 0;
        int orders = 0;
        for (Store.Resource resource : store.resources) {
            if (resource.userId.equals(seller.userId)) {
                onSale += resource.status == 1 ? 1 : 0;
                for (Store.Order order : store.orders) {
                    orders += order.resourceId.equals(resource.id) && order.status >= 3 ? 1 : 0;
                }
            }
        }
        return map("userId", seller.userId, "nickName", seller.nickName, "avatarUrl", server.url(seller.avatarUrl),
                "description", seller.description, "merchantSelf", seller.official, "onSellNo", onSale,
                "successOrder", orders, "phoneNo", seller.contactPhone, "userCardStatus", seller.identity != null && seller.identity.status == 2,
                "aliAuthorize", seller.aliAuthorize);
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The resource page. Its buttons call window.elviNix.open(tag, json): merchant, im, tel (when
     * the seller gives a phone), and buy, which logs in first or posts to /order/create and hands
     * the answer to pay. On load it sends postMerchant.
     */
    @Page("/goodDetail")
    String goodDetail(Req req) {
        Store.Resource resource = store.resource(req.get("goodId"));
        if (resource == null) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>资源不存在</p></body></html>";
        }
        Store.User seller = store.user(resource.userId);
        String sellerName = sellerName(resource);
        Map<String, Object> page = map("goodId", resource.id, "token", req.user != null ? req.get("token") : "",
                "name", resource.name, "merchantId", resource.userId, "sellerName", sellerName,
                "avatarUrl", seller != null ? server.url(seller.avatarUrl) : "",
                "phone", seller != null ? seller.contactPhone : "");
        boolean onSale = resource.status == 1 && stock(resource) > 0;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + html(resource.name) + "</title></head><body>"
                + "<h3>" + html(resource.name) + "</h3>"
                + "<p>￥" + yuan(resource.price) + (resource.official >= 0 ? "　官网价：￥" + yuan(resource.official) : "") + "</p>"
                + "<p>销量：" + sold(resource) + "　库存：" + stock(resource) + "</p>"
                + "<p>共享者：" + html(sellerName) + "</p>"
                + "<button onclick=\"go('merchant', {merchantId: page.merchantId})\">卖家主页</button>"
                + "<button onclick=\"go('im', {merchantId: page.merchantId})\">联系卖家</button>"
                + (page.get("phone").toString().isEmpty() ? "" : "<button onclick=\"go('tel', {phone: page.phone})\">拨打电话</button>")
                + (onSale ? "<p>数量 <input id=\"count\" type=\"number\" value=\"1\" min=\"1\"></p>"
                + "<button onclick=\"buy()\">立即购买</button>" : "<p>" + (resource.status == 1 ? "已售罄" : "已下架") + "</p>")
                + "<script>var page = " + new Gson().toJson(page) + ";\n"
                + "function go(tag, params) { window.elviNix.open(tag, JSON.stringify(params)); }\n"
                + "go('postMerchant', {merchantId: page.merchantId, name: page.sellerName, avatarUrl: page.avatarUrl});\n"
                + "function buy() {\n"
                + "  if (!page.token) { go('login', {}); return; }\n"
                + "  go('clickBuyBtn', {name: page.name});\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', '/api/order/create');\n"
                + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  x.onload = function () {\n"
                + "    var r = JSON.parse(x.responseText);\n"
                + "    if (r.statusCode == 200) { go('pay', r.data); } else { go('orderError', {}); alert(r.statusText); }\n"
                + "  };\n"
                + "  x.send('token=' + encodeURIComponent(page.token) + '&goodId=' + encodeURIComponent(page.goodId)"
                + " + '&saleCount=' + encodeURIComponent(document.getElementById('count').value));\n"
                + "}\n</script></body></html>";
    }

    /**
     * The page's buy action: an order of saleCount cards (default 1) at status 1, with that many
     * free cards locked to it. Answers the page's pay parameters, prices in yuan.
     */
    @Api(value = "/order/create", session = true)
    Object createOrder(Req req) {
        Store.Resource resource = store.resource(req.get("goodId"));
        if (resource == null || resource.status != 1) {
            throw new Fail(404, "资源已下架");
        }
        int count = number(req, "saleCount", 1);
        if (count < 1) {
            throw new Fail(400, "请输入购买数量");
        }
        if (stock(resource) < count) {
            throw new Fail(400, "库存不足");
        }
        Store.Order order = new Store.Order();
        order.orderId = store.newId();
        order.buyerId = req.user.userId;
        order.resourceId = resource.id;
        order.quantity = count;
        order.price = resource.price;
        order.amount = resource.price * count;
        order.status = 1;
        order.createTime = System.currentTimeMillis();
        store.orders.add(order);
        for (Store.Card card : resource.cards) {
            if (card.orderId == null && count > 0) {
                card.orderId = order.orderId;
                count--;
            }
        }
        return map("orderId", order.orderId, "saleCount", order.quantity, "detail", map("name", resource.name,
                "logoUrl", server.url(resource.logoUrl), "price", yuan(resource.price), "official", yuan(resource.official)));
    }
}
