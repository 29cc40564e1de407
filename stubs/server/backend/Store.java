// Stand-in for the app's backend: its in-memory state, seeded with the catalogue and community posts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public final JsonObject seed;
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    /** Codes "sent" by the SMS gateway stand-in, by phone. */
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Every order and refund, oldest first; each knows its user. */
    public final List<Order> orders = new ArrayList<>();
    public final List<Refund> refunds = new ArrayList<>();
    /** The community: strategies, help requests and trips, newest first. */
    public final List<MassApi.Post> strategies = new ArrayList<>(), helps = new ArrayList<>();
    public final List<MassApi.Trip> trips = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public static class User {
        public String id, phone, nickName, image = "", realName = "", idNumber = "";
        /** The pay password as the app sends it (null: none set yet). */
        public String payPassword;
        public double balance;
        public boolean nickNameChanged, verifiedIdentity;
        public final List<CartItem> cart = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();
        /** Collected product ids, newest first; searched keywords, newest first. */
        public final List<String> collections = new ArrayList<>(), searches = new ArrayList<>();
        /** The wallet's details, newest first. */
        public final List<WalletLine> wallet = new ArrayList<>();
        /** Mine tab: own invite code (given on first use), the promoter bound, money still to be settled. */
        public String inviteCode;
        public User promoter;
        public double settling;
        /** Feedback sent; profit lines (each with its "Type"); a project manager's projects (each with its "Orders"). */
        public final List<JsonObject> feedback = new ArrayList<>(), profits = new ArrayList<>(), projects = new ArrayList<>();

        /** A line in the wallet's details, dated now. */
        public void addWalletLine(String title, double money) {
            WalletLine line = new WalletLine();
            line.title = title;
            line.time = now();
            line.money = money;
            wallet.add(0, line);
        }
    }

    public static class Address {
        public String id, name, phone, address;
        public boolean isDefault;
    }

    public static class WalletLine {
        public String title, time;
        public double money;
    }

    /** An order of one shop. Type: 0 待付款, 1 待发货, 2 待收货, 3 待评价, 4 交易完成, 5 交易关闭. */
    public static class Order {
        public String id, shopId, note = "", payTime = "", createTime;
        public User user;
        public int type;
        public Address consignee;
        public final List<CartItem> items = new ArrayList<>();
        public double postage, useBalance;
        public boolean needInvoice;
        public String invoiceType = "", invoiceName = "", taxNumber = "";
        /** Tracking lines once shipped, newest first. */
        public final List<String> tracking = new ArrayList<>();

        public double total() {
            double total = postage;
            for (CartItem item : items) {
                total += item.spec.get("Price").getAsDouble() * item.quantity;
            }
            return total;
        }
    }

    /** A refund of one order. Status: 1 退款中, 2 退款完成, 3 卖家已拒绝, 4 仲裁中. */
    public static class Refund {
        public String id, reason, text, applyTime;
        public Order order;
        public double money;
        public int status = 1;
        public final List<String> images = new ArrayList<>();
        /** The order's product the refund is for. */
        public CartItem item;
    }

    public static class CartItem {
        public String id;
        public JsonObject product, spec;
        public int quantity = 1;
        public boolean selected = true;
    }

    Store(JsonObject seed) {
        this.seed = seed;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public JsonArray list(String name) {
        return seed.getAsJsonArray(name);
    }

    public JsonObject find(String list, String id) {
        for (JsonElement e : list(list)) {
            if (e.getAsJsonObject().get("ID").getAsString().equalsIgnoreCase(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Refused(0, "没有找到" + id);
    }

    /** The user's order with this id; refused when there is none. */
    public Order order(User user, String id) {
        for (Order order : orders) {
            if (order.user == user && order.id.equalsIgnoreCase(id)) {
                return order;
            }
        }
        throw new Backend.Refused(0, "订单不存在");
    }

    public int cartCount(User user) {
        int n = 0;
        if (user != null) {
            for (CartItem item : user.cart) {
                n += item.quantity;
            }
        }
        return n;
    }
}
