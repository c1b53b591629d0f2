// Part of the backend stand-in (see BackendServer): activity catalogue, claims, activity stream, verification, places.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

import static stubs.backend.Records.b;
import static stubs.backend.Records.blank;
import static stubs.backend.Records.first;
import static stubs.backend.Records.millis;
import static stubs.backend.Records.n;
import static stubs.backend.Records.obj;
import static stubs.backend.Records.s;
import static stubs.backend.Records.split;

/**
 * Collections (seed part seed-posts.json):
 * "activities", the catalogue, one record per activity whose ID is both its alias id and its activity id: Name,
 * SortName, UnitTypeId (0 none, 1..5), IsAmountSectionEnabled, BaseIxvavelValue (wellcoins per whole 10 units, as
 * the app counts them, or per claim when the amount is off), ActivityAmount (default amount), MaxValue (amount a day,
 * or claims a day when the amount is off), IsDefault, IsCustom, IsFixedAmount, ShouldDisplayHidden, ShortDescription,
 * LongDescription, ExtraSearchTerms, ThirdPartyProviders; "tags" (Name, DailyLimit: wellcoins a day);
 * "activityTags" (ActivityId, TagId); "unitTypes" (Type, MaxValueAllowed); each record of these four may carry
 * TimeChanged (millis, when it last changed). "places" (Name, Latitude, Longitude, FoursquareId, CategoryId), besides
 * the "Locations" of "partners".
 * "posts" (see Records.addPost): UserId ("0" for Ixvavel), Type, Description, TimeRecorded and TimeCompleted
 * (millis), IsPrivate, IsDeleted; claims (type 3) add ActivityId, AliasId, Amount, Photo (a kept file's name),
 * Location, PartnerId, TaggedIds, ValidationOption (0 none, 1 community, 2 friend, 3 private, 4 Fitbit, 8 third
 * party), ValidatorUserId, SourceApp, InitialWellcoinsEarned, PartnerExtraWc, SharingExtraWc, TaggingExtraWc,
 * VerificationWellcoinsEarned, WellcoinsEarned (their sum; likes are not in it), IsActivityValidated,
 * ValidatingUserName, ValidationClosed; posts on another's stream (type 6) OnUserId or OnPartnerId; Ixvavel
 * messages (type 11) ReadBy. "comments" (PostId, UserId, Text, TimeStamp), "likes" (PostId, UserId), "votes"
 * (PostId, UserId, Score), "reports" (PostId, UserId, Reason), "photos" (FileName, UserId): kept uploads.
 */
final class Posts {

    private static final long DAY = 86_400_000L;
    /** The units that BaseIxvavelValue pays for, in any unit, as the app counts them. */
    private static final long STEP = 10;
    private static final String SEPARATOR = "\u00a5";
    private static final int COMMUNITY = 1;
    private static final int FRIEND = 2;
    private static final int PRIVATE = 3;
    private static final int THIRD_PARTY = 8;
    /** Votes after which the community's average score decides a photo claim (3 and above verifies). */
    private static final int VOTES_TO_DECIDE = 3;
    private static final long VERIFICATION_WELLCOINS = 2;
    private static final long VALIDATOR_WELLCOINS = 1;
    private static final long PARTNER_WELLCOINS = 3;
    private static final long PLACE_WELLCOINS = 1;
    private static final int MAX_UPLOAD_BYTES = 8 * 1024 * 1024;
    private static final int TOP_EARNERS = 3;

    private Posts() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("ShouldSyncWithDatabase", Posts::shouldSync);
        endpoints.put("SyncSqliteWithWellcoinDatabaseV34", Posts::sync);
        endpoints.put("GetActivitiesForRightNow", call -> rightNow(call, false));
        endpoints.put("GetActivitiesForRightNowForTutorial", call -> rightNow(call, true));
        endpoints.put("GetActivityByIdV211", Posts::activityById);
        endpoints.put("GetActivityAliasDetails", Posts::aliasDetails);
        endpoints.put("GetRemainingAmountForActivity", Posts::remainingAmount);
        endpoints.put("SelectActivityV205", Posts::selectActivity);
        endpoints.put("LogActivity", Posts::logActivity);
        endpoints.put("UserOrChildFileUploadV204", call -> upload(call, false));
        endpoints.put("UploadNewChildPhoto", call -> upload(call, true));
        endpoints.put("DeleteUserPhoto", Posts::deletePhoto);
        endpoints.put("GetActivityStreamV201", Posts::stream);
        endpoints.put("MarkIxvavelMessageAsReadForUser", Posts::markMessagesRead);
        endpoints.put("PostOnUserStreamV3", Posts::postOnStream);
        endpoints.put("GetSelectedActivityDetails", Posts::detailsWithComments);
        endpoints.put("GetSelectedActivityDetailsV206",
                call -> postJson(call, visiblePost(call, me(call)), Records.id(me(call))));
        endpoints.put("GetCommentsForPost", call -> comments(call, visiblePost(call, me(call))));
        endpoints.put("AddCommentForSelectedActivityV3", Posts::addComment);
        endpoints.put("EditCommentText", Posts::editComment);
        endpoints.put("AddLikeForSelectedActivity", Posts::addLike);
        endpoints.put("GetLikeDetails", Posts::likeDetails);
        endpoints.put("EditSelectedActivityDescription", Posts::editDescription);
        endpoints.put("MarkSelectedActivityPostAsPrivate", Posts::makePrivate);
        endpoints.put("MarkSelectedActivityPostAsDeleted", Posts::deletePost);
        endpoints.put("CancelActivityValidation", Posts::cancelValidation);
        endpoints.put("GetAllActivitiesToValidate", Posts::toValidate);
        endpoints.put("ValidateActivityByPhoto", Posts::validateByPhoto);
        endpoints.put("ValidateActivityByFriend", Posts::validateByFriend);
        endpoints.put("ReportPhoto", Posts::reportPhoto);
        endpoints.put("GetTaggingFriends", call -> friendsJson(call, null));
        endpoints.put("GetListOfFriendsForActivity", call -> friendsJson(call, call.str("searchString")));
        endpoints.put("GetPlacesFromFoursquareV37", Posts::places);
    }

    // ---- catalogue

    /** A sync (its SyncTimeStamp, on the member's clock) from before the catalogue last changed is out of date. */
    private static JsonElement shouldSync(Call call) {
        Store store = call.store;
        long changed = 0;
        for (String collection : new String[] {"activities", "activityTags", "tags", "unitTypes"}) {
            for (JsonObject record : store.all(collection)) {
                changed = Math.max(changed, n(record, "TimeChanged"));
            }
        }
        return new JsonPrimitive(millis(call.get("lastSyncDateTime")) < Records.local(store, me(call), changed));
    }

    private static JsonElement sync(Call call) {
        Store store = call.store;
        String myId = Records.id(me(call));
        JsonArray activities = new JsonArray();
        for (JsonObject a : store.all("activities")) {
            String id = Records.id(a);
            activities.add(obj("Id", id, "ActivityId", id, "Name", s(a, "Name"), "CustomName", s(a, "CustomName"),
                    "SortName", first(s(a, "SortName"), s(a, "Name")), "ShortDescription", s(a, "ShortDescription"),
                    "LongDescription", s(a, "LongDescription"), "ExtraSearchTerms", s(a, "ExtraSearchTerms"),
                    "ActivityAmount", n(a, "ActivityAmount"), "AliasAmount", n(a, "ActivityAmount"),
                    "AliasPartnerId", s(a, "PartnerId"), "AliasPartnerName", partnerName(store, s(a, "PartnerId")),
                    "BaseIxvavelValue", n(a, "BaseIxvavelValue"), "IsAmountSectionEnabled", b(a, "IsAmountSectionEnabled"),
                    "IsCustom", b(a, "IsCustom"), "IsDefault", b(a, "IsDefault"), "IsFixedAmount", b(a, "IsFixedAmount"),
                    "MaxValue", n(a, "MaxValue"), "ShouldDisplayHidden", b(a, "ShouldDisplayHidden"),
                    "ThirdPartyProviders", s(a, "ThirdPartyProviders"), "UnitTypeId", n(a, "UnitTypeId"),
                    "TotalCount", store.where("posts", p -> id.equals(s(p, "ActivityId")) && !b(p, "IsDeleted")).size()));
        }
        JsonArray links = new JsonArray();
        store.all("activityTags").forEach(l -> links.add(obj("ActivityId", n(l, "ActivityId"), "TagId", n(l, "TagId"))));
        JsonArray tags = new JsonArray();
        store.all("tags").forEach(t -> tags.add(obj("Id", n(t, "ID"), "Name", s(t, "Name"),
                "DailyLimit", n(t, "DailyLimit"))));
        JsonArray units = new JsonArray();
        store.all("unitTypes").forEach(u -> units.add(obj("Id", n(u, "ID"), "Type", s(u, "Type"),
                "MaxValueAllowed", n(u, "MaxValueAllowed"))));
        boolean withPhoto = store.first("posts", p -> myId.equals(s(p, "UserId")) && !blank(s(p, "Photo"))) != null;
        return obj("Activities", activities, "ActivityTagIds", links, "Tags", tags, "UnitTypes", units,
                "SyncTimeStamp", Records.date(store, me(call), System.currentTimeMillis()),
                "UserMadeClaimWithPhoto", withPhoto);
    }

    /**
     * The user's own recent activities first (IsFromUser), then the default ones, then the rest; the tutorial gets the
     * default ones.
     */
    private static JsonElement rightNow(Call call, boolean tutorial) {
        Store store = call.store;
        String myId = Records.id(me(call));
        Set<String> ids = new LinkedHashSet<>();
        Set<String> mine = new LinkedHashSet<>();
        if (!tutorial) {
            List<JsonObject> claims = store.where("posts", p -> myId.equals(s(p, "UserId")) && !blank(s(p, "ActivityId")));
            claims.sort(newestFirst());
            claims.forEach(p -> mine.add(s(p, "ActivityId")));
            ids.addAll(mine);
        }
        List<JsonObject> catalogue = store.where("activities", a -> !b(a, "ShouldDisplayHidden") && !b(a, "IsCustom")
                && (!tutorial || b(a, "IsDefault")));
        catalogue.sort(Comparator.<JsonObject, Boolean>comparing(a -> !b(a, "IsDefault"))
                .thenComparing(a -> first(s(a, "SortName"), s(a, "Name")).toLowerCase()));
        catalogue.forEach(a -> ids.add(Records.id(a)));
        long limit = call.num("noOfRecordsToReturn");
        JsonArray result = new JsonArray();
        for (String id : ids) {
            JsonObject a = store.byId("activities", id);
            if (a == null || (limit > 0 && result.size() >= limit)) {
                continue;
            }
            boolean byAmount = b(a, "IsAmountSectionEnabled");
            result.add(obj("Id", id, "Name", s(a, "Name"), "IsFromUser", mine.contains(id),
                    "PerStep", byAmount ? perStep(store, a) : null,
                    "Wellcoins", wellcoins(a, byAmount ? n(a, "ActivityAmount") : 1)));
        }
        return result;
    }

    private static JsonElement activityById(Call call) {
        Store store = call.store;
        me(call);
        JsonObject a = activity(store, call.str("activityId"));
        if (a == null) {
            throw new Refusal(404, "No such activity");
        }
        JsonArray pairs = new JsonArray();
        for (long amount : amounts(store, a)) {
            pairs.add(obj("Key", amount, "Value", wellcoins(a, amount)));
        }
        String partnerId = s(a, "PartnerId");
        return obj("AliasName", s(a, "Name"), "BaseIxvavelValue", n(a, "BaseIxvavelValue"),
                "IsAmountSectionEnabled", b(a, "IsAmountSectionEnabled"), "UnitType", unit(store, a),
                "AliasIsFixedAmount", b(a, "IsFixedAmount"), "AmountAndWellcoinsPerAmount", pairs,
                "ActivityAmount", n(a, "ActivityAmount"), "ThirdPartyProviders", s(a, "ThirdPartyProviders"),
                "PartnerId", partnerId, "PartnerName", partnerName(store, partnerId),
                "PartnerFoursquareId", blank(partnerId) ? null : "partner-" + partnerId);
    }

    /**
     * Path /token/userId/activityId/time: the activity and the members who earned most with it. The alias is the
     * catalogue activity itself, so it has no amount of its own (AliasAmount null).
     */
    private static JsonElement aliasDetails(Call call) {
        Store store = call.store;
        call.user(call.segment(0));
        JsonObject a = activity(store, call.segment(2));
        if (a == null) {
            throw new Refusal(404, "No such activity");
        }
        String id = Records.id(a);
        Map<String, Long> earned = new HashMap<>();
        for (JsonObject p : store.where("posts",
                p -> id.equals(s(p, "ActivityId")) && !b(p, "IsDeleted") && !b(p, "IsPrivate"))) {
            earned.merge(s(p, "UserId"), n(p, "WellcoinsEarned"), Long::sum);
        }
        JsonArray top = new JsonArray();
        earned.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(e -> {
            JsonObject u = Records.user(store, e.getKey());
            if (u != null && top.size() < TOP_EARNERS) {
                top.add(obj("UserId", e.getKey(), "FirstName", s(u, "FirstName"), "LastName", s(u, "LastName"),
                        "Username", s(u, "Username"), "UserPhoto", userPhoto(call, u), "WellcoinsEarned", e.getValue()));
            }
        });
        return obj("ActivityAlias", obj("ActivityAmount", n(a, "ActivityAmount"),
                "ActivityBaseIxvavelValue", n(a, "BaseIxvavelValue"),
                "ActivityIsAmountSectionEnabled", b(a, "IsAmountSectionEnabled"), "ActivityName", s(a, "Name"),
                "ActivityUnit", unit(store, a), "AliasName", s(a, "Name"), "AliasAmount", null,
                "IsHidden", b(a, "ShouldDisplayHidden")), "TopEarners", top);
    }

    /** What the user may still claim of the activity on the day of "dateTime": an amount, or claims when it has none. */
    private static JsonElement remainingAmount(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        JsonObject a = activity(store, call.str("activityId"));
        if (a == null) {
            throw new Refusal(404, "No such activity");
        }
        long when = millis(call.get("dateTime"));
        long day = (when == Long.MIN_VALUE ? System.currentTimeMillis() : when) / DAY;
        String myId = Records.id(me);
        long left = Math.max(0, maxValue(store, a) - used(store, myId, a, day));
        long tagLeft = tagLeft(store, myId, a, day);
        long base = n(a, "BaseIxvavelValue");
        if (b(a, "IsAmountSectionEnabled")) {
            if (base > 0 && tagLeft < Long.MAX_VALUE) {
                left = Math.min(left, tagLeft * STEP / base);
            }
        } else if (tagLeft < base) {
            left = 0;
        }
        return new JsonPrimitive(String.valueOf(left));
    }

    // ---- claims

    private static JsonElement selectActivity(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        JsonObject a = activity(store, call.str("activityId"));
        if (a == null) {
            return obj("Succeeded", false, "Message", "This activity is not available any more.");
        }
        boolean byAmount = b(a, "IsAmountSectionEnabled");
        long amount = byAmount ? (call.num("amount") > 0 ? call.num("amount") : n(a, "ActivityAmount")) : 0;
        JsonObject unit = store.byId("unitTypes", n(a, "UnitTypeId"));
        if (byAmount && unit != null && amount > n(unit, "MaxValueAllowed")) {
            return obj("Succeeded", false, "Message", "Please choose at most " + n(unit, "MaxValueAllowed") + " "
                    + s(unit, "Type").toLowerCase() + ".");
        }
        int option = (int) call.num("validationOption");
        String photo = blank(call.str("photo")) ? null : call.str("photo");
        JsonObject validator = null;
        if (option == FRIEND) {
            String username = call.str("toBeValidatedByUsername");
            validator = blank(username) ? null
                    : store.first("users", u -> username.equalsIgnoreCase(s(u, "Username")));
            if (validator == null || validator == me) {
                return obj("Succeeded", false, "Message", "We could not find the member you asked to verify this activity.");
            }
        }
        if (option == COMMUNITY && photo == null) {
            return obj("Succeeded", false, "Message", "Add a photo to have the community verify this activity.");
        }
        long completed = utc(call.str("dateTimeSelected"));
        List<String> tagged = new ArrayList<>();
        for (String id : split(call.str("taggedIds"))) {
            if (!id.equals(Records.id(me)) && Records.user(store, id) != null && !tagged.contains(id)) {
                tagged.add(id);
            }
        }
        String partnerId = call.str("fkPartnerId");
        JsonObject partner = blank(partnerId) ? null : store.byId("partners", partnerId);
        boolean place = partner == null && (!blank(call.str("location")) || !blank(call.str("foursquareId")));
        int shares = (call.bool("shareOnTwitter") ? 1 : 0) + (call.bool("shareOnFacebook") ? 1 : 0)
                + (call.bool("shareOnFoursquare") ? 1 : 0);
        Limit limit = limit(store, Records.id(me), a, byAmount ? amount : 1, completed / DAY, false);
        JsonArray taggedIds = new JsonArray();
        tagged.forEach(taggedIds::add);
        JsonObject post = addClaim(store, me, a, amount, completed, option, limit, call.str("descriptionComment"),
                partner != null ? PARTNER_WELLCOINS : place ? PLACE_WELLCOINS : 0, shares, tagged.isEmpty() ? 0 : 1,
                "Photo", photo, "PhotoHash", call.str("photoHash"),
                "Location", partner != null ? null : call.str("location"),
                "FoursquareId", call.str("foursquareId"), "PartnerId", partner == null ? null : Records.id(partner),
                "TaggedIds", taggedIds, "ValidatorUserId", validator == null ? null : Records.id(validator),
                "VideoUrl", call.str("videoUrl"), "EmbededVideoUrl", call.str("embededVideoUrl"));
        String postId = Records.id(post);
        String myName = name(me);
        for (String id : tagged) {
            Records.notify(store, id, "AD", postId, myName + " tagged you in " + s(a, "Name") + ".", userPhoto(call, me));
        }
        if (validator != null) {
            Records.notify(store, Records.id(validator), "VA", postId,
                    myName + " asked you to verify their " + s(a, "Name") + ".", userPhoto(call, me));
        }
        long earned = n(post, "WellcoinsEarned");
        String message = limit.earned == 0 && limit.full > 0
                ? "You have earned the maximum amount of Wellcoins for " + s(a, "Name") + " today."
                : limit.byTag ? "You have reached today's Wellcoins limit for this category." : null;
        return obj("Succeeded", true, "WellcoinsEarned", earned, "ActivityName", s(a, "Name"),
                "PeriodAmountExceeded", limit.byActivity || limit.byTag, "TimePeriod", "Day",
                "MessageResultCode", message == null ? 0 : 1, "Message", message,
                "CurrentUserWellcoins", String.valueOf(n(me, "CurrentWellcoins")),
                "TotalUserWellcoins", String.valueOf(n(me, "TotalWellcoins")));
    }

    /** Google Fit items: each a claim like SelectActivityV205, verified by its source (option 8). */
    private static JsonElement logActivity(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        JsonArray items = new JsonArray();
        long total = 0;
        int logged = 0;
        int failed = 0;
        for (JsonElement element : call.arr("activityItems")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject a = activity(store, first(s(item, "aliasId"), s(item, "activityId")));
            if (a == null) {
                failed++;
                items.add(obj("ActivityId", s(item, "activityId"), "ActivityName", "", "WasLogged", false,
                        "LimitPerIntervalExcedeed", false, "WellcoinsEarned", 0, "Message", "Unknown activity."));
                continue;
            }
            boolean byAmount = b(a, "IsAmountSectionEnabled");
            long amount = byAmount ? Math.max(0, n(item, "amount")) : 0;
            long completed = millis(item.get("timeCompleted"));
            if (completed == Long.MIN_VALUE || completed > System.currentTimeMillis()) {
                completed = System.currentTimeMillis();
            }
            long day = completed / DAY;
            long left = Math.max(0, maxValue(store, a) - used(store, Records.id(me), a, day));
            Limit limit = limit(store, Records.id(me), a, byAmount ? amount : 1, day, true);
            if (left == 0 || limit.earned == 0) {
                items.add(obj("ActivityId", Records.id(a), "ActivityName", s(a, "Name"), "WasLogged", false,
                        "LimitPerIntervalExcedeed", true, "WellcoinsEarned", 0,
                        "Message", "You have earned the maximum amount of Wellcoins for " + s(a, "Name") + " today."));
                continue;
            }
            long counted = byAmount ? Math.min(amount, left) : 0;
            String source = first(s(item, "sourceApp"), "Recorded via Google Fit");
            JsonObject post = addClaim(store, me, a, counted, completed, THIRD_PARTY, limit, source, 0, 0, 0,
                    "SourceApp", source);
            long earned = n(post, "WellcoinsEarned");
            total += earned;
            logged++;
            items.add(obj("ActivityId", Records.id(a), "ActivityName", s(a, "Name"), "WasLogged", true,
                    "LimitPerIntervalExcedeed", limit.byActivity || limit.byTag, "WellcoinsEarned", earned,
                    "Message", s(a, "Name") + " was logged."));
        }
        boolean allFailed = failed > 0 && failed == items.size();
        String message = logged > 0 ? "You logged " + logged + (logged == 1 ? " activity." : " activities.")
                : allFailed ? "These activities could not be logged." : "Nothing more to earn for these activities today.";
        return obj("Succeeded", logged > 0, "ServerErrorForAllActivities", allFailed, "Message", message,
                "WellcoinsEarned", total, "ActivityItems", items);
    }

    /** Wellcoins a claim earns within the activity's daily amount and its categories' daily limits. */
    private record Limit(long full, long earned, boolean byActivity, boolean byTag) {
    }

    /** fit: a Google Fit item, which earns what the app's Fit screen shows for it (fitWellcoins). */
    private static Limit limit(Store store, String userId, JsonObject a, long amount, long day, boolean fit) {
        boolean byAmount = b(a, "IsAmountSectionEnabled");
        long left = Math.max(0, maxValue(store, a) - used(store, userId, a, day));
        long counted = byAmount ? Math.min(amount, left) : (left > 0 ? 1 : 0);
        long full = fit ? fitWellcoins(a, amount) : wellcoins(a, amount);
        long earned = fit ? fitWellcoins(a, counted) : wellcoins(a, counted);
        long tagLeft = tagLeft(store, userId, a, day);
        return new Limit(full, Math.min(earned, tagLeft), earned < full, earned > tagLeft);
    }

    /** Adds the claim's post and its wellcoins to the user; the extras count only when the claim earned any. */
    private static JsonObject addClaim(Store store, JsonObject user, JsonObject a, long amount, long completed, int option,
                                       Limit limit, String description, long placeExtra, long shareExtra, long tagExtra,
                                       Object... keyValues) {
        boolean extras = limit.earned > 0;
        long total = limit.earned + (extras ? placeExtra + shareExtra + tagExtra : 0);
        JsonObject post = Records.addPost(store, user, 3, blank(description) ? null : description.trim(), keyValues);
        post.addProperty("ActivityId", Records.id(a));
        post.addProperty("AliasId", Records.id(a));
        post.addProperty("Amount", amount);
        post.addProperty("TimeCompleted", Math.min(completed, n(post, "TimeRecorded")));
        post.addProperty("IsPrivate", option == PRIVATE);
        post.addProperty("ValidationOption", option);
        post.addProperty("InitialWellcoinsEarned", limit.earned);
        post.addProperty("PartnerExtraWc", extras ? placeExtra : 0);
        post.addProperty("SharingExtraWc", extras ? shareExtra : 0);
        post.addProperty("TaggingExtraWc", extras ? tagExtra : 0);
        post.addProperty("WellcoinsEarned", total);
        post.addProperty("CappedByActivity", limit.byActivity);
        post.addProperty("CappedByTag", limit.byTag);
        Records.addWellcoins(user, total);
        return post;
    }

    // ---- uploads

    /**
     * JSON with "FileData", a Base64 JPEG: kept under a new name; a profile photo also becomes the user's (or child's)
     * picture.
     */
    private static JsonElement upload(Call call, boolean child) {
        Store store = call.store;
        String username = call.str("username");
        JsonObject user = blank(username) ? null : store.first("users", u -> username.equalsIgnoreCase(s(u, "Username")));
        if (user == null && !blank(call.str("userId"))) {
            user = Records.user(store, call.str("userId"));
        }
        if (user == null) {
            throw new Refusal(401, "Unknown user");
        }
        JsonObject answer = obj("Succeded", false, "FileMissing", false, "InvalidFile", false,
                "FileSizeExceededQuota", false);
        String data = call.str("FileData");
        if (blank(data)) {
            answer.addProperty("FileMissing", true);
            return answer;
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length < 3 || (bytes[0] & 0xFF) != 0xFF || (bytes[1] & 0xFF) != 0xD8) {
            answer.addProperty("InvalidFile", true);
            return answer;
        }
        if (bytes.length > MAX_UPLOAD_BYTES) {
            answer.addProperty("FileSizeExceededQuota", true);
            return answer;
        }
        long now = System.currentTimeMillis();
        String base = first(call.str("fileName"), "photo" + now).replaceAll("[^A-Za-z0-9_-]", "");
        String name = "u" + Records.id(user) + "-" + (blank(base) ? "photo" + now : base) + ".jpg";
        store.putFile(name, bytes);
        store.remove("photos", p -> name.equals(s(p, "FileName")));
        store.add("photos", obj("FileName", name, "UserId", Records.id(user), "TimeStamp", now));
        String address = Records.picture(call, name);
        if (!child && !call.bool("isActivityPhoto")) {
            String childId = call.str("childId");
            JsonObject owner = user;
            if (!blank(childId)) {
                JsonObject kid = Records.user(store, childId);
                owner = kid != null && Records.id(user).equals(s(kid, "ParentUserId")) ? kid : null;
            }
            if (owner != null) {
                owner.addProperty("PhotoPath", address);
            }
        }
        return obj("Succeded", true, "FileMissing", false, "InvalidFile", false, "FileSizeExceededQuota", false,
                "FileName", name, "SmallFilePath", address, "PhotoHash", sha1(bytes), "DateCreated", Records.date(now));
    }

    private static JsonElement deletePhoto(Call call) {
        Store store = call.store;
        String myId = Records.id(me(call));
        String name = call.str("fileName");
        boolean mine = !blank(name)
                && store.remove("photos", p -> name.equals(s(p, "FileName")) && myId.equals(s(p, "UserId")));
        if (mine) {
            store.putFile(name, null);
        }
        return new JsonPrimitive(mine);
    }

    // ---- stream

    /**
     * feedType 1 everyone; 2 the user and the members they follow, or with aliasId everyone's claims of that
     * activity; 3 a user's stream (viewedUserId, the user by default) or a partner's (viewedPartnerId). Newest
     * first, pages of "rows" counted from 1, later pages only up to firstActivityStreamId.
     */
    private static JsonElement stream(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        Set<String> followed = followed(store, myId);
        int feed = (int) call.num("feedType");
        String aliasId = call.str("aliasId");
        String partnerId = call.str("viewedPartnerId");
        String viewed = first(call.str("viewedUserId"), myId);
        Predicate<JsonObject> inFeed;
        if (!blank(aliasId)) {
            inFeed = p -> aliasId.equals(s(p, "AliasId"));
        } else if (feed == 3 && !blank(partnerId)) {
            inFeed = p -> partnerId.equals(s(p, "PartnerId")) || partnerId.equals(s(p, "OnPartnerId"));
        } else if (feed == 3) {
            inFeed = p -> viewed.equals(s(p, "UserId")) || viewed.equals(s(p, "OnUserId")) || taggedIds(p).contains(viewed);
        } else if (feed == 2) {
            inFeed = p -> myId.equals(s(p, "UserId")) || followed.contains(s(p, "UserId")) || myId.equals(s(p, "OnUserId"))
                    || n(p, "Type") == 11;
        } else {
            inFeed = p -> true;
        }
        long anchor = blank(call.str("firstActivityStreamId")) || call.num("page") <= 1 ? Long.MAX_VALUE
                : call.num("firstActivityStreamId");
        List<JsonObject> posts = store.where("posts", p -> !b(p, "IsDeleted") && visible(store, p, myId, followed)
                && n(p, "ID") <= anchor && inFeed.test(p));
        posts.sort(newestFirst());
        JsonArray activities = new JsonArray();
        List<String> messageIds = new ArrayList<>();
        for (JsonObject post : page(posts, call.num("page"), call.num("rows"))) {
            activities.add(obj("RegularActivity", postJson(call, post, myId), "BonusActivities", new JsonArray()));
            if (n(post, "Type") == 11) {
                messageIds.add(Records.id(post));
            }
        }
        return obj("Activities", activities, "WCMessageIds", String.join(",", messageIds));
    }

    private static JsonElement markMessagesRead(Call call) {
        Store store = call.store;
        String myId = Records.id(me(call));
        List<String> marked = new ArrayList<>();
        for (String id : split(call.str("messageIds"))) {
            JsonObject post = store.byId("posts", id);
            if (post != null && n(post, "Type") == 11) {
                JsonArray readBy = post.has("ReadBy") ? post.getAsJsonArray("ReadBy") : new JsonArray();
                if (!readBy.contains(new JsonPrimitive(myId))) {
                    readBy.add(myId);
                }
                post.add("ReadBy", readBy);
                marked.add(id);
            }
        }
        return obj("Activities", new JsonArray(), "WCMessageIds", String.join(",", marked));
    }

    /** A status (own stream) or a post on a followed member's or partner's stream; the same status twice is refused. */
    private static JsonElement postOnStream(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        String text = call.str("postText") == null ? "" : call.str("postText").trim();
        String partnerId = call.str("viewedPartnerId");
        String userId = first(call.str("viewedUserId"), myId);
        JsonObject refused = obj("Succeeded", false, "HasNoRightsOrAlreadyExists", true);
        if (text.isEmpty()) {
            return obj("Succeeded", false, "HasNoRightsOrAlreadyExists", false);
        }
        JsonObject post;
        if (!blank(partnerId)) {
            if (store.byId("partners", partnerId) == null) {
                return refused;
            }
            post = Records.addPost(store, me, 6, text, "OnPartnerId", partnerId);
        } else if (userId.equals(myId)) {
            List<JsonObject> statuses = store.where("posts",
                    p -> myId.equals(s(p, "UserId")) && n(p, "Type") == 4 && !b(p, "IsDeleted"));
            statuses.sort(newestFirst());
            if (!statuses.isEmpty() && text.equalsIgnoreCase(first(s(statuses.get(0), "Description"), "").trim())) {
                return refused;
            }
            post = Records.addPost(store, me, 4, text);
        } else {
            if (Records.user(store, userId) == null || (Records.followStatus(store, myId, userId) != 1
                    && Records.followStatus(store, userId, myId) != 1)) {
                return refused;
            }
            post = Records.addPost(store, me, 6, text, "OnUserId", userId);
            Records.notify(store, userId, "AD", Records.id(post), name(me) + " posted on your stream.", userPhoto(call, me));
        }
        return obj("Succeeded", true, "HasNoRightsOrAlreadyExists", false, "ActivityStream", postJson(call, post, myId));
    }

    private static JsonElement detailsWithComments(Call call) {
        JsonObject me = me(call);
        JsonObject post = visiblePost(call, me);
        return obj("PostDetails", postJson(call, post, Records.id(me)), "Comments", comments(call, post));
    }

    private static JsonArray comments(Call call, JsonObject post) {
        String postId = Records.id(post);
        List<JsonObject> list = call.store.where("comments", c -> postId.equals(s(c, "PostId")));
        list.sort(Comparator.comparingLong(c -> n(c, "ID")));
        JsonArray result = new JsonArray();
        list.forEach(c -> result.add(commentJson(call, c)));
        return result;
    }

    private static JsonObject commentJson(Call call, JsonObject comment) {
        JsonObject u = Records.user(call.store, s(comment, "UserId"));
        return obj("CommentId", Records.id(comment), "CommentText", s(comment, "Text"), "UserId", s(comment, "UserId"),
                "UserDisplayName", name(u), "UserPhoto", userPhoto(call, u), "IsPartner", false,
                "TimeStamp", Records.date(call.store, me(call), n(comment, "TimeStamp")));
    }

    private static JsonElement addComment(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        JsonObject post = visiblePost(call, me);
        String text = call.str("commentText") == null ? "" : call.str("commentText").trim();
        if (b(post, "IsDeleted") || text.isEmpty()) {
            throw new Refusal(400, b(post, "IsDeleted") ? "The activity was deleted." : "The comment is empty.");
        }
        JsonObject comment = store.add("comments", obj("PostId", Records.id(post), "UserId", Records.id(me), "Text", text,
                "TimeStamp", System.currentTimeMillis()));
        String ownerId = s(post, "UserId");
        if (!Records.id(me).equals(ownerId) && Records.user(store, ownerId) != null) {
            Records.notify(store, ownerId, "AD", Records.id(post),
                    name(me) + " commented on your " + title(store, post) + ".", userPhoto(call, me));
        }
        return commentJson(call, comment);
    }

    private static JsonElement editComment(Call call) {
        JsonObject me = me(call);
        JsonObject comment = call.store.byId("comments", call.str("commentId"));
        String text = call.str("newCommentText") == null ? "" : call.str("newCommentText").trim();
        if (comment == null || !Records.id(me).equals(s(comment, "UserId"))) {
            return obj("Succeeded", false, "Message", "You can only edit your own comments.");
        }
        if (text.isEmpty()) {
            return obj("Succeeded", false, "Message", "Please insert a comment first!");
        }
        comment.addProperty("Text", text);
        return obj("Succeeded", true, "Message", text);
    }

    /** One like per member; the owner earns a wellcoin for it (not for a reward post). */
    private static JsonElement addLike(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        JsonObject post = store.byId("posts", call.str("selectedActivityId"));
        JsonObject answer = obj("Succeeded", true, "AlreadyGivenLike", false, "IsActivityDeleted", false,
                "UserIsActivityOwner", false, "NumberOfLikes", 0);
        if (post == null || b(post, "IsDeleted") || !visible(store, post, myId, followed(store, myId))) {
            answer.addProperty("IsActivityDeleted", true);
            return answer;
        }
        String postId = Records.id(post);
        String ownerId = s(post, "UserId");
        if (myId.equals(ownerId)) {
            answer.addProperty("UserIsActivityOwner", true);
        } else if (store.first("likes", l -> postId.equals(s(l, "PostId")) && myId.equals(s(l, "UserId"))) != null) {
            answer.addProperty("AlreadyGivenLike", true);
        } else {
            store.add("likes", obj("PostId", postId, "UserId", myId, "TimeStamp", System.currentTimeMillis()));
            JsonObject owner = Records.user(store, ownerId);
            if (owner != null) {
                if (n(post, "Type") != 2) {
                    Records.addWellcoins(owner, 1);
                }
                Records.notify(store, ownerId, "AD", postId, name(me) + " likes your " + title(store, post) + ".",
                        userPhoto(call, me));
            }
        }
        answer.addProperty("NumberOfLikes", store.where("likes", l -> postId.equals(s(l, "PostId"))).size());
        return answer;
    }

    private static JsonElement likeDetails(Call call) {
        Store store = call.store;
        JsonObject post = visiblePost(call, me(call));
        String postId = Records.id(post);
        JsonArray result = new JsonArray();
        for (JsonObject like : store.where("likes", l -> postId.equals(s(l, "PostId")))) {
            JsonObject u = Records.user(store, s(like, "UserId"));
            if (u != null) {
                result.add(obj("UserId", Records.id(u), "FirstName", s(u, "FirstName"), "LastName", s(u, "LastName"),
                        "UserName", s(u, "Username"), "UserPhoto", userPhoto(call, u), "IsPartner", false));
            }
        }
        return result;
    }

    private static JsonElement editDescription(Call call) {
        JsonObject me = me(call);
        JsonObject post = call.store.byId("posts", call.str("selectedActivityId"));
        String text = call.str("descriptionText") == null ? "" : call.str("descriptionText").trim();
        if (post == null || b(post, "IsDeleted") || !Records.id(me).equals(s(post, "UserId"))) {
            return obj("Succeeded", false, "Message", "You don't have rights for this operation!");
        }
        post.addProperty("Description", text);
        return obj("Succeeded", true, "Message", text);
    }

    private static JsonElement makePrivate(Call call) {
        JsonObject me = me(call);
        JsonObject post = call.store.byId("posts", call.str("selectedActivityId"));
        JsonObject answer = postAnswer(me);
        if (post == null || b(post, "IsDeleted") || !Records.id(me).equals(s(post, "UserId"))) {
            answer.addProperty("UserHasNoRights", true);
            return answer;
        }
        post.addProperty("IsPrivate", true);
        answer.addProperty("Succeeded", true);
        return answer;
    }

    /**
     * Only the owner, only claims of today, and only while the wellcoins they earned are not spent; the wellcoins go
     * back.
     */
    private static JsonElement deletePost(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        JsonObject post = store.byId("posts", call.str("selectedActivityId"));
        JsonObject answer = postAnswer(me);
        if (post == null || b(post, "IsDeleted") || !Records.id(me).equals(s(post, "UserId"))) {
            answer.addProperty("UserHasNoRights", true);
            return answer;
        }
        if (n(post, "Type") == 2 || !blank(s(post, "RewardId"))) {
            answer.addProperty("IsRewardSubmitted", true);
            return answer;
        }
        if (n(post, "TimeRecorded") / DAY < System.currentTimeMillis() / DAY) {
            answer.addProperty("IsOlderThanToday", true);
            return answer;
        }
        String postId = Records.id(post);
        long likes = n(post, "Type") == 2 ? 0 : store.where("likes", l -> postId.equals(s(l, "PostId"))).size();
        long earned = n(post, "WellcoinsEarned") + likes;
        if (n(me, "CurrentWellcoins") < earned) {
            answer.addProperty("HasRewardBeenPurchased", true);
            return answer;
        }
        post.addProperty("IsDeleted", true);
        me.addProperty("CurrentWellcoins", n(me, "CurrentWellcoins") - earned);
        me.addProperty("TotalWellcoins", n(me, "TotalWellcoins") - earned);
        answer.addProperty("Succeeded", true);
        answer.addProperty("CurrentUserWellcoins", n(me, "CurrentWellcoins"));
        answer.addProperty("TotalUserWellcoins", n(me, "TotalWellcoins"));
        return answer;
    }

    /** Withdraws a pending verification request and makes the claim private. */
    private static JsonElement cancelValidation(Call call) {
        JsonObject me = me(call);
        JsonObject post = call.store.byId("posts", call.str("selectedActivityId"));
        JsonObject answer = postAnswer(me);
        if (post == null || b(post, "IsDeleted") || !Records.id(me).equals(s(post, "UserId"))) {
            answer.addProperty("UserHasNoRights", true);
            answer.addProperty("HasCancelValidationFailed", true);
            return answer;
        }
        if (!pending(post)) {
            answer.addProperty("HasCancelValidationFailed", true);
            return answer;
        }
        post.addProperty("ValidationClosed", true);
        post.addProperty("IsPrivate", true);
        answer.addProperty("Succeeded", true);
        return answer;
    }

    private static JsonObject postAnswer(JsonObject me) {
        return obj("Succeeded", false, "UserHasNoRights", false, "IsOlderThanToday", false, "IsRewardSubmitted", false,
                "HasRewardBeenPurchased", false, "HasCancelValidationFailed", false,
                "CurrentUserWellcoins", n(me, "CurrentWellcoins"), "TotalUserWellcoins", n(me, "TotalWellcoins"));
    }

    // ---- community verification

    /** Others' photo claims the user has not voted on, and claims the user was asked to verify (these first). */
    private static JsonElement toValidate(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        Set<String> followed = followed(store, myId);
        List<JsonObject> list = store.where("posts", p -> !b(p, "IsDeleted") && pending(p) && !myId.equals(s(p, "UserId"))
                && (n(p, "ValidationOption") == FRIEND ? myId.equals(s(p, "ValidatorUserId"))
                : visible(store, p, myId, followed) && !acted(store, "votes", p, myId)
                && !acted(store, "reports", p, myId)));
        list.sort(Comparator.<JsonObject>comparingLong(p -> n(p, "ValidationOption") == FRIEND ? 0 : 1)
                .thenComparing(newestFirst()));
        JsonArray result = new JsonArray();
        for (JsonObject p : page(list, call.num("page"), call.num("rows"))) {
            JsonObject owner = Records.user(store, s(p, "UserId"));
            JsonObject a = activity(store, s(p, "ActivityId"));
            result.add(obj("Id", Records.id(p), "Name", a == null ? "Activity" : s(a, "Name"),
                    "Description", s(p, "Description"),
                    "Photo", blank(s(p, "Photo")) ? null : picture(call, s(p, "Photo")), "Amount", n(p, "Amount"),
                    "UnitType", a == null ? 0 : n(a, "UnitTypeId"), "TotalCount", list.size(), "UserName", name(owner),
                    "UserProfilePhoto", userPhoto(call, owner), "ValidationOption", n(p, "ValidationOption")));
        }
        return result;
    }

    /**
     * A vote of 1..5 on a photo claim; after enough votes an average of 3 or more verifies it. The voter earns a
     * wellcoin.
     */
    private static JsonElement validateByPhoto(Call call) {
        Store store = call.store;
        JsonObject me = me(call);
        String myId = Records.id(me);
        JsonObject post = store.byId("posts", call.str("selectedActivityId"));
        JsonObject answer = validationAnswer(me);
        if (post == null || b(post, "IsDeleted")) {
            answer.addProperty("IsActivityDeleted", true);
            return answer;
        }
        long score = Math.max(1, Math.min(5, call.num("score")));
        if (!pending(post) || n(post, "ValidationOption") != COMMUNITY || myId.equals(s(post, "UserId"))
                || acted(store, "votes", post, myId)) {
            answer.addProperty("AlreadyValidated", true);
            return answer;
        }
        String postId = Records.id(post);
        store.add("votes", obj("PostId", postId, "UserId", myId, "Score", score, "TimeStamp", System.currentTimeMillis()));
        List<JsonObject> votes = store.where("votes", v -> postId.equals(s(v, "PostId")));
        if (votes.size() >= VOTES_TO_DECIDE) {
            double average = votes.stream().mapToLong(v -> n(v, "Score")).average().orElse(0);
            decide(call, post, average >= 3, "Community", "the community");
        }
        return rewardValidator(me, answer);
    }

    /** Path /token/deviceId/userId/activityId/approved/time: the asked friend confirms a claim or declines it. */
    private static JsonElement validateByFriend(Call call) {
        Store store = call.store;
        JsonObject me = call.user(call.segment(0));
        JsonObject post = store.byId("posts", call.segment(3));
        JsonObject answer = validationAnswer(me);
        if (post == null || b(post, "IsDeleted")) {
            answer.addProperty("IsActivityDeleted", true);
            return answer;
        }
        if (!pending(post) || n(post, "ValidationOption") != FRIEND || !Records.id(me).equals(s(post, "ValidatorUserId"))) {
            answer.addProperty("AlreadyValidated", true);
            return answer;
        }
        decide(call, post, "true".equalsIgnoreCase(call.segment(4)), name(me), name(me));
        return rewardValidator(me, answer);
    }

    /** Closes a pending verification: a verified claim earns its owner the verification wellcoins. */
    private static void decide(Call call, JsonObject post, boolean verified, String validatorName, String byWhom) {
        Store store = call.store;
        post.addProperty("ValidationClosed", true);
        JsonObject owner = Records.user(store, s(post, "UserId"));
        if (!verified || owner == null) {
            return;
        }
        post.addProperty("IsActivityValidated", true);
        post.addProperty("IsCommunityVerified", n(post, "ValidationOption") == COMMUNITY);
        post.addProperty("ValidatingUserName", validatorName);
        post.addProperty("VerificationWellcoinsEarned", VERIFICATION_WELLCOINS);
        post.addProperty("WellcoinsEarned", n(post, "WellcoinsEarned") + VERIFICATION_WELLCOINS);
        Records.addWellcoins(owner, VERIFICATION_WELLCOINS);
        Records.notify(store, Records.id(owner), "AD", Records.id(post),
                "Your " + title(store, post) + " was verified by " + byWhom + ".", picture(call, "ixvavel.png"));
    }

    private static JsonObject validationAnswer(JsonObject me) {
        return obj("Result", false, "AlreadyValidated", false, "IsActivityDeleted", false, "Username", s(me, "Username"),
                "WellcoinsEarned", "0", "WellcoinsEarnedForValidation", "0",
                "CurrentUserWellcoins", n(me, "CurrentWellcoins"), "TotalUserWellcoins", n(me, "TotalWellcoins"));
    }

    private static JsonObject rewardValidator(JsonObject me, JsonObject answer) {
        Records.addWellcoins(me, VALIDATOR_WELLCOINS);
        answer.addProperty("Result", true);
        answer.addProperty("WellcoinsEarned", String.valueOf(VALIDATOR_WELLCOINS));
        answer.addProperty("WellcoinsEarnedForValidation", String.valueOf(VALIDATOR_WELLCOINS));
        answer.addProperty("CurrentUserWellcoins", n(me, "CurrentWellcoins"));
        answer.addProperty("TotalUserWellcoins", n(me, "TotalWellcoins"));
        return answer;
    }

    /** Path /token/username/activityId/reason/time; reasons 1 not their photo, 2 seen before, 3 inappropriate. */
    private static JsonElement reportPhoto(Call call) {
        Store store = call.store;
        JsonObject me = call.user(call.segment(0));
        JsonObject post = store.byId("posts", call.segment(2));
        if (post == null || b(post, "IsDeleted") || blank(s(post, "Photo"))
                || acted(store, "reports", post, Records.id(me))) {
            return new JsonPrimitive(false);
        }
        store.add("reports", obj("PostId", Records.id(post), "UserId", Records.id(me), "Reason", call.segment(3),
                "TimeStamp", System.currentTimeMillis()));
        return new JsonPrimitive(true);
    }

    // ---- friends and places

    /** The members the user follows or is followed by (accepted follows only), optionally matching a search. */
    private static JsonElement friendsJson(Call call, String search) {
        Store store = call.store;
        String myId = Records.id(me(call));
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject f : store.all("follows")) {
            if (!b(f, "IsPartner") && n(f, "Status") == 1) {
                if (myId.equals(s(f, "FollowerId"))) {
                    ids.add(s(f, "FollowedId"));
                } else if (myId.equals(s(f, "FollowedId"))) {
                    ids.add(s(f, "FollowerId"));
                }
            }
        }
        String wanted = blank(search) ? null : search.trim().toLowerCase();
        List<JsonObject> users = new ArrayList<>();
        for (String id : ids) {
            JsonObject u = Records.user(store, id);
            if (u != null && !myId.equals(id) && (wanted == null || name(u).toLowerCase().contains(wanted)
                    || first(s(u, "Username"), "").toLowerCase().contains(wanted))) {
                users.add(u);
            }
        }
        users.sort(Comparator.comparing(u -> name(u).toLowerCase()));
        JsonArray result = new JsonArray();
        users.forEach(u -> result.add(obj("Id", Records.id(u), "Name", name(u), "UserName", s(u, "Username"),
                "Photo", userPhoto(call, u))));
        return result;
    }

    /** Places near the point (the seed's places and the partners' locations), nearest first, optionally by keyword. */
    private static JsonElement places(Call call) {
        Store store = call.store;
        me(call);
        Double lat = call.get("latitude") == null ? null : call.get("latitude").getAsDouble();
        Double lng = call.get("longitude") == null ? null : call.get("longitude").getAsDouble();
        String keyword = blank(call.str("keyward")) ? null : call.str("keyward").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : store.all("places")) {
            found.add(place(call, lat, lng, Records.id(p), Records.id(p), s(p, "Name"), p, false, s(p, "Photo")));
        }
        for (JsonObject partner : store.all("partners")) {
            if (partner.has("Locations") && partner.get("Locations").isJsonArray()) {
                for (JsonElement l : partner.getAsJsonArray("Locations")) {
                    JsonObject location = l.getAsJsonObject();
                    found.add(place(call, lat, lng, Records.id(partner), Records.id(location),
                            first(s(location, "Name"), s(partner, "Name")), location, true, s(partner, "Photo")));
                }
            }
        }
        found.removeIf(p -> keyword != null && !s(p, "PlaceName").toLowerCase().contains(keyword));
        found.sort(Comparator.comparingDouble(p -> p.get("DistanceInMiles").getAsDouble()));
        long limit = call.num("numberOfResults");
        JsonArray result = new JsonArray();
        found.stream().limit(limit > 0 ? limit : found.size()).forEach(result::add);
        return result;
    }

    private static JsonObject place(Call call, Double lat, Double lng, String placeId, String locationId, String name,
                                    JsonObject where, boolean partner, String photo) {
        double miles = lat == null || lng == null || !where.has("Latitude") ? 0
                : miles(lat, lng, where.get("Latitude").getAsDouble(), where.get("Longitude").getAsDouble());
        boolean feet = miles < 0.1;
        return obj("PlaceId", placeId, "LocationId", locationId, "PlaceName", name, "IsWCPartner", partner,
                "FoursquareId", first(s(where, "FoursquareId"), (partner ? "partner-" : "place-") + locationId),
                "FoursquareCategoryId", first(s(where, "CategoryId"), partner ? "partner" : "place"),
                "PlaceTypeCode", partner ? "P" : "F", "PlacePhoto", blank(photo) ? null : picture(call, photo),
                "Distance", feet ? Math.round(miles * 5280) : Math.round(miles * 10) / 10.0,
                "DistanceInMiles", Math.round(miles * 100) / 100.0, "IsDistanceInFeet", feet);
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    // ---- the post as the app's ActivityResult

    /** The post as the app reads a stream item or a post's details, as the viewer sees it. */
    private static JsonObject postJson(Call call, JsonObject post, String viewerId) {
        Store store = call.store;
        String id = Records.id(post);
        int type = (int) n(post, "Type");
        String ownerId = first(s(post, "UserId"), "0");
        JsonObject owner = Records.user(store, ownerId);
        JsonObject a = activity(store, s(post, "ActivityId"));
        int option = (int) n(post, "ValidationOption");
        boolean validated = b(post, "IsActivityValidated");
        boolean mine = ownerId.equals(viewerId);
        JsonObject viewer = Records.user(store, viewerId);
        List<String> tagged = taggedIds(post);
        List<String> taggedNames = new ArrayList<>();
        tagged.forEach(t -> taggedNames.add(name(Records.user(store, t))));
        long likes = store.where("likes", l -> id.equals(s(l, "PostId"))).size();
        long comments = store.where("comments", c -> id.equals(s(c, "PostId"))).size();
        String photo = s(post, "Photo");
        JsonObject r = obj("ActivityStreamId", id, "Type", type, "InvolvedSelectedActivityType", type,
                "ImpliedSelectedActivityId", id, "SelectedActivityAddedByUserId", ownerId,
                "ImpliedUserId", ownerId, "ImpliedUserName", type == 11 ? "Ixvavel" : name(owner),
                "ImpliedUserPhoto", type == 11 ? picture(call, "ixvavel.png") : userPhoto(call, owner),
                "AliasId", s(post, "AliasId"), "AliasName", title(store, post),
                "ImpliedActivityId", a == null ? 0 : n(a, "ID"),
                "ImpliedActivityName", a == null ? title(store, post) : s(a, "Name"),
                "Amount", n(post, "Amount"), "UnitType", a == null ? null : unit(store, a),
                "BaseIxvavelValue", a == null ? 0 : n(a, "BaseIxvavelValue"),
                "SelectedActivityDescription", s(post, "Description"),
                "SelectedActivityPhoto", blank(photo) ? null : picture(call, photo),
                "SelectedActivityLocation", s(post, "Location"),
                "SelectedActivityVideo", s(post, "VideoUrl"), "SelectedActivityEmbededVideo", s(post, "EmbededVideoUrl"),
                "TimeRecorded", Records.date(store, viewer, n(post, "TimeRecorded")),
                "TimeRecordedFormatted", formatted(Records.local(store, viewer, n(post, "TimeRecorded"))),
                "TimeCompleted", Records.date(store, viewer, n(post, "TimeCompleted")),
                "TimeCompletedFormatted", formatted(Records.local(store, viewer, n(post, "TimeCompleted"))),
                "IsPrivate", b(post, "IsPrivate"), "IsDeleted", b(post, "IsDeleted"),
                "NumberOfLikes", likes, "NumberOfComments", comments,
                "AlreadyLiked", store.first("likes",
                        l -> id.equals(s(l, "PostId")) && viewerId.equals(s(l, "UserId"))) != null,
                "AlreadyCommented", store.first("comments",
                        c -> id.equals(s(c, "PostId")) && viewerId.equals(s(c, "UserId"))) != null,
                "CanEditPostDescription", mine && type != 11, "ShowPrivateHideButtons", mine,
                "TaggedUserIds", tagged.isEmpty() ? null : String.join(SEPARATOR, tagged),
                "TaggedUserNames", tagged.isEmpty() ? null : String.join(SEPARATOR, taggedNames),
                "ValidationOption", option, "IsActivitySumbittedForValidation", pending(post),
                "IsActivityValidated", validated, "IsCommunityVerified", b(post, "IsCommunityVerified"),
                "ValidatingUserName", s(post, "ValidatingUserName"),
                "IsAddedByThirdPartyProvider", option == THIRD_PARTY, "IsValidatedByEmployer", false,
                "IsInvalidatedByEmployer", "false",
                "InitialWellcoinsEarned", n(post, "InitialWellcoinsEarned"), "WellcoinsEarned", n(post, "WellcoinsEarned"),
                "ActivityDisplayedDescription", displayed(store, post, a),
                "VerificationWellcoinsEarned", n(post, "VerificationWellcoinsEarned"),
                "VerificationDescription", validated ? "Verified by " + (b(post, "IsCommunityVerified") ? "the community"
                        : s(post, "ValidatingUserName")) : null,
                "SharingExtraWc", n(post, "SharingExtraWc"), "TaggingExtraWc", n(post, "TaggingExtraWc"),
                "HasUserEarnedLessSameAsDailyLimit", b(post, "CappedByTag"),
                "HasUserEarnedLessThanBase", b(post, "CappedByActivity"),
                "IsBonus", false, "IsContestReward", b(post, "IsContestReward"), "InitialActivityIsHidden", false);
        String partnerId = first(s(post, "PartnerId"), s(post, "OnPartnerId"));
        JsonObject partner = blank(partnerId) ? null : store.byId("partners", partnerId);
        if (partner != null && type == 2) {
            r.add("ImpliedPartnerId", new JsonPrimitive(partnerId));
            r.addProperty("ImpliedPartnerName", s(partner, "Name"));
            r.addProperty("ImpliedPartnerPhoto", picture(call, s(partner, "Photo")));
        } else if (partner != null) {
            r.addProperty("InvolvedPartnerId", partnerId);
            r.addProperty("InvolvedPartnerName", s(partner, "Name"));
            r.addProperty("InvolvedPartnerPhoto", picture(call, s(partner, "Photo")));
        }
        if (partner != null && n(post, "PartnerExtraWc") > 0) {
            r.addProperty("PartnerExtraWc", n(post, "PartnerExtraWc"));
            r.addProperty("PartnerExtraWcDescription", "Activity at " + s(partner, "Name"));
        } else if (n(post, "PartnerExtraWc") > 0) {
            r.addProperty("PartnerExtraWc", n(post, "PartnerExtraWc"));
            r.addProperty("PartnerExtraWcDescription", "Location");
        }
        JsonObject onUser = Records.user(store, s(post, "OnUserId"));
        if (onUser != null) {
            r.addProperty("InvolvedUserId", Records.id(onUser));
            r.addProperty("InvolvedUserName", name(onUser));
            r.addProperty("InvolvedUserPhoto", userPhoto(call, onUser));
        }
        if (type == 2) {
            String rewardPhoto = s(post, "RewardPhoto");
            r.addProperty("RewardId", s(post, "RewardId"));
            r.addProperty("RewardName", first(s(post, "RewardName"), "Reward"));
            r.addProperty("RewardPhoto", blank(rewardPhoto) ? null : picture(call, rewardPhoto));
            r.addProperty("RewardShortDescription", s(post, "RewardShortDescription"));
            r.addProperty("RewardEmployerCode", s(post, "RewardEmployerCode"));
            r.addProperty("RewardPuchaseDate", Records.date(store, viewer, n(post, "TimeRecorded")));
        }
        return r;
    }

    /** What the post is about: the activity's name, or the kind of post. */
    private static String title(Store store, JsonObject post) {
        JsonObject a = activity(store, s(post, "ActivityId"));
        if (a != null) {
            return s(a, "Name");
        }
        switch ((int) n(post, "Type")) {
            case 2:
                return "Redeem Reward";
            case 4:
                return "status";
            case 6:
                return "post";
            case 11:
                return "message";
            default:
                return first(s(post, "AliasName"), "activity");
        }
    }

    private static String displayed(Store store, JsonObject post, JsonObject a) {
        if (a == null) {
            return title(store, post);
        }
        return b(a, "IsAmountSectionEnabled")
                ? s(a, "Name") + " (" + n(post, "Amount") + " " + unit(store, a).toLowerCase() + ")" : s(a, "Name");
    }

    // ---- helpers

    private static JsonObject me(Call call) {
        return call.user();
    }

    /** The post of "selectedActivityId" if the user may see it: 404 when missing, 403 when someone else's private post. */
    private static JsonObject visiblePost(Call call, JsonObject me) {
        JsonObject post = call.store.byId("posts", call.str("selectedActivityId"));
        if (post == null) {
            throw new Refusal(404, "No such activity");
        }
        String myId = Records.id(me);
        if (!b(post, "IsDeleted") && !visible(call.store, post, myId, followed(call.store, myId))) {
            throw new Refusal(403, "This activity is private.");
        }
        return post;
    }

    /** Posts are seen by their owner; others see them unless private, or unless the owner is private and not followed. */
    private static boolean visible(Store store, JsonObject post, String viewerId, Set<String> followed) {
        String ownerId = s(post, "UserId");
        if (viewerId.equals(ownerId)) {
            return true;
        }
        if (b(post, "IsPrivate")) {
            return false;
        }
        if (n(post, "Type") == 11) {
            return !(post.has("ReadBy") && post.getAsJsonArray("ReadBy").contains(new JsonPrimitive(viewerId)));
        }
        JsonObject owner = Records.user(store, ownerId);
        return owner == null || !b(owner, "IsPrivate") || followed.contains(ownerId);
    }

    /** The IDs of the members the user follows (accepted follows of members). */
    private static Set<String> followed(Store store, String userId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject f : store.where("follows", f -> userId.equals(s(f, "FollowerId")) && !b(f, "IsPartner")
                && n(f, "Status") == 1)) {
            ids.add(s(f, "FollowedId"));
        }
        return ids;
    }

    /** A community or friend verification that is still open. */
    private static boolean pending(JsonObject post) {
        long option = n(post, "ValidationOption");
        return (option == COMMUNITY || option == FRIEND) && !b(post, "ValidationClosed") && !b(post, "IsActivityValidated");
    }

    private static boolean acted(Store store, String collection, JsonObject post, String userId) {
        String postId = Records.id(post);
        return store.first(collection, v -> postId.equals(s(v, "PostId")) && userId.equals(s(v, "UserId"))) != null;
    }

    private static List<String> taggedIds(JsonObject post) {
        List<String> ids = new ArrayList<>();
        if (post.has("TaggedIds") && post.get("TaggedIds").isJsonArray()) {
            post.getAsJsonArray("TaggedIds").forEach(e -> ids.add(e.getAsString()));
        }
        return ids;
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.<JsonObject>comparingLong(p -> -n(p, "TimeRecorded")).thenComparingLong(p -> -n(p, "ID"));
    }

    private static <T> List<T> page(List<T> list, long page, long rows) {
        int size = rows > 0 ? (int) rows : 12;
        int from = (int) Math.max(0, (Math.max(1, page) - 1) * size);
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + size));
    }

    /** The catalogue activity of an alias or activity id, or null. */
    private static JsonObject activity(Store store, String id) {
        return blank(id) ? null : store.byId("activities", id);
    }

    private static String unit(Store store, JsonObject a) {
        JsonObject unit = store.byId("unitTypes", n(a, "UnitTypeId"));
        return unit == null ? "" : s(unit, "Type");
    }

    /**
     * Wellcoins for an amount (for a claim when the activity has no amount), as the app's library and log list count
     * them: the base for every whole STEP units.
     */
    private static long wellcoins(JsonObject a, long amount) {
        long base = n(a, "BaseIxvavelValue");
        return b(a, "IsAmountSectionEnabled") ? base * (Math.max(0, amount) / STEP) : (amount > 0 ? base : 0);
    }

    /** Wellcoins for a Google Fit item as the app's Fit screen shows them: 5 a whole 1000 steps, 5 a meal or weigh-in. */
    private static long fitWellcoins(JsonObject a, long amount) {
        switch (s(a, "Name")) {
            case "Count Steps":
                return 5 * (Math.max(0, amount) / 1000);
            case "Weigh In":
            case "Log Breakfast":
            case "Log Snack":
            case "Log Lunch":
            case "Log Dinner":
                return amount > 0 ? 5 : 0;
            default:
                return wellcoins(a, amount);
        }
    }

    /** The activity's daily amount (or claims), by default the unit's maximum. */
    private static long maxValue(Store store, JsonObject a) {
        if (n(a, "MaxValue") > 0) {
            return n(a, "MaxValue");
        }
        JsonObject unit = store.byId("unitTypes", n(a, "UnitTypeId"));
        return b(a, "IsAmountSectionEnabled") && unit != null ? n(unit, "MaxValueAllowed") : 1;
    }

    /** The user's claims of the day (UTC). */
    private static List<JsonObject> claimsOn(Store store, String userId, long day) {
        return store.where("posts", p -> userId.equals(s(p, "UserId")) && n(p, "Type") == 3 && !b(p, "IsDeleted")
                && n(p, "TimeCompleted") / DAY == day);
    }

    /** The amount (or the number of claims) of the activity the user claimed that day. */
    private static long used(Store store, String userId, JsonObject a, long day) {
        String id = Records.id(a);
        boolean byAmount = b(a, "IsAmountSectionEnabled");
        return claimsOn(store, userId, day).stream().filter(p -> id.equals(s(p, "ActivityId")))
                .mapToLong(p -> byAmount ? n(p, "Amount") : 1).sum();
    }

    /** The wellcoins the user may still earn that day in the activity's categories (the tightest one). */
    private static long tagLeft(Store store, String userId, JsonObject a, long day) {
        String id = Records.id(a);
        long left = Long.MAX_VALUE;
        List<JsonObject> today = claimsOn(store, userId, day);
        for (JsonObject link : store.where("activityTags", l -> id.equals(s(l, "ActivityId")))) {
            JsonObject tag = store.byId("tags", s(link, "TagId"));
            if (tag == null || n(tag, "DailyLimit") <= 0) {
                continue;
            }
            String tagId = Records.id(tag);
            long earned = 0;
            for (JsonObject p : today) {
                String activityId = s(p, "ActivityId");
                if (store.first("activityTags", l -> tagId.equals(s(l, "TagId")) && activityId != null
                        && activityId.equals(s(l, "ActivityId"))) != null) {
                    earned += n(p, "InitialWellcoinsEarned");
                }
            }
            left = Math.min(left, Math.max(0, n(tag, "DailyLimit") - earned));
        }
        return left;
    }

    /** The amounts offered for the activity: steps of its unit up to its daily amount. */
    private static List<Long> amounts(Store store, JsonObject a) {
        List<Long> result = new ArrayList<>();
        if (!b(a, "IsAmountSectionEnabled")) {
            return result;
        }
        long[] choices;
        switch (unit(store, a)) {
            case "Steps":
                choices = new long[]{1000, 2000, 3000, 4000, 5000, 6000, 7500, 10000, 12500, 15000, 20000, 25000, 30000};
                break;
            case "Miles":
                choices = new long[]{1, 2, 3, 4, 5, 6, 8, 10, 13, 15, 20, 26};
                break;
            case "Ounces":
                choices = new long[]{8, 16, 24, 32, 48, 64, 80, 96, 128};
                break;
            case "Dollars":
                choices = new long[]{5, 10, 20, 25, 50, 100, 250, 500, 1000};
                break;
            default:
                choices = new long[]{10, 15, 20, 30, 45, 60, 75, 90, 120, 150, 180, 240};
                break;
        }
        long max = maxValue(store, a);
        for (long choice : choices) {
            if (choice <= max) {
                result.add(choice);
            }
        }
        if (!result.contains(n(a, "ActivityAmount")) && n(a, "ActivityAmount") > 0) {
            result.add(n(a, "ActivityAmount"));
            result.sort(Long::compare);
        }
        return result;
    }

    /** The default amount as the log list shows it: "$20", "30m", "64oz", "3mi.", "5000steps". */
    private static String perStep(Store store, JsonObject a) {
        long amount = n(a, "ActivityAmount");
        switch (unit(store, a)) {
            case "Dollars":
                return "$" + amount;
            case "Minutes":
                return amount + "m";
            case "Ounces":
                return amount + "oz";
            case "Miles":
                return amount + "mi.";
            case "Steps":
                return amount + "steps";
            default:
                return String.valueOf(amount);
        }
    }

    private static String partnerName(Store store, String partnerId) {
        JsonObject partner = blank(partnerId) ? null : store.byId("partners", partnerId);
        return partner == null ? null : s(partner, "Name");
    }

    private static String name(JsonObject user) {
        if (user == null) {
            return "";
        }
        String full = first(s(user, "FullName"),
                (first(s(user, "FirstName"), "") + " " + first(s(user, "LastName"), "")).trim());
        return first(full, s(user, "Username"), "");
    }

    /** The user's picture address (a kept address, a name, or the placeholder "user<ID>.png"). */
    private static String userPhoto(Call call, JsonObject user) {
        if (user == null) {
            return null;
        }
        String path = s(user, "PhotoPath");
        return blank(path) ? Records.picture(call, "user" + Records.id(user) + ".png") : picture(call, path);
    }

    private static String picture(Call call, String nameOrAddress) {
        return nameOrAddress == null || nameOrAddress.startsWith("http") ? nameOrAddress
                : Records.picture(call, nameOrAddress);
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC as the claim screen sends it; now when missing, unreadable or in the future. */
    private static long utc(String text) {
        long now = System.currentTimeMillis();
        if (blank(text)) {
            return now;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return Math.min(now, format.parse(text.trim()).getTime());
        } catch (ParseException e) {
            return now;
        }
    }

    private static String formatted(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy 'at' h:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(new String(bytes, StandardCharsets.ISO_8859_1).hashCode());
        }
    }
}
