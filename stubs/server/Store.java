// Stand-in replacement for the app's server, which can't be had: the state of the local server
// (see ShareServer), kept in memory and loaded from a small seed file (seed.json beside this file).
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows. The fields that are not transient are read from the seed file
 * with Gson, so a new kind of record is a new list field here and a new key in seed.json.
 */
public class Store {

    /** SMS codes stay valid this long. */
    static final long CODE_LIFE_MS = 10 * 60 * 1000L;

    /** The latest app version. */
    public Version version;
    public List<User> users = new ArrayList<>();
    /** The free giveaway: banners ({bannerUrl}), categories, hour slots and what is given away. */
    public List<Map<String, String>> freeBanners = new ArrayList<>();
    public List<FreeCategory> freeCategories = new ArrayList<>();
    public List<FreeSlot> freeSlots = new ArrayList<>();
    public List<FreeResource> freeResources = new ArrayList<>();
    /** Banks a card can be bound from, and the cards users bound. */
    public List<Bank> banks = new ArrayList<>();
    public List<BankCard> bankCards = new ArrayList<>();

    /** The home carousel and the coupon list: a picture that opens activeUrl ("/..." is on this server). */
    public List<Banner> banners = new ArrayList<>();
    public List<Banner> coupons = new ArrayList<>();
    /** The three levels of categories; first-level ones with show are featured on the home tab. */
    public List<Category> categories = new ArrayList<>();
    public List<Attribute> attributes = new ArrayList<>();
    public List<String> hotWords = new ArrayList<>();
    public List<Resource> resources = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<CardBag> cardBags = new ArrayList<>();
    /** Money in and out of users' balances. */
    public List<Entry> ledger = new ArrayList<>();
    /** The reasons a buyer picks from for an after-sale request, and the requests made. */
    public List<ComplaintType> complaintTypes = new ArrayList<>();
    public List<Complaint> complaints = new ArrayList<>();

    /** token to userId. */
    public final transient Map<String, String> sessions = new HashMap<>();
    /** phone to the last SMS code sent to it. */
    public final transient Map<String, Code> codes = new HashMap<>();
    /** name to uploaded file. */
    public final transient Map<String, Upload> files = new HashMap<>();
    /** userId to the times of the user's prize draws. */
    public final transient Map<String, List<Long>> freeDraws = new HashMap<>();
    public final transient List<Feedback> feedbacks = new ArrayList<>();
    private transient long seq;
    private final transient SecureRandom random = new SecureRandom();

    /** The app version offered by /common/version. */
    public static class Version {
        public int versionCode;
        public String version;
        public String downloadUrl;
        public String updateDes;
        /** What a client older than versionCode is offered: 0 nothing, 1 optional, 2 forced. */
        public int isUpdate;
    }

    /** A user of the app, seller and buyer alike. */
    public static class User {
        public String userId;
        public String phone;
        public String nickName;
        public String avatarUrl = "";
        /** The profile: gender 0 unset, 1 male, 2 female; birthday "yyyy-MM-dd". */
        public int gender;
        public String birthday;
        public String province;
        public String city;
        public String job;
        public String description = "";
        /** True once the nickname was changed: it can be changed only once. */
        public boolean nickNameChanged;
        /** The platform's own shop. */
        public boolean official;
        /** The phone buyers call; empty means they chat instead. */
        public String contactPhone = "";
        /** True once the user authorised Zhima (Sesame) credit on the authorization page. */
        public boolean aliAuthorize;
        /** The real-name check the user sent, null before that. */
        public Identity identity;
    }

    /** A real-name check: status -1 failed, 1 reviewing, 2 verified. */
    public static class Identity {
        public String realName;
        public String idCard;
        public String frontIdCardPic;
        public String backIdCardPic;
        public String handIdCardPic;
        public int status;
    }

    public static class Bank {
        public String bankCode;
        public String bankName;
        public String logoUrl = "";
        public String shortName;
    }

    /** A bank card bound by its owner userId. */
    public static class BankCard {
        public String id;
        public String userId;
        public String bankCode;
        public String cardNo;
        public String realName;
        public String idCard;
        public String phone;
    }

    public static class Banner {
        public String id;
        public String name;
        public String picUrl = "";
        public String activeUrl = "";
    }

    public static class Category {
        public String id;
        public String name;
        public String logoUrl = "";
        /** Null for the first level. */
        public String parentId;
        public boolean show;
    }

    /** A filterable attribute of a third-level category, with its values. */
    public static class Attribute {
        public String id;
        public String categoryId;
        public String attrKey;
        public boolean requiredFlag;
        public boolean ruleFlag;
        public List<Map<String, String>> attrValList = new ArrayList<>();
    }

    /** A resource a seller offers, in a third-level category, with its stock of cards. */
    public static class Resource {
        public String id;
        public String userId;
        public String name;
        public String logoUrl = "";
        /** Fen; a negative official price is not shown. */
        public int price;
        public int official = -1;
        public String classId;
        /** Ids of its attribute values. */
        public List<String> attrs = new ArrayList<>();
        /** 1 on sale, -3 taken down. */
        public int status = 1;
        public long createTime;
        public List<Card> cards = new ArrayList<>();
        /** Where the cards are used ("去官网使用") and pictures of how, "url1,url2". */
        public String activeUrl = "";
        public String userCaseUrl = "";
    }

    /** A card of stock; orderId is the order that locked or bought it, null while it is free. */
    public static class Card {
        public String cardId;
        public String cardNo;
        public String cardPwd;
        public String expireTime;
        public String orderId;
        /** When it was added; 0 for the seed's cards, which count from their resource's createTime. */
        public long createTime;
    }

    /** An order: status and payType as in the app's OrderStatus and PayType. */
    public static class Order {
        public String orderId;
        public String buyerId;
        public String resourceId;
        public int quantity;
        /** Unit price and total, fen. */
        public int price;
        public int amount;
        public int payType;
        public int status;
        public long createTime;
    }

    /** The cards a buyer received for a delivered order; its id is the order's. */
    public static class CardBag {
        public String cardBagId;
        public String userId;
        public long boughtTime;
        public List<BagCard> cards = new ArrayList<>();
    }

    /** A card in a bag; cardState as in the app's CardState (1 normal). */
    public static class BagCard {
        public String cardId;
        public int cardState = 1;
    }

    /** A change of a user's balance, fen: kind "sale" (income), "pay", "refund" or "withdraw". */
    public static class Entry {
        public String userId;
        public int amount;
        public String kind;
        public long time;
        /** The order a sale was settled for, and its resource's name. */
        public String orderId;
        public String name;
        /** A withdrawal's card (last four digits) and how far it got. */
        public String bankNo;
        public String status;
    }

    public static class ComplaintType {
        public int complaintTypeId;
        public String complaintTypeMsg;
    }

    /** A buyer's after-sale request on cards of a card bag, one item per card. */
    public static class Complaint {
        public String complaintId;
        public String cardBagId;
        public String userId;
        public String description;
        public List<String> images = new ArrayList<>();
        public long createTime;
        public List<ComplaintItem> items = new ArrayList<>();
    }

    /** A card of a complaint: state as in the app's ComplaintItemState (1 awaiting the seller). */
    public static class ComplaintItem {
        public String itemId;
        public String cardId;
        public int reasonType;
        public int state = 1;
        public List<Reply> replies = new ArrayList<>();
    }

    /** A reply on a complaint item by 1 the buyer or 2 the seller: replyType 1 agree, 0 disagree. */
    public static class Reply {
        public int by;
        public int replyType;
        public String message;
        public String images;
        public long time;
    }

    public static class FreeCategory {
        public String id;
        public String name;
    }

    /** An hour slot of the giveaway: it starts at timeInterval o'clock. */
    public static class FreeSlot {
        public int id;
        public int timeInterval;
    }

    /** A resource given away in some slots, with its pool of accounts and its pool of prizes. */
    public static class FreeResource {
        public String id;
        public String name;
        public String logoUrl = "";
        public String categoryId;
        /** Ids of the slots it is given away in. */
        public List<Integer> slots = new ArrayList<>();
        public String resourceDesc = "";
        /** Pictures of how to use it, "url1,url2". */
        public String instructionsUrl = "";
        /** Days a prize stays valid. */
        public int validDays;
        /** Chance of a draw to win one of the prizes left, in percent. */
        public int winRate;
        public List<FreeAccount> accounts = new ArrayList<>();
        public List<FreeAccount> prizes = new ArrayList<>();
    }

    /** An account key and password; userId is whoever got it and when (null while nobody has). */
    public static class FreeAccount {
        public String accountKey;
        public String accountPwd;
        public String userId;
        public long time;
    }

    /** Feedback sent from the app. */
    public static class Feedback {
        public String userId;
        public int type;
        public String content;
        public final List<String> urls = new ArrayList<>();
        public String name;
        public String phone;
        public long time;
    }

    /** An SMS code and when it stops being valid. */
    public static class Code {
        public final String code;
        public final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** An uploaded file. */
    public static class Upload {
        public final String type;
        public final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /**
     * Reads the seed from the file named by the system property share.seed (default
     * stubs/server/seed.json under the working directory), else from the class path.
     */
    public static Store load() {
        File file = new File(System.getProperty("share.seed", "stubs/server/seed.json"));
        try (InputStream in = file.isFile() ? Files.newInputStream(file.toPath())
                : Store.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed not found: " + file.getAbsolutePath());
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            Store store = new Gson().fromJson(reader, Store.class);
            for (User user : store.users) {
                store.seq = Math.max(store.seq, Long.parseLong(user.userId));
            }
            return store;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new id, above every id in the seed. */
    public String newId() {
        return String.valueOf(++seq);
    }

    /** A random string of the given number of decimal digits. */
    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** A random hex string of 32 characters. */
    public String hex() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    public User user(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public Resource resource(String id) {
        for (Resource resource : resources) {
            if (resource.id.equals(id)) {
                return resource;
            }
        }
        return null;
    }

    public Category category(String id) {
        for (Category category : categories) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }

    /** The user's balance: the sum of the user's ledger. */
    public int balance(String userId) {
        int sum = 0;
        for (Entry entry : ledger) {
            sum += entry.userId.equals(userId) ? entry.amount : 0;
        }
        return sum;
    }

    /** The user whose session the token is, or null. */
    public User session(String token) {
        return token == null ? null : user(sessions.get(token));
    }
}
