// Stand-in for the app's backend: the paths of the Mine tab: account, identity, QR code, feedback, favourites, wallet, projects (J04, J28-J39).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MineApi {

    static void register(Backend b, Store s) {
        seed(s);
        account(b, s);
        wallet(b, s);
        projects(b, s);
    }

    /** The seeded project manager (users.json) and the market users who bound its invite code. */
    private static void seed(Store s) {
        JsonObject m = s.seed.getAsJsonObject("ProjectManager");
        Store.User manager = user(s, m);
        manager.inviteCode = m.get("InviteCode").getAsString();
        manager.realName = m.get("RealName").getAsString();
        manager.idNumber = m.get("IDCardNo").getAsString();
        manager.verifiedIdentity = true;
        manager.balance = m.get("Balance").getAsDouble();
        manager.settling = m.get("MoneyToBeSettled").getAsDouble();
        m.getAsJsonArray("Profits").forEach(e -> manager.profits.add(e.getAsJsonObject()));
        m.getAsJsonArray("Projects").forEach(e -> manager.projects.add(e.getAsJsonObject()));
        m.getAsJsonArray("MarketUsers").forEach(e -> user(s, e.getAsJsonObject()).promoter = manager);
    }

    private static Store.User user(Store s, JsonObject o) {
        Store.User u = new Store.User();
        u.id = o.get("ID").getAsString();
        u.phone = o.get("Phone").getAsString();
        u.nickName = o.get("NickName").getAsString();
        u.image = o.get("Image").getAsString();
        s.users.put(u.phone, u);
        return u;
    }

    /** User/Info: the badges count the user's orders by type (0 待付款 .. 3 待评价) and its refunds under way. */
    static Map<String, Object> info(Store s, Store.User u) {
        int[] n = new int[5];
        for (Store.Order o : s.orders) {
            if (o.user == u && o.type < 4) {
                n[o.type]++;
            }
        }
        for (Store.Refund r : s.refunds) {
            if (r.order.user == u && (r.status == 1 || r.status == 4)) {
                n[4]++;
            }
        }
        return Api.map("Image", u.image, "NickName", u.nickName, "Phone", u.phone,
                "PlatContactPhone", "400-800-1234", "PromoterInviteCode", u.promoter == null ? "" : u.promoter.inviteCode,
                "Count0", n[0], "Count1", n[1], "Count2", n[2], "Count3", n[3], "Count4", n[4],
                "IsNickNameChanged", u.nickNameChanged, "IsVerifiedIdentity", u.verifiedIdentity,
                "IsPayPasswordSeted", u.payPassword != null, "IsBindPromoter", u.promoter != null,
                "IsProjectManager", !u.projects.isEmpty(), "RealName", u.realName);
    }

    /** The user's invite code, given on first use. */
    private static String code(Store s, Store.User u) {
        if (u.inviteCode == null) {
            u.inviteCode = s.newId("JT");
        }
        return u.inviteCode;
    }

    private static void account(Backend b, Store s) {
        b.user("/api/User/UpdateForImage", c -> {
            c.user.image = Api.url(Api.upload(s, c.files.get("0")));
            return "修改成功";
        });
        b.user("/api/User/UpdateForName", c -> {
            if (c.user.nickNameChanged) {
                throw new Backend.Refused(0, "会员名只能修改一次");
            }
            c.user.nickName = c.need("name");
            c.user.nickNameChanged = true;
            return "修改成功";
        });
        b.user("/api/User/BindPromoter", c -> {
            if (c.user.promoter != null) {
                throw new Backend.Refused(0, "已绑定推广人");
            }
            String code = c.need("InviteCode");
            for (Store.User u : s.users.values()) {
                if (u != c.user && code.equalsIgnoreCase(u.inviteCode)) {
                    c.user.promoter = u;
                    return "绑定成功";
                }
            }
            throw new Backend.Refused(0, "创业码不存在");
        });
        // the ID-card recognition service can't be had: it recognises nothing, the user types name and number
        b.user("/api/User/VerifyIdentity", c -> {
            c.need("Face");
            c.need("Back");
            return Api.map("RealName", "", "IDCardNo", "");
        });
        b.user("/api/User/ConfirmIdentity", c -> {
            c.user.realName = c.need("RealName");
            c.user.idNumber = c.need("IDCardNo");
            c.user.verifiedIdentity = true;
            return "实名认证已提交";
        });
        b.user("/api/User/QRCode", c -> Api.map("Image", c.user.image, "NickName", c.user.nickName,
                "QRCodeStr", Backend.HOST + "/Share/Register?InviteCode=" + code(s, c.user), "InviteCode", code(s, c.user)));
        b.user("/api/Feedback/Add", c -> {
            JsonObject f = new JsonObject();
            f.addProperty("Title", c.need("title"));
            f.addProperty("Content", c.need("content"));
            f.addProperty("Contact", c.str("contact"));
            f.addProperty("CreateTime", Store.now());
            c.user.feedback.add(f);
            return "提交成功，感谢您的宝贵意见";
        });
        b.user("/api/Home/Collections", c -> {
            List<Object> list = new ArrayList<>();
            c.user.collections.forEach(id -> list.add(Api.item(s.find("Products", id))));
            return Api.page(list, c);
        });
        // the uncollect branch only: the shop's Home/Collection (issue 9) toggles
    }

    /** Profit lines of a role, newest first: 0 market manager, 1 project manager (its projects' orders), 2 rebate. */
    private static List<JsonObject> profits(Store.User u, int type) {
        List<JsonObject> rows = new ArrayList<>();
        if (type == 1) {
            u.projects.forEach(p -> rows.addAll(rows(p, "")));
        } else {
            u.profits.stream().filter(p -> p.get("Type").getAsInt() == type).forEach(rows::add);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("CreateTime").getAsString()).reversed());
        return rows;
    }

    /** The rows' signed total of a key (a refund line counts against), or their signed count when the key is null. */
    private static double sum(List<JsonObject> rows, String key) {
        double total = 0;
        for (JsonObject r : rows) {
            total += (r.get("IsPositive").getAsBoolean() ? 1 : -1) * (key == null ? 1 : r.get(key).getAsDouble());
        }
        return Math.round(total * 100) / 100.0;
    }

    private static void wallet(Backend b, Store s) {
        double rate = s.seed.get("WithdrawRate").getAsDouble();
        b.user("/api/User/Wallet", c -> Api.map(
                "UserSimpleInfo", Api.map("NickName", c.user.nickName, "Image", c.user.image, "IsVerifiedIdentity", c.user.verifiedIdentity),
                "UserWallet", Api.map("Balance", c.user.balance, "MoneyToBeSettled", c.user.settling),
                "UserProfit", Api.map("AsMarketManager", sum(profits(c.user, 0), "Money"),
                        "AsProjectManager", sum(profits(c.user, 1), "Money"), "Rebate", sum(profits(c.user, 2), "Money"))));
        b.user("/api/User/WalletDetail", c -> {
            List<Object> list = new ArrayList<>();
            c.user.wallet.forEach(l -> list.add(Api.map("Title", l.title, "CreateTime", l.time, "Money", l.money)));
            return Api.page(list, c);
        });
        b.user("/api/User/Profit", c -> {
            List<JsonObject> rows = profits(c.user, c.num("Type", 0));
            return Api.map("Total", sum(rows, "Money"), "Data", Api.page(rows, c));
        });
        b.user("/api/User/WithdrawPayRate", c -> "提现手续费" + rate * 100 + "%，从提现金额中扣除，1-3个工作日到账");
        b.user("/api/User/Withdraw", c -> {
            String amount = c.need("Money");
            double money = amount.matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(amount) : 0;
            if (money <= 0) {
                throw new Backend.Refused(0, "请输入正确的金额");
            }
            Api.checkPayPassword(c.user, c.str("PayPassword"));
            if (money > c.user.balance) {
                throw new Backend.Refused(0, "余额不足");
            }
            c.user.balance -= money;
            c.user.addWalletLine("提现到" + c.need("Account") + "（手续费" + Math.round(money * rate * 100) / 100.0 + "元）", -money);
            return "提现成功";
        });
    }

    /** A project's order lines whose time starts with the prefix ("yyyy-MM", or "" for all), newest first. */
    private static List<JsonObject> rows(JsonObject project, String prefix) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : project.getAsJsonArray("Orders")) {
            if (e.getAsJsonObject().get("CreateTime").getAsString().startsWith(prefix)) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("CreateTime").getAsString()).reversed());
        return rows;
    }

    private static JsonObject project(Backend.Call c) {
        for (JsonObject p : c.user.projects) {
            if (p.get("ID").getAsString().equalsIgnoreCase(c.need("ID"))) {
                return p;
            }
        }
        throw new Backend.Refused(0, "项目不存在");
    }

    private static String month(Backend.Call c) {
        return String.format("%s-%02d", c.need("Year"), c.num("Month", 0));
    }

    private static void projects(Backend b, Store s) {
        b.user("/api/User/Projects", c -> {
            if (c.user.projects.isEmpty()) {
                throw new Backend.Refused(-1, "您还不是项目经理");
            }
            String now = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
            List<Object> list = new ArrayList<>();
            for (JsonObject p : c.user.projects) {
                List<JsonObject> all = rows(p, ""), month = rows(p, now);
                list.add(Api.map("ID", p.get("ID").getAsString(), "Title", p.get("Title").getAsString(),
                        "MonthCount", (int) sum(month, null), "MonthMoney", sum(month, "FromMoney"),
                        "TotalCount", (int) sum(all, null), "TotalMoney", sum(all, "FromMoney")));
            }
            return Api.page(list, c);
        });
        b.user("/api/User/ProjectStatisticInfo", c -> {
            List<JsonObject> all = rows(project(c), ""), month = rows(project(c), month(c));
            return Api.map("Total", Api.map("Count", (int) sum(all, null), "Monty", sum(all, "FromMoney")),
                    "Monthly", Api.map("Month", c.need("Year") + "年" + c.num("Month", 0) + "月", "Count", (int) sum(month, null),
                            "Money", sum(month, "FromMoney"), "Profit", sum(month, "Money")));
        });
        b.user("/api/User/ProjectMonthlyDetail", c -> Api.page(rows(project(c), month(c)), c));
        b.user("/api/User/MyUsers", c -> {
            List<Object> list = new ArrayList<>();
            s.users.values().stream().filter(u -> u.promoter == c.user).sorted(Comparator.comparing((Store.User u) -> u.phone))
                    .forEach(u -> list.add(Api.map("NickName", u.nickName, "Image", u.image, "Phone", u.phone)));
            return Api.page(list, c);
        });
    }
}
