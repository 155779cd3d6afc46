/*
 * Loads the whole backend state from one JSON seed file with Gson and finds records by linear
 * scan; an unreadable file throws IllegalStateException, and nextUserId returns one above the
 * highest user id, so 1 when the list is empty.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The backend's state, filled from seed.json; JSON field names are the app's model field names. */
class Data {
    List<Product> products = new ArrayList<>();
    Map<String, JsonObject> details = new LinkedHashMap<>();
    Map<String, List<Rec>> invests = new LinkedHashMap<>();
    List<Notice> notices = new ArrayList<>();
    List<User> users = new ArrayList<>();

    static Data load(String path) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return new Gson().fromJson(text, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + Paths.get(path).toAbsolutePath(), e);
        }
    }

    User user(String id) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(id)) return u;
        }
        return null;
    }

    User byMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    Product product(String id) {
        for (Product p : products) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    int nextUserId() {
        int max = 0;
        for (User u : users) max = Math.max(max, u.id);
        return max + 1;
    }

    static class Product {
        String id, name, amount, rate, days, type, per_amount, amount_left, status, payment_terms;
        int process;
    }

    static class Quan {
        String id, amount, rate, tiaojiao, begin_time, end_time, created, role;
    }

    static class Notice {
        String title, created, source, summary;
    }

    /** One record; the fields left null are not written, so it serves as RechargeRecord,
     *  ExtractRecord (id), OtherRecord (type), BidRecord (name) and Touzijilu (username). */
    static class Rec {
        String id, type, name, username, money, created;
    }

    static class User {
        int id;
        String mobile = "", password = "", balance = "0.00", registered = "", referrer = "";
        String pay_password = "", card = "", bank_name = "", province = "", city = "", addr = "";
        String name = "", idcardm = "";
        boolean verified;
        String interest_yesterday = "0.00", interest_total = "0.00";
        String pending = "";
        List<Quan> coupons = new ArrayList<>();
        List<Rec> recharges = new ArrayList<>(), extracts = new ArrayList<>();
        List<Rec> purchases = new ArrayList<>(), bids = new ArrayList<>();
    }
}
