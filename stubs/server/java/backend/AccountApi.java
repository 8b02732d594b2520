/*
 * Stand-in for the app's backend (the REST server of apirequest/ApiInterface), which can't be had
 * here: sign-in, account, settings, address and upload endpoints.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static backend.BackendServer.fail;
import static backend.BackendServer.isEmpty;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

/**
 * Accounts: sign-up with an OTP, login (email or Facebook), logout, forgot password, profile,
 * picture upload, change email (OTP) and password, notification setting per device, saved
 * addresses, and the settings document. Rule failures answer 200 with status false and a message.
 */
class AccountApi {

    private final Store mStore;

    private AccountApi(Store store) {
        mStore = store;
    }

    static void register(BackendServer s) {
        AccountApi api = new AccountApi(s.store());
        s.route("POST", "/api/auth/login", false, api::login);
        s.route("POST", "/api/auth/login/facebook", false, api::facebookLogin);
        s.route("POST", "/auth/login/facebook", false, api::facebookLogin);
        s.route("POST", "/api/auth/logout", true, api::logout);
        s.route("POST", "/api/user/register", false, api::register);
        s.route("POST", "/api/user/verify", false, api::verify);
        s.route("POST", "/api/user/resendOtp", false, api::resendOtp);
        s.route("GET", "/api/user/resetPasswordLink", false, api::resetPasswordLink);
        s.route("POST", "/api/user/sendOTP", false, api::sendEmailOtp);
        s.route("POST", "/api/user/verifyOTP/{otp}/{phoneOrEmail}/{newEmail}", true, api::verifyEmailOtp);
        s.route("PUT", "/api/user/changePassword", true, api::changePassword);
        s.route("GET", "/api/user", true, req -> BackendServer.Reply.ok(ok("User details", profile(req.account))));
        s.route("PUT", "/api/user", true, api::updateProfile);
        s.route("POST", "/media/upload", true, api::upload);
        s.route("GET", "/api/user/getNotificationSetting", true, api::getNotification);
        s.route("PUT", "/api/user/updateNotificationSetting", true, api::updateNotification);
        s.route("GET", "/api/user/get-address", true, api::getAddresses);
        s.route("POST", "/api/user/add-address", true, api::addAddress);
        s.route("GET", "/settings/setting", true, api::settings);
    }

    /* ---------------- sign-up and OTP ---------------- */

    private BackendServer.Reply register(BackendServer.Req req) {
        JsonObject body = req.json();
        JsonObject auth = obj(body, "auth");
        String email = str(auth, "email");
        String password = str(auth, "password");
        String userName = str(obj(body, "name"), "userName");
        String phone = str(body, "phone");
        if (isEmpty(email) || !email.contains("@") || isEmpty(password) || isEmpty(userName) || isEmpty(phone)) {
            return BackendServer.Reply.ok(fail("Name, email, password and phone are required"));
        }
        Store.Account account = mStore.accountByEmail(email);
        if (account != null && account.verified) {
            return BackendServer.Reply.ok(fail("An account with this email already exists"));
        }
        if (account == null) {
            account = new Store.Account();
            account.id = mStore.newId();
            mStore.accounts.add(account);
        }
        account.email = email.trim();
        account.phone = phone.trim();
        account.userName = userName.trim();
        mStore.setPassword(account, password);
        account.addresses.clear();
        JsonObject address = obj(body, "address");
        if (address != null) {
            account.address = addressRecord(address);
            account.addresses.add(account.address.deepCopy());
        }
        account.otp = mStore.issueOtp("sign-up", account.email, account.phone);
        return BackendServer.Reply.ok(ok("An OTP has been sent to " + account.email, null));
    }

    private BackendServer.Reply verify(BackendServer.Req req) {
        JsonObject body = req.json();
        Store.Account account = mStore.accountByEmail(str(body, "email"));
        if (account == null) {
            return BackendServer.Reply.ok(fail("No account found for this email"));
        }
        String otp = str(body, "otp");
        if (account.verified || account.otp == null || !account.otp.equals(otp)) {
            return BackendServer.Reply.ok(fail("Invalid OTP"));
        }
        account.verified = true;
        account.otp = null;
        return BackendServer.Reply.ok(ok("Account verified", loginData(account)));
    }

    private BackendServer.Reply resendOtp(BackendServer.Req req) {
        Store.Account account = mStore.accountByEmail(str(req.json(), "email"));
        if (account == null) {
            return BackendServer.Reply.ok(fail("No account found for this email"));
        }
        if (account.verified) {
            return BackendServer.Reply.ok(fail("This account is already verified"));
        }
        account.otp = mStore.issueOtp("sign-up", account.email, account.phone);
        return BackendServer.Reply.ok(ok("A new OTP has been sent to " + account.email, null));
    }

    /* ---------------- login, logout, forgot password ---------------- */

    private BackendServer.Reply login(BackendServer.Req req) {
        JsonObject body = req.json();
        Store.Account account = mStore.accountByEmailOrPhone(str(body, "username"));
        if (account == null || !mStore.checkPassword(account, str(body, "password"))) {
            return BackendServer.Reply.ok(fail("Invalid email or password"));
        }
        if (!account.verified) {
            return BackendServer.Reply.ok(fail("Please verify your account with the OTP sent to " + account.email));
        }
        return BackendServer.Reply.ok(ok("Login successful", loginData(account)));
    }

    /** The Facebook access token in Authorization is the identity: one account per token. */
    private BackendServer.Reply facebookLogin(BackendServer.Req req) {
        String header = req.header("Authorization");
        String fbToken = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        if (fbToken.isEmpty()) {
            return BackendServer.Reply.json(401, fail("Facebook sign-in failed"));
        }
        Store.Account account = mStore.accountByFacebookId(fbToken);
        if (account == null) {
            account = new Store.Account();
            account.id = mStore.newId();
            account.facebookId = fbToken;
            account.userName = "Facebook user";
            account.verified = true;
            mStore.accounts.add(account);
        }
        return BackendServer.Reply.ok(ok("Login successful", loginData(account)));
    }

    private JsonObject loginData(Store.Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("token", mStore.issueToken(account));
        data.addProperty("_id", account.id);
        data.addProperty("email", account.email);
        data.addProperty("role", account.role);
        return data;
    }

    private BackendServer.Reply logout(BackendServer.Req req) {
        mStore.dropToken(req.token);
        return BackendServer.Reply.ok(ok("Logged out successfully", null));
    }

    private BackendServer.Reply resetPasswordLink(BackendServer.Req req) {
        Store.Account account = mStore.accountByEmail(req.query("email"));
        if (account == null || account.passwordHash == null) {
            return BackendServer.Reply.ok(fail("No account found for this email"));
        }
        mStore.issueResetLink(account);
        return BackendServer.Reply.ok(ok("A link to reset your password has been sent to " + account.email, null));
    }

    /* ---------------- change email and password ---------------- */

    /** Sends an OTP to the new email of the account whose email or phone is phoneOrEmail. */
    private BackendServer.Reply sendEmailOtp(BackendServer.Req req) {
        JsonObject body = req.json();
        Store.Account account = mStore.accountByEmailOrPhone(str(body, "phoneOrEmail"));
        String newEmail = str(body, "newEmail");
        if (account == null) {
            return BackendServer.Reply.ok(fail("No account found for this email"));
        }
        if (isEmpty(newEmail) || !newEmail.contains("@")) {
            return BackendServer.Reply.ok(fail("Please enter a valid new email"));
        }
        Store.Account other = mStore.accountByEmail(newEmail);
        if (other != null) {
            return BackendServer.Reply.ok(fail(other == account ? "The new email is your current email" : "This email is already in use"));
        }
        account.newEmail = newEmail.trim();
        account.emailOtp = mStore.issueOtp("change email", account.newEmail);
        return BackendServer.Reply.ok(ok("An OTP has been sent to " + account.newEmail, null));
    }

    private BackendServer.Reply verifyEmailOtp(BackendServer.Req req) {
        Store.Account account = req.account;
        String old = req.path("phoneOrEmail");
        String newEmail = req.path("newEmail");
        boolean sameAccount = old.equalsIgnoreCase(String.valueOf(account.email)) || old.equals(account.phone);
        if (!sameAccount || account.newEmail == null || !account.newEmail.equalsIgnoreCase(newEmail)
                || account.emailOtp == null || !account.emailOtp.equals(req.path("otp"))) {
            return BackendServer.Reply.ok(fail("Invalid OTP"));
        }
        if (mStore.accountByEmail(newEmail) != null) {
            return BackendServer.Reply.ok(fail("This email is already in use"));
        }
        account.email = account.newEmail;
        account.newEmail = null;
        account.emailOtp = null;
        return BackendServer.Reply.ok(ok("Your email has been changed", null));
    }

    private BackendServer.Reply changePassword(BackendServer.Req req) {
        JsonObject body = req.json();
        String newPassword = str(body, "newPassword");
        if (!mStore.checkPassword(req.account, str(body, "oldPassword"))) {
            return BackendServer.Reply.ok(fail("Your old password is incorrect"));
        }
        if (isEmpty(newPassword) || newPassword.length() < 8) {
            return BackendServer.Reply.ok(fail("The new password must have at least 8 characters"));
        }
        mStore.setPassword(req.account, newPassword);
        return BackendServer.Reply.ok(ok("Your password has been changed", null));
    }

    /* ---------------- profile and picture ---------------- */

    static JsonObject profile(Store.Account a) {
        JsonObject data = new JsonObject();
        data.addProperty("_id", a.id);
        JsonObject name = new JsonObject();
        String full = a.userName == null ? "" : a.userName.trim();
        int space = full.indexOf(' ');
        name.addProperty("firstName", space < 0 ? full : full.substring(0, space));
        name.addProperty("lastName", space < 0 ? "" : full.substring(space + 1).trim());
        name.addProperty("completeName", full);
        name.addProperty("userName", full);
        data.add("name", name);
        data.addProperty("picture", a.picture);
        JsonObject contact = new JsonObject();
        contact.addProperty("email", a.email);
        contact.addProperty("phone", a.phone);
        data.add("contact", contact);
        JsonArray address = new JsonArray();
        if (a.address != null) {
            address.add(a.address.deepCopy());
        }
        data.add("address", address);
        data.add("document", new JsonArray());
        data.addProperty("role", a.role);
        return data;
    }

    private BackendServer.Reply updateProfile(BackendServer.Req req) {
        JsonObject body = req.json();
        Store.Account a = req.account;
        String userName = str(obj(body, "name"), "userName");
        JsonObject contact = obj(body, "contact");
        String email = str(contact, "email");
        String phone = str(contact, "phone");
        if (isEmpty(userName)) {
            return BackendServer.Reply.ok(fail("Please enter your name"));
        }
        if (isEmpty(phone)) {
            return BackendServer.Reply.ok(fail("Please enter your phone number"));
        }
        if (!isEmpty(email) && !email.trim().equalsIgnoreCase(String.valueOf(a.email))) {
            return BackendServer.Reply.ok(fail("The email can only be changed with an OTP (Change email)"));
        }
        a.userName = userName.trim();
        a.phone = phone.trim();
        JsonObject address = obj(body, "address");
        if (address != null) {
            a.address = addressRecord(address);
        }
        if (body.has("picture") && !body.get("picture").isJsonNull() && !isEmpty(str(body, "picture"))) {
            a.picture = str(body, "picture");
        }
        return BackendServer.Reply.ok(ok("Profile updated successfully", profile(a)));
    }

    /** Stores the multipart part (the "file" one, or the first with a file name) and returns its URL. */
    private BackendServer.Reply upload(BackendServer.Req req) {
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return BackendServer.Reply.ok(fail("A multipart file is required"));
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = req.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headersStart = pos + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String fileName = between(headers, "filename=\"", "\"");
            if (fileName != null || headers.contains("name=\"file\"")) {
                byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next);
                String partType = between(headers + "\r\n", "Content-Type:", "\r\n");
                String url = mStore.putMedia(data, mediaType(partType, data), fileName);
                return BackendServer.Reply.ok(ok("File uploaded", new JsonPrimitive(url)));
            }
            pos = next + 2;
        }
        return BackendServer.Reply.ok(fail("A multipart file is required"));
    }

    private static String mediaType(String declared, byte[] data) {
        if (declared != null && !declared.trim().isEmpty() && !declared.contains("*")) {
            return declared.trim();
        }
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P') {
            return "image/png";
        }
        return data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream";
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        if (i < 0) {
            return null;
        }
        int j = s.indexOf(end, i + start.length());
        return j < 0 ? null : s.substring(i + start.length(), j);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /* ---------------- notification setting ---------------- */

    private BackendServer.Reply getNotification(BackendServer.Req req) {
        String deviceId = req.query("deviceId");
        if (isEmpty(deviceId)) {
            return BackendServer.Reply.ok(fail("deviceId is required"));
        }
        Boolean enabled = req.account.notifications.get(deviceId);
        return BackendServer.Reply.ok(ok("Notification setting", notificationData(enabled == null || enabled)));
    }

    private BackendServer.Reply updateNotification(BackendServer.Req req) {
        JsonObject body = req.json();
        String deviceId = str(body, "deviceId");
        String value = str(body, "isNotificationEnable");
        if (isEmpty(deviceId) || value == null) {
            return BackendServer.Reply.ok(fail("deviceId and isNotificationEnable are required"));
        }
        boolean enabled = Boolean.parseBoolean(value);
        req.account.notifications.put(deviceId, enabled);
        return BackendServer.Reply.ok(ok(enabled ? "Notifications turned on" : "Notifications turned off", notificationData(enabled)));
    }

    private static JsonObject notificationData(boolean enabled) {
        JsonObject data = new JsonObject();
        data.addProperty("isNotificationEnable", enabled);
        return data;
    }

    /* ---------------- addresses ---------------- */

    private BackendServer.Reply getAddresses(BackendServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject a : req.account.addresses) {
            list.add(a.deepCopy());
        }
        return BackendServer.Reply.ok(ok("Saved addresses", list));
    }

    private BackendServer.Reply addAddress(BackendServer.Req req) {
        JsonElement given = req.json().get("address");
        JsonArray list = new JsonArray();
        if (given != null && given.isJsonArray()) {
            list = given.getAsJsonArray();
        } else if (given != null && given.isJsonObject()) {
            list.add(given);
        }
        if (list.size() == 0) {
            return BackendServer.Reply.ok(fail("An address is required"));
        }
        for (JsonElement e : list) {
            if (!e.isJsonObject() || isEmpty(str(e.getAsJsonObject(), "formattedAddress"))) {
                return BackendServer.Reply.ok(fail("Please enter the complete address"));
            }
        }
        for (JsonElement e : list) {
            req.account.addresses.add(addressRecord(e.getAsJsonObject()));
        }
        return BackendServer.Reply.ok(ok("Address added successfully", null));
    }

    /** A stored address: the fields sent, an _id, numeric geo, and completeAddress. */
    private JsonObject addressRecord(JsonObject given) {
        JsonObject a = given.deepCopy();
        a.addProperty("_id", mStore.newId());
        JsonArray geo = new JsonArray();
        if (given.has("geo") && given.get("geo").isJsonArray()) {
            for (JsonElement g : given.getAsJsonArray("geo")) {
                try {
                    geo.add(Double.parseDouble(g.getAsString()));
                } catch (RuntimeException e) {
                    geo.add(0.0);
                }
            }
        }
        a.add("geo", geo);
        a.addProperty("completeAddress", str(given, "formattedAddress"));
        return a;
    }

    /* ---------------- settings ---------------- */

    private BackendServer.Reply settings(BackendServer.Req req) {
        JsonArray data = new JsonArray();
        data.add(mStore.seed().getAsJsonObject("settings").deepCopy());
        return BackendServer.Reply.ok(ok("Settings", data));
    }
}
