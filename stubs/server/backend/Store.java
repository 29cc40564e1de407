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
    final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public static class User {
        public String id, phone, nickName, image = "", realName = "";
        public final List<CartItem> cart = new ArrayList<>();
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
