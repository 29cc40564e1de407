// Stand-in for the app's backend: the paths of home, search, shops, store and product screens (J05-J12).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class ShopApi {

    static void register(Backend b, Store s) {
        b.open("/api/Home/SearchHistory", c -> c.user == null ? new ArrayList<>() : new ArrayList<>(c.user.searches));
        b.open("/api/Home/ProductsOfKeyword", c -> {
            String keyword = c.str("Keyword") == null ? "" : c.str("Keyword").trim();
            if (c.user != null && !keyword.isEmpty() && "true".equalsIgnoreCase(c.str("IsNeedSave"))) {
                c.user.searches.remove(keyword);
                c.user.searches.add(0, keyword);
            }
            return products(s, c, p -> p.get("Name").getAsString().contains(keyword));
        });
        b.user("/api/Home/DeleteSearchHistory", c -> {
            c.user.searches.clear();
            return "清空成功";
        });
        // A "business" the home page and the brand grid open is a shop or a brand; "actually" one is the product's shop.
        b.open("/api/Home/ProductsOfBusiness", c -> products(s, c, p -> c.need("ID").equalsIgnoreCase(p.get("Brand").getAsString())
                || c.need("ID").equalsIgnoreCase(p.get("Shop").getAsString())));
        b.open("/api/Home/ProductsOfBusinessActually", c -> products(s, c, p -> c.need("ID").equalsIgnoreCase(p.get("Shop").getAsString())));
        b.open("/api/Home/Product", c -> detail(s, c));
        b.open("/api/Home/ProductComments", c -> {
            List<Object> comments = new ArrayList<>();
            for (JsonElement e : product(s, c.need("ID")).getAsJsonArray("Comments")) {
                comments.add(0, e);
            }
            return Api.page(comments, c);
        });
        b.user("/api/Home/Collection", c -> {
            String id = product(s, c.need("ID")).get("ID").getAsString();
            if (c.user.collections.remove(id)) {
                return "已取消收藏";
            }
            c.user.collections.add(0, id);
            return "收藏成功";
        });
        b.user("/api/Home/AddToShoppingCart", c -> {
            String id = c.str("ID");
            if (id == null || id.isEmpty()) {
                throw new Backend.Refused(0, "请选择规格");
            }
            JsonObject product = product(s, id), spec = spec(product, id);
            if (spec == null) {
                throw new Backend.Refused(0, "请选择规格");
            }
            Store.CartItem item = null;
            for (Store.CartItem i : c.user.cart) {
                item = i.spec.get("ID").getAsString().equals(spec.get("ID").getAsString()) ? i : item;
            }
            if (item != null) {
                item.quantity++;
            } else {
                item = new Store.CartItem();
                item.id = s.newId("ci");
                item.product = product;
                item.spec = spec;
                c.user.cart.add(item);
            }
            return s.cartCount(c.user);
        });
    }

    /** The product with this id, or the one that holds the spec with this id (the cart opens a product by its spec). */
    static JsonObject product(Store s, String id) {
        for (JsonElement e : s.list("Products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("ID").getAsString().equalsIgnoreCase(id) || spec(p, id) != null) {
                return p;
            }
        }
        throw new Backend.Refused(0, "商品不存在");
    }

    static JsonObject spec(JsonObject product, String id) {
        for (JsonElement e : product.getAsJsonArray("Specs")) {
            if (e.getAsJsonObject().get("ID").getAsString().equalsIgnoreCase(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The average of a product's review stars (0 without reviews). */
    static double score(JsonObject p) {
        JsonArray comments = p.getAsJsonArray("Comments");
        double sum = 0;
        for (JsonElement e : comments) {
            sum += e.getAsJsonObject().get("Star").getAsDouble();
        }
        return comments.size() == 0 ? 0 : sum / comments.size();
    }

    /** The products that pass the filter, in the OrderType's order (0 as listed, 1 sales, 2/3 price up/down, 4 score), paged. */
    private static List<Object> products(Store s, Backend.Call c, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("Products")) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        Comparator<JsonObject> price = Comparator.comparingDouble(p -> p.get("Price").getAsDouble());
        switch (c.num("OrderType", 0)) {
            case 1:
                list.sort(Comparator.comparingInt((JsonObject p) -> p.get("SalesVolume").getAsInt()).reversed());
                break;
            case 2:
                list.sort(price);
                break;
            case 3:
                list.sort(price.reversed());
                break;
            case 4:
                list.sort(Comparator.comparingDouble(ShopApi::score).reversed());
                break;
        }
        List<Object> items = new ArrayList<>();
        for (JsonObject p : list) {
            items.add(Api.item(p));
        }
        return Api.page(items, c);
    }

    /** A product's page: its seed entry with its shop, this user's state, and its specs in one or two levels. */
    private static JsonObject detail(Store s, Backend.Call c) {
        JsonObject p = product(s, c.need("ID")), shop = s.find("Shops", p.get("Shop").getAsString());
        JsonObject r = p.deepCopy();
        r.remove("Comments");
        String id = p.get("ID").getAsString();
        boolean twoLevels = p.get("Layer").getAsInt() != 1;
        JsonArray specs = new JsonArray();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : r.getAsJsonArray("Specs")) {
            JsonObject spec = e.getAsJsonObject();
            spec.addProperty("IsCurrent", !twoLevels && specs.size() == 0);
            if (twoLevels) {
                String group = spec.get("Group").getAsString();
                spec.addProperty("Describe", spec.get("Describe").getAsString().substring(group.length()).trim());
                groups.computeIfAbsent(group, k -> new JsonArray()).add(spec);
            } else {
                specs.add(spec);
            }
        }
        List<Object> specs2 = new ArrayList<>();
        groups.forEach((name, sons) -> specs2.add(Api.map("Describe", name, "IsCurrent", false, "SonSpecs", sons)));
        r.add("Specs", specs);
        r.add("Specs2", Backend.GSON.toJsonTree(specs2));
        r.addProperty("DetailUrl", "");
        r.addProperty("IsCollected", c.user != null && c.user.collections.contains(id));
        r.addProperty("ShareUrl", Backend.HOST + "/Share/Product?ID=" + id);
        r.addProperty("ShoppingCartNum", s.cartCount(c.user));
        r.addProperty("ManagerID", shop.get("ManagerID").getAsString());
        r.add("Business", Backend.GSON.toJsonTree(Api.map("ID", shop.get("ID").getAsString(), "BuinessName", shop.get("BuinessName").getAsString(),
                "BuinessImage", shop.get("BuinessImage").getAsString(), "Phone", shop.get("Phone").getAsString())));
        return r;
    }
}
