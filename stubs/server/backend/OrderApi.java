// Stand-in for the app's backend: the paths of orders, refunds and uploads (J20-J27).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's orders and refunds, and the uploads all screens share. There is no seller, so the stand-in acts for it:
 * a paid order (待发货) is shipped, with tracking lines, when the buyer reminds (催单); a refund applied for before
 * shipping is completed at once (the money back to the balance; an order refunded in full is closed), one for a
 * shipped order stays 退款中 (the seller waits for the goods back), one for a received order is refused (卖家已拒绝).
 */
class OrderApi {
    private static final String COMPANY = "久途快递";
    private static final String[] PACKAGE = {"待付款", "待发货", "运输中", "已签收", "已签收", "已关闭"};

    static void register(Backend b, Store s) {
        b.user("/api/Home/Orders", c -> {
            int type = c.num("Type", -1);
            List<Object> list = new ArrayList<>();
            for (int i = s.orders.size() - 1; i >= 0; i--) {
                Store.Order o = s.orders.get(i);
                if (o.user == c.user && (type < 0 || o.type == type)) {
                    list.add(Api.map("OrderID", o.id, "Name", shop(s, o), "PayTime", o.payTime.isEmpty() ? o.createTime : o.payTime,
                            "PriceTotal", o.total(), "Postage", o.postage, "Type", o.type, "Products", products(o)));
                }
            }
            return Api.page(list, c);
        });
        b.user("/api/Home/OrderDetail", c -> {
            Store.Order o = s.order(c.user, c.need("OrderID"));
            Store.Address a = o.consignee;
            return Api.map("BuinessName", shop(s, o), "Consignee", Api.map("Name", a.name, "Address", a.address, "Phone", a.phone),
                    "PriceTotal", o.total(), "Postage", o.postage, "UseBalance", o.useBalance, "Balance", c.user.balance,
                    "UseThirdPay", o.total() - o.useBalance, "BeiZhu", o.note, "Products", products(o),
                    "ApplyRefundOpen", o.type >= 1 && o.type <= 3, "NeedInvoice", o.needInvoice,
                    "InvoiceType", o.invoiceType, "Name", o.invoiceName, "TaxNumber", o.taxNumber);
        });
        b.user("/api/Home/CancelOrder", c -> {
            order(s, c, 0, "只能取消待付款的订单").type = 5;
            return "订单已取消";
        });
        b.user("/api/Home/RemindDeliver", c -> {
            Store.Order o = order(s, c, 1, "订单不是待发货状态");
            o.type = 2;
            track(o, "卖家已发货，" + COMPANY + "运单号" + expressNo(o));
            track(o, "快件已揽收，正发往" + o.consignee.address);
            return "卖家已收到提醒并发货";
        });
        b.user("/api/Home/ConfirmOrderArrived", c -> {
            Store.Order o = order(s, c, 2, "订单不是待收货状态");
            o.type = 3;
            track(o, "快件已签收，签收人：" + o.consignee.name);
            return "已确认收货";
        });
        b.user("/api/Home/DeleteClosedOrder", c -> {
            Store.Order o = s.order(c.user, c.need("OrderID"));
            if (o.type < 3) {
                throw new Backend.Refused(0, "只能删除已完成或已关闭的订单");
            }
            s.orders.remove(o);
            return "订单已删除";
        });
        b.user("/api/Home/TrackPack", c -> {
            Store.Order o = s.order(c.user, c.need("OrderID"));
            boolean shipped = !o.tracking.isEmpty();
            Map<String, Object> info = Api.map("ExpressNo", shipped ? expressNo(o) : "", "Company", shipped ? COMPANY : "",
                    "Type", PACKAGE[o.type], "Image", o.items.get(0).spec.get("Image").getAsString());
            List<Object> lines = new ArrayList<>();
            for (String line : o.tracking) {
                lines.add(Api.map("Context", line.substring(20), "Time", line.substring(0, 19)));
            }
            return Api.map("OrderSimpleInfo", info, "Express", shipped ? Api.map("Status", 1, "Result", lines) : Api.map("Status", 0));
        });
        b.user("/api/Home/CommentOrder", c -> {
            JsonArray data = c.body.getAsJsonObject().getAsJsonArray("Data");
            for (JsonElement e : data) {
                if (orderOf(s, c.user, e.getAsJsonObject().get("ID").getAsString()).type != 3) {
                    throw new Backend.Refused(0, "订单不是待评价状态");
                }
                if (e.getAsJsonObject().get("Content").getAsString().trim().isEmpty()) {
                    throw new Backend.Refused(0, "请填写评价内容");
                }
            }
            for (JsonElement e : data) {
                JsonObject d = e.getAsJsonObject();
                Store.Order o = orderOf(s, c.user, d.get("ID").getAsString());
                JsonObject product = s.find("Products", itemOf(o, d.get("ID").getAsString()).product.get("ID").getAsString());
                if (!product.has("Comments")) {
                    product.add("Comments", new JsonArray());
                }
                JsonArray images = new JsonArray();
                for (String url : d.get("Url").getAsString().split(",")) {
                    if (!url.isEmpty()) {
                        images.add(Api.url(url));
                    }
                }
                JsonObject review = new JsonObject();
                review.addProperty("Image", c.user.image);
                review.addProperty("NickName", c.user.nickName);
                review.addProperty("Star", d.get("Star").getAsInt());
                review.addProperty("CommentContent", d.get("Content").getAsString());
                review.add("CommentImages", images);
                product.getAsJsonArray("Comments").add(review);
                o.type = 4;
            }
            return "评价成功";
        });
        refunds(b, s);
        b.user("/api/C_Tool/FileUploader", c -> {
            if (c.files.isEmpty()) {
                throw new Backend.Refused(0, "请选择图片");
            }
            List<String> paths = new ArrayList<>();
            for (byte[] bytes : new java.util.TreeMap<>(c.files).values()) {
                paths.add(Api.upload(s, bytes));
            }
            return paths;
        });
    }

    private static void refunds(Backend b, Store s) {
        b.user("/api/Home/ApplyForRefund", c -> {
            String id = c.need("ID");
            Store.Order o = orderOf(s, c.user, id);
            Store.CartItem item = itemOf(o, id);
            if (o.type < 1 || o.type > 3) {
                throw new Backend.Refused(0, "该订单不能申请退款");
            }
            if (refund(s, item) != null) {
                throw new Backend.Refused(0, "该商品已申请退款");
            }
            double money, paid = item.spec.get("Price").getAsDouble() * item.quantity;
            try {
                money = Double.parseDouble(c.need("Money"));
            } catch (NumberFormatException e) {
                throw new Backend.Refused(0, "退款金额不正确");
            }
            if (money > paid) {
                throw new Backend.Refused(0, "退款金额不能超过" + paid + "元");
            }
            Store.Refund r = new Store.Refund();
            r.id = s.newId("r");
            r.order = o;
            r.item = item;
            r.reason = c.need("Reason");
            r.text = c.str("Explain");
            r.money = money;
            r.applyTime = Store.now();
            if (c.str("ExplainImage") != null) {
                r.images.addAll(List.of(c.str("ExplainImage").split(",")));
            }
            s.refunds.add(r);
            r.status = o.type == 1 ? 2 : o.type == 2 ? 1 : 3;
            if (r.status == 2) {
                c.user.balance += money;
                c.user.addWalletLine("退款", money);
                if (o.items.stream().allMatch(i -> refund(s, i) != null && refund(s, i).status == 2)) {
                    o.type = 5;
                }
            }
            return "申请成功";
        });
        b.user("/api/Home/RefundOrderList", c -> {
            List<Object> list = new ArrayList<>();
            for (int i = s.refunds.size() - 1; i >= 0; i--) {
                Store.Refund r = s.refunds.get(i);
                if (r.order.user == c.user) {
                    long left = 7 - ChronoUnit.DAYS.between(LocalDate.parse(r.applyTime.substring(0, 10)), LocalDate.now());
                    list.add(Api.map("ID", r.id, "BusinessName", shop(s, r.order), "ProductName", r.item.product.get("Name").getAsString(),
                            "SpecName", r.item.spec.get("Describe").getAsString(), "Image", r.item.spec.get("Image").getAsString(),
                            "Status", r.status, "Left", "剩余" + left + "天", "ApplyTime", r.applyTime, "Reason", r.reason, "Money", r.money));
                }
            }
            return Api.page(list, c);
        });
        b.user("/api/Home/ApplyArbitration", c -> {
            for (Store.Refund r : s.refunds) {
                if (r.order.user == c.user && r.id.equalsIgnoreCase(c.need("OrderID"))) {
                    if (r.status != 3) {
                        throw new Backend.Refused(0, "只有卖家已拒绝的退款可以申请仲裁");
                    }
                    r.status = 4;
                    return "已申请仲裁";
                }
            }
            throw new Backend.Refused(0, "退款不存在");
        });
    }

    /** The user's order of this status; refused with the message otherwise. */
    private static Store.Order order(Store s, Backend.Call c, int type, String refusal) {
        Store.Order o = s.order(c.user, c.need("OrderID"));
        if (o.type != type) {
            throw new Backend.Refused(0, refusal);
        }
        return o;
    }

    /** The user's order holding the order product (an item of the order) with this id. */
    private static Store.Order orderOf(Store s, Store.User user, String itemId) {
        for (Store.Order o : s.orders) {
            if (o.user == user && itemOf(o, itemId) != null) {
                return o;
            }
        }
        throw new Backend.Refused(0, "订单商品不存在");
    }

    private static Store.CartItem itemOf(Store.Order o, String id) {
        for (Store.CartItem item : o.items) {
            if (item.id.equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }

    private static Store.Refund refund(Store s, Store.CartItem item) {
        for (Store.Refund r : s.refunds) {
            if (r.item == item) {
                return r;
            }
        }
        return null;
    }

    private static String shop(Store s, Store.Order o) {
        return s.find("Shops", o.shopId).get("BuinessName").getAsString();
    }

    /** An order's products, with the keys of both the list's and the detail's beans. */
    private static List<Object> products(Store.Order o) {
        List<Object> list = new ArrayList<>();
        for (Store.CartItem item : o.items) {
            String describe = item.spec.get("Describe").getAsString();
            list.add(Api.map("ID", item.id, "ProductSpecID", item.spec.get("ID").getAsString(),
                    "Name", item.product.get("Name").getAsString(), "Spec", describe, "Describe", describe,
                    "Image", item.spec.get("Image").getAsString(), "Price", item.spec.get("Price").getAsDouble(), "Quantity", item.quantity));
        }
        return list;
    }

    private static String expressNo(Store.Order o) {
        return String.format("JT%010d", o.id.hashCode() & 0x7fffffff);
    }

    /** A tracking line, newest first: the time, a space, the text. */
    private static void track(Store.Order o, String text) {
        o.tracking.add(0, Store.now() + " " + text);
    }
}
