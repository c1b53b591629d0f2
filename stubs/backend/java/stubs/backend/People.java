// Part of the backend stand-in (see BackendServer): people — finding, following and inviting members,
// follow requests, family members, the ambassador message, dashboard, leaderboard and notifications.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import static stubs.backend.Records.b;
import static stubs.backend.Records.blank;
import static stubs.backend.Records.first;
import static stubs.backend.Records.millis;
import static stubs.backend.Records.n;
import static stubs.backend.Records.obj;

/**
 * Besides the shared "follows" and "notifications" (see Records), keeps "invitations" (UserId, Email,
 * TimeStamp) and "ambassadorRequests" (UserId, Username, Message, TimeStamp). A family member is a user
 * record with "UserRoleCode" "CH" and "ParentUserId" (the parent's "Children" are worked out from them).
 * Partners are records of "partners" ("Name", "Photo"). Wellcoins of the
 * dashboard, leaderboard and top activities are those of the user's posts ("WellcoinsEarned"), by the
 * catalogue's categories ("tags" and "activityTags").
 */
final class People {

    /** Wellcoins for each address invited for the first time. */
    private static final long INVITE_WELLCOINS = 10;
    private static final int INVITES_PER_USER = 50;
    private static final int TOP_ACTIVITIES = 5;
    private static final int LEADERBOARD_ROWS = 20;
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The screen's follow status: 1 following, 0 requested (pending), 2 neither. */
    private static final int NOT_FOLLOWING = 2;
    private static final Pattern EMAIL = Pattern.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    private People() {
    }

    /** A user (partner false) or partner (true) as the lists show them. */
    private record Person(JsonObject record, boolean partner) {
        String id() {
            return Records.id(record);
        }
    }

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("GetFindFriendsV206", People::findFriends);
        endpoints.put("GetMutualIxvavelMembers", People::mutualMembers);
        endpoints.put("StartFollowingUserOrPartnerV206", People::startFollowing);
        endpoints.put("StopFollowingUserOrPartnerV206", People::stopFollowing);
        endpoints.put("RespondToFollowRequest", People::respondToFollowRequest);
        endpoints.put("GetFollowUsersV206", People::followUsers);
        endpoints.put("SendInviteFriendEmail", People::invite);
        endpoints.put("AddFamilyMemberV37", People::addFamilyMember);
        endpoints.put("RemoveFamilyMember", People::removeFamilyMember);
        endpoints.put("RequestToBeAnAmbassador", call -> {
            JsonObject me = me(call);
            String message = call.str("message");
            if (blank(message)) {
                return new JsonPrimitive(false);
            }
            call.store.add("ambassadorRequests", obj("UserId", Records.id(me), "Username", Store.text(me, "Username"),
                    "Message", message.trim(), "TimeStamp", Records.date(System.currentTimeMillis())));
            me.addProperty("ShowAmbassadorMessage", false);
            return new JsonPrimitive(true);
        });
        endpoints.put("DontShowAmbassadorMessage", call -> {
            me(call).addProperty("ShowAmbassadorMessage", false);
            return new JsonPrimitive(true);
        });
        endpoints.put("GetUserDashboard", People::dashboard);
        endpoints.put("GetUserLeaderboard", People::leaderboard);
        endpoints.put("GetTopActivitiesForUser", People::topActivities);
        endpoints.put("GetNotificationsForUserV206", People::notifications);
        endpoints.put("RemoveNotification", call -> {
            String mine = Records.id(me(call));
            String id = call.str("notificationId");
            return new JsonPrimitive(id != null && call.store.remove("notifications",
                    n -> id.equals(Records.id(n)) && mine.equals(Store.text(n, "UserId"))));
        });
        endpoints.put("RemoveAllNotification", call -> {
            String mine = Records.id(me(call));
            call.store.remove("notifications", n -> mine.equals(Store.text(n, "UserId")));
            return new JsonPrimitive(true);
        });
    }

    // ---- find friends

    private static JsonElement findFriends(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        int type = (int) call.num("requestType");
        String search = blank(call.str("searchString")) ? null : call.str("searchString").trim().toLowerCase();
        boolean facebook = facebookId(me) != null;
        List<Person> people = new ArrayList<>();
        switch (type) {
            case 1: {
                // Members followed by the people the caller follows come first, then the richest; partners last.
                Map<String, Integer> mutual = new HashMap<>();
                for (JsonObject f : store.where("follows", f -> myId.equals(Store.text(f, "FollowerId"))
                        && !b(f, "IsPartner") && status(f) == 1)) {
                    for (JsonObject g : store.where("follows", g -> Store.text(f, "FollowedId")
                            .equals(Store.text(g, "FollowerId")) && !b(g, "IsPartner") && status(g) == 1)) {
                        mutual.merge(Store.text(g, "FollowedId"), 1, Integer::sum);
                    }
                }
                List<JsonObject> users = members(store, myId, u -> shown(store, myId, u, false) == NOT_FOLLOWING);
                users.sort(Comparator.<JsonObject>comparingInt(u -> -mutual.getOrDefault(Records.id(u), 0))
                        .thenComparingLong(u -> -n(u, "TotalWellcoins")));
                users.forEach(u -> people.add(new Person(u, false)));
                for (JsonObject p : store.all("partners")) {
                    if (shown(store, myId, p, true) == NOT_FOLLOWING) {
                        people.add(new Person(p, true));
                    }
                }
                break;
            }
            case 2: {
                long since = System.currentTimeMillis() - 30 * DAY;
                Map<String, Long> earned = new HashMap<>();
                for (JsonObject post : posts(store, null, since)) {
                    earned.merge(Store.text(post, "UserId"), n(post, "WellcoinsEarned"), Long::sum);
                }
                List<JsonObject> users = members(store, myId, u -> shown(store, myId, u, false) == NOT_FOLLOWING);
                users.sort(Comparator.<JsonObject>comparingLong(u -> -earned.getOrDefault(Records.id(u), 0L))
                        .thenComparingLong(u -> -n(u, "TotalWellcoins")));
                users.forEach(u -> people.add(new Person(u, false)));
                break;
            }
            case 3:
                members(store, myId, u -> true).forEach(u -> people.add(new Person(u, false)));
                store.all("partners").forEach(p -> people.add(new Person(p, true)));
                break;
            case 4:
                if (facebook) {
                    members(store, myId, u -> facebookId(u) != null)
                            .forEach(u -> people.add(new Person(u, false)));
                }
                break;
            case 5: {
                Set<String> emails = new LinkedHashSet<>();
                for (String email : emails(call.str("emailsFromUserContacts"))) {
                    emails.add(email.toLowerCase());
                }
                members(store, myId, u -> !blank(Store.text(u, "Email"))
                        && emails.contains(Store.text(u, "Email").toLowerCase()))
                        .forEach(u -> people.add(new Person(u, false)));
                break;
            }
            case 6: {
                String code = Store.text(me, "EmployerCode");
                if (!blank(code)) {
                    members(store, myId, u -> code.equalsIgnoreCase(Store.text(u, "EmployerCode")))
                            .forEach(u -> people.add(new Person(u, false)));
                }
                break;
            }
            default:
                break;
        }
        if (search != null) {
            people.removeIf(p -> !matches(p, search));
        }
        int rows = (int) call.num("rows");
        int page = Math.max(1, (int) call.num("page"));
        int from = rows > 0 ? Math.min(people.size(), (page - 1) * rows) : 0;
        int to = rows > 0 ? Math.min(people.size(), from + rows) : people.size();
        JsonArray users = new JsonArray();
        for (Person person : people.subList(from, to)) {
            users.add(row(call, myId, person));
        }
        return obj("IsConnectedToFacebook", facebook, "TotalCount", people.size(), "Users", users);
    }

    /** Which of the given e-mails belong to members, as the caller wrote them. */
    private static JsonElement mutualMembers(Call call) {
        JsonObject me = me(call);
        JsonArray result = new JsonArray();
        for (String email : emails(call.str("EmailsFromUserContacts"))) {
            boolean member = call.store.first("users", u -> !Records.id(me).equals(Records.id(u))
                    && email.equalsIgnoreCase(Store.text(u, "Email"))) != null;
            if (member && !result.contains(new JsonPrimitive(email))) {
                result.add(email);
            }
        }
        return result;
    }

    // ---- following

    private static JsonElement startFollowing(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        Person target = target(call);
        if (target == null) {
            return followAnswer(call, false, "This member or partner no longer exists.", NOT_FOLLOWING, null);
        }
        String name = name(target);
        if (!target.partner() && myId.equals(target.id())) {
            return followAnswer(call, false, "You cannot follow yourself.", NOT_FOLLOWING, target);
        }
        JsonObject follow = follow(store, myId, target.id(), target.partner());
        if (follow != null) {
            return followAnswer(call, true, status(follow) == 1 ? "You already follow " + name + "."
                    : "Your follow request to " + name + " is still pending.", shown(follow), target);
        }
        boolean request = !target.partner() && b(target.record(), "IsPrivate");
        follow = store.add("follows", obj("FollowerId", myId, "FollowedId", target.id(), "IsPartner", target.partner(),
                "Status", request ? 2 : 1, "TimeStamp", Records.date(System.currentTimeMillis())));
        if (request) {
            Records.notify(store, target.id(), "FR", myId, name(new Person(me, false)) + " wants to follow you.",
                    photo(call, new Person(me, false)));
            return followAnswer(call, true, "Your follow request was sent to " + name + ".", shown(follow), target);
        }
        if (!target.partner()) {
            Records.notify(store, target.id(), "F", myId, name(new Person(me, false)) + " started following you.",
                    photo(call, new Person(me, false)));
        }
        return followAnswer(call, true, "You are now following " + name + ".", shown(follow), target);
    }

    private static JsonElement stopFollowing(Call call) {
        Store store = call.store;
        String myId = Records.id(me(call));
        Person target = target(call);
        if (target == null) {
            return followAnswer(call, false, "This member or partner no longer exists.", NOT_FOLLOWING, null);
        }
        JsonObject follow = follow(store, myId, target.id(), target.partner());
        if (follow == null) {
            return followAnswer(call, false, "You are not following " + name(target) + ".", NOT_FOLLOWING, target);
        }
        store.remove("follows", f -> f == follow);
        if (status(follow) == 2) {
            dropRequestNotification(store, target.id(), myId);
            return followAnswer(call, true, "Your follow request to " + name(target) + " was cancelled.",
                    NOT_FOLLOWING, target);
        }
        return followAnswer(call, true, "You are no longer following " + name(target) + ".", NOT_FOLLOWING, target);
    }

    /** Path /token/userId/followerId/true|false/timeStamp: accepts or rejects that follower's request. */
    private static JsonElement respondToFollowRequest(Call call) {
        Store store = call.store;
        JsonObject me = call.user(call.segment(0));
        String myId = Records.id(me);
        String followerId = call.segment(2);
        boolean accept = "true".equalsIgnoreCase(call.segment(3));
        JsonObject request = followerId == null ? null : store.first("follows", f -> followerId.equals(
                Store.text(f, "FollowerId")) && myId.equals(Store.text(f, "FollowedId")) && !b(f, "IsPartner")
                && status(f) == 2);
        boolean succeeded = request != null;
        if (succeeded) {
            dropRequestNotification(store, myId, followerId);
            if (accept) {
                request.addProperty("Status", 1);
                Records.notify(store, followerId, "UP", myId, name(new Person(me, false))
                        + " accepted your follow request.", photo(call, new Person(me, false)));
            } else {
                store.remove("follows", f -> f == request);
            }
        }
        JsonObject back = followerId == null ? null : follow(store, myId, followerId, false);
        return obj("CurrentUserWellcoins", n(me, "CurrentWellcoins"),
                "IsFollowedByCurrentUser", back != null && status(back) == 1,
                "Succeeded", succeeded,
                "TotalFollowers", store.where("follows", f -> myId.equals(Store.text(f, "FollowedId"))
                        && !b(f, "IsPartner") && status(f) == 1).size(),
                "TotalRequests", store.where("follows", f -> myId.equals(Store.text(f, "FollowedId"))
                        && !b(f, "IsPartner") && status(f) == 2).size(),
                "TotalUserWellcoins", n(me, "TotalWellcoins"));
    }

    /** RequestType 1 the ones followed, 2 the followers, 3 the pending requests (own only). */
    private static JsonElement followUsers(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        int type = (int) call.num("RequestType");
        String partnerId = call.str("ViewedPartnerId");
        String userId = blank(call.str("ViewedUserId")) ? myId : call.str("ViewedUserId");
        boolean partner = blank(call.str("ViewedUserId")) && !blank(partnerId);
        String viewed = partner ? partnerId : userId;
        List<Person> people = new ArrayList<>();
        JsonObject viewedUser = partner ? null : Records.user(store, viewed);
        boolean hidden = !partner && (viewedUser == null || (!myId.equals(viewed) && b(viewedUser, "IsPrivate")
                && shown(store, myId, viewedUser, false) != 1));
        if (!hidden && (type == 2 || (type == 3 && myId.equals(viewed) && !partner))) {
            int wanted = type == 2 ? 1 : 2;
            for (JsonObject f : store.where("follows", f -> viewed.equals(Store.text(f, "FollowedId"))
                    && b(f, "IsPartner") == partner && status(f) == wanted)) {
                JsonObject user = Records.user(store, Store.text(f, "FollowerId"));
                if (user != null) {
                    people.add(new Person(user, false));
                }
            }
        } else if (!hidden && type == 1 && !partner) {
            for (JsonObject f : store.where("follows", f -> viewed.equals(Store.text(f, "FollowerId"))
                    && status(f) == 1)) {
                boolean isPartner = b(f, "IsPartner");
                JsonObject record = store.byId(isPartner ? "partners" : "users", Store.text(f, "FollowedId"));
                if (record != null) {
                    people.add(new Person(record, isPartner));
                }
            }
        }
        Collections.reverse(people);
        JsonArray result = new JsonArray();
        people.forEach(p -> result.add(row(call, myId, p)));
        return result;
    }

    // ---- invitations

    private static JsonElement invite(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        List<String> bad = new ArrayList<>();
        List<String> members = new ArrayList<>();
        List<String> send = new ArrayList<>();
        for (String email : emails(call.str("emailAddresses"))) {
            if (!EMAIL.matcher(email).matches()) {
                bad.add(email);
            } else if (store.first("users", u -> email.equalsIgnoreCase(Store.text(u, "Email"))) != null) {
                members.add(email);
            } else if (send.stream().noneMatch(email::equalsIgnoreCase)) {
                send.add(email);
            }
        }
        List<String> fresh = new ArrayList<>();
        for (String email : send) {
            if (store.first("invitations", i -> myId.equals(Store.text(i, "UserId"))
                    && email.equalsIgnoreCase(Store.text(i, "Email"))) == null) {
                fresh.add(email);
            }
        }
        int used = store.where("invitations", i -> myId.equals(Store.text(i, "UserId"))).size();
        String message;
        boolean succeeded = false;
        long earned = 0;
        if (send.isEmpty() && bad.isEmpty() && members.isEmpty()) {
            message = "Please enter at least one e-mail address.";
        } else if (!bad.isEmpty()) {
            message = (bad.size() == 1 ? bad.get(0) + " is not a valid e-mail address."
                    : String.join(", ", bad) + " are not valid e-mail addresses.") + " Please correct and try again.";
        } else if (send.isEmpty()) {
            message = members.size() == 1 ? members.get(0) + " is already a member."
                    : String.join(", ", members) + " are already members.";
        } else if (fresh.size() > INVITES_PER_USER - used) {
            message = "You can send " + Math.max(0, INVITES_PER_USER - used) + " more invitations.";
        } else {
            long now = System.currentTimeMillis();
            for (String email : send) {
                JsonObject old = store.first("invitations", i -> myId.equals(Store.text(i, "UserId"))
                        && email.equalsIgnoreCase(Store.text(i, "Email")));
                if (old != null) {
                    old.addProperty("TimeStamp", Records.date(now));
                } else {
                    store.add("invitations", obj("UserId", myId, "Email", email, "TimeStamp", Records.date(now)));
                }
            }
            earned = fresh.size() * INVITE_WELLCOINS;
            Records.addWellcoins(me, earned);
            succeeded = true;
            message = (send.size() == 1 ? "Your invitation was sent." : "Your " + send.size() + " invitations were sent.")
                    + (members.isEmpty() ? "" : " Already members: " + String.join(", ", members) + ".");
            used += fresh.size();
        }
        String code = "IXV" + myId;
        JsonArray existing = new JsonArray();
        members.forEach(existing::add);
        return obj("CurrentUserWellcoins", n(me, "CurrentWellcoins"),
                "EmailsSent", succeeded ? send.size() : 0,
                "ExistingUsers", existing,
                "InvitationCode", code,
                "InvitesRemaining", Math.max(0, INVITES_PER_USER - used),
                "TotalUserWellcoins", n(me, "TotalWellcoins"),
                "WellcoinsEarned", earned,
                "InviteURL", call.baseUrl + "invite/" + code,
                "Message", message,
                "Succeeded", succeeded,
                "GotFullWcForInvite", succeeded && fresh.size() == send.size());
    }

    // ---- family

    private static JsonElement addFamilyMember(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String name = form(call.str("name"));
        if (blank(name)) {
            return JsonNull.INSTANCE;
        }
        name = name.trim();
        String gender = blank(call.str("gender")) ? null
                : call.str("gender").trim().toUpperCase(Locale.US).startsWith("M") ? "Male" : "Female";
        long birth = birthDate(call.str("birthDate"));
        JsonObject child = obj("FirstName", name.split(" ")[0], "LastName", name.contains(" ")
                ? name.substring(name.indexOf(' ') + 1) : "", "FullName", name, "Sex", gender,
                "Birthdate", birth == Long.MIN_VALUE ? null : Records.date(birth),
                "Activities", form(call.str("activities")), "Interests", form(call.str("interests")),
                "About", form(call.str("tagline")),
                "UserRoleCode", "CH", "ParentUserId", Records.id(me), "ParentUserName", Store.text(me, "Username"),
                "CurrentWellcoins", 0, "TotalWellcoins", 0, "IsPrivate", b(me, "IsPrivate"), "IsEnabled", true);
        store.add("users", child);
        child.addProperty("PhotoPath", Records.picture(call, blank(call.str("photoName"))
                ? "user" + Records.id(child) + ".png" : call.str("photoName").trim()));
        return obj("Id", Records.id(child), "Name", name, "Photo", Store.text(child, "PhotoPath"));
    }

    private static JsonElement removeFamilyMember(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        String childId = call.str("childId");
        JsonObject child = childId == null ? null : Records.user(store, childId);
        if (child == null || !myId.equals(Store.text(child, "ParentUserId"))) {
            return obj("Succeeded", false, "Message", "This family member could not be found.");
        }
        store.remove("users", u -> u == child);
        store.remove("follows", f -> !b(f, "IsPartner") && (childId.equals(Store.text(f, "FollowerId"))
                || childId.equals(Store.text(f, "FollowedId"))));
        store.remove("notifications", n -> childId.equals(Store.text(n, "UserId")));
        return obj("Succeeded", true, "Message", Store.text(child, "FullName") + " was removed from your family.");
    }

    // ---- dashboard, leaderboard, top activities

    private static JsonElement dashboard(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        long weekStart = weekStart();
        Map<String, Long> byCategory = new LinkedHashMap<>();
        for (JsonObject tag : store.all("tags")) {
            byCategory.putIfAbsent(Store.text(tag, "Name"), 0L);
        }
        long week = 0;
        for (JsonObject post : posts(store, myId, weekStart)) {
            long wellcoins = n(post, "WellcoinsEarned");
            week += wellcoins;
            String category = category(store, Store.text(post, "ActivityId"));
            if (category != null) {
                byCategory.merge(category, wellcoins, Long::sum);
            }
        }
        JsonArray categories = new JsonArray();
        byCategory.forEach((name, wellcoins) -> categories.add(obj("CategoryName", name, "NumberOfWellcoins", wellcoins)));
        long logged = posts(store, myId, Long.MIN_VALUE).stream().filter(p -> !blank(Store.text(p, "ActivityId"))).count();
        return obj("ActivitiesLogged", logged,
                "CurrentWellcoins", n(me, "CurrentWellcoins"),
                "ProfilePhoto", photo(call, new Person(me, false)),
                "TotalWellcoins", n(me, "TotalWellcoins"),
                "WellcoinsEarnedThisWeek", week,
                "WellcoinsInEachCategory", categories);
    }

    /** Members ranked by wellcoins earned this week; the caller is always among the rows. */
    private static JsonElement leaderboard(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        Map<String, Long> earned = new HashMap<>();
        for (JsonObject post : posts(store, null, weekStart())) {
            earned.merge(Store.text(post, "UserId"), n(post, "WellcoinsEarned"), Long::sum);
        }
        List<JsonObject> users = members(store, null, u -> true);
        users.sort(Comparator.<JsonObject>comparingLong(u -> -earned.getOrDefault(Records.id(u), 0L))
                .thenComparing(u -> name(new Person(u, false)).toLowerCase()));
        List<JsonObject> shown = new ArrayList<>(users.subList(0, Math.min(LEADERBOARD_ROWS, users.size())));
        if (!shown.contains(me) && !"CH".equals(Store.text(me, "UserRoleCode"))) {
            shown.add(me);
        }
        JsonArray result = new JsonArray();
        for (JsonObject user : shown) {
            Person person = new Person(user, false);
            result.add(obj("Id", person.id(), "IsFollowedByCurrentUser", shown(store, myId, user, false) == 1,
                    "IsPartner", false, "Name", name(person), "Photo", photo(call, person),
                    "TotalWellcoins", earned.getOrDefault(person.id(), 0L), "UserName", Store.text(user, "Username")));
        }
        return result;
    }

    private static JsonElement topActivities(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String viewedId = blank(call.str("viewedUserId")) ? Records.id(me) : call.str("viewedUserId");
        JsonObject viewed = Records.user(store, viewedId);
        JsonArray result = new JsonArray();
        if (viewed == null || (!viewedId.equals(Records.id(me)) && b(viewed, "IsPrivate")
                && shown(store, Records.id(me), viewed, false) != 1)) {
            return result;
        }
        Map<String, Long> earned = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        for (JsonObject post : posts(store, viewedId, Long.MIN_VALUE)) {
            String activityId = Store.text(post, "ActivityId");
            if (!blank(activityId)) {
                earned.merge(activityId, n(post, "WellcoinsEarned"), Long::sum);
                names.putIfAbsent(activityId, activityName(store, activityId, post));
            }
        }
        earned.entrySet().stream()
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .limit(TOP_ACTIVITIES)
                .forEach(e -> result.add(obj("ActivityId", e.getKey(), "ActivityName", names.get(e.getKey()),
                        "WellcoinsEarned", e.getValue())));
        return result;
    }

    // ---- notifications

    private static JsonElement notifications(Call call) {
        JsonObject me = me(call);
        String myId = Records.id(me);
        List<JsonObject> mine = call.store.where("notifications", n -> myId.equals(Store.text(n, "UserId")));
        mine.sort(Comparator.<JsonObject>comparingLong(n -> -millis(n.get("TimeStamp")))
                .thenComparingLong(note -> -n(note, "ID")));
        int limit = (int) call.num("NumberOfRecords");
        JsonArray list = new JsonArray();
        for (JsonObject n : mine.subList(0, limit > 0 ? Math.min(limit, mine.size()) : mine.size())) {
            String photo = Store.text(n, "Photo");
            list.add(obj("Id", Records.id(n), "CategoryType", Store.text(n, "CategoryType"),
                    "CategoryTypeId", Store.text(n, "CategoryTypeId"), "Message", Store.text(n, "Message"),
                    "Photo", blank(photo) || photo.startsWith("http") ? photo : Records.picture(call, photo),
                    "TimeStamp", Records.date(call.store, me, millis(n.get("TimeStamp")))));
        }
        return obj("CurrentWellcoins", n(me, "CurrentWellcoins"), "TotalCount", mine.size(),
                "NotificationResponseList", list);
    }

    // ---- helpers

    /** The user of the request's token ("token", or "Token" in the older requests). */
    private static JsonObject me(Call call) {
        return call.user(call.str("token") != null ? call.str("token") : call.str("Token"));
    }

    /** The user's Facebook identifier, or null. */
    private static String facebookId(JsonObject user) {
        return Store.text(user, "FacebookId");
    }

    /** The members other than exceptId (null: all) and other than children, that pass the filter. */
    private static List<JsonObject> members(Store store, String exceptId, Predicate<JsonObject> filter) {
        return store.where("users", u -> !Records.id(u).equals(exceptId) && !"CH".equals(Store.text(u, "UserRoleCode"))
                && filter.test(u));
    }

    /** The followed user or partner of a FollowUserRequest, or null when it does not exist. */
    private static Person target(Call call) {
        String partnerId = call.str("followedPartnerId");
        if (!blank(partnerId)) {
            JsonObject partner = call.store.byId("partners", partnerId);
            return partner == null ? null : new Person(partner, true);
        }
        String userId = call.str("followedUserId");
        JsonObject user = blank(userId) ? null : Records.user(call.store, userId);
        return user == null ? null : new Person(user, false);
    }

    private static JsonObject followAnswer(Call call, boolean succeeded, String message, int status, Person target) {
        return obj("Succeeded", succeeded, "Message", message, "CurrentStatus", status,
                "UserId", target == null ? null : target.id(),
                "DisplayName", target == null ? null : name(target),
                "IsPartnerUser", target != null && target.partner(),
                "Photo", target == null ? null : photo(call, target));
    }

    /** A row of the find-friends and follow lists, with the caller's follow status towards it. */
    private static JsonObject row(Call call, String myId, Person person) {
        return obj("UserId", person.id(), "UserName", name(person), "Photo", photo(call, person),
                "IsPartner", person.partner(),
                "FollowStatus", Records.shownFollowStatus(call.store, myId, person.id(), person.partner()));
    }

    private static JsonObject follow(Store store, String followerId, String followedId, boolean partner) {
        return store.first("follows", f -> followerId.equals(Store.text(f, "FollowerId"))
                && followedId.equals(Store.text(f, "FollowedId")) && b(f, "IsPartner") == partner);
    }

    private static int status(JsonObject follow) {
        return (int) n(follow, "Status");
    }

    /** The screen's status of a follow record: 1 following, 0 pending. */
    private static int shown(JsonObject follow) {
        return status(follow) == 1 ? 1 : 0;
    }

    private static int shown(Store store, String myId, JsonObject record, boolean partner) {
        return Records.shownFollowStatus(store, myId, Records.id(record), partner);
    }

    /** Drops the "FR" notification that the follower's request gave the user. */
    private static void dropRequestNotification(Store store, String userId, String followerId) {
        store.remove("notifications", n -> userId.equals(Store.text(n, "UserId"))
                && "FR".equals(Store.text(n, "CategoryType")) && followerId.equals(Store.text(n, "CategoryTypeId")));
    }

    private static String name(Person person) {
        JsonObject r = person.record();
        String name = person.partner() ? first(Store.text(r, "Name"), Store.text(r, "PartnerName"))
                : first(Store.text(r, "FullName"), ((Store.text(r, "FirstName") == null ? "" : Store.text(r, "FirstName"))
                + " " + (Store.text(r, "LastName") == null ? "" : Store.text(r, "LastName"))).trim(),
                Store.text(r, "Username"));
        return name == null ? "" : name;
    }

    /** The picture address of a user ("PhotoPath") or partner ("Photo"): kept address, name, or a placeholder. */
    private static String photo(Call call, Person person) {
        JsonObject r = person.record();
        String photo = person.partner() ? first(Store.text(r, "Photo"), Store.text(r, "PartnerPhoto"))
                : Store.text(r, "PhotoPath");
        if (blank(photo)) {
            return Records.picture(call, (person.partner() ? "partner" : "user") + person.id() + ".png");
        }
        return photo.startsWith("http") ? photo : Records.picture(call, photo);
    }

    private static boolean matches(Person person, String search) {
        JsonObject r = person.record();
        for (String key : person.partner() ? new String[]{"Name", "PartnerName"}
                : new String[]{"Username", "FirstName", "LastName", "FullName", "Email"}) {
            String value = Store.text(r, key);
            if (value != null && value.toLowerCase().contains(search)) {
                return true;
            }
        }
        return name(person).toLowerCase().contains(search);
    }

    /** The user's (null: everyone's) posts that are not deleted, recorded at or after since. */
    private static List<JsonObject> posts(Store store, String userId, long since) {
        return store.where("posts", p -> (userId == null || userId.equals(Store.text(p, "UserId")))
                && !b(p, "IsDeleted") && millis(p.get("TimeRecorded")) >= since);
    }

    /** The name of the first category ("tags") of the activity, or null. */
    private static String category(Store store, String activityId) {
        if (blank(activityId)) {
            return null;
        }
        JsonObject link = store.first("activityTags", l -> activityId.equals(Store.text(l, "ActivityId")));
        JsonObject tag = link == null ? null : store.first("tags",
                t -> Store.text(link, "TagId").equals(first(Store.text(t, "Id"), Store.text(t, "ID"))));
        return tag == null ? null : Store.text(tag, "Name");
    }

    private static String activityName(Store store, String activityId, JsonObject post) {
        JsonObject activity = store.first("activities",
                a -> activityId.equals(first(Store.text(a, "Id"), Store.text(a, "ID"))));
        return first(activity == null ? null : Store.text(activity, "Name"), Store.text(post, "ActivityName"),
                Store.text(post, "AliasName"), "Activity");
    }

    /** Sunday 00:00 UTC of the current week. */
    private static long weekStart() {
        return LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
                .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** The child's birth date as the profile form sends it ("MMMM dd, yyyy"); Long.MIN_VALUE when unreadable. */
    private static long birthDate(String text) {
        if (blank(text)) {
            return Long.MIN_VALUE;
        }
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    /** The addresses of a comma- (or semicolon-) separated list, trimmed and unquoted. */
    private static List<String> emails(String text) {
        List<String> result = new ArrayList<>();
        if (text != null) {
            for (String part : text.split("[,;]")) {
                String email = part.trim().replaceAll("^['\"]+|['\"]+$", "").trim();
                if (!email.isEmpty()) {
                    result.add(email);
                }
            }
        }
        return result;
    }

    /** A profile form's text as the app sends it: "%20" after an ending dot, "%A5" for "/". */
    private static String form(String text) {
        return text == null ? null : text.replace("%A5", "/").replace("%20", " ").trim();
    }
}
