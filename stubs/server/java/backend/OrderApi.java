/*
 * Stand-in for the app's backend (the REST server of apirequest/ApiInterface), which can't be had
 * here: orders, saved cards, card payments and ratings.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static backend.BackendServer.fail;
import static backend.BackendServer.isEmpty;
import static backend.BackendServer.money;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

/**
 * Orders are made from the account's cart and the request; a new order is PENDING and moves on
 * only by cancellation (while it may still be cancelled) or the server's test hook. Cards are kept
 * per account (at most MAX_CARDS). The card processor (payment/stripe/...) declines every charge unless
 * the server's setPaymentsSucceed(true) was called.
 */
class OrderApi {

    static final int MAX_CARDS = 3;
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'";
    /** Statuses in which the customer may still cancel (before the linen is picked up). */
    static final List<String> CANCELLABLE = Arrays.asList("PENDING", "ACCEPTED", "PICKUP", "REACHED TO PICKUP LINEN");

    private final Store mStore;
    private final ShopApi mShop;

    private OrderApi(Store store, ShopApi shop) {
        mStore = store;
        mShop = shop;
    }

    static void register(BackendServer s, ShopApi shop) {
        OrderApi api = new OrderApi(s.store(), shop);
        s.route("POST", "/inventory/order", true, api::createOrder);
        s.route("GET", "/inventory/order", true, api::listOrders);
        s.route("GET", "/inventory/order/{orderid}", true, api::getOrder);
        s.route("PUT", "/inventory/order", true, api::changeStatus);
        s.route("PUT", "/inventory/order/update-payment", true, api::updatePayment);
        s.route("GET", "/payment/card", true, api::listCards);
        s.route("POST", "/payment/card", true, api::addCard);
        s.route("DELETE", "/payment/card/{id}", true, api::deleteCard);
        s.route("POST", "/payment/stripe/token", true, api::cardToken);
        s.route("POST", "/payment/stripe/pay", true, api::pay);
        s.route("POST", "/rating/rating", true, api::rate);
        s.route("GET", "/rating/rating/already-rated", true, api::alreadyRated);
    }

    /* ---------------- orders ---------------- */

    private BackendServer.Reply createOrder(BackendServer.Req req) {
        JsonObject body = req.json();
        Store.Account account = req.account;
        Store.Cart cart = account.cart;
        if (cart.items.isEmpty()) {
            return BackendServer.Reply.ok(fail("Your cart is empty"));
        }
        if (!String.valueOf(cart.id).equals(str(body, "cartId"))) {
            return BackendServer.Reply.ok(fail("Cart not found"));
        }
        JsonObject pickup = obj(body, "pickupAddress");
        JsonObject delivery = obj(body, "deliveryAddress");
        if (pickup == null || isEmpty(str(pickup, "formattedAddress"))) {
            return BackendServer.Reply.ok(fail("Please enter the pickup address"));
        }
        if (delivery == null || isEmpty(str(delivery, "formattedAddress"))) {
            return BackendServer.Reply.ok(fail("Please enter the delivery address"));
        }
        if (mShop.area(str(pickup, "postalCode")) == null || mShop.area(str(delivery, "postalCode")) == null) {
            return BackendServer.Reply.ok(fail("Sorry, our service is not available in this area"));
        }
        Long pickupAt = parseDate(str(body, "pickupDate"));
        if (pickupAt == null) {
            return BackendServer.Reply.ok(fail("Please choose a pickup date and time"));
        }
        JsonObject config = mStore.seed().getAsJsonObject("configuration");
        Long closedFrom = parseDate(str(config, "startDate"));
        Long closedTo = parseDate(str(config, "endDate"));
        if (closedFrom != null && closedTo != null && pickupAt >= closedFrom && pickupAt <= closedTo) {
            return BackendServer.Reply.ok(fail("No pickups can be booked in this period: " + str(config, "reason")));
        }
        JsonObject totalPrice = price(obj(body, "totalPrice"));
        String transactionId = str(body, "transactionId");
        JsonObject charge = null;
        if (!isEmpty(transactionId)) {
            charge = chargeByTransaction(account, transactionId);
            if (charge == null) {
                return BackendServer.Reply.ok(fail("Payment not found"));
            }
            if (card(account, str(body, "cardId")) == null) {
                return BackendServer.Reply.ok(fail("Card not found"));
            }
            if (Math.abs(num(charge, "amount", 0) - num(totalPrice, "totalAmount", 0)) > 0.01) {
                return BackendServer.Reply.ok(fail("The payment does not match the order total"));
            }
        } else if (mStore.cardPayment()) {
            return BackendServer.Reply.ok(fail("This order has to be paid by card"));
        }

        JsonObject cartJson = mShop.cartJson(account);
        JsonObject order = new JsonObject();
        order.addProperty("_id", mStore.newId());
        order.addProperty("user", account.id);
        order.addProperty("status", "PENDING");
        order.addProperty("orderType", "PICKUP");
        order.addProperty("paymentStatus", charge != null ? "PAID" : "PENDING");
        order.addProperty("paymentMode", charge != null ? "CARD" : "CASH");
        order.addProperty("transactionId", transactionId);
        order.addProperty("cardId", charge != null ? str(body, "cardId") : null);
        order.addProperty("createdAt", formatDate(System.currentTimeMillis()));
        order.addProperty("pickupDate", formatDate(pickupAt));
        order.addProperty("pickupTime", str(body, "pickupTime"));
        order.addProperty("ischanged", false);
        order.add("items", cartJson.get("items"));
        order.add("itemsPrice", cartJson.get("totalPrice"));
        order.addProperty("taxType", mStore.taxType());
        order.add("tax", price(obj(body, "tax")));
        order.add("deliveryCharge", price(obj(body, "deliveryCharge")));
        order.add("totalPrice", totalPrice);
        order.add("additionalPrice", price(null));
        order.add("pickupAddress", pickup.deepCopy());
        order.add("deliveryAddress", delivery.deepCopy());
        order.add("shopAddress", mStore.seed().getAsJsonObject("shop").deepCopy());
        JsonArray agents = mStore.seedArray("agents");
        if (agents.size() > 0) {
            order.add("pickupAgentDetails", agents.get(mStore.orders.size() % agents.size()).deepCopy());
            order.add("deliveryAgentDetails", agents.get((mStore.orders.size() + 1) % agents.size()).deepCopy());
        }
        if (charge != null) {
            charge.addProperty("order", str(order, "_id"));
        }
        mStore.orders.add(order);
        cart.items.clear();
        cart.id = null;
        BackendServer.log("Order " + str(order, "_id") + " placed, total " + str(totalPrice, "totalAmount"));
        return BackendServer.Reply.ok(ok("Your order has been placed", order.deepCopy()));
    }

    /** A price object {totalAmount (number), units} from the one sent, where the amount may be text. */
    private JsonObject price(JsonObject given) {
        JsonObject p = new JsonObject();
        p.addProperty("totalAmount", money(num(given, "totalAmount", 0)));
        String units = str(given, "units");
        p.addProperty("units", isEmpty(units) ? mShop.currency() : units);
        return p;
    }

    private List<JsonObject> ordersOf(Store.Account account) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = mStore.orders.size() - 1; i >= 0; i--) {
            if (account.id.equals(str(mStore.orders.get(i), "user"))) {
                out.add(mStore.orders.get(i));
            }
        }
        return out;
    }

    /** The account's orders, newest first, paged (page 1-based); status may list several, comma-separated. */
    private BackendServer.Reply listOrders(BackendServer.Req req) {
        String status = req.query("status");
        List<String> statuses = new ArrayList<>();
        if (!isEmpty(status)) {
            for (String s : status.split(",")) {
                statuses.add(s.trim().toUpperCase(Locale.US));
            }
        }
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject o : ordersOf(req.account)) {
            if (statuses.isEmpty() || statuses.contains(str(o, "status").toUpperCase(Locale.US))) {
                found.add(o);
            }
        }
        return BackendServer.Reply.ok(ok("Orders", ShopApi.page(found, req)));
    }

    private JsonObject ownOrder(Store.Account account, String id) {
        JsonObject o = mStore.order(id);
        return o != null && account.id.equals(str(o, "user")) ? o : null;
    }

    private BackendServer.Reply getOrder(BackendServer.Req req) {
        JsonObject o = ownOrder(req.account, req.path("orderid"));
        if (o == null) {
            return BackendServer.Reply.ok(fail("Order not found"));
        }
        return BackendServer.Reply.ok(ok("Order details", o.deepCopy()));
    }

    /** The customer may only cancel, and only while the order is in a CANCELLABLE status. */
    private BackendServer.Reply changeStatus(BackendServer.Req req) {
        JsonObject body = req.json();
        JsonObject o = ownOrder(req.account, str(body, "orderId"));
        if (o == null) {
            return BackendServer.Reply.ok(fail("Order not found"));
        }
        if (!"CANCELLED".equalsIgnoreCase(str(body, "status"))) {
            return BackendServer.Reply.ok(fail("You cannot change this order's status"));
        }
        if (!CANCELLABLE.contains(str(o, "status").toUpperCase(Locale.US))) {
            return BackendServer.Reply.ok(fail("This order can no longer be cancelled"));
        }
        o.addProperty("status", "CANCELLED");
        return BackendServer.Reply.ok(ok("Your order has been cancelled", o.deepCopy()));
    }

    /** Marks an order paid with a successful charge of the same account. */
    private BackendServer.Reply updatePayment(BackendServer.Req req) {
        JsonObject body = req.json();
        JsonObject o = ownOrder(req.account, str(body, "orderId"));
        if (o == null) {
            return BackendServer.Reply.ok(fail("Order not found"));
        }
        JsonObject charge = chargeByTransaction(req.account, str(body, "transactionId"));
        if (charge == null) {
            return BackendServer.Reply.ok(fail("Payment not found"));
        }
        charge.addProperty("order", str(o, "_id"));
        o.addProperty("transactionId", str(body, "transactionId"));
        o.addProperty("paymentStatus", "PAID");
        o.addProperty("paymentMode", "CARD");
        return BackendServer.Reply.ok(ok("Payment updated", null));
    }

    /* ---------------- cards ---------------- */

    private BackendServer.Reply listCards(BackendServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject c : req.account.cards) {
            list.add(c.deepCopy());
        }
        return BackendServer.Reply.ok(ok("Cards", list));
    }

    /** Answers 201 when added; refusals answer 400 with the reason. */
    private BackendServer.Reply addCard(BackendServer.Req req) {
        JsonObject body = req.json();
        String number = digits(str(body, "number"));
        String holder = str(body, "holder");
        JsonObject expire = obj(body, "expire");
        String month = str(expire, "month");
        String year = str(expire, "year");
        Store.Account account = req.account;
        String problem = null;
        if (account.cards.size() >= MAX_CARDS) {
            problem = "You can save at most " + MAX_CARDS + " cards";
        } else if (isEmpty(holder)) {
            problem = "Please enter the card holder's name";
        } else if (!validNumber(number)) {
            problem = "Invalid card number";
        } else if (!validExpiry(month, year)) {
            problem = "Invalid expiry date";
        } else {
            for (JsonObject c : account.cards) {
                if (number.equals(str(c, "number"))) {
                    problem = "This card is already saved";
                }
            }
        }
        if (problem != null) {
            return BackendServer.Reply.json(400, fail(problem));
        }
        JsonObject card = new JsonObject();
        card.addProperty("_id", mStore.newId());
        card.addProperty("number", number);
        card.addProperty("holder", holder.trim());
        JsonObject exp = new JsonObject();
        exp.addProperty("month", month.trim());
        exp.addProperty("year", year.trim());
        card.add("expire", exp);
        account.cards.add(card);
        return BackendServer.Reply.json(201, ok("Card added successfully", card.deepCopy()));
    }

    private BackendServer.Reply deleteCard(BackendServer.Req req) {
        JsonObject card = card(req.account, req.path("id"));
        if (card == null) {
            return BackendServer.Reply.ok(fail("Card not found"));
        }
        req.account.cards.remove(card);
        JsonObject data = new JsonObject();
        data.addProperty("_id", str(card, "_id"));
        return BackendServer.Reply.ok(ok("Card deleted", data));
    }

    private static JsonObject card(Store.Account account, String id) {
        for (JsonObject c : account.cards) {
            if (str(c, "_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /* ---------------- card processor (billing) ---------------- */

    /** Tokenises card details (number, expiry, CVV): this part may succeed. */
    private BackendServer.Reply cardToken(BackendServer.Req req) {
        JsonObject body = req.json();
        String number = digits(str(body, "number"));
        String cvv = str(body, "cvv");
        if (!validNumber(number)) {
            return BackendServer.Reply.ok(fail("Invalid card number"));
        }
        if (!validExpiry(str(body, "expMonth"), str(body, "expYear"))) {
            return BackendServer.Reply.ok(fail("Your card has expired"));
        }
        if (cvv == null || !cvv.matches("\\d{1,4}")) {
            return BackendServer.Reply.ok(fail("Invalid CVV"));
        }
        String id = "tok_" + mStore.randomHex(12);
        JsonObject token = new JsonObject();
        token.addProperty("id", id);
        token.addProperty("user", req.account.id);
        token.addProperty("last4", number.substring(number.length() - 4));
        token.addProperty("used", false);
        mStore.cardTokens.put(id, token);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("object", "token");
        return BackendServer.Reply.ok(ok("Token created", data));
    }

    /** The charge: declined unless a test turned payments on with setPaymentsSucceed(true). */
    private BackendServer.Reply pay(BackendServer.Req req) {
        JsonObject body = req.json();
        JsonObject token = mStore.cardTokens.get(str(body, "tokenId"));
        double amount = num(body, "money", 0);
        if (token == null || !req.account.id.equals(str(token, "user")) || token.get("used").getAsBoolean()) {
            return BackendServer.Reply.ok(fail("Invalid payment token"));
        }
        if (amount <= 0) {
            return BackendServer.Reply.ok(fail("Invalid amount"));
        }
        token.addProperty("used", true);
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + mStore.randomHex(12));
        charge.addProperty("user", req.account.id);
        charge.addProperty("amount", money(amount));
        charge.addProperty("currency", str(body, "currencyUnits"));
        boolean paid = mStore.paymentsSucceed();
        charge.addProperty("paid", paid);
        mStore.charges.put(str(charge, "id"), charge);
        if (!paid) {
            BackendServer.log("Charge " + str(charge, "id") + " of " + amount + " declined");
            return BackendServer.Reply.ok(fail("Your card was declined"));
        }
        charge.addProperty("balance_transaction", "txn_" + mStore.randomHex(12));
        BackendServer.log("Charge " + str(charge, "id") + " of " + amount + " paid");
        JsonObject data = new JsonObject();
        data.addProperty("id", str(charge, "id"));
        data.addProperty("balance_transaction", str(charge, "balance_transaction"));
        data.addProperty("amount", money(amount));
        data.addProperty("paid", true);
        return BackendServer.Reply.ok(ok("Payment successful", data));
    }

    /** A paid charge of this account, not yet used by an order, by its balance transaction (or charge) id. */
    private JsonObject chargeByTransaction(Store.Account account, String transactionId) {
        for (JsonObject c : mStore.charges.values()) {
            if (account.id.equals(str(c, "user")) && c.get("paid").getAsBoolean() && !c.has("order")
                    && (String.valueOf(transactionId).equals(str(c, "balance_transaction")) || String.valueOf(transactionId).equals(str(c, "id")))) {
                return c;
            }
        }
        return null;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[\\s-]", "");
    }

    /** 12 to 19 digits passing the Luhn check. */
    private static boolean validNumber(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Month 1-12 and a four-digit year, not before the current month. */
    private static boolean validExpiry(String month, String year) {
        try {
            int m = Integer.parseInt(month.trim());
            int y = Integer.parseInt(year.trim());
            Calendar now = Calendar.getInstance();
            int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
            return m >= 1 && m <= 12 && year.trim().length() == 4 && y * 12 + m >= current;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /* ---------------- ratings ---------------- */

    /** Feedback for the account's own COMPLETED order, once, with a rating of 1 to 5 and a text. */
    private BackendServer.Reply rate(BackendServer.Req req) {
        JsonObject body = req.json();
        JsonObject o = ownOrder(req.account, str(body, "bookingId"));
        int rating = (int) num(obj(body, "rating"), "given", 0);
        if (o == null) {
            return BackendServer.Reply.ok(fail("Order not found"));
        }
        if (!req.account.id.equals(str(body, "userId"))) {
            return BackendServer.Reply.ok(fail("Invalid user"));
        }
        if (!"COMPLETED".equalsIgnoreCase(str(o, "status"))) {
            return BackendServer.Reply.ok(fail("Feedback can be given only for a completed order"));
        }
        if (mStore.ratings.containsKey(str(o, "_id"))) {
            return BackendServer.Reply.ok(fail("You have already rated this order"));
        }
        if (rating < 1 || rating > 5) {
            return BackendServer.Reply.ok(fail("The rating must be from 1 to 5"));
        }
        if (isEmpty(str(body, "body"))) {
            return BackendServer.Reply.ok(fail("Please enter your feedback"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("_id", mStore.newId());
        r.addProperty("order", str(o, "_id"));
        r.addProperty("user", req.account.id);
        r.addProperty("type", str(body, "type"));
        r.addProperty("ratingValue", (double) rating);
        r.addProperty("body", str(body, "body").trim());
        mStore.ratings.put(str(o, "_id"), r);
        return BackendServer.Reply.ok(ok("Thank you for your feedback", null));
    }

    /** The rating given for an order, or an empty object when none. */
    private BackendServer.Reply alreadyRated(BackendServer.Req req) {
        JsonObject o = ownOrder(req.account, req.query("orderId"));
        if (o == null) {
            return BackendServer.Reply.ok(fail("Order not found"));
        }
        JsonObject r = mStore.ratings.get(str(o, "_id"));
        JsonObject data = new JsonObject();
        if (r != null) {
            data.add("ratingValue", r.get("ratingValue"));
            data.add("body", r.get("body"));
        }
        return BackendServer.Reply.ok(ok(r != null ? "Already rated" : "Not rated yet", data));
    }

    /* ---------------- dates ---------------- */

    static String formatDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis / 1000 * 1000));
    }

    /** Parses "yyyy-MM-dd'T'HH:mm:ss.SS'Z'" (UTC) and its variants without fraction; null if unreadable. */
    static Long parseDate(String s) {
        if (isEmpty(s)) {
            return null;
        }
        for (String pattern : new String[]{DATE_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(s.trim()).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }
}
