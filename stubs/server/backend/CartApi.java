// Stand-in for the app's backend: the paths of cart, addresses, checkout and payment (J15-J19, J35).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CartApi {

    static void register(Backend b, Store s) {
        cart(b, s);
        addresses(b);
        checkout(b, s);
    }

    /** The selected items' prices times counts. */
    static double total(Store.User user) {
        double total = 0;
        for (Store.CartItem item : user.cart) {
            total += item.selected ? item.spec.get("Price").getAsDouble() * item.quantity : 0;
        }
        return total;
    }

    static Store.CartItem item(Store.User user, String id) {
        for (Store.CartItem item : user.cart) {
            if (item.id.equalsIgnoreCase(id)) {
                return item;
            }
        }
        throw new Backend.Refused(0, "购物车中没有该商品");
    }

    /** The ids a form sends as IDList[0]=..&IDList[1]=.. */
    static List<String> ids(Backend.Call c) {
        List<String> ids = new ArrayList<>();
        c.params.forEach((k, v) -> {
            if (k.toLowerCase().startsWith("idlist")) {
                ids.add(v);
            }
        });
        return ids;
    }

    private static void cart(Backend b, Store s) {
        b.user("/api/Home/ShoppingCartItemSelect", c -> {
            Store.CartItem item = item(c.user, c.need("ID"));
            item.selected = !item.selected;
            return total(c.user);
        });
        b.user("/api/Home/ShoppingCartItemsSelect", c -> select(c, true));
        b.user("/api/Home/ShoppingCartItemsUnSelect", c -> select(c, false));
        b.user("/api/Home/UpdateShoppingCart", c -> {
            Store.CartItem item = item(c.user, c.need("ID"));
            item.quantity = Math.max(1, item.quantity + c.num("Operate", 0));
            return Api.map("Number", s.cartCount(c.user));
        });
        b.user("/api/Home/RemoveFromShoppingCart", c -> {
            for (String id : ids(c)) {
                c.user.cart.remove(item(c.user, id));
            }
            return Api.map("Number", s.cartCount(c.user));
        });
    }

    private static double select(Backend.Call c, boolean selected) {
        for (String id : ids(c)) {
            item(c.user, id).selected = selected;
        }
        return total(c.user);
    }

    static Store.Address address(Store.User user, String id) {
        for (Store.Address address : user.addresses) {
            if (address.id.equalsIgnoreCase(id)) {
                return address;
            }
        }
        throw new Backend.Refused(0, "地址不存在");
    }

    /** The user's default address, or null. */
    static Store.Address defaultAddress(Store.User user) {
        for (Store.Address address : user.addresses) {
            if (address.isDefault) {
                return address;
            }
        }
        return null;
    }

    private static void addresses(Backend b) {
        b.user("/api/Address/GetListByPage", c -> {
            List<Object> all = new ArrayList<>();
            for (Store.Address a : c.user.addresses) {
                all.add(a.isDefault ? 0 : all.size(), Api.map("ID", a.id, "Name", a.name, "Phone", a.phone,
                        "Address", a.address, "IsDefault", a.isDefault));
            }
            List<Object> page = Api.page(all, c);
            return Api.map("HaveNext", c.num("PageIndex", 1) * c.num("PageSize", 10) < all.size(), "Data", page);
        });
        b.user("/api/Address/Save", c -> {
            String id = c.str("id");
            Store.Address address;
            if (id == null || id.isEmpty()) {
                address = new Store.Address();
                address.id = b.store.newId("a");
                address.isDefault = defaultAddress(c.user) == null; // the first address is the default
                c.user.addresses.add(address);
            } else {
                address = address(c.user, id);
            }
            address.name = c.need("name");
            address.phone = c.need("phone");
            address.address = c.need("address");
            return "保存成功";
        });
        b.user("/api/Address/SetDefault", c -> {
            Store.Address address = address(c.user, c.need("id"));
            for (Store.Address a : c.user.addresses) {
                a.isDefault = a == address;
            }
            return "设置成功";
        });
        b.user("/api/Address/Del", c -> {
            c.user.addresses.remove(address(c.user, c.need("id")));
            return "删除成功";
        });
    }

    /** The selected cart items by shop id, in cart order. */
    static Map<String, List<Store.CartItem>> selectedByShop(Store.User user) {
        Map<String, List<Store.CartItem>> byShop = new LinkedHashMap<>();
        for (Store.CartItem item : user.cart) {
            if (item.selected) {
                byShop.computeIfAbsent(item.product.get("Shop").getAsString(), k -> new ArrayList<>()).add(item);
            }
        }
        return byShop;
    }

    /** A shop's postage: the highest of its products' postage. */
    static double postage(List<Store.CartItem> items) {
        double postage = 0;
        for (Store.CartItem item : items) {
            postage = Math.max(postage, item.product.get("Postage").getAsDouble());
        }
        return postage;
    }

    private static void checkout(Backend b, Store s) {
        b.user("/api/Home/OrderPreview", c -> {
            String addressId = c.str("AddressID");
            Store.Address a = addressId == null || addressId.isEmpty() ? defaultAddress(c.user) : address(c.user, addressId);
            List<Object> shops = new ArrayList<>();
            double productTotal = 0, postageTotal = 0;
            for (Map.Entry<String, List<Store.CartItem>> e : selectedByShop(c.user).entrySet()) {
                List<Object> products = new ArrayList<>();
                double subtotal = 0;
                for (Store.CartItem item : e.getValue()) {
                    double price = item.spec.get("Price").getAsDouble();
                    subtotal += price * item.quantity;
                    products.add(Api.map("Image", item.product.getAsJsonArray("Images").get(0).getAsString(),
                            "Name", item.product.get("Name").getAsString(), "Spec", item.spec.get("Describe").getAsString(),
                            "Price", price, "Quantity", item.quantity));
                }
                productTotal += subtotal;
                postageTotal += postage(e.getValue());
                shops.add(Api.map("BuinessID", e.getKey(), "BuinessName", s.find("Shops", e.getKey()).get("BuinessName").getAsString(),
                        "Subtotal", subtotal, "Products", products));
            }
            return Api.map("ProductTotal", productTotal, "PostageTotal", postageTotal, "Balance", c.user.balance,
                    "IsPayPasswordSeted", c.user.payPassword != null,
                    "Consignee", a == null ? null : Api.map("Name", a.name, "Phone", a.phone, "Address", a.address, "AddressID", a.id),
                    "ShopsProducts", shops);
        });
        // Makes one unpaid order per shop of the selected items; answers their ids joined by commas.
        b.user("/api/Home/CreateOrder", c -> {
            Store.Address a = address(c.user, c.need("AddressID"));
            Map<String, List<Store.CartItem>> byShop = selectedByShop(c.user);
            if (byShop.isEmpty()) {
                throw new Backend.Refused(0, "请选择要结算的商品");
            }
            Map<String, JsonObject> notes = new LinkedHashMap<>();
            if (c.body != null && c.body.isJsonObject() && c.body.getAsJsonObject().has("BeiZhu")) {
                for (JsonElement e : c.body.getAsJsonObject().getAsJsonArray("BeiZhu")) {
                    notes.put(e.getAsJsonObject().get("BuinessID").getAsString(), e.getAsJsonObject());
                }
            }
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, List<Store.CartItem>> e : byShop.entrySet()) {
                Store.Order order = new Store.Order();
                order.id = s.newId("o");
                order.shopId = e.getKey();
                order.user = c.user;
                order.createTime = Store.now();
                order.consignee = new Store.Address();
                order.consignee.id = a.id;
                order.consignee.name = a.name;
                order.consignee.phone = a.phone;
                order.consignee.address = a.address;
                order.items.addAll(e.getValue());
                order.postage = postage(e.getValue());
                JsonObject note = notes.get(e.getKey());
                if (note != null) {
                    order.note = note.has("Msg") ? note.get("Msg").getAsString() : "";
                    order.needInvoice = note.has("Type") && "2".equals(note.get("Type").getAsString());
                    if (order.needInvoice) {
                        order.invoiceType = "1".equals(note.get("InvoiceType").getAsString()) ? "企业" : "个人";
                        order.invoiceName = note.get("Name").getAsString();
                        order.taxNumber = note.get("TaxNumber").getAsString();
                    }
                }
                c.user.cart.removeAll(e.getValue());
                s.orders.add(order);
                ids.add(order.id);
            }
            return String.join(",", ids);
        });
    }
}
