/*
 * Stand-in for the app's backend (the REST server of apirequest/ApiInterface), which can't be had
 * here: the in-memory data behind it, seeded from backend/data.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All server state: the seed data, accounts, tokens, OTPs, uploaded media, orders and the two
 * switches tests may turn (payments, payment mode). Callers hold the Store's lock.
 */
class Store {

    /** A customer account and everything kept per account. */
    static class Account {
        String id;
        String email;
        String phone;
        String userName;
        String salt;
        String passwordHash;
        String facebookId;
        String role = "USER";
        boolean verified;
        String otp;
        String newEmail;
        String emailOtp;
        String picture;
        String referralCode;
        JsonObject address;
        final List<JsonObject> addresses = new ArrayList<>();
        final Map<String, Boolean> notifications = new HashMap<>();
        final Cart cart = new Cart();
        final List<JsonObject> cards = new ArrayList<>();
        long createdAt = System.currentTimeMillis();
    }

    static class Cart {
        String id;
        final List<CartItem> items = new ArrayList<>();
    }

    static class CartItem {
        String id;
        String productId;
        int quantity;
        String note;
        final List<String> serviceIds = new ArrayList<>();
    }

    static class Media {
        final byte[] data;
        final String type;

        Media(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private final String mBaseUrl;
    private final JsonObject mSeed;
    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 1;
    final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> mTokens = new HashMap<>();
    private final Map<String, String> mLastOtp = new HashMap<>();
    private final Map<String, String> mResetLinks = new HashMap<>();
    private final Map<String, Media> mMedia = new HashMap<>();
    /** Orders of all accounts, oldest first; each carries its account id in "user". */
    final List<JsonObject> orders = new ArrayList<>();
    /** Ratings by order _id. */
    final Map<String, JsonObject> ratings = new LinkedHashMap<>();
    /** Card tokens issued by payment/stripe/token, with the card they stand for. */
    final Map<String, JsonObject> cardTokens = new HashMap<>();
    /** Charges made by payment/stripe/pay, by their id. */
    final Map<String, JsonObject> charges = new HashMap<>();
    private boolean mPaymentsSucceed;
    private String mPaymentMode;
    private String mTaxType;
    private double mTaxAmount;

    Store(String baseUrl) {
        mBaseUrl = baseUrl;
        mSeed = loadSeed(baseUrl);
        mPaymentMode = BackendServer.str(mSeed, "paymentMode");
        JsonObject config = mSeed.getAsJsonObject("configuration");
        mTaxType = BackendServer.str(config, "taxType");
        mTaxAmount = BackendServer.num(config, "tax", 0);
    }

    private static JsonObject loadSeed(String baseUrl) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/data.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/data.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("${BASE_URL}", baseUrl);
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String baseUrl() {
        return mBaseUrl;
    }

    JsonObject seed() {
        return mSeed;
    }

    JsonArray seedArray(String name) {
        return mSeed.has(name) ? mSeed.getAsJsonArray(name) : new JsonArray();
    }

    /** The seed entry of a list whose "_id" is id, or null. */
    JsonObject seedById(String list, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : seedArray(list)) {
            if (id.equals(BackendServer.str(e.getAsJsonObject(), "_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new 24-hex-digit id, like the ids the real server hands out. */
    String newId() {
        return String.format(Locale.US, "%08x%016x", (int) (System.currentTimeMillis() / 1000), mNextId++);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /* ---------------- accounts, passwords, tokens ---------------- */

    Account accountByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Account a : accounts) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    /** The account whose email or phone is the value. */
    Account accountByEmailOrPhone(String value) {
        Account a = accountByEmail(value);
        if (a == null && value != null) {
            for (Account b : accounts) {
                if (b.phone != null && b.phone.equals(value.trim())) {
                    return b;
                }
            }
        }
        return a;
    }

    Account accountByFacebookId(String facebookId) {
        for (Account a : accounts) {
            if (facebookId.equals(a.facebookId)) {
                return a;
            }
        }
        return null;
    }

    Account accountById(String id) {
        for (Account a : accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    void setPassword(Account a, String password) {
        a.salt = randomHex(16);
        a.passwordHash = hash(a.salt, password);
    }

    boolean checkPassword(Account a, String password) {
        return a.passwordHash != null && password != null && a.passwordHash.equals(hash(a.salt, password));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String issueToken(Account a) {
        String token = randomHex(32);
        mTokens.put(token, a);
        return token;
    }

    Account accountForToken(String token) {
        return token == null || token.isEmpty() ? null : mTokens.get(token);
    }

    void dropToken(String token) {
        mTokens.remove(token);
    }

    /* ---------------- OTPs and reset links (logged, not mailed) ---------------- */

    /** A new 4-digit OTP, logged and remembered under each of the keys given. */
    String issueOtp(String purpose, String... keys) {
        String otp = String.format(Locale.US, "%04d", mRandom.nextInt(10000));
        for (String key : keys) {
            if (key != null && !key.isEmpty()) {
                mLastOtp.put(key.trim().toLowerCase(Locale.US), otp);
            }
        }
        BackendServer.log("OTP (" + purpose + ") for " + String.join(" / ", keys) + ": " + otp);
        return otp;
    }

    String lastOtp(String emailOrPhone) {
        return emailOrPhone == null ? null : mLastOtp.get(emailOrPhone.trim().toLowerCase(Locale.US));
    }

    String issueResetLink(Account a) {
        String link = mBaseUrl + "/reset-password?token=" + randomHex(16);
        mResetLinks.put(a.email.toLowerCase(Locale.US), link);
        BackendServer.log("Password reset link for " + a.email + ": " + link);
        return link;
    }

    String lastResetLink(String email) {
        return email == null ? null : mResetLinks.get(email.trim().toLowerCase(Locale.US));
    }

    /* ---------------- media ---------------- */

    /** Stores an uploaded file and returns the URL it is served at. */
    String putMedia(byte[] data, String type, String fileName) {
        String id = newId();
        mMedia.put(id, new Media(data, type));
        String name = fileName == null || fileName.isEmpty() ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        return mBaseUrl + "/media/" + id + "/" + name;
    }

    Media media(String id) {
        return mMedia.get(id);
    }

    /* ---------------- test switches ---------------- */

    boolean paymentsSucceed() {
        return mPaymentsSucceed;
    }

    void setPaymentsSucceed(boolean succeed) {
        mPaymentsSucceed = succeed;
    }

    String paymentMode() {
        return mPaymentMode;
    }

    void setPaymentMode(String paymentMode) {
        mPaymentMode = paymentMode;
    }

    /** True when the cart's paymentMode asks for a card payment before the order ("CARD" or "true"). */
    boolean cardPayment() {
        return "CARD".equalsIgnoreCase(mPaymentMode) || "true".equalsIgnoreCase(mPaymentMode);
    }

    String taxType() {
        return mTaxType;
    }

    /** The flat tax amount, or the percentage, as taxType says. */
    double taxAmount() {
        return mTaxAmount;
    }

    void setTax(String taxType, double amount) {
        mTaxType = taxType;
        mTaxAmount = amount;
    }

    /** The order whose "_id" is id, or null. */
    JsonObject order(String id) {
        for (JsonObject o : orders) {
            if (id != null && id.equals(BackendServer.str(o, "_id"))) {
                return o;
            }
        }
        return null;
    }

    boolean setOrderStatus(String orderId, String status) {
        JsonObject o = order(orderId);
        if (o == null) {
            return false;
        }
        o.addProperty("status", status);
        BackendServer.log("Order " + orderId + " status set to " + status);
        return true;
    }
}
