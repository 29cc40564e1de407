// Stand-in for the app's backend: the paths of the message center and chat contacts (J13, J14, J48).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Api.map;

class ChatApi {

    static void register(Backend b, Store s) {
        for (JsonElement e : s.list("Notices")) {
            JsonObject notice = e.getAsJsonObject();
            s.uploads.put(page(notice), notice.get("Page").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        b.user("/api/Home/Messages", c -> {
            // Oldest first, then newest first by time: notices (0), and per order paid (2), shipped (1), finished or closed (3).
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : s.list("Notices")) {
                JsonObject n = e.getAsJsonObject();
                String title = n.get("Title").getAsString();
                list.add(message(n.get("ID").getAsString(), 0, title, title, n.get("Summary").getAsString(),
                        Backend.HOST + page(n), n.get("Time").getAsString(), ""));
            }
            for (Store.Order o : s.orders) {
                if (o.user != c.user) {
                    continue;
                }
                JsonObject p = o.items.get(0).product;
                String name = p.get("Name").getAsString(), image = p.getAsJsonArray("Images").get(0).getAsString();
                String time = o.payTime.isEmpty() ? o.createTime : o.payTime;
                if (!o.payTime.isEmpty()) {
                    list.add(message(o.id, 2, "订单消息", String.format("¥%.2f", o.total()), "支付成功，等待卖家发货", name, time, image));
                }
                if (o.type >= 2 && o.type <= 4 || !o.tracking.isEmpty()) {
                    list.add(message(o.id, 1, "物流消息", "卖家已发货", name, "订单编号：" + o.id, time, image));
                }
                if (o.type >= 3) {
                    list.add(message(o.id, 3, "交易消息", name, o.type == 3 ? "交易成功，快去评价吧" : o.type == 4 ? "交易完成" : "交易关闭", "", time, image));
                }
            }
            Collections.reverse(list);
            list.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("Time")).reversed());
            return Api.page(list, c);
        });
        b.user("/api/Cloud/GetContactUserInfo", c -> {
            String id = c.need("ID");
            for (Store.User user : s.users.values()) {
                if (user.id.equals(id)) {
                    return map("ID", id, "Name", user.nickName, "Avatar", user.image);
                }
            }
            for (JsonElement e : s.list("Shops")) {
                JsonObject shop = e.getAsJsonObject();
                if (shop.get("ManagerID").getAsString().equals(id)) {
                    return map("ID", id, "Name", shop.get("BuinessName").getAsString(), "Avatar", shop.get("BuinessImage").getAsString());
                }
            }
            throw new Backend.Refused(0, "联系人不存在");
        });
    }

    private static String page(JsonObject notice) {
        return "/uploads/notices/" + notice.get("ID").getAsString() + ".html";
    }

    private static Map<String, Object> message(String id, int type, String title, String subTitle, String content1,
                                               String content2, String time, String image) {
        return map("ID", id, "Type", type, "Title", title, "SubTitle", subTitle, "Content1", content1,
                "Content2", content2, "Time", time, "Image", image);
    }
}
