// Stand-in for the app's backend: the paths it answers, grouped by the app's screens.
package backend;

import com.cytador.tools.DEScoder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

class Api {

    static void register(Backend b) {
        Store s = b.store;
        account(b, s);
        catalogue(b, s);
        ShopApi.register(b, s);
        CartApi.register(b, s);
        OrderApi.register(b, s);
        MineApi.register(b, s);
        MassApi.register(b, s);
        ChatApi.register(b, s);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static String desDecrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DEScoder.KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** The SMS gateway stand-in: keeps a random code for the phone and prints it on the console. */
    static String sendCode(Store s, String phone) {
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.codes.put(phone, code);
        System.out.println("[SMS to " + phone + "] 验证码 " + code);
        return "验证码已发送";
    }

    /** Refuses a pay password that is not set or not the one the user set (both as the app sends them). */
    static void checkPayPassword(Store.User user, String payPassword) {
        if (user.payPassword == null) {
            throw new Backend.Refused(0, "请先设置支付密码");
        }
        if (!user.payPassword.equals(payPassword)) {
            throw new Backend.Refused(0, "支付密码错误");
        }
    }

    private static void account(Backend b, Store s) {
        b.open("/api/VerifyCode/Send", c -> {
            String phone = desDecrypt(c.need("phone"));
            if (!phone.matches("1\\d{10}")) {
                throw new Backend.Refused(40002, "手机号不正确");
            }
            return sendCode(s, phone);
        });
        b.open("/api/User/Register", c -> {
            String phone = c.need("phone");
            String code = s.codes.get(phone);
            if (code == null || !code.equals(c.str("Code"))) {
                throw new Backend.Refused(0, "验证码错误");
            }
            s.codes.remove(phone);
            Store.User user = s.users.get(phone);
            if (user == null) {
                user = new Store.User();
                user.id = s.newId("u");
                user.phone = phone;
                user.nickName = "用户" + phone.substring(7);
                user.balance = s.seed.get("NewUserBalance").getAsDouble();
                s.users.put(phone, user);
            }
            String token = s.newToken();
            s.tokens.put(token, user);
            return token;
        });
        b.user("/api/User/SendCode", c -> sendCode(s, c.user.phone));
        b.user("/api/User/SetPayPassword", c -> {
            c.user.payPassword = c.need("payPassword");
            return "设置成功";
        });
        b.user("/api/User/ChangePayPassword", c -> {
            String code = s.codes.get(c.user.phone);
            if (code == null || !code.equals(c.str("code"))) {
                throw new Backend.Refused(0, "验证码错误");
            }
            s.codes.remove(c.user.phone);
            c.user.payPassword = c.need("payPassword");
            return "修改成功";
        });
        paying(b, s);
        // The token is built here from the user id, whereas IMLib tokens come from RongCloud's
        // server API for that user.
        b.user("/api/Cloud/GetRongToken", c -> map("token", "rong-" + c.user.id, "userId", c.user.id));
        b.user("/api/User/Info", c -> MineApi.info(s, c.user));
    }

    /** Paying an unpaid order: with the balance, or the parameters the Alipay / WeChat SDKs take. */
    private static void paying(Backend b, Store s) {
        b.user("/api/Home/PayOrderUseBalance", c -> {
            List<Store.Order> orders = unpaid(s, c);
            checkPayPassword(c.user, c.str("PayPassword"));
            double total = total(orders);
            if (c.user.balance < total) {
                throw new Backend.Refused(0, "余额不足");
            }
            c.user.balance -= total;
            for (Store.Order order : orders) {
                order.useBalance = order.total();
                order.type = 1;
                order.payTime = Store.now();
            }
            c.user.addWalletLine("订单支付", -total);
            return "支付成功";
        });
        b.user("/api/Home/PayOrder", c -> {
            List<Store.Order> orders = unpaid(s, c);
            String id = c.need("OrderID");
            double third = total(orders) - ("true".equalsIgnoreCase(c.str("UseBalance")) ? Math.min(c.user.balance, total(orders)) : 0);
            String amount = String.format("%.2f", third);
            if (c.num("ThirdPayType", 0) == 0) {
                // This order string holds only trade number, amount and subject, unsigned. The
                // Alipay SDK's pay call takes a signed order string that also names the app, the
                // method and a biz_content.
                return "out_trade_no=" + id + "&total_amount=" + amount + "&subject=" + orders.get(0).items.get(0).product.get("Name").getAsString();
            }
            String nonce = s.newToken(), time = String.valueOf(System.currentTimeMillis() / 1000);
            // The app id and partner id are fixed, and the prepay id is made here rather than by
            // WeChat Pay's unified order. The sign is an MD5 of id, amount, nonce and time. WeChat
            // instead checks an MD5 over the sorted key=value fields plus the merchant key.
            return map("appId", "YOUR_WECHAT_APP_ID", "partnerId", "stand-in", "prepayId", "wx" + id + "-" + amount,
                    "package", "Sign=WXPay", "nonceStr", nonce, "timeStamp", time,
                    "sign", com.cytador.tools.MD5.Md5(id + amount + nonce + time).toUpperCase());
        });
    }

    /** The unpaid orders named by OrderID: one id, or the ids CreateOrder joined by commas (one order per shop). */
    private static List<Store.Order> unpaid(Store s, Backend.Call c) {
        List<Store.Order> orders = new ArrayList<>();
        for (String id : c.need("OrderID").split(",")) {
            Store.Order order = s.order(c.user, id);
            if (order.type != 0) {
                throw new Backend.Refused(0, "订单已支付或已关闭");
            }
            orders.add(order);
        }
        return orders;
    }

    private static double total(List<Store.Order> orders) {
        double total = 0;
        for (Store.Order order : orders) {
            total += order.total();
        }
        return total;
    }

    /** Keeps an uploaded file and answers the path it is served back under. */
    static String upload(Store s, byte[] file) {
        if (file == null) {
            throw new Backend.Refused(0, "请选择图片");
        }
        String path = "/uploads/" + s.newId("f") + ".jpg";
        s.uploads.put(path, file);
        return path;
    }

    /** Uploaded files are kept by path; the app gets them back as URLs. */
    static String url(String image) {
        return image.startsWith("/") ? Backend.HOST + image : image;
    }

    /** A product as lists show it: its first image and lowest price. */
    static Map<String, Object> item(JsonObject p) {
        return map("ID", p.get("ID").getAsString(), "Name", p.get("Name").getAsString(),
                "Price", p.get("Price").getAsDouble(), "Image", p.getAsJsonArray("Images").get(0).getAsString(),
                "SalesVolume", p.get("SalesVolume").getAsInt());
    }

    static List<Object> page(List<?> all, Backend.Call c) {
        int size = c.num("PageSize", 10), from = (c.num("PageIndex", 1) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private static void catalogue(Backend b, Store s) {
        b.open("/api/Home/Data", c -> {
            List<Object> products = new ArrayList<>(), shops = new ArrayList<>();
            for (JsonElement e : s.list("Products")) {
                if (e.getAsJsonObject().get("Recommend").getAsBoolean()) {
                    products.add(item(e.getAsJsonObject()));
                }
            }
            for (JsonElement e : s.list("Shops")) {
                JsonObject shop = e.getAsJsonObject();
                shops.add(map("ID", shop.get("ID").getAsString(), "BuinessName", shop.get("BuinessName").getAsString(),
                        "BuinessImage", shop.get("BuinessImage").getAsString()));
            }
            return map("ShoppingCartNum", s.cartCount(c.user), "Banner", s.list("Banners"),
                    "ProductsRecommend", page(products, c), "BuinessRecommend", shops);
        });
        b.open("/api/Home/Categories", c -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : s.list("Categories")) {
                list.add(map("ID", e.getAsJsonObject().get("ID").getAsString(), "Name", e.getAsJsonObject().get("Name").getAsString()));
            }
            return list;
        });
        b.open("/api/Home/Products", c -> {
            String category = c.need("ID");
            if (s.list("Categories").get(0).getAsJsonObject().get("ID").getAsString().equalsIgnoreCase(category)) {
                Map<String, List<Object>> groups = new LinkedHashMap<>();
                for (JsonElement e : s.list("Brands")) {
                    JsonObject brand = e.getAsJsonObject();
                    groups.computeIfAbsent(brand.get("Group").getAsString(), k -> new ArrayList<>())
                            .add(map("ID", brand.get("ID").getAsString(), "Name", brand.get("Name").getAsString(),
                                    "Image", brand.get("Image").getAsString()));
                }
                List<Object> list = new ArrayList<>();
                groups.forEach((name, brands) -> list.add(map("Name", name, "Brands", brands)));
                return list;
            }
            List<Object> list = new ArrayList<>();
            for (JsonElement e : s.list("Products")) {
                if (e.getAsJsonObject().get("Category").getAsString().equalsIgnoreCase(category)) {
                    list.add(item(e.getAsJsonObject()));
                }
            }
            return page(list, c);
        });
        b.user("/api/Home/ShoppingCart", c -> {
            Map<String, List<Object>> byShop = new LinkedHashMap<>();
            for (Store.CartItem item : c.user.cart) {
                String shop = s.find("Shops", item.product.get("Shop").getAsString()).get("BuinessName").getAsString();
                byShop.computeIfAbsent(shop, k -> new ArrayList<>()).add(map("ID", item.id,
                        "ProductSpecID", item.spec.get("ID").getAsString(), "Image", item.product.getAsJsonArray("Images").get(0).getAsString(),
                        "Name", item.product.get("Name").getAsString(), "Spec", item.spec.get("Describe").getAsString(),
                        "Price", item.spec.get("Price").getAsDouble(), "Quantity", item.quantity, "IsSelected", item.selected));
            }
            List<Object> data = new ArrayList<>();
            byShop.forEach((name, products) -> data.add(map("BuinessName", name, "Products", products)));
            return map("Number", s.cartCount(c.user), "Total", CartApi.total(c.user), "Data", data);
        });
    }
}
