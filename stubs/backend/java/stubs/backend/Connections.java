// Part of the backend stand-in (see BackendServer): the user's social networks, partners and devices.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubs.backend.Records.b;
import static stubs.backend.Records.obj;

/**
 * The connections are kept on the user record: "FacebookId" and "FacebookToken", "TwitterToken",
 * "TwitterTokenSecret", "TwitterScreenName", "FoursquareToken", "FoursquareIdentifier" (a network is
 * connected while its token is not empty); the sharing choices under the keys of the app's
 * SocialMediaResponse; "IsFitbitConnected", "IsStravaConnected", "IsRunKeeperConnected";
 * "LinkedMobileApps" (comma-separated, e.g. "GoogleFit"); "ConnectedPartners" (the partner sites joined:
 * [{"Id", "Name", "SiteId", "IdNumber"}]). The partners and devices on offer are the records of "devices",
 * with the keys of the app's PartnerOrDevice; "ThirdPartyProviderCode" is MBO, GoogleFit, Fitbit, Strava
 * or RunKeeper, and an MBO partner may have "Latitude" and "Longitude".
 */
final class Connections {

    /** The sharing choices: the save request's key, then the key kept on the user and answered. */
    private static final String[][] SHARING = {
            {"shareWithTwitter", "ShareSelectedActivityWithTwitter"},
            {"shareWithFacebook", "ShareSelectedActivityWithFacebook"},
            {"shareWithFoursquare", "ShareSelectedActivityWithFoursquare"},
            {"sharePurchasedRewardWithFacebook", "SharePurchasedRewardWithFacebook"},
            {"sharePurchasedRewardWithTwitter", "SharePurchasedRewardWithTwitter"},
            {"shareStatusUpdateWithFacebook", "ShareStatusUpdateWithFacebook"},
            {"shareStatusUpdateWithTwitter", "ShareStatusUpdateWithTwitter"},
            {"editSocialMediaPost", "EditSocialMediaPost"}};

    /** The networks by the screen's toggle tags, with the user keys that a disconnect clears. */
    private static final Map<String, String[]> NETWORKS = Map.of(
            "1", new String[]{"Twitter", "TwitterToken", "TwitterTokenSecret", "TwitterScreenName"},
            "2", new String[]{"Facebook", "FacebookToken", "FacebookId"},
            "3", new String[]{"Foursquare", "FoursquareToken", "FoursquareIdentifier"});

    private static final String GOOGLE_FIT = "GoogleFit";

    private Connections() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("GetConnectionsSettingsV211", call -> {
            JsonObject user = call.user();
            JsonObject socialMedia = obj("FacebookToken", Store.text(user, "FacebookToken"),
                    "TwitterToken", Store.text(user, "TwitterToken"),
                    "FoursquareToken", Store.text(user, "FoursquareToken"),
                    "IsLinkedToAnyPartner", linkedToAnyPartner(user));
            for (String[] sharing : SHARING) {
                socialMedia.addProperty(sharing[1], b(user, sharing[1]));
            }
            JsonArray partners = new JsonArray();
            for (JsonObject device : devicesNearFirst(call)) {
                JsonObject row = device.deepCopy();
                row.remove("ID");
                row.remove("Latitude");
                row.remove("Longitude");
                if (row.has("PartnerLogo")) {
                    row.addProperty("PartnerLogo", Records.picture(call, Store.text(device, "PartnerLogo")));
                }
                row.addProperty("IsConnected", isConnected(user, device));
                partners.add(row);
            }
            return obj("SocialMedia", socialMedia, "PartnersAndDevices", partners);
        });

        endpoints.put("SaveSocialMediaInfoForUser", call -> {
            JsonObject user = call.user();
            for (String[] sharing : SHARING) {
                user.addProperty(sharing[1], call.bool(sharing[0]));
            }
            return result("Succeeded", true, "Your sharing settings were saved.");
        });

        endpoints.put("ConnectToFacebookV33", call -> {
            JsonObject user = call.user();
            String identifier = call.str("facebookIdentifier");
            if (isEmpty(identifier)) {
                return result("Success", false, "Facebook did not give an account to connect.");
            }
            JsonObject other = call.store.first("users", u -> u != user
                    && identifier.equals(Store.text(u, "FacebookId")));
            if (other != null) {
                return result("Success", false, "This Facebook account is already connected to another member.");
            }
            user.addProperty("FacebookId", identifier);
            user.addProperty("FacebookToken", identifier);
            return result("Success", true, "Facebook is now connected.");
        });

        endpoints.put("ConnectToTwitterV33", call -> {
            JsonObject user = call.user();
            String token = call.str("twitterToken");
            if (isEmpty(token)) {
                return result("Success", false, "Twitter did not give an access token.");
            }
            user.addProperty("TwitterToken", token);
            user.addProperty("TwitterTokenSecret", call.str("twitterTokenSecret"));
            user.addProperty("TwitterScreenName", call.str("twitterScreenName"));
            return result("Success", true, "Twitter is now connected.");
        });

        endpoints.put("ConnectToFoursquareV33", call -> {
            JsonObject user = call.user();
            String token = call.str("foursquareToken");
            if (isEmpty(token)) {
                return result("Success", false, "Foursquare did not give an access token.");
            }
            user.addProperty("FoursquareToken", token);
            if (isEmpty(Store.text(user, "FoursquareIdentifier"))) {
                user.addProperty("FoursquareIdentifier", String.valueOf(call.store.nextId()));
            }
            JsonObject answer = result("Success", true, "Foursquare is now connected.");
            answer.addProperty("FoursquareToken", token);
            answer.addProperty("FoursquareIdentifier", Store.text(user, "FoursquareIdentifier"));
            return answer;
        });

        endpoints.put("DisconnectFromSocialMediaV33", call -> {
            JsonObject user = call.user();
            String[] network = NETWORKS.get(String.valueOf(call.str("socialMedia")));
            if (network == null) {
                return result("Succeeded", false, "Unknown social network: " + call.str("socialMedia") + ".");
            }
            if (isEmpty(Store.text(user, network[1]))) {
                return result("Succeeded", false, network[0] + " is not connected.");
            }
            for (int i = 1; i < network.length; i++) {
                user.remove(network[i]);
            }
            return result("Succeeded", true, network[0] + " was disconnected.");
        });

        endpoints.put("VerifyPartnerCredentialsV33", call -> {
            JsonObject user = call.user();
            String siteId = call.str("siteId");
            String partnerId = call.str("partnerId");
            JsonObject partner = call.store.first("devices", d -> "MBO".equals(Store.text(d, "ThirdPartyProviderCode"))
                    && siteId != null && siteId.equals(Store.text(d, "SiteId"))
                    && partnerId != null && partnerId.equals(Store.text(d, "PartnerId")));
            if (partner == null) {
                return result("Succeeded", false, "No partner site matches these details.");
            }
            String idNumber = call.str("idNumber");
            if (idNumber == null || idNumber.trim().isEmpty()) {
                return result("Succeeded", false, "Enter your " + Store.text(partner, "PartnerShortName")
                        + " ID number to connect.");
            }
            JsonArray joined = connectedPartners(user);
            JsonObject entry = find(joined, siteId);
            if (entry == null) {
                entry = new JsonObject();
                joined.add(entry);
            }
            entry.addProperty("Id", partnerId);
            entry.addProperty("Name", Store.text(partner, "PartnerName"));
            entry.addProperty("SiteId", siteId);
            entry.addProperty("IdNumber", idNumber.trim());
            return result("Succeeded", true, "You are now connected to " + Store.text(partner, "PartnerShortName") + ".");
        });

        endpoints.put("DeauthorizePartnerV33", call -> {
            JsonObject user = call.user();
            JsonArray joined = joinedPartners(user);
            JsonObject entry = find(joined, call.str("siteId"));
            if (entry == null) {
                return result("Succeeded", false, "You are not connected to that partner.");
            }
            joined.remove(entry);
            return result("Succeeded", true, "You were disconnected from " + Store.text(entry, "Name") + ".");
        });

        endpoints.put("FitbitAuthorizeV211", call -> {
            JsonObject user = call.user();
            String code = UUID.randomUUID().toString().replace("-", "");
            user.addProperty("FitbitAuthorizationCode", code);
            // The screen's WebView watches for an address that starts with the callback and takes the
            // code from its first query parameter; the authorization address is that callback itself.
            String callback = call.baseUrl + BackendServer.API_PATH.substring(1) + "FitBitCallbackV211";
            return obj("Url", callback + "?code=" + code, "FitbitCallback", callback);
        });

        endpoints.put("FitBitCallbackV211", call -> {
            String code = call.str("code");
            if ("GET".equals(call.method) && call.str("token") == null) {
                // The authorization address as a browser loads it: no token, only the code.
                boolean issued = code != null && call.store.first("users",
                        u -> code.equals(Store.text(u, "FitbitAuthorizationCode"))) != null;
                return issued ? result("Succeeded", true, "Fitbit access granted. Return to the app to finish.")
                        : result("Succeeded", false, "This Fitbit authorization is no longer valid.");
            }
            JsonObject user = call.user();
            if (isEmpty(code) || !code.equals(Store.text(user, "FitbitAuthorizationCode"))) {
                return result("Succeeded", false, "The Fitbit authorization is not valid. Please try again.");
            }
            user.remove("FitbitAuthorizationCode");
            user.addProperty("FitbitCode", code);
            user.addProperty("IsFitbitConnected", true);
            return result("Succeeded", true, "Fitbit is now connected.");
        });

        endpoints.put("DeauthorizeFitbitV211", call -> disconnect(call.user(), "Fitbit", "IsFitbitConnected", "FitbitCode"));

        endpoints.put("StravaTokenExchange", call -> exchange(call, "Strava", "IsStravaConnected", "StravaCode"));

        endpoints.put("RunKeeperTokenExchange", call -> exchange(call, "RunKeeper", "IsRunKeeperConnected", "RunKeeperCode"));

        endpoints.put("DisconnectStravaV33", call -> disconnect(call.user(), "Strava", "IsStravaConnected", "StravaCode"));

        endpoints.put("DisconnectRunKeeperV33", call -> disconnect(call.user(), "RunKeeper", "IsRunKeeperConnected", "RunKeeperCode"));

        endpoints.put("LinkIxvavelAppToAnotherMobileApp", call -> linkMobileApp(call, true));

        endpoints.put("UnlinkOtherMobileAppFromIxvavelApp", call -> linkMobileApp(call, false));
    }

    /** Keeps the code that the app got from the provider's authorization page: connected. */
    private static JsonObject exchange(Call call, String provider, String connectedKey, String codeKey) {
        JsonObject user = call.user();
        String code = call.str("code");
        if (isEmpty(code)) {
            return result("Succeeded", false, provider + " did not give an authorization code.");
        }
        user.addProperty(codeKey, code);
        user.addProperty(connectedKey, true);
        return result("Succeeded", true, provider + " is now connected.");
    }

    private static JsonObject disconnect(JsonObject user, String provider, String connectedKey, String codeKey) {
        if (!b(user, connectedKey)) {
            return result("Succeeded", false, provider + " is not connected.");
        }
        user.addProperty(connectedKey, false);
        user.remove(codeKey);
        return result("Succeeded", true, provider + " was disconnected.");
    }

    /** Adds the named app to the user's "LinkedMobileApps", or takes it out. */
    private static JsonObject linkMobileApp(Call call, boolean link) {
        JsonObject user = call.user();
        String app = call.str("mobileApp");
        if (isEmpty(app)) {
            throw new Refusal(400, "No mobile app was named.");
        }
        Set<String> apps = linkedApps(user);
        boolean changed = link ? apps.add(app) : apps.remove(app);
        user.addProperty("LinkedMobileApps", String.join(",", apps));
        JsonObject answer = result("Succeeded", true, changed
                ? app + (link ? " is now linked." : " was unlinked.")
                : app + (link ? " was already linked." : " was not linked."));
        answer.addProperty("LinkedMobileApps", String.join(",", apps));
        return answer;
    }

    private static Set<String> linkedApps(JsonObject user) {
        Set<String> apps = new LinkedHashSet<>();
        String text = Store.text(user, "LinkedMobileApps");
        if (text != null) {
            for (String app : text.split(",")) {
                if (!app.trim().isEmpty()) {
                    apps.add(app.trim());
                }
            }
        }
        return apps;
    }

    private static boolean isConnected(JsonObject user, JsonObject device) {
        String code = String.valueOf(Store.text(device, "ThirdPartyProviderCode"));
        switch (code) {
            case "MBO":
                return find(joinedPartners(user), Store.text(device, "SiteId")) != null;
            case GOOGLE_FIT:
                return linkedApps(user).contains(GOOGLE_FIT);
            case "Fitbit":
            case "Strava":
            case "RunKeeper":
                return b(user, "Is" + code + "Connected");
            default:
                return false;
        }
    }

    private static boolean linkedToAnyPartner(JsonObject user) {
        return joinedPartners(user).size() > 0 || !linkedApps(user).isEmpty() || b(user, "IsFitbitConnected")
                || b(user, "IsStravaConnected") || b(user, "IsRunKeeperConnected");
    }

    /** The devices, with the partners that have a place sorted nearest first when the request has coordinates. */
    private static List<JsonObject> devicesNearFirst(Call call) {
        List<JsonObject> devices = new ArrayList<>(call.store.all("devices"));
        Double latitude = coordinate(call.str("currentLatitude"));
        Double longitude = coordinate(call.str("currentLongitude"));
        if (latitude != null && longitude != null) {
            double scale = Math.cos(Math.toRadians(latitude));
            devices.sort(Comparator.comparingDouble(d -> {
                if (!d.has("Latitude") || !d.has("Longitude")) {
                    return Double.MAX_VALUE;
                }
                double dy = d.get("Latitude").getAsDouble() - latitude;
                double dx = (d.get("Longitude").getAsDouble() - longitude) * scale;
                return dx * dx + dy * dy;
            }));
        }
        return devices;
    }

    private static Double coordinate(String text) {
        try {
            return isEmpty(text) ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user's live "ConnectedPartners" array (created empty when absent). */
    private static JsonArray connectedPartners(JsonObject user) {
        if (!user.has("ConnectedPartners") || !user.get("ConnectedPartners").isJsonArray()) {
            user.add("ConnectedPartners", new JsonArray());
        }
        return user.getAsJsonArray("ConnectedPartners");
    }

    /** The partner sites that the user joined, without changing the record. */
    private static JsonArray joinedPartners(JsonObject user) {
        JsonElement joined = user.get("ConnectedPartners");
        return joined != null && joined.isJsonArray() ? joined.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject find(JsonArray joined, String siteId) {
        for (JsonElement entry : joined) {
            if (siteId != null && siteId.equals(Store.text(entry.getAsJsonObject(), "SiteId"))) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** An answer with a success flag under successKey ("Succeeded" or "Success") and a message. */
    private static JsonObject result(String successKey, boolean success, String message) {
        return obj(successKey, success, "Message", message);
    }
}
