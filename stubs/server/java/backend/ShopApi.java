/*
 * Stand-in for the app's backend (the REST server of apirequest/ApiInterface), which can't be had
 * here: catalog, cart, charge configuration, service areas and promo codes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.fail;
import static backend.BackendServer.isEmpty;
import static backend.BackendServer.money;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

/**
 * The catalog (categories, products, the services each product offers and their prices), the
 * account's cart with server-computed totals, the charge configuration, the service-area check and
 * promo codes. Prices always come from the seed data, never from the request.
 */
class ShopApi {

    private final Store mStore;

    private ShopApi(Store store) {
        mStore = store;
    }

    static ShopApi register(BackendServer s) {
        ShopApi api = new ShopApi(s.store());
        s.route("GET", "/inventory/banner", true, api::banners);
        s.route("GET", "/inventory/category", true, api::categories);
        s.route("GET", "/inventory/category/home-screen-user", true, api::homeScreen);
        s.route("GET", "/inventory/product/getCategoryProduct", true, api::categoryProducts);
        s.route("GET", "/inventory/product/getServicesProduct", true, api::productServices);
        s.route("GET", "/inventory/order/get-cart", true, api::getCart);
        s.route("POST", "/inventory/order/add-item", true, api::addItem);
        s.route("POST", "/inventory/order/remove-item", true, api::removeItem);
        s.route("GET", "/inventory/order/cart-count", true, req -> BackendServer.Reply.ok(
                ok("Cart count", new JsonPrimitive(req.account.cart.items.size()))));
        s.route("GET", "/inventory/charge/configuration", true, api::configuration);
        s.route("POST", "/inventory/serviceArea/checkServiceAvalablity", true, api::serviceArea);
        s.route("GET", "/promo/promo", true, api::promoList);
        s.route("POST", "/promo/promo/verify", true, api::verifyPromo);
        return api;
    }

    /* ---------------- catalog ---------------- */

    private BackendServer.Reply banners(BackendServer.Req req) {
        return BackendServer.Reply.ok(ok("Banners", mStore.seedArray("banners").deepCopy()));
    }

    private BackendServer.Reply categories(BackendServer.Req req) {
        String search = lower(req.query("search"));
        String type = req.query("type");
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : mStore.seedArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if ((isEmpty(type) || type.equalsIgnoreCase(str(c, "type")))
                    && (search.isEmpty() || lower(str(c, "categoryName")).contains(search))) {
                found.add(c);
            }
        }
        return BackendServer.Reply.ok(ok("Categories", page(found, req)));
    }

    /** Each category with its products, for the home screen. */
    private BackendServer.Reply homeScreen(BackendServer.Req req) {
        JsonArray result = new JsonArray();
        for (JsonElement e : mStore.seedArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray products = new JsonArray();
            for (JsonObject p : productsOf(str(c, "_id"), "")) {
                products.add(productJson(p));
            }
            if (products.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("_id", str(c, "_id"));
                group.add("category", c.deepCopy());
                group.add("data", products);
                result.add(group);
            }
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        return BackendServer.Reply.ok(ok("Category wise products", data));
    }

    private BackendServer.Reply categoryProducts(BackendServer.Req req) {
        String categoryId = req.query("categoryId");
        if (mStore.seedById("categories", categoryId) == null) {
            return BackendServer.Reply.ok(fail("Category not found"));
        }
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject p : productsOf(categoryId, lower(req.query("search")))) {
            found.add(productJson(p));
        }
        JsonObject data = new JsonObject();
        data.add("data", page(found, req));
        data.addProperty("total", found.size());
        return BackendServer.Reply.ok(ok("Products", data));
    }

    private BackendServer.Reply productServices(BackendServer.Req req) {
        JsonObject product = mStore.seedById("products", req.query("productId"));
        if (product == null) {
            return BackendServer.Reply.ok(fail("Product not found"));
        }
        JsonArray services = new JsonArray();
        for (JsonElement e : product.getAsJsonArray("services")) {
            services.add(serviceEntry(product, str(e.getAsJsonObject(), "_service")));
        }
        JsonObject data = new JsonObject();
        data.add("services", services);
        return BackendServer.Reply.ok(ok("Services", data));
    }

    private List<JsonObject> productsOf(String categoryId, String search) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mStore.seedArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (String.valueOf(categoryId).equals(str(p, "category"))
                    && (search.isEmpty() || lower(str(p, "productName")).contains(search))) {
                out.add(p);
            }
        }
        return out;
    }

    private static JsonObject productJson(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", str(p, "_id"));
        o.addProperty("productName", str(p, "productName"));
        o.addProperty("image", str(p, "image"));
        o.addProperty("category", str(p, "category"));
        return o;
    }

    /** One service a product offers, priced per piece: {_id, _service{...}, price{...}, ETA}; null if not offered. */
    JsonObject serviceEntry(JsonObject product, String serviceId) {
        JsonObject service = mStore.seedById("services", serviceId);
        if (service == null) {
            return null;
        }
        for (JsonElement e : product.getAsJsonArray("services")) {
            JsonObject offer = e.getAsJsonObject();
            if (serviceId.equals(str(offer, "_service"))) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", str(product, "_id") + "-" + serviceId);
                o.add("_service", service.deepCopy());
                o.add("price", price(num(offer, "price", 0)));
                o.addProperty("ETA", num(offer, "ETA", num(service, "ETA", 0)));
                return o;
            }
        }
        return null;
    }

    private JsonObject price(double amount) {
        JsonObject p = new JsonObject();
        p.addProperty("totalAmount", money(amount));
        p.addProperty("units", currency());
        return p;
    }

    String currency() {
        return str(mStore.seed(), "currency");
    }

    /* ---------------- cart ---------------- */

    private BackendServer.Reply getCart(BackendServer.Req req) {
        if (req.account.cart.items.isEmpty()) {
            return BackendServer.Reply.ok(fail("Data not found"));
        }
        return BackendServer.Reply.ok(ok("Cart", cartJson(req.account)));
    }

    /** Sets one product's line: quantity, note and services (replacing what the line had). */
    private BackendServer.Reply addItem(BackendServer.Req req) {
        JsonObject item = obj(req.json(), "item");
        JsonObject product = mStore.seedById("products", str(item, "productId"));
        if (product == null) {
            return BackendServer.Reply.ok(fail("Product not found"));
        }
        int quantity = (int) num(item, "quantity", 0);
        if (quantity < 1) {
            return BackendServer.Reply.ok(fail("Quantity must be at least 1"));
        }
        List<String> serviceIds = new ArrayList<>();
        if (item.has("service") && item.get("service").isJsonArray()) {
            for (JsonElement e : item.getAsJsonArray("service")) {
                String id = e.isJsonObject() ? str(e.getAsJsonObject(), "_service") : null;
                if (id == null || serviceEntry(product, id) == null) {
                    return BackendServer.Reply.ok(fail("This service is not offered for " + str(product, "productName")));
                }
                if (!serviceIds.contains(id)) {
                    serviceIds.add(id);
                }
            }
        }
        if (serviceIds.isEmpty()) {
            return BackendServer.Reply.ok(fail("Please choose a service"));
        }
        Store.Cart cart = req.account.cart;
        if (cart.id == null) {
            cart.id = mStore.newId();
        }
        Store.CartItem line = line(cart, str(product, "_id"));
        if (line == null) {
            line = new Store.CartItem();
            line.id = mStore.newId();
            line.productId = str(product, "_id");
            cart.items.add(line);
        }
        line.quantity = quantity;
        line.note = str(item, "note");
        line.serviceIds.clear();
        line.serviceIds.addAll(serviceIds);
        return BackendServer.Reply.ok(ok("Item added to cart", cartJson(req.account)));
    }

    private BackendServer.Reply removeItem(BackendServer.Req req) {
        Store.Cart cart = req.account.cart;
        Store.CartItem line = line(cart, str(obj(req.json(), "item"), "productId"));
        if (line == null) {
            return BackendServer.Reply.ok(fail("This item is not in your cart"));
        }
        cart.items.remove(line);
        return BackendServer.Reply.ok(ok("Item removed from cart", cartJson(req.account)));
    }

    private static Store.CartItem line(Store.Cart cart, String productId) {
        for (Store.CartItem it : cart.items) {
            if (it.productId.equals(productId)) {
                return it;
            }
        }
        return null;
    }

    /** The cart as CartModel.Data reads it; totalPrice is the sum of the lines. */
    JsonObject cartJson(Store.Account account) {
        Store.Cart cart = account.cart;
        JsonObject o = new JsonObject();
        o.addProperty("_id", cart.id);
        o.addProperty("status", "CART");
        o.addProperty("paymentStatus", "PENDING");
        o.addProperty("paymentMode", mStore.cardPayment());
        o.addProperty("taxType", mStore.taxType());
        JsonArray items = new JsonArray();
        double total = 0;
        for (Store.CartItem it : cart.items) {
            JsonObject product = mStore.seedById("products", it.productId);
            JsonObject line = new JsonObject();
            line.addProperty("_id", it.id);
            line.add("product", productJson(product));
            line.addProperty("quantity", it.quantity);
            line.addProperty("note", it.note);
            JsonArray services = new JsonArray();
            for (String id : it.serviceIds) {
                JsonObject entry = serviceEntry(product, id);
                services.add(entry);
                total += entry.getAsJsonObject("price").get("totalAmount").getAsDouble() * it.quantity;
            }
            line.add("service", services);
            items.add(line);
        }
        o.add("items", items);
        o.add("totalPrice", price(total));
        JsonObject tax = new JsonObject();
        tax.addProperty("totalAmount", mStore.taxAmount());
        tax.addProperty("units", currency());
        o.add("tax", tax);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("units", currency());
        o.add("deliveryCharge", delivery);
        return o;
    }

    /** The cart's item total, from the seed prices. */
    double cartTotal(Store.Account account) {
        return cartJson(account).getAsJsonObject("totalPrice").get("totalAmount").getAsDouble();
    }

    /* ---------------- configuration and service areas ---------------- */

    private BackendServer.Reply configuration(BackendServer.Req req) {
        JsonObject c = mStore.seed().getAsJsonObject("configuration");
        JsonObject data = new JsonObject();
        data.addProperty("startDate", str(c, "startDate"));
        data.addProperty("endDate", str(c, "endDate"));
        data.addProperty("reason", str(c, "reason"));
        data.addProperty("taxType", mStore.taxType());
        JsonObject tax = new JsonObject();
        tax.addProperty("totalAmount", mStore.taxAmount());
        tax.addProperty("units", currency());
        data.add("tax", tax);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("units", currency());
        data.add("deliveryCharge", delivery);
        return BackendServer.Reply.ok(ok("Configuration", data));
    }

    /** Served postal codes answer their delivery charge; others answer no data. */
    private BackendServer.Reply serviceArea(BackendServer.Req req) {
        JsonObject area = area(str(req.json(), "postalCode"));
        if (area == null) {
            return BackendServer.Reply.ok(ok("Service is not available in this area", null));
        }
        JsonObject data = new JsonObject();
        data.addProperty("postalCode", str(area, "postalCode"));
        data.addProperty("areaName", str(area, "areaName"));
        data.add("deliveryCharge", price(num(area, "deliveryCharge", 0)));
        return BackendServer.Reply.ok(ok("Service is available", data));
    }

    JsonObject area(String postalCode) {
        String code = postalCode == null ? "" : postalCode.replace(" ", "").toUpperCase(Locale.US);
        for (JsonElement e : mStore.seedArray("serviceAreas")) {
            JsonObject a = e.getAsJsonObject();
            if (!code.isEmpty() && code.equals(str(a, "postalCode").replace(" ", "").toUpperCase(Locale.US))) {
                return a;
            }
        }
        return null;
    }

    /* ---------------- promo codes ---------------- */

    private BackendServer.Reply promoList(BackendServer.Req req) {
        String search = lower(req.query("search"));
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : mStore.seedArray("promoCodes")) {
            JsonObject p = e.getAsJsonObject();
            if (!expired(p) && (search.isEmpty() || lower(str(p, "name")).contains(search)
                    || lower(str(p, "description")).contains(search))) {
                found.add(p);
            }
        }
        return BackendServer.Reply.ok(ok("Promo codes", page(found, req)));
    }

    /** Applies the code's rule (PERCENT or FLAT, minimum cart value, expiry) to oldCartValue. */
    private BackendServer.Reply verifyPromo(BackendServer.Req req) {
        JsonObject body = req.json();
        String code = str(body, "promoCode");
        double oldValue = num(body, "oldCartValue", -1);
        JsonObject promo = null;
        for (JsonElement e : mStore.seedArray("promoCodes")) {
            if (code != null && code.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "name"))) {
                promo = e.getAsJsonObject();
            }
        }
        if (promo == null) {
            return BackendServer.Reply.ok(fail("Invalid promo code"));
        }
        if (expired(promo)) {
            return BackendServer.Reply.ok(fail("This promo code has expired"));
        }
        if (oldValue <= 0) {
            return BackendServer.Reply.ok(fail("Invalid cart value"));
        }
        double minValue = num(promo, "minCartValue", 0);
        if (oldValue < minValue) {
            return BackendServer.Reply.ok(fail("This promo code needs a cart value of at least " + minValue));
        }
        double value = num(promo, "value", 0);
        double discount = "FLAT".equalsIgnoreCase(str(promo, "type")) ? value : oldValue * value / 100.0;
        double max = num(promo, "maxDiscount", 0);
        if (max > 0) {
            discount = Math.min(discount, max);
        }
        discount = money(Math.min(discount, oldValue));
        JsonObject data = new JsonObject();
        data.addProperty("promoCode", str(promo, "name"));
        data.addProperty("discountAmount", discount);
        data.addProperty("oldCartValue", str(body, "oldCartValue"));
        data.addProperty("newCartValue", money(oldValue - discount));
        return BackendServer.Reply.ok(ok("Promo code applied", data));
    }

    static boolean expired(JsonObject promo) {
        Long expiry = OrderApi.parseDate(str(promo, "expiry"));
        return expiry != null && expiry < System.currentTimeMillis();
    }

    /* ---------------- helpers ---------------- */

    /** page is 1-based; limit defaults to 10. */
    static JsonArray page(List<JsonElement> all, BackendServer.Req req) {
        int limit = Math.max(1, req.queryInt("limit", 10));
        int page = Math.max(1, req.queryInt("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            out.add(all.get(i).deepCopy());
        }
        return out;
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.US);
    }
}
