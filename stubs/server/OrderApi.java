// Stand-in replacement for the app's server, which can't be had: the buyer's orders and card bags,
// after-sale requests and their replies, and the card bag page.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ShareServer.Api;
import server.ShareServer.Fail;
import server.ShareServer.Page;
import server.ShareServer.Req;

import static server.ShareServer.map;

/**
 * /order/getOrderList, getOrderDetail and confirmOrder, /cardbag/*, /complaint/* (types, create,
 * lists, detail and reply), and the bagDetail page. A card bag has its order's id; lists of
 * paging family B are newest first.
 */
class OrderApi {

    private final Store store;
    private final ShareServer server;

    OrderApi(Store store, ShareServer server) {
        this.store = store;
        this.server = server;
    }

    /** The page at pageNum (0-based) of pageSize items under the key (family B). */
    private static Map<String, Object> page(String key, List<?> all, Req req) {
        return ShareServer.page(key, all, Math.max(0, ShopApi.number(req, "pageNum", 0)),
                Math.max(1, ShopApi.number(req, "pageSize", 10)));
    }

    private Store.Order order(String orderId) {
        for (Store.Order order : store.orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The session user's order of the param orderId, else a failure. */
    private Store.Order own(Req req) {
        Store.Order order = order(req.get("orderId"));
        if (order == null || !order.buyerId.equals(req.user.userId)) {
            throw new Fail(404, "订单不存在");
        }
        return order;
    }

    /** The user's card bag of that id, or null. */
    private Store.CardBag bag(Store.User user, String cardBagId) {
        for (Store.CardBag bag : store.cardBags) {
            if (user != null && bag.userId.equals(user.userId) && bag.cardBagId.equals(cardBagId)) {
                return bag;
            }
        }
        return null;
    }

    private static Store.Card card(Store.Resource resource, String cardId) {
        for (Store.Card card : resource.cards) {
            if (card.cardId.equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    /** The card's state in the bag; a normal card whose date has passed is expired (-1). */
    private static int state(Store.BagCard item, Store.Card card) {
        boolean expired = card.expireTime != null && card.expireTime.compareTo(LocalDate.now().toString()) < 0;
        return item.cardState == 1 && expired ? -1 : item.cardState;
    }

    private String sellerName(Store.Resource resource) {
        Store.User seller = store.user(resource.userId);
        return seller != null ? seller.nickName : resource.userId;
    }

    private Map<String, Object> orderItem(Store.Order order) {
        Store.Resource resource = store.resource(order.resourceId);
        return map("orderId", order.orderId, "orderTitle", resource.name, "vendorName", sellerName(resource),
                "orderStatus", order.status, "quantity", order.quantity, "resourcePrice", order.price,
                "orderAmount", order.amount, "resourceLogoUrl", server.url(resource.logoUrl), "createTime", FreeApi.date(order.createTime));
    }

    /** The buyer's orders but those still waiting to be paid. */
    @Api(value = "/order/getOrderList", session = true)
    Object orderList(Req req) {
        List<Object> list = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order order = store.orders.get(i);
            if (order.buyerId.equals(req.user.userId) && order.status != 1 && order.status != 2) {
                list.add(orderItem(order));
            }
        }
        return page("orderItems", list, req);
    }

    @Api(value = "/order/getOrderDetail", session = true)
    Object orderDetail(Req req) {
        Store.Order order = own(req);
        Store.Resource resource = store.resource(order.resourceId);
        Map<String, Object> detail = orderItem(order);
        detail.putAll(map("payType", order.payType, "officialPrice", resource.official, "vendorId", resource.userId,
                "userResourceId", order.orderId));
        return detail;
    }

    /** The buyer received the cards: the order is finished and its amount settled to the seller. */
    @Api(value = "/order/confirmOrder", session = true)
    Object confirmOrder(Req req) {
        Store.Order order = own(req);
        if (order.status != 7) {
            throw new Fail(400, "订单不是待收货状态");
        }
        order.status = 9;
        settle(store.resource(order.resourceId).userId, order.amount, "sale", order);
        return null;
    }

    /** Adds a change of the user's balance for the order to the ledger. */
    private void settle(String userId, int amount, String kind, Store.Order order) {
        Store.Entry entry = new Store.Entry();
        entry.userId = userId;
        entry.amount = amount;
        entry.kind = kind;
        entry.time = System.currentTimeMillis();
        entry.orderId = order.orderId;
        entry.name = store.resource(order.resourceId).name;
        store.ledger.add(entry);
    }

    /** The buyer's card bags; one is valid (status 1) while a card of it is neither expired nor refunded. */
    @Api(value = "/cardbag/getCardBagList", session = true)
    Object cardBagList(Req req) {
        List<Object> list = new ArrayList<>();
        for (int i = store.cardBags.size() - 1; i >= 0; i--) {
            Store.CardBag bag = store.cardBags.get(i);
            if (bag.userId.equals(req.user.userId)) {
                Store.Resource resource = store.resource(order(bag.cardBagId).resourceId);
                String expireTime = null;
                int status = 0;
                for (Store.BagCard item : bag.cards) {
                    Store.Card card = card(resource, item.cardId);
                    int state = state(item, card);
                    expireTime = expireTime == null || card.expireTime.compareTo(expireTime) < 0 ? card.expireTime : expireTime;
                    status = state != -1 && state != -3 ? 1 : status;
                }
                list.add(map("cardBagId", bag.cardBagId, "cardBagTitle", resource.name, "resourceLogoUrl", server.url(resource.logoUrl),
                        "expireTime", expireTime, "boughtTime", FreeApi.date(bag.boughtTime), "cardBagStatus", status, "oldFlag", false));
            }
        }
        return page("cardBagItems", list, req);
    }

    /** The cards of the buyer's bag, all on one page (family E). */
    @Api(value = "/cardbag/getCardBagCardList", session = true)
    Object cardBagCardList(Req req) {
        Store.CardBag bag = bag(req.user, req.get("cardBagId"));
        if (bag == null) {
            throw new Fail(404, "卡包不存在");
        }
        Store.Resource resource = store.resource(order(bag.cardBagId).resourceId);
        List<Object> list = new ArrayList<>();
        for (Store.BagCard item : bag.cards) {
            Store.Card card = card(resource, item.cardId);
            list.add(map("cardBagCardId", item.cardId, "cardId", item.cardId, "cardItemId", item.cardId,
                    "cardState", state(item, card), "cardNo", card.cardNo, "cardPwd", card.cardPwd,
                    "cardExpireTime", card.expireTime, "resourceId", resource.id));
        }
        return map("cardBagCardItems", list, "oldFlag", false, "activeUrl", server.url(resource.activeUrl),
                "userCaseUrl", resource.userCaseUrl, "pageNum", 0, "pageSize", String.valueOf(list.size()),
                "totalCount", list.size(), "totalPageCount", 1);
    }

    @Api("/complaint/getComplaintTypeList")
    Object complaintTypes(Req req) {
        return map("complaintTypes", store.complaintTypes);
    }

    /** A card of the request param complaint. */
    private static class Asked {
        int reasonType;
        String cardId;
    }

    /**
     * Opens an after-sale request on normal cards of a delivered order's bag, each with a known
     * reason; those cards are then under after-sale (-2).
     */
    @Api(value = "/complaint/createComplaint", session = true)
    Object createComplaint(Req req) {
        Store.CardBag bag = bag(req.user, req.get("cardBagId"));
        if (bag == null) {
            throw new Fail(404, "卡包不存在");
        }
        if (order(bag.cardBagId).status != 7) {
            throw new Fail(400, "订单已确认收货，不能申请售后");
        }
        Asked[] asked;
        try {
            asked = new Gson().fromJson(req.get("complaint"), Asked[].class);
        } catch (JsonParseException e) {
            throw new Fail(400, "参数有误");
        }
        if (asked == null || asked.length == 0) {
            throw new Fail(400, "请选择要申请售后的资源");
        }
        Store.Resource resource = store.resource(order(bag.cardBagId).resourceId);
        Store.Complaint complaint = new Store.Complaint();
        List<Store.BagCard> chosen = new ArrayList<>();
        for (Asked each : asked) {
            Store.BagCard found = null;
            for (Store.BagCard item : bag.cards) {
                found = item.cardId.equals(each.cardId) ? item : found;
            }
            if (found == null || chosen.contains(found) || state(found, card(resource, found.cardId)) != 1) {
                throw new Fail(400, "所选卡密不能申请售后");
            }
            boolean known = false;
            for (Store.ComplaintType type : store.complaintTypes) {
                known |= type.complaintTypeId == each.reasonType;
            }
            if (!known) {
                throw new Fail(400, "售后原因不能为空");
            }
            chosen.add(found);
            Store.ComplaintItem item = new Store.ComplaintItem();
            item.itemId = store.newId();
            item.cardId = found.cardId;
            item.reasonType = each.reasonType;
            complaint.items.add(item);
        }
        for (Store.BagCard item : chosen) {
            item.cardState = -2;
        }
        complaint.complaintId = store.newId();
        complaint.cardBagId = bag.cardBagId;
        complaint.userId = req.user.userId;
        complaint.description = req.get("description") == null ? "" : req.get("description");
        for (String image : (req.get("imgEncodes") == null ? "" : req.get("imgEncodes")).split(",")) {
            if (!image.isEmpty()) {
                complaint.images.add(image);
            }
        }
        complaint.createTime = System.currentTimeMillis();
        store.complaints.add(complaint);
        return null;
    }

    /** The complaint of the param complaintId that the session user made or sold in, else a failure. */
    private Store.Complaint complaint(Req req) {
        for (Store.Complaint complaint : store.complaints) {
            if (complaint.complaintId.equals(req.get("complaintId")) && (complaint.userId.equals(req.user.userId)
                    || resource(complaint).userId.equals(req.user.userId))) {
                return complaint;
            }
        }
        throw new Fail(404, "售后不存在");
    }

    /** The complaint's item of the param complaintItemId, else a failure. */
    private static Store.ComplaintItem item(Store.Complaint complaint, Req req) {
        for (Store.ComplaintItem item : complaint.items) {
            if (item.itemId.equals(req.get("complaintItemId"))) {
                return item;
            }
        }
        throw new Fail(404, "售后不存在");
    }

    private Store.Resource resource(Store.Complaint complaint) {
        return store.resource(order(complaint.cardBagId).resourceId);
    }

    private String reason(int reasonType) {
        for (Store.ComplaintType type : store.complaintTypes) {
            if (type.complaintTypeId == reasonType) {
                return type.complaintTypeMsg;
            }
        }
        return "";
    }

    /**
     * Complaints the user made or whose cards the user sold, newest first; one is done (1) when
     * every item is settled (state 4 or more), else running (0). The param complaintState keeps
     * those in that state.
     */
    @Api(value = "/complaint/getComplaintList", session = true)
    Object complaintList(Req req) {
        List<Object> list = new ArrayList<>();
        for (int i = store.complaints.size() - 1; i >= 0; i--) {
            Store.Complaint complaint = store.complaints.get(i);
            Store.Resource resource = resource(complaint);
            int state = 1;
            for (Store.ComplaintItem item : complaint.items) {
                state = item.state < 4 ? 0 : state;
            }
            String only = req.get("complaintState");
            if ((complaint.userId.equals(req.user.userId) || resource.userId.equals(req.user.userId))
                    && (only == null || only.equals(String.valueOf(state)))) {
                list.add(map("complaintId", complaint.complaintId, "complaintTitle", resource.name,
                        "resourceLogoUrl", server.url(resource.logoUrl), "complaintState", state, "complaintNum", complaint.items.size(),
                        "buyTime", FreeApi.date(bag(store.user(complaint.userId), complaint.cardBagId).boughtTime)));
            }
        }
        return page("complaintItems", list, req);
    }

    /** The complaint's cards; merchantId is the seller. */
    @Api(value = "/complaint/getComplaintResourceList", session = true)
    Object complaintResources(Req req) {
        Store.Complaint complaint = complaint(req);
        Store.Resource resource = resource(complaint);
        List<Object> list = new ArrayList<>();
        for (Store.ComplaintItem item : complaint.items) {
            Store.Card card = card(resource, item.cardId);
            list.add(map("complaintItemId", item.itemId, "complaintItemState", item.state, "merchantId", resource.userId,
                    "resourceId", resource.id, "cardNo", card.cardNo, "cardPwd", card.cardPwd,
                    "expireTime", card.expireTime, "reasonMsg", reason(item.reasonType)));
        }
        return map("complaintResources", list);
    }

    /** An item's thread: the buyer's complaint (itemState 1) first, then the replies by 1 the buyer or 2 the seller. */
    @Api(value = "/complaint/getComplaintDetail", session = true)
    Object complaintDetail(Req req) {
        Store.Complaint complaint = complaint(req);
        Store.ComplaintItem item = item(complaint, req);
        Store.Resource resource = resource(complaint);
        Store.Order order = order(complaint.cardBagId);
        Store.Card card = card(resource, item.cardId);
        List<Object> replies = new ArrayList<>();
        replies.add(map("itemState", 1, "itemMessage", complaint.description, "itemImageUrl", complaint.images.isEmpty() ? null : String.join(",", complaint.images),
                "replyMessage", "售后原因：" + reason(item.reasonType), "replyTime", FreeApi.date(complaint.createTime)));
        for (Store.Reply reply : item.replies) {
            replies.add(map("itemState", reply.by, "itemMessage", reply.message, "itemImageUrl", reply.images.isEmpty() ? null : reply.images,
                    "replyMessage", reply.replyType == 1 ? "同意" : "不同意", "replyTime", FreeApi.date(reply.time),
                    "replyType", reply.replyType));
        }
        Store.User seller = store.user(resource.userId);
        return map("complaintReplies", replies, "resourceLogoUrl", server.url(resource.logoUrl), "resourceTitle", resource.name,
                "resourcePrice", order.price, "officialPrice", resource.official, "resourceAmount", order.amount,
                "cardNo", card.cardNo, "cardPwd", card.cardPwd, "expireTime", card.expireTime, "complaintState", item.state,
                "createTime", FreeApi.date(complaint.createTime), "reasonMsg", reason(item.reasonType),
                "vendorDescription", seller != null ? seller.description : "");
    }

    /**
     * The seller answers an item awaiting the seller (1): agreeing (replyType 1) refunds the card
     * (4: card -3, its price back to the buyer and taken from the seller), disagreeing (0) hands it
     * to the buyer (2). The buyer answers an item awaiting the buyer: agreeing settles it for the
     * seller (5: card 0), disagreeing hands it to the platform (3).
     */
    @Api(value = "/complaint/replyComplaint", session = true)
    Object replyComplaint(Req req) {
        Store.Complaint complaint = complaint(req);
        Store.ComplaintItem item = item(complaint, req);
        boolean seller = resource(complaint).userId.equals(req.user.userId);
        if (item.state != (seller ? 1 : 2)) {
            throw new Fail(400, "当前状态不能回复");
        }
        Store.Reply reply = new Store.Reply();
        reply.by = seller ? 2 : 1;
        reply.replyType = "1".equals(req.get("replyType")) ? 1 : 0;
        reply.message = req.get("itemMessage") == null ? "" : req.get("itemMessage");
        reply.images = req.get("itemImageUrl") == null ? "" : req.get("itemImageUrl").replaceAll(",+$", "");
        reply.time = System.currentTimeMillis();
        item.replies.add(reply);
        if (reply.replyType == 0) {
            item.state = seller ? 2 : 3;
            return null;
        }
        item.state = seller ? 4 : 5;
        Store.Order order = order(complaint.cardBagId);
        for (Store.BagCard card : bag(store.user(complaint.userId), complaint.cardBagId).cards) {
            card.cardState = card.cardId.equals(item.cardId) ? (seller ? -3 : 0) : card.cardState;
        }
        if (seller) {
            settle(complaint.userId, order.price, "refund", order);
            settle(req.user.userId, -order.price, "refund", order);
        }
        return null;
    }

    /**
     * The card bag page. Its buttons call window.elviNix.open(tag, json): lookPwd, applyService
     * (while the order waits for receipt) with the bag's detail, orderDetail, merchant, im and tel
     * (when the seller gives a phone); logged out, login.
     */
    @Page("/bagDetail")
    String bagDetail(Req req) {
        String head = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>卡包详情</title></head><body>";
        Store.CardBag bag = bag(req.user, req.get("goodId"));
        if (bag == null) {
            return head + (req.user == null ? "<p>请先登录</p><button onclick=\"window.elviNix.open('login', '{}')\">登录</button>"
                    : "<p>卡包不存在</p>") + "</body></html>";
        }
        Store.Order order = order(bag.cardBagId);
        Store.Resource resource = store.resource(order.resourceId);
        Store.User seller = store.user(resource.userId);
        String phone = seller != null ? seller.contactPhone : "";
        Map<String, Object> page = map("orderId", order.orderId, "merchantId", resource.userId, "phone", phone,
                "detail", map("cardBagDetailId", bag.cardBagId, "cardBagDetailTitle", resource.name,
                        "resourceLogoUrl", server.url(resource.logoUrl), "resourcePrice", ShopApi.yuan(order.price),
                        "officialPrice", resource.official, "cardBagAmount", ShopApi.yuan(order.amount),
                        "vendorId", resource.userId, "quantity", order.quantity));
        return head + "<h3>" + ShopApi.html(resource.name) + "</h3>"
                + "<p>￥" + ShopApi.yuan(order.price) + " × " + order.quantity + "　合计：￥" + ShopApi.yuan(order.amount) + "</p>"
                + "<p>购买时间：" + FreeApi.date(bag.boughtTime) + "</p>"
                + "<p>共享者：" + ShopApi.html(sellerName(resource)) + "</p>"
                + "<button onclick=\"go('lookPwd', {detail: page.detail})\">查看卡密</button>"
                + (order.status == 7 ? "<button onclick=\"go('applyService', {detail: page.detail})\">申请售后</button>" : "")
                + "<button onclick=\"go('orderDetail', {resourceId: page.orderId})\">订单详情</button>"
                + "<button onclick=\"go('merchant', {merchantId: page.merchantId})\">卖家主页</button>"
                + "<button onclick=\"go('im', {merchantId: page.merchantId})\">联系卖家</button>"
                + (phone.isEmpty() ? "" : "<button onclick=\"go('tel', {phone: page.phone})\">拨打电话</button>")
                + "<script>var page = " + new Gson().toJson(page) + ";\n"
                + "function go(tag, params) { window.elviNix.open(tag, JSON.stringify(params)); }\n"
                + "</script></body></html>";
    }
}
