// Stand-in replacement for the app's server, which can't be had: the endpoints of the free
// giveaway (hour slots, one free account per user, prize draws) and of feedback.
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import server.ShareServer.Api;
import server.ShareServer.Fail;
import server.ShareServer.Req;

import static server.ShareServer.map;

/**
 * /free/* and /user/feedback. A slot runs from its hour (server clock) until the next slot's;
 * only the running slot gives accounts away, one per user ever; each user has DRAWS_PER_SLOT
 * draws in each running slot.
 */
class FreeApi {

    static final int DRAWS_PER_SLOT = 1;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Store store;

    FreeApi(Store store) {
        this.store = store;
    }

    /** The slot with the latest hour not after now, or null before the first one. */
    private Store.FreeSlot runningSlot() {
        int hour = LocalTime.now().getHour();
        Store.FreeSlot running = null;
        for (Store.FreeSlot slot : store.freeSlots) {
            if (slot.timeInterval <= hour && (running == null || slot.timeInterval > running.timeInterval)) {
                running = slot;
            }
        }
        return running;
    }

    private Store.FreeResource resource(String id) {
        for (Store.FreeResource resource : store.freeResources) {
            if (resource.id.equals(id)) {
                return resource;
            }
        }
        throw new Fail(404, "资源不存在");
    }

    private Store.User user(Req req) {
        Store.User user = store.user(req.get("userId"));
        if (user == null) {
            throw new Fail(404, "用户不存在");
        }
        return user;
    }

    /** The account the user received, or null. */
    private Store.FreeAccount claim(String userId, List<Store.FreeResource> owner) {
        for (Store.FreeResource resource : store.freeResources) {
            for (Store.FreeAccount account : resource.accounts) {
                if (userId.equals(account.userId)) {
                    owner.add(resource);
                    return account;
                }
            }
        }
        return null;
    }

    /** The prizes the user won, newest first, each with its resource at the same index. */
    private List<Store.FreeAccount> prizes(String userId, List<Store.FreeResource> owners) {
        List<Store.FreeAccount> won = new ArrayList<>();
        for (Store.FreeResource resource : store.freeResources) {
            for (Store.FreeAccount prize : resource.prizes) {
                if (userId.equals(prize.userId)) {
                    int at = 0;
                    while (at < won.size() && won.get(at).time >= prize.time) {
                        at++;
                    }
                    won.add(at, prize);
                    owners.add(at, resource);
                }
            }
        }
        return won;
    }

    /** Draws left to the user in the running slot. */
    private int drawsLeft(String userId) {
        Store.FreeSlot slot = runningSlot();
        if (slot == null) {
            return 0;
        }
        long start = LocalDate.now().atTime(slot.timeInterval, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int used = 0;
        for (long time : store.freeDraws.getOrDefault(userId, new ArrayList<>())) {
            used += time >= start ? 1 : 0;
        }
        return Math.max(0, DRAWS_PER_SLOT - used);
    }

    static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    private static int number(Req req, String name, int otherwise) {
        String value = req.get(name);
        return value != null && value.matches("\\d{1,9}") ? Integer.parseInt(value) : otherwise;
    }

    /** The resource as the grid shows it; percentage is the share of its accounts given away. */
    private static Map<String, Object> item(Store.FreeResource resource) {
        int given = 0;
        for (Store.FreeAccount account : resource.accounts) {
            given += account.userId != null ? 1 : 0;
        }
        int percentage = resource.accounts.isEmpty() ? 100 : given * 100 / resource.accounts.size();
        boolean prize = !resource.prizes.isEmpty();
        return map("id", resource.id, "name", resource.name, "logoUrl", resource.logoUrl,
                "percentage", percentage, "prize", prize, "isPrize", prize);
    }

    /** Resources of the slot and category (null for any), as grid items. */
    private List<Object> items(Integer slotId, String categoryId) {
        List<Object> items = new ArrayList<>();
        for (Store.FreeResource resource : store.freeResources) {
            if (resource.slots.contains(slotId) && (categoryId == null || categoryId.equals(resource.categoryId))) {
                items.add(item(resource));
            }
        }
        return items;
    }

    /** Paging family D: pageNum counts from 1, the answer's from 0. */
    private static Map<String, Object> page(Req req, List<?> all, int size) {
        size = number(req, "pageSize", size);
        return ShareServer.page("list", all, Math.max(0, number(req, "pageNum", 1) - 1), size > 0 ? size : 1);
    }

    /** The session user's standing in the giveaway. */
    @Api(value = "/free/saveUser", session = true)
    Object saveUser(Req req) {
        String userId = req.user.userId;
        return map("userId", userId, "hasPrize", !prizes(userId, new ArrayList<>()).isEmpty(),
                "isReceive", claim(userId, new ArrayList<>()) != null, "userState", true);
    }

    /** Banners, categories, slots with the server's time, and the running slot's first category. */
    @Api("/free/initAll")
    Object initAll(Req req) {
        List<Map<String, Object>> slots = new ArrayList<>();
        for (Store.FreeSlot slot : store.freeSlots) {
            slots.add(map("id", slot.id, "timeInterval", slot.timeInterval));
        }
        Store.FreeSlot shown = runningSlot();
        if (shown == null && !store.freeSlots.isEmpty()) {
            shown = store.freeSlots.get(0);
        }
        return map("banners", store.freeBanners, "category", store.freeCategories,
                "times", map("current", System.currentTimeMillis(), "list", slots),
                "resources", shown == null ? new ArrayList<>() : items(shown.id,
                        store.freeCategories.isEmpty() ? null : store.freeCategories.get(0).id));
    }

    @Api("/free/resourceList")
    Object resourceList(Req req) {
        return page(req, items(number(req, "timeIntervalId", -1), req.get("categoryId")), 20);
    }

    /** Gives the user one free account of the resource, in the running slot, once. */
    @Api("/free/receiveResource")
    Object receiveResource(Req req) {
        Store.User user = user(req);
        Store.FreeResource resource = resource(req.get("resourceId"));
        Store.FreeSlot slot = runningSlot();
        int slotId = number(req, "timeIntervalId", -1);
        if (slot == null || slot.id != slotId || !resource.slots.contains(slotId)) {
            throw new Fail(400, "不在领取时间");
        }
        if (claim(user.userId, new ArrayList<>()) != null) {
            throw new Fail(400, "每人只能领取一次");
        }
        for (Store.FreeAccount account : resource.accounts) {
            if (account.userId == null) {
                account.userId = user.userId;
                account.time = System.currentTimeMillis();
                return null;
            }
        }
        throw new Fail(400, "账号已被抢完");
    }

    /** The account the user received, else the latest prize won. */
    @Api("/free/accountKeyAndPwd")
    Object accountKeyAndPwd(Req req) {
        String userId = user(req).userId;
        List<Store.FreeResource> owner = new ArrayList<>();
        Store.FreeAccount account = claim(userId, owner);
        if (account == null) {
            List<Store.FreeAccount> won = prizes(userId, owner);
            account = won.isEmpty() ? null : won.get(0);
        }
        if (account == null) {
            throw new Fail(404, "还没有领取资源");
        }
        Store.FreeResource resource = owner.get(0);
        return map("resourceId", resource.id, "resourceName", resource.name, "accountKey", account.accountKey,
                "accountPwd", account.accountPwd, "dateS", date(account.time));
    }

    @Api("/free/resourceDetail")
    Object resourceDetail(Req req) {
        Store.FreeResource resource = resource(req.get("resourceId"));
        return map("resourceDesc", resource.resourceDesc, "instructionsUrl", resource.instructionsUrl);
    }

    /** The user's draws left, how many have won this resource's prizes, and the prize. */
    @Api("/free/init")
    Object prizeInit(Req req) {
        Store.User user = user(req);
        Store.FreeResource resource = resource(req.get("resourceId"));
        Set<String> winners = new HashSet<>();
        for (Store.FreeAccount prize : resource.prizes) {
            if (prize.userId != null) {
                winners.add(prize.userId);
            }
        }
        return map("prizedUser", winners.size(), "prizeNum", drawsLeft(user.userId),
                "resource", map("resourceId", resource.id, "name", resource.name, "logo", resource.logoUrl));
    }

    /** Spends a draw; 200 when it wins one of the resource's prizes left, else 201. */
    @Api("/free/prizeResource")
    Object prizeResource(Req req) {
        Store.User user = user(req);
        Store.FreeResource resource = resource(req.get("resourceId"));
        if (resource.prizes.isEmpty()) {
            throw new Fail(400, "该资源没有奖品");
        }
        if (drawsLeft(user.userId) == 0) {
            throw new Fail(403, "抽奖机会已用完");
        }
        long now = System.currentTimeMillis();
        store.freeDraws.computeIfAbsent(user.userId, k -> new ArrayList<>()).add(now);
        if (ThreadLocalRandom.current().nextInt(100) < resource.winRate) {
            for (Store.FreeAccount prize : resource.prizes) {
                if (prize.userId == null) {
                    prize.userId = user.userId;
                    prize.time = now;
                    return null;
                }
            }
        }
        throw new Fail(201, "很遗憾，没有抽中");
    }

    /** The user's prizes, newest first; paging family D. */
    @Api("/free/myPrize")
    Object myPrize(Req req) {
        List<Store.FreeResource> owners = new ArrayList<>();
        List<Store.FreeAccount> won = prizes(user(req).userId, owners);
        List<Object> assets = new ArrayList<>();
        for (int i = 0; i < won.size(); i++) {
            Store.FreeResource resource = owners.get(i);
            Store.FreeAccount prize = won.get(i);
            assets.add(map("resourceId", resource.id, "resourceName", resource.name, "logoUrl", resource.logoUrl,
                    "accountKey", prize.accountKey, "accountPwd", prize.accountPwd, "createDate", date(prize.time),
                    "expiredDate", date(prize.time + resource.validDays * 24L * 3600 * 1000)));
        }
        return page(req, assets, 10);
    }

    /** Keeps the session user's feedback; urls is "u1,u2," from /common/fileUpload. */
    @Api(value = "/user/feedback", session = true)
    Object feedback(Req req) {
        String type = req.get("type");
        if (!Arrays.asList("1", "2", "3").contains(type)) {
            throw new Fail(400, "请选择反馈类型");
        }
        if (req.get("content") == null) {
            throw new Fail(400, "请填写反馈内容");
        }
        Store.Feedback feedback = new Store.Feedback();
        feedback.userId = req.user.userId;
        feedback.type = Integer.parseInt(type);
        feedback.content = req.get("content");
        for (String url : (req.get("urls") == null ? "" : req.get("urls")).split(",")) {
            if (!url.isEmpty()) {
                feedback.urls.add(url);
            }
        }
        feedback.name = req.get("name");
        feedback.phone = req.get("phone");
        feedback.time = System.currentTimeMillis();
        store.feedbacks.add(feedback);
        return null;
    }
}
