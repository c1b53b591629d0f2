// Part of the backend stand-in (see BackendServer): records that several endpoint groups share.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A user is a record of "users" with the keys of the app's MobileUser ("ID", "Username", "Email",
 * "Password", "MobileToken", "FirstName", "LastName", "FullName", "PhotoPath", "CurrentWellcoins",
 * "TotalWellcoins", "IsPrivate", ...). A follow is a record of "follows": "FollowerId", "FollowedId"
 * (a user's or a partner's ID), "IsPartner", "Status" (1 following, 2 requested). A notification is a
 * record of "notifications" with the keys of the app's NotificationResponse plus "UserId", its owner. A
 * time zone is a record of "timeZones": "Name" (a Windows zone name, as a user's "Timezone" holds it) and
 * "Zone" (its IANA id).
 */
final class Records {

    private Records() {
    }

    static JsonObject user(Store store, Object id) {
        return store.byId("users", id);
    }

    /** The keys of the app's MobileUser that any user may see: no secrets, no contact or shipping data. */
    private static final List<String> PUBLIC_USER_KEYS = List.of("About", "AccountCredentialsChange",
            "Activities", "Address", "Birthdate", "CurrentMobileVersion", "CurrentWellcoins", "EmployerCode",
            "FirstName", "FormattedAccountCredentialsChange", "FullName", "ID", "Interests",
            "IsDefaultToCommunityVerification", "IsEnabled", "IsInstagramMessageViewed", "IsKeepCopiesOfPhotos",
            "IsKidsInformationPublic", "IsPrivate", "IsRegistered", "LastName", "Occupation", "ParentUserId",
            "ParentUserName", "PhotoPath", "Sex", "ShowAmbassadorMessage", "Specialities", "Timezone",
            "TotalWellcoins", "Training", "UserRoleCode", "Username", "ZipCode");

    /**
     * The MobileUser JSON of a user record that any signed-in user may see (see Accounts for the keys),
     * with the formatted wellcoins and birth date and "IsFacebookRegistered" worked out.
     */
    static JsonObject publicUser(JsonObject user) {
        JsonObject result = new JsonObject();
        for (String key : PUBLIC_USER_KEYS) {
            if (user.has(key)) {
                result.add(key, user.get(key).deepCopy());
            }
        }
        result.addProperty("IsEnabled", !user.has("IsEnabled") || user.get("IsEnabled").getAsBoolean());
        for (String key : new String[] {"CurrentWellcoins", "TotalWellcoins"}) {
            long amount = user.has(key) ? user.get(key).getAsLong() : 0;
            result.addProperty(key, amount);
            result.addProperty(key + "Formatted", String.format(Locale.US, "%,d", amount));
        }
        String birthdate = Store.text(user, "Birthdate");
        if (birthdate != null && birthdate.startsWith("/Date(")) {
            SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            result.addProperty("BirthdateFormatted",
                    format.format(new Date(Long.parseLong(birthdate.substring(6).replaceAll("[^0-9-].*$", "")))));
        }
        result.addProperty("IsFacebookRegistered", Store.text(user, "FacebookId") != null
                && Store.text(user, "Password") == null);
        return result;
    }

    static String id(JsonObject record) {
        return Store.text(record, "ID");
    }

    // ---- a record's values, as every group reads them

    /** A record's value as text; null when the record or the value is absent. */
    static String s(JsonObject record, String key) {
        return record == null ? null : Store.text(record, key);
    }

    /** A record's value as a whole number; 0 when absent or not a number. */
    static long n(JsonObject record, String key) {
        String text = s(record, key);
        if (blank(text)) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether a record's value is true (a boolean or its text). */
    static boolean b(JsonObject record, String key) {
        return "true".equalsIgnoreCase(s(record, key));
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The first value that is not blank, or null. */
    static String first(String... values) {
        for (String value : values) {
            if (!blank(value)) {
                return value;
            }
        }
        return null;
    }

    /** The parts of a comma-separated text, trimmed, empty ones left out. */
    static List<String> split(String commaSeparated) {
        List<String> parts = new ArrayList<>();
        if (commaSeparated != null) {
            for (String part : commaSeparated.split(",")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    /**
     * A time as millis or "/Date(millis+0000)/" (also "-Date(...)-", as the app keeps its sync time); Long.MIN_VALUE
     * if none.
     */
    static long millis(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return Long.MIN_VALUE;
        }
        String text = value.getAsString();
        int open = text.indexOf('(');
        if (open >= 0) {
            int end = open + 1;
            while (end < text.length()
                    && (Character.isDigit(text.charAt(end)) || (end == open + 1 && text.charAt(end) == '-'))) {
                end++;
            }
            text = text.substring(open + 1, end);
        }
        try {
            return (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    /** The app's date form, "/Date(millis+0000)/". */
    static String date(long millis) {
        return "/Date(" + millis + "+0000)/";
    }

    /** The app's date form of the instant as the member's clock shows it (see local). */
    static String date(Store store, JsonObject member, long millis) {
        return date(local(store, member, millis));
    }

    /**
     * The instant on the member's wall clock, as the app reads the server's times: moved by the offset of the zone
     * that the member's "Timezone" setting names (a "Name" of "timeZones"; none known: UTC).
     */
    static long local(Store store, JsonObject member, long millis) {
        String name = Store.text(member, "Timezone");
        JsonObject zone = store.first("timeZones", z -> Store.text(z, "Name").equals(name));
        return zone == null ? millis : millis + 1000L * ZoneId.of(Store.text(zone, "Zone")).getRules()
                .getOffset(Instant.ofEpochMilli(millis)).getTotalSeconds();
    }

    /** The address at which the server serves a picture of that name (kept or placeholder). */
    static String picture(Call call, String name) {
        return call.baseUrl + "files/" + name;
    }

    static void addWellcoins(JsonObject user, long amount) {
        user.addProperty("CurrentWellcoins", user.get("CurrentWellcoins").getAsLong() + amount);
        if (amount > 0) {
            user.addProperty("TotalWellcoins", user.get("TotalWellcoins").getAsLong() + amount);
        }
    }

    /** 1 when follower follows followed, 2 when it asked to, 0 when neither. */
    static int followStatus(Store store, String followerId, String followedId) {
        JsonObject follow = store.first("follows", f -> followerId.equals(Store.text(f, "FollowerId"))
                && followedId.equals(Store.text(f, "FollowedId")));
        return follow == null ? 0 : follow.get("Status").getAsInt();
    }

    /**
     * The follow status as the app's screens show it: 1 following, 0 requested (pending), 2 neither;
     * partner tells whether followedId is a partner's ID.
     */
    static int shownFollowStatus(Store store, String followerId, String followedId, boolean partner) {
        JsonObject follow = store.first("follows", f -> followerId.equals(Store.text(f, "FollowerId"))
                && followedId.equals(Store.text(f, "FollowedId"))
                && partner == "true".equalsIgnoreCase(String.valueOf(Store.text(f, "IsPartner"))));
        return follow == null ? 2 : follow.get("Status").getAsInt() == 1 ? 1 : 0;
    }

    /**
     * Adds a post of "posts" by the user: type is the app's post type (2 reward, 3 activity, 4 status,
     * 6 post on another's stream, ...), text its description (may be null), keyValues further keys in
     * pairs, e.g. "RewardId", id, "RewardName", name, "RewardPhoto", picture name or address,
     * "PartnerId", id, "IsContestReward", true, "IsPrivate", true. Returns the new post.
     */
    static JsonObject addPost(Store store, JsonObject user, int type, String text, Object... keyValues) {
        long now = System.currentTimeMillis();
        JsonObject post = obj("UserId", id(user), "Type", type, "Description", text, "TimeRecorded", now,
                "TimeCompleted", now, "IsPrivate", false, "IsDeleted", false);
        obj(keyValues).entrySet().forEach(entry -> post.add(entry.getKey(), entry.getValue()));
        return store.add("posts", post);
    }

    /** A JSON object of the key and value pairs (text, numbers, booleans, JSON); a null value leaves its key out. */
    static JsonObject obj(Object... keyValues) {
        JsonObject result = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value != null) {
                result.add((String) keyValues[i], value instanceof JsonElement ? (JsonElement) value
                        : value instanceof Number ? new JsonPrimitive((Number) value)
                        : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                        : new JsonPrimitive(value.toString()));
            }
        }
        return result;
    }

    /**
     * Adds a notification for the user: categoryType "AD" (a post), "F" (a follower), "FR" (a follow
     * request), "UP" (a profile) or "VA" (a verification); categoryTypeId the ID it opens.
     */
    static JsonObject notify(Store store, String userId, String categoryType, String categoryTypeId,
                             String message, String photo) {
        JsonObject notification = new JsonObject();
        notification.addProperty("UserId", userId);
        notification.addProperty("CategoryType", categoryType);
        notification.addProperty("CategoryTypeId", categoryTypeId);
        notification.addProperty("Message", message);
        notification.addProperty("Photo", photo);
        notification.addProperty("TimeStamp", date(System.currentTimeMillis()));
        store.add("notifications", notification);
        notification.addProperty("Id", id(notification));
        return notification;
    }
}
