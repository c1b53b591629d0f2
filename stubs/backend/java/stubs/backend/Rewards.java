// Part of the backend stand-in (see BackendServer): the marketplace, partners, bought rewards and contests.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import static stubs.backend.Records.b;
import static stubs.backend.Records.n;
import static stubs.backend.Records.obj;
import static stubs.backend.Records.s;

/**
 * Collections: "partners" (ID 500 and up, "Name", "Photo" file name, "PartnerTypeId", "MerchantCode", contact
 * keys, "Locations" [{ID, Name, Address, Latitude, Longitude}]); "partnerCategories" and "rewardTags" ({ID,
 * Name}); "rewards" ("PartnerId", "RewardCategoryId", "Name", "IxvavelWorth", "FulfillmentType" 1 voucher, 4
 * code, 5 e-gift card, "IsAdReward", "DateAdded"/"ExpirationDate" millis, "Hits", "IsFeatured", "IsEnabled",
 * "LocationIds" or "IsAvailableToAllLocations", "LimitType" 1 with "NumberAvailablePerLocationPerMonth",
 * "LimitPerUser" per "LimitPerUserPeriod" (Ever, Month, Year), "NumberAvailable" stock, "Codes" pool,
 * "Versions" [{ID, Size, Color, NumberAvailable}]); "userRewards" (one bought voucher, code or e-gift card,
 * "UsedOn" once used); "partnerEarnings" ({PartnerId, UserId, Wellcoins}); "contests" (with "Winners"
 * [{UserId, Date}]) and "contestEntries" (a user's Wellcoins total when the contest period began);
 * "rewardSuggestions".
 */
final class Rewards {

    private static final long HOUR = 3_600_000L;

    private Rewards() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("GetRewardsWithCoordinates", c -> rewardArray(c, listed(c, true), c.user(), here(c)));
        endpoints.put("GetRewardsTagsAndRewardsWithCoordinates", c -> {
            JsonObject user = c.user();
            Set<String> tagIds = new LinkedHashSet<>();
            for (JsonObject reward : c.store.where("rewards", r -> current(r))) {
                tagIds.add(s(reward, "RewardCategoryId"));
            }
            return obj("RewardsCategories", idsAndNames(c.store, "rewardTags", tagIds),
                    "Rewards", rewardArray(c, listed(c, true), user, here(c)));
        });
        endpoints.put("GetMarketplaceByMerchant", Rewards::marketplaceByMerchant);
        endpoints.put("GetRewards", c -> rewardArray(c, listed(c, false), c.user(), null));
        endpoints.put("GetRewardDescriptionV210", c -> {
            JsonObject user = c.user(c.str("Token"));
            JsonObject reward = c.store.byId("rewards", c.str("RewardId"));
            if (reward == null) {
                return JsonNull.INSTANCE;
            }
            reward.addProperty("Hits", n(reward, "Hits") + 1);
            return reward(c, reward, user, null);
        });
        endpoints.put("GetAvailableRewardVersions_V_2_9", Rewards::versions);
        endpoints.put("CheckRewardAvailabilityForLocation", c -> {
            JsonObject reward = c.store.byId("rewards", c.str("rewardId"));
            String locationId = c.str("locationId");
            if (reward == null) {
                return obj("Succeeded", false, "Message", "This reward does not exist.");
            }
            if (location(locations(c.store, reward), locationId) == null) {
                return obj("Succeeded", false, "Message", "This reward is not offered at this location.");
            }
            if (!locationOpen(c.store, reward, locationId)) {
                return obj("Succeeded", false, "Message",
                        "This reward is sold out at this location for this month. Please choose another location.");
            }
            return obj("Succeeded", true, "Message", "This reward is available at this location.");
        });
        endpoints.put("PurchaseRewardV6", Rewards::purchase);
        endpoints.put("GetUserRewardsV211", Rewards::userRewards);
        // Path: /token/userId/rewardId/millis
        endpoints.put("GetUserVouchersByRewardId", c -> bought(c, c.user(c.segment(0)), c.segment(2), 1));
        endpoints.put("GetUserRewardCodesByRewardId", c -> bought(c, c.user(c.segment(0)), c.segment(2), 4));
        endpoints.put("GetUsereGCsByRewardId", c -> bought(c, c.user(), c.str("rewardId"), 5));
        // Path: /token/true/voucherNumber/userId/millis; "true" records the first viewing.
        endpoints.put("SetRewardVoucherOrCodeViewedOn", c -> {
            JsonObject user = c.user(c.segment(0));
            JsonObject item = owned(c.store, user, "VoucherNumber", c.segment(2));
            if (item == null) {
                item = owned(c.store, user, "RewardCodeId", c.segment(2));
            }
            if (item == null) {
                return marked(false, "This voucher was not found.", false);
            }
            if (has(item, "UsedOn")) {
                return marked(false, "This voucher has already been used.", false);
            }
            long now = System.currentTimeMillis();
            if (!has(item, "ViewedOn")) {
                if ("true".equalsIgnoreCase(c.segment(1))) {
                    item.addProperty("ViewedOn", now);
                }
            } else if (now - n(item, "ViewedOn") > HOUR) {
                return marked(false, "This voucher was opened more than an hour ago and can no longer be shown."
                        + " It will be marked as used.", true);
            }
            return marked(true, "Show this voucher to the merchant within the hour.", false);
        });
        // Path: /token/voucherNumber/userId/millis
        endpoints.put("MarkVoucherAsUsed", c -> use(owned(c.store, c.user(c.segment(0)), "VoucherNumber",
                c.segment(1)), "voucher", "used"));
        // Path: /token/rewardCodeId/userId/millis
        endpoints.put("MarkUserRewardCodeAsUsed", c -> use(owned(c.store, c.user(c.segment(0)), "RewardCodeId",
                c.segment(1)), "code", "used"));
        endpoints.put("MarkEgcAsClaimed", c -> {
            JsonObject user = c.user();
            String merchantCode = c.str("merchantCode");
            JsonObject item = owned(c.store, user, "EgcCode", c.str("egCode"));
            return use(item != null && (merchantCode == null || merchantCode.equals(s(item, "MerchantCode")))
                    ? item : null, "e-gift card", "claimed");
        });
        endpoints.put("SuggestReward", c -> {
            JsonObject user = c.user();
            String suggestion = c.str("suggestion");
            if (suggestion == null || suggestion.trim().isEmpty()) {
                return new JsonPrimitive(false);
            }
            c.store.add("rewardSuggestions", obj("UserId", Records.id(user), "Username", s(user, "Username"),
                    "Suggestion", suggestion.trim(), "TimeStamp", System.currentTimeMillis()));
            return new JsonPrimitive(true);
        });
        endpoints.put("GetPartnerDetails", Rewards::partnerDetails);
        endpoints.put("GetContestsAndRecentWinners", c -> {
            JsonObject user = c.user();
            JsonArray contests = new JsonArray();
            List<JsonObject> wins = new ArrayList<>();
            for (JsonObject contest : c.store.all("contests")) {
                contests.add(contest(c, contest, user));
                wins.addAll(objects(contest, "Winners"));
            }
            wins.sort(Comparator.comparingLong((JsonObject w) -> n(w, "Date")).reversed());
            JsonArray winners = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject win : wins) {
                JsonObject winner = Records.user(c.store, s(win, "UserId"));
                if (winner != null && seen.add(Records.id(winner))) {
                    winners.add(obj("UserId", Records.id(winner), "Username", s(winner, "Username"),
                            "UserPhoto", userPhoto(c, winner)));
                }
            }
            return obj("ContestList", contests, "RecentWinners", winners);
        });
        endpoints.put("GetContestDescription", c -> {
            JsonObject user = c.user();
            JsonObject contest = c.store.byId("contests", c.str("rewardId"));
            return contest == null ? JsonNull.INSTANCE : contest(c, contest, user);
        });
    }

    // ---- marketplace ----

    /** Enabled rewards matching the request's partner, tag, featured flag and search, sorted and paged. */
    private static List<JsonObject> listed(Call c, boolean onlyCurrent) {
        String partnerId = opt(c, "partnerId");
        String tagId = opt(c, "tagId");
        String search = opt(c, "searchString");
        boolean featured = "true".equalsIgnoreCase(c.str("isFeatured"));
        List<JsonObject> rewards = c.store.where("rewards", r -> b(r, "IsEnabled")
                && (!onlyCurrent || current(r))
                && (partnerId == null || partnerId.equals(s(r, "PartnerId")))
                && (tagId == null || "-1".equals(tagId) || tagId.equals(s(r, "RewardCategoryId")))
                && (!featured || b(r, "IsFeatured"))
                && (search == null || contains(s(r, "Name"), search)
                        || contains(partnerName(c.store, r), search)));
        sort(rewards, c.str("sortCol"), c.str("sortOrd"));
        return page(rewards, (int) c.num("page"), (int) c.num("rows"));
    }

    private static JsonElement marketplaceByMerchant(Call c) {
        c.user();
        double[] here = here(c);
        List<JsonObject> partners = new ArrayList<>(c.store.all("partners"));
        Set<String> typeIds = new LinkedHashSet<>();
        for (JsonObject partner : partners) {
            typeIds.add(s(partner, "PartnerTypeId"));
        }
        sort(partners, c.str("sortCol"), c.str("sortOrd"));
        JsonArray list = new JsonArray();
        for (JsonObject partner : page(partners, (int) c.num("page"), (int) c.num("rows"))) {
            List<JsonObject> nearest = byDistance(objects(partner, "Locations"), here);
            String where = null;
            if (!nearest.isEmpty()) {
                JsonObject location = nearest.get(0);
                where = s(location, "Address") + (here == null ? ""
                        : String.format(Locale.US, " \u2022 %.1f mi", miles(here, location)));
            }
            long rewards = c.store.where("rewards", r -> current(r)
                    && Records.id(partner).equals(s(r, "PartnerId"))).size();
            list.add(obj("PartnerId", Records.id(partner), "PartnerName", s(partner, "Name"),
                    "PartnerLocation", where, "PartnerPhoto", Records.picture(c, s(partner, "Photo")),
                    "PartnerTypeId", s(partner, "PartnerTypeId"), "RewardsNumber", rewards));
        }
        return obj("PartnerCategories", idsAndNames(c.store, "partnerCategories", typeIds), "Partners", list);
    }

    /** The reward as the app's reward details read it, for that user; distances when here is known. */
    private static JsonObject reward(Call c, JsonObject r, JsonObject user, double[] here) {
        Store store = c.store;
        List<JsonObject> versions = availableVersions(r);
        String soldOut = soldOut(store, r);
        String limit = userLimit(store, r, user);
        String period = s(r, "LimitPerUserPeriod");
        JsonArray locations = new JsonArray();
        for (JsonObject location : byDistance(locations(store, r), here)) {
            locations.add(obj("Id", Records.id(location), "Name", s(location, "Name") + (here == null ? ""
                    : String.format(Locale.US, " (%.1f mi)", miles(here, location)))));
        }
        Long left = has(r, "NumberAvailable") ? Long.valueOf(n(r, "NumberAvailable"))
                : r.has("Codes") ? Long.valueOf(r.getAsJsonArray("Codes").size()) : null;
        JsonObject tag = store.byId("rewardTags", s(r, "RewardCategoryId"));
        JsonObject answer = obj("Id", Records.id(r), "Name", s(r, "Name"), "Description", s(r, "Description"),
                "HowToRedeem", s(r, "HowToRedeem"), "FinePrint", s(r, "FinePrint"),
                "Photo", Records.picture(c, s(r, "Photo")), "PartnerId", s(r, "PartnerId"),
                "PartnerName", partnerName(store, r), "RewardCategoryId", s(r, "RewardCategoryId"),
                "RewardCategoryName", tag == null ? null : s(tag, "Name"),
                "IxvavelWorth", n(r, "IxvavelWorth"), "FormattedIxvavelWorth", formatted(n(r, "IxvavelWorth")),
                "DateAdded", Records.date(store, user, n(r, "DateAdded")),
                "ExpirationDate", has(r, "ExpirationDate") ? Records.date(store, user, n(r, "ExpirationDate")) : null,
                "IsEnabled", b(r, "IsEnabled"), "HasVersions", r.has("Versions"),
                "NumberOfAvailableVersions", versions.size(),
                "AvailableSizesString", String.join(", ", distinct(versions, "Size").keySet()),
                "AvailableColorsString", String.join(", ", distinct(versions, "Color").keySet()),
                "IsAvailableToAllLocations", b(r, "IsAvailableToAllLocations"), "LocationsList", locations,
                "LimitType", n(r, "LimitType"), "IsShippingAddressRequired", b(r, "IsShippingAddressRequired"),
                "IsFullNameRequired", b(r, "IsFullNameRequired"), "AskEmailAddress", String.valueOf(b(r, "AskEmailAddress")),
                "IsRewardAvailableForClaim", soldOut == null && limit == null,
                "AvailabilityLimitExceededMessage", soldOut, "RedemptionLimitMessage", limit,
                "RemainingNumberRewardsMessage", left != null && left > 0 && left <= 10 ? "Only " + left + " left!" : null,
                "IsOncePerUserAndAlreadyPurchased", limit != null && !"Month".equals(period) && !"Year".equals(period),
                "OncePerCustomerPerMonthAndAlreadyPurchased", limit != null && "Month".equals(period),
                "OncePerCustomerPerYearAndAlreadyPurchased", limit != null && "Year".equals(period),
                "UserCurrentWellcoinsAvailable", n(user, "CurrentWellcoins"));
        for (String key : new String[] {"ShippingFullName", "ShippingFirstName", "ShippingLastName", "ShippingAddress1",
                "ShippingAddress2", "ShippingCity", "ShippingState", "ShippingZipCode"}) {
            answer.add(key, json(s(user, key)));
        }
        if (s(user, "ShippingFirstName") == null) {
            answer.add("ShippingFirstName", json(s(user, "FirstName")));
            answer.add("ShippingLastName", json(s(user, "LastName")));
            answer.add("ShippingFullName", json(fullName(user)));
        }
        return answer;
    }

    private static JsonArray rewardArray(Call c, List<JsonObject> rewards, JsonObject user, double[] here) {
        JsonArray array = new JsonArray();
        for (JsonObject reward : rewards) {
            array.add(reward(c, reward, user, here));
        }
        return array;
    }

    private static JsonElement versions(Call c) {
        c.user();
        JsonObject reward = c.store.byId("rewards", c.str("rewardId"));
        if (reward == null) {
            throw new Refusal(404, "No such reward");
        }
        List<JsonObject> versions = availableVersions(reward);
        JsonArray pairs = new JsonArray();
        for (JsonObject version : versions) {
            pairs.add(obj("Id", Records.id(version), "Size", s(version, "Size"), "Color", s(version, "Color")));
        }
        // A size's or colour's Id is its first version's, which is the version bought when only it varies.
        return obj("AvailableVersionsCorrespondents", pairs, "NumberOfAvailableRewardVersions", versions.size(),
                "VersionsSizeList", idNameList(distinct(versions, "Size")),
                "VersionsColorList", idNameList(distinct(versions, "Color")));
    }

    // ---- purchases ----

    private static JsonElement purchase(Call c) {
        Store store = c.store;
        JsonObject user = c.user();
        JsonObject r = store.byId("rewards", c.str("rewardId"));
        if (r == null) {
            return purchased(store, user, false, "This reward does not exist.", 0);
        }
        String password = c.str("password");
        if (password != null && s(user, "Password") != null && !password.equals(s(user, "Password"))) {
            return purchased(store, user, false, "The password is incorrect.", 0);
        }
        if (!b(r, "IsEnabled") || !current(r)) {
            return purchased(store, user, false, "This reward is no longer available.", 0);
        }
        String limit = userLimit(store, r, user);
        if (limit != null) {
            return "Month".equals(s(r, "LimitPerUserPeriod"))
                    ? purchased(store, user, false, limit, 0, "IsNumberOfClaimsPerMonthExceeded")
                    : purchased(store, user, false, limit, 0);
        }
        List<JsonObject> locations = locations(store, r);
        String locationId = opt(c, "locationId");
        if (locationId == null && locations.size() == 1) {
            locationId = Records.id(locations.get(0));
        }
        JsonObject location = location(locations, locationId);
        if (locationId != null && location == null) {
            return purchased(store, user, false, "This reward is not offered at this location.", 0);
        }
        if (n(r, "LimitType") == 1) {
            if (location == null) {
                return purchased(store, user, false, "Please choose a location for this reward.", 0);
            }
            if (!locationOpen(store, r, locationId)) {
                return purchased(store, user, false, "This reward is sold out at " + s(location, "Name")
                        + " for this month. Please choose another location.", 0, "IsNumberOfClaimsPerMonthExceeded");
            }
        }
        if (has(r, "NumberAvailable") && n(r, "NumberAvailable") <= 0) {
            return purchased(store, user, false, "Sorry, this reward is sold out.", 0, "NumberAvailableExceeded");
        }
        JsonObject version = null;
        if (r.has("Versions")) {
            List<JsonObject> versions = availableVersions(r);
            String versionId = opt(c, "versionId");
            for (JsonObject candidate : versions) {
                if (Records.id(candidate).equals(versionId) || versionId == null && versions.size() == 1) {
                    version = candidate;
                }
            }
            if (version == null) {
                return versions.isEmpty()
                        ? purchased(store, user, false, "Sorry, this reward is sold out.", 0, "NumberAvailableExceeded")
                        : purchased(store, user, false, "Please choose an available size or colour.", 0);
            }
        }
        long type = n(r, "FulfillmentType");
        if (type == 4 && r.has("Codes") && r.getAsJsonArray("Codes").isEmpty()) {
            return purchased(store, user, false, "Sorry, there are no more codes for this reward.", 0, "NoMoreCodes");
        }
        long price = n(r, "IxvavelWorth");
        if (n(user, "CurrentWellcoins") < price) {
            return purchased(store, user, false, "You do not have enough Wellcoins for this reward. It costs "
                    + formatted(price) + " and you have " + formatted(n(user, "CurrentWellcoins")) + ".", 0,
                    "NoEnoughWellcoins");
        }

        Records.addWellcoins(user, -price);
        if (has(r, "NumberAvailable")) {
            r.addProperty("NumberAvailable", n(r, "NumberAvailable") - 1);
        }
        if (version != null && has(version, "NumberAvailable")) {
            version.addProperty("NumberAvailable", n(version, "NumberAvailable") - 1);
        }
        String first = opt(c, "shippingFirstName");
        String last = opt(c, "shippingLastName");
        JsonObject item = obj("UserId", Records.id(user), "RewardId", Records.id(r), "FulfillmentType", type,
                "IsAdReward", b(r, "IsAdReward"), "PurchasedOn", System.currentTimeMillis(), "Price", price,
                "LocationId", locationId, "VersionId", version == null ? null : Records.id(version),
                "VersionSize", version == null ? null : s(version, "Size"),
                "VersionColor", version == null ? null : s(version, "Color"),
                "UserFullName", first != null && last != null ? first + " " + last : fullName(user));
        for (String key : new String[] {"shippingAddress1", "shippingAddress2", "shippingCity", "shippingState",
                "shippingZipCode"}) {
            item.add("S" + key.substring(1), json(opt(c, key)));
        }
        store.add("userRewards", item);
        String number = Records.id(item);
        JsonObject partner = store.byId("partners", s(r, "PartnerId"));
        String merchantCode = partner == null ? "WC" : s(partner, "MerchantCode");
        if (type == 4) {
            item.addProperty("RewardCode", r.has("Codes") ? r.getAsJsonArray("Codes").remove(0).getAsString()
                    : merchantCode + "-" + randomCode(6));
            item.addProperty("RewardCodeId", number);
        } else if (type == 5) {
            item.addProperty("EgcCode", randomCode(4) + "-" + randomCode(4) + "-" + randomCode(4) + "-" + randomCode(4));
            item.addProperty("MerchantCode", merchantCode);
        } else {
            item.addProperty("VoucherNumber", "WV-" + Records.id(r) + "-" + number);
        }
        if (c.bool("postToActivityStream")) {
            Records.addPost(store, user, 2, null, "RewardId", Records.id(r), "RewardName", s(r, "Name"),
                    "RewardPhoto", s(r, "Photo"), "PartnerId", s(r, "PartnerId"));
        }
        return purchased(store, user, true, "You claimed " + s(r, "Name") + ". You will find it in My Rewards.", price);
    }

    private static JsonObject purchased(Store store, JsonObject user, boolean succeeded, String message, long spent,
                                        String... flags) {
        JsonObject answer = obj("Succeeded", succeeded, "Message", message, "WellcoinsSpent", spent,
                "CurrentUserWellcoins", n(user, "CurrentWellcoins"), "TotalUserWellcoins", n(user, "TotalWellcoins"),
                "NumberOfUserRewards", open(store, user).size(), "NoEnoughWellcoins", false, "NoMoreCodes", false,
                "NumberAvailableExceeded", false, "IsNumberOfClaimsPerMonthExceeded", false);
        for (String flag : flags) {
            answer.addProperty(flag, true);
        }
        return answer;
    }

    /** One row per reward the user holds unused items of, newest purchase first. */
    private static JsonElement userRewards(Call c) {
        JsonObject user = c.user();
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject item : open(c.store, user)) {
            latest.putIfAbsent(s(item, "RewardId"), item);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject item : latest.values()) {
            JsonObject reward = c.store.byId("rewards", s(item, "RewardId"));
            rows.add(obj("RewardId", s(item, "RewardId"), "RewardName", reward == null ? null : s(reward, "Name"),
                    "PurchasedTimestampUTC", Records.date(n(item, "PurchasedOn")),
                    "VendorName", reward == null ? null : partnerName(c.store, reward),
                    "FulfillmentType", n(item, "FulfillmentType")));
        }
        return rows;
    }

    /** The user's unused items of that reward and fulfilment type, newest first. */
    private static JsonElement bought(Call c, JsonObject user, String rewardId, long type) {
        JsonArray items = new JsonArray();
        for (JsonObject item : open(c.store, user)) {
            if (s(item, "RewardId").equals(rewardId) && n(item, "FulfillmentType") == type) {
                items.add(voucher(c, item, user));
            }
        }
        return items;
    }

    private static JsonObject voucher(Call c, JsonObject item, JsonObject user) {
        JsonObject r = c.store.byId("rewards", s(item, "RewardId"));
        JsonObject partner = c.store.byId("partners", s(r, "PartnerId"));
        JsonObject category = partner == null ? null : c.store.byId("partnerCategories", s(partner, "PartnerTypeId"));
        JsonObject location = location(partner == null ? new ArrayList<>() : objects(partner, "Locations"),
                s(item, "LocationId"));
        boolean ad = b(item, "IsAdReward");
        long purchasedOn = n(item, "PurchasedOn");
        return obj("RewardName", s(r, "Name"), "RewardDescription", s(r, "Description"),
                "HowToRedeem", s(r, "HowToRedeem"), "FinePrint", s(r, "FinePrint"), "IxvavelWorth", n(item, "Price"),
                "PurchaseTimestampUTC", Records.date(purchasedOn),
                "PurchaseDate", DateTimeFormatter.ofPattern("MM/dd/yyyy")
                        .format(Instant.ofEpochMilli(purchasedOn).atZone(ZoneOffset.UTC)),
                "VoucherNumber", s(item, "VoucherNumber"), "RewardCode", s(item, "RewardCode"),
                "RewardCodeId", s(item, "RewardCodeId"),
                "eGCUrl", has(item, "EgcCode") ? Records.picture(c, "egc-" + s(item, "EgcCode") + ".png") : null,
                "EgcCode", s(item, "EgcCode"), "MerchantCode", s(item, "MerchantCode"), "IsAdReward", ad,
                "AdRewardFileFullPath", ad ? Records.picture(c, "ad-" + s(item, "VoucherNumber") + ".png") : null,
                "SelectedLocationId", s(item, "LocationId"),
                "SelectedLocationAddress", location == null ? null : s(location, "Name") + ", " + s(location, "Address"),
                "UserFullName", s(item, "UserFullName") != null ? s(item, "UserFullName") : fullName(user),
                "VendorId", s(r, "PartnerId"), "VendorName", partner == null ? null : s(partner, "Name"),
                "VendorTypeCode", category == null ? null : s(category, "Name"),
                "VersionSize", s(item, "VersionSize"), "VersionColor", s(item, "VersionColor"));
    }

    /** The user's bought item whose key holds that value, or null. */
    private static JsonObject owned(Store store, JsonObject user, String key, String value) {
        return value == null ? null : store.first("userRewards", i -> Records.id(user).equals(s(i, "UserId"))
                && value.equals(s(i, key)));
    }

    private static JsonObject use(JsonObject item, String what, String done) {
        if (item == null) {
            return marked(false, "This " + what + " was not found.", false);
        }
        if (has(item, "UsedOn")) {
            return marked(false, "This " + what + " has already been " + done + ".", false);
        }
        item.addProperty("UsedOn", System.currentTimeMillis());
        return marked(true, "The " + what + " is marked as " + done + ".", false);
    }

    private static JsonObject marked(boolean succeeded, String message, boolean olderThanOneHour) {
        return obj("Succeeded", succeeded, "Message", message, "IsOlderThan1Hour", olderThanOneHour);
    }

    /** The user's unused items, newest first. */
    private static List<JsonObject> open(Store store, JsonObject user) {
        List<JsonObject> items = store.where("userRewards", i -> Records.id(user).equals(s(i, "UserId"))
                && !has(i, "UsedOn"));
        items.sort(Comparator.comparingLong((JsonObject i) -> n(i, "PurchasedOn")).reversed());
        return items;
    }

    // ---- limits ----

    private static boolean current(JsonObject r) {
        return b(r, "IsEnabled") && (!has(r, "ExpirationDate") || n(r, "ExpirationDate") > System.currentTimeMillis());
    }

    private static List<JsonObject> availableVersions(JsonObject r) {
        List<JsonObject> versions = new ArrayList<>();
        for (JsonObject version : objects(r, "Versions")) {
            if (!has(version, "NumberAvailable") || n(version, "NumberAvailable") > 0) {
                versions.add(version);
            }
        }
        return versions;
    }

    /** Why nobody can have the reward now, or null. */
    private static String soldOut(Store store, JsonObject r) {
        if (has(r, "NumberAvailable") && n(r, "NumberAvailable") <= 0) {
            return "This reward is sold out.";
        }
        if (n(r, "FulfillmentType") == 4 && r.has("Codes") && r.getAsJsonArray("Codes").isEmpty()) {
            return "There are no more codes for this reward.";
        }
        if (r.has("Versions") && availableVersions(r).isEmpty()) {
            return "Every size and colour of this reward is sold out.";
        }
        if (n(r, "LimitType") == 1
                && locations(store, r).stream().noneMatch(l -> locationOpen(store, r, Records.id(l)))) {
            return "This reward is sold out at every location for this month.";
        }
        return null;
    }

    /** Why this user cannot have the reward again, or null. */
    private static String userLimit(Store store, JsonObject r, JsonObject user) {
        long limit = n(r, "LimitPerUser");
        if (limit <= 0) {
            return null;
        }
        String period = s(r, "LimitPerUserPeriod");
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        long since = "Month".equals(period) ? millis(monthStart(now)) : "Year".equals(period)
                ? millis(monthStart(now).withDayOfYear(1)) : 0;
        long count = store.where("userRewards", i -> Records.id(user).equals(s(i, "UserId"))
                && Records.id(r).equals(s(i, "RewardId")) && n(i, "PurchasedOn") >= since).size();
        if (count < limit) {
            return null;
        }
        String times = limit == 1 ? "once" : limit + " times";
        return "Month".equals(period) ? "You can claim this reward " + times + " a month and already have this month."
                : "Year".equals(period) ? "You can claim this reward " + times + " a year and already have this year."
                : "You can claim this reward " + times + " and already have.";
    }

    /** Whether a reward limited per location per month (LimitType 1) is left at that location this month. */
    private static boolean locationOpen(Store store, JsonObject r, String locationId) {
        if (n(r, "LimitType") != 1) {
            return true;
        }
        long since = millis(monthStart(ZonedDateTime.now(ZoneOffset.UTC)));
        long count = store.where("userRewards", i -> Records.id(r).equals(s(i, "RewardId"))
                && String.valueOf(locationId).equals(s(i, "LocationId")) && n(i, "PurchasedOn") >= since).size();
        return count < n(r, "NumberAvailablePerLocationPerMonth");
    }

    // ---- partners ----

    private static JsonElement partnerDetails(Call c) {
        Store store = c.store;
        JsonObject user = c.user();
        JsonObject partner = store.byId("partners", c.str("partnerId"));
        if (partner == null) {
            throw new Refusal(404, "No such partner");
        }
        String partnerId = Records.id(partner);
        List<JsonObject> locations = objects(partner, "Locations");
        JsonObject location = location(locations, opt(c, "locationId"));
        if (location == null && !locations.isEmpty()) {
            // The nearest to the user's saved position when there is one.
            location = byDistance(locations, has(user, "Latitude") && has(user, "Longitude") ? new double[] {
                    user.get("Latitude").getAsDouble(), user.get("Longitude").getAsDouble()} : null).get(0);
        }
        int status = Records.followStatus(store, Records.id(user), partnerId);
        long followers = store.where("follows", f -> partnerId.equals(s(f, "FollowedId")) && b(f, "IsPartner")
                && "1".equals(s(f, "Status"))).size();
        long requests = store.where("follows", f -> partnerId.equals(s(f, "FollowedId")) && b(f, "IsPartner")
                && "2".equals(s(f, "Status"))).size();
        Map<String, Long> earned = new HashMap<>();
        long awarded = 0;
        for (JsonObject earning : store.where("partnerEarnings", e -> partnerId.equals(s(e, "PartnerId")))) {
            earned.merge(s(earning, "UserId"), n(earning, "Wellcoins"), Long::sum);
            awarded += n(earning, "Wellcoins");
        }
        JsonArray topEarners = new JsonArray();
        earned.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).limit(3).forEach(e -> {
            JsonObject earner = Records.user(store, e.getKey());
            if (earner != null) {
                topEarners.add(obj("UserId", Records.id(earner), "FirstName", s(earner, "FirstName"),
                        "LastName", s(earner, "LastName"), "Username", s(earner, "Username"),
                        "UserPhoto", userPhoto(c, earner), "WellcoinsEarned", e.getValue()));
            }
        });
        JsonObject category = store.byId("partnerCategories", s(partner, "PartnerTypeId"));
        return obj("Id", partnerId, "Name", s(partner, "Name"), "Tagline", s(partner, "Tagline"),
                "About", s(partner, "About"), "Address", location == null ? null : s(location, "Address"),
                "Phone", s(partner, "Phone"), "Website", s(partner, "Website"), "FacebookUrl", s(partner, "FacebookUrl"),
                "TwitterUrl", s(partner, "TwitterUrl"), "FoursquareUrl", s(partner, "FoursquareUrl"),
                "HoursOfOperation", s(partner, "HoursOfOperation"), "Photo", Records.picture(c, s(partner, "Photo")),
                "MapPhoto", location == null ? null : Records.picture(c, "map-" + Records.id(location) + ".png"),
                "PartnerType", category == null ? null : s(category, "Name"), "NumberOfLocation", locations.size(),
                "IsNonPartner", false, "IsFollowed", status == 1, "IsRequested", status == 2,
                "NoOfFollowers", followers, "PartnerNoOfRequests", requests,
                "PartnerWCAwarded", awarded, "FormattedPartnerWCAwarded", formatted(awarded), "TopEarners", topEarners);
    }

    private static String partnerName(Store store, JsonObject reward) {
        JsonObject partner = store.byId("partners", s(reward, "PartnerId"));
        return partner == null ? null : s(partner, "Name");
    }

    /** The reward's locations: its "LocationIds" of its partner's, or all of them. */
    private static List<JsonObject> locations(Store store, JsonObject r) {
        JsonObject partner = store.byId("partners", s(r, "PartnerId"));
        List<JsonObject> all = partner == null ? new ArrayList<>() : objects(partner, "Locations");
        if (b(r, "IsAvailableToAllLocations") || !r.has("LocationIds")) {
            return all;
        }
        Set<String> ids = new LinkedHashSet<>();
        r.getAsJsonArray("LocationIds").forEach(id -> ids.add(id.getAsString()));
        all.removeIf(location -> !ids.contains(Records.id(location)));
        return all;
    }

    private static JsonObject location(List<JsonObject> locations, String id) {
        for (JsonObject location : locations) {
            if (Records.id(location).equals(id)) {
                return location;
            }
        }
        return null;
    }

    /** The request's coordinates, or null when it sends none. */
    private static double[] here(Call c) {
        try {
            String latitude = opt(c, "currentLatitude");
            String longitude = opt(c, "currentLongitude");
            return latitude == null || longitude == null ? null
                    : new double[] {Double.parseDouble(latitude), Double.parseDouble(longitude)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double miles(double[] here, JsonObject location) {
        double lat1 = Math.toRadians(here[0]);
        double lat2 = Math.toRadians(location.get("Latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(location.get("Longitude").getAsDouble() - here[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<JsonObject> byDistance(List<JsonObject> locations, double[] here) {
        List<JsonObject> sorted = new ArrayList<>(locations);
        if (here != null) {
            sorted.sort(Comparator.comparingDouble(location -> miles(here, location)));
        }
        return sorted;
    }

    // ---- contests ----

    /** The contest for that user: entries are the Wellcoins earned since the period began over the threshold. */
    private static JsonObject contest(Call c, JsonObject contest, JsonObject user) {
        boolean weekly = "Weekly".equals(s(contest, "Frequency"));
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime start = weekly ? now.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
                : monthStart(now);
        ZonedDateTime end = weekly ? start.plusWeeks(1) : start.plusMonths(1);
        long threshold = Math.max(1, n(contest, "WellcoinsThreshold"));
        String contestId = Records.id(contest);
        JsonObject entry = c.store.first("contestEntries", e -> contestId.equals(s(e, "ContestId"))
                && Records.id(user).equals(s(e, "UserId")));
        if (entry == null || n(entry, "PeriodStart") != millis(start)) {
            c.store.remove("contestEntries", e -> contestId.equals(s(e, "ContestId")) && Records.id(user).equals(s(e, "UserId")));
            c.store.add("contestEntries", obj("ContestId", contestId, "UserId", Records.id(user),
                    "PeriodStart", millis(start), "StartTotal", n(user, "TotalWellcoins")));
        }
        long earned = 0;
        long total = 0;
        for (JsonObject e : c.store.where("contestEntries", e -> contestId.equals(s(e, "ContestId"))
                && n(e, "PeriodStart") == millis(start))) {
            JsonObject entrant = Records.user(c.store, s(e, "UserId"));
            long sinceStart = entrant == null ? 0 : Math.max(0, n(entrant, "TotalWellcoins") - n(e, "StartTotal"));
            total += sinceStart / threshold;
            if (Records.id(user).equals(s(e, "UserId"))) {
                earned = sinceStart;
            }
        }
        JsonObject partner = c.store.byId("partners", s(contest, "PartnerId"));
        return obj("RewardId", contestId, "RewardName", s(contest, "Name"), "RewardDescription", s(contest, "Description"),
                "RewardVendorId", s(contest, "PartnerId"), "RewardVendorName", partner == null ? null : s(partner, "Name"),
                "RewardPhoto", Records.picture(c, s(contest, "Photo")), "HowToEnter", s(contest, "HowToEnter"),
                "HowToRedeem", s(contest, "HowToRedeem"), "FinePrint", s(contest, "FinePrint"),
                "ContestType", n(contest, "ContestType"), "Frequency", s(contest, "Frequency"),
                "NumberAvailablePerInterval", s(contest, "NumberAvailablePerInterval"), "WellcoinsThreshold", threshold,
                "ChanceOfWinning", earned / threshold, "NumberOfWCTillNextChance", String.valueOf(threshold - earned % threshold),
                "UserIsEntered", earned >= threshold, "TotalCount", total, "EndOfInterval", Records.date(millis(end)),
                "NextWinnersAnnouncedDate", DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US).format(end),
                "ContestOnlyForTeamMembers", b(contest, "ContestOnlyForTeamMembers"));
    }

    // ---- small helpers ----

    private static JsonElement json(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    private static boolean has(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull();
    }

    private static List<JsonObject> objects(JsonObject record, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (record.has(key) && record.get(key).isJsonArray()) {
            record.getAsJsonArray(key).forEach(element -> list.add(element.getAsJsonObject()));
        }
        return list;
    }

    /** A request value, or null when it is missing or empty. */
    private static String opt(Call c, String key) {
        String value = c.str(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.US).contains(part.toLowerCase(Locale.US));
    }

    private static String formatted(long amount) {
        return String.format(Locale.US, "%,d", amount);
    }

    private static String fullName(JsonObject user) {
        String full = s(user, "FullName");
        return full != null ? full : (s(user, "FirstName") + " " + s(user, "LastName")).replace("null", "").trim();
    }

    private static String userPhoto(Call c, JsonObject user) {
        String path = s(user, "PhotoPath");
        return path == null || path.isEmpty() ? Records.picture(c, "user" + Records.id(user) + ".png")
                : path.startsWith("http") ? path : Records.picture(c, path);
    }

    /** Each distinct non-empty value of key, in order, with the ID of its first record. */
    private static Map<String, String> distinct(List<JsonObject> records, String key) {
        Map<String, String> values = new LinkedHashMap<>();
        for (JsonObject record : records) {
            String value = s(record, key);
            if (value != null && !value.isEmpty()) {
                values.putIfAbsent(value, Records.id(record));
            }
        }
        return values;
    }

    private static JsonArray idNameList(Map<String, String> namesToIds) {
        JsonArray list = new JsonArray();
        namesToIds.forEach((name, id) -> list.add(obj("Id", id, "Name", name)));
        return list;
    }

    /** {Id, Name} of the collection's records with those IDs, by name. */
    private static JsonArray idsAndNames(Store store, String collection, Set<String> ids) {
        List<JsonObject> records = store.where(collection, r -> ids.contains(Records.id(r)));
        records.sort(Comparator.comparing((JsonObject r) -> s(r, "Name")));
        JsonArray list = new JsonArray();
        records.forEach(r -> list.add(obj("Id", Records.id(r), "Name", s(r, "Name"))));
        return list;
    }

    /**
     * Sorts by the app's columns (NAME, CreationDate, HITS, PRICE with sortOrd ASC or DESC) or by a
     * marketplace sort label ("Name", "Date Added" newest first, "Price - Asc", "Price - Desc").
     */
    private static void sort(List<JsonObject> records, String column, String order) {
        String key = column == null ? "" : column.toLowerCase(Locale.US).replace(" ", "");
        boolean descending = "desc".equalsIgnoreCase(order);
        Comparator<JsonObject> by;
        if (key.startsWith("price") || key.equals("ixvavelworth")) {
            by = Comparator.comparingLong(r -> n(r, "IxvavelWorth"));
            descending = key.contains("-") ? key.endsWith("desc") : descending;
        } else if (key.equals("creationdate") || key.equals("dateadded")) {
            by = Comparator.comparingLong(r -> n(r, "DateAdded"));
            descending = descending || key.equals("dateadded");
        } else if (key.equals("hits")) {
            by = Comparator.comparingLong(r -> n(r, "Hits"));
        } else {
            by = Comparator.comparing(r -> String.valueOf(s(r, "Name")).toLowerCase(Locale.US));
        }
        records.sort(descending ? by.reversed() : by);
    }

    private static <T> List<T> page(List<T> list, int page, int rows) {
        if (rows <= 0) {
            return list;
        }
        int from = (Math.max(page, 1) - 1) * rows;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    private static ZonedDateTime monthStart(ZonedDateTime time) {
        return time.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
    }

    private static long millis(ZonedDateTime time) {
        return time.toInstant().toEpochMilli();
    }

    private static String randomCode(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(letters.charAt(ThreadLocalRandom.current().nextInt(letters.length())));
        }
        return code.toString();
    }
}
