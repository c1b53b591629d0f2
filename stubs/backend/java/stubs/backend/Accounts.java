// Part of the backend stand-in (see BackendServer): sign-up, sign-in, registration steps, profile and settings.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import static stubs.backend.Records.obj;

/**
 * A user is a record of "users". Keys the app sees (those of its MobileUser): "ID", "Username", "Email",
 * "Password", "MobileToken", "FirstName", "LastName", "FullName", "PhotoPath" (a full address or absent),
 * "CurrentWellcoins", "TotalWellcoins" (numbers), "IsPrivate", "IsEnabled", "IsKeepCopiesOfPhotos",
 * "IsDefaultToCommunityVerification", "IsKidsInformationPublic", "IsInstagramMessageViewed", "IsRegistered",
 * "ShowAmbassadorMessage" (booleans), "Timezone" (a Windows zone name, e.g. "Eastern Standard Time"),
 * "ZipCode", "EmployerCode" (the "Code" of an "employers" record), "UserRoleCode" ("US", or "CH" for a
 * family member, who also has "ParentUserId" and "ParentUserName"), "About", "Activities", "Interests",
 * "Occupation", "Training", "Specialities", "Address", "Sex" ("Male"/"Female"), "Birthdate" (Records.date),
 * "Phone", "RegisterPhone", "ShippingFullName", "ShippingFirstName", "ShippingLastName", "ShippingAddress1",
 * "ShippingAddress2", "ShippingCity", "ShippingState", "ShippingZipCode", "CurrentMobileVersion",
 * "AccountCredentialsChange", "FormattedAccountCredentialsChange". The formatted wellcoins and birth date,
 * "IsFacebookRegistered", follow counts and status, "Children" and the confirm-later keys are worked out
 * when answering.
 * <p>
 * Server-only keys: "FacebookId" (the Facebook identifier: sign-up, sign-in and the Facebook connection),
 * "RegisteredOn" (millis), "SmsCode" (pending phone code), "PhoneConfirmed", "WelcomeSeen",
 * "TutorialCompleted", "DeviceToken", "PhoneId", "Latitude", "Longitude", "LinkedMobileApps" (text, e.g.
 * "GoogleFit"), "TwitterToken", "FoursquareToken", "InstagramToken", the sharing flags of the app's
 * SocialMediaResponse under its own keys ("ShareWithFacebook", "SharePurchasedRewardWithTwitter", ...,
 * "EditSocialMediaPost"), "IsFitbitConnected", "IsStravaConnected", "IsRunKeeperConnected",
 * "IsDeviceConnected", "ConnectedPartners" ([{"Id","Name"}]), and the account settings "AllowComment",
 * "AllowLike", "AllowVerifiedByCommunity", "AllowVerifiedByFriend", "AllowVerifiedByDevice",
 * "AllowVerifiedByEmployer", "AllowAwardedWellcoinsFitbit", "AllowAwardedWellcoinsStrava",
 * "AllowAwardedWellcoinsRunKeeper", "AllowWeeklySummaryEmail" (absent: true), "DoNotShowSpecialOffers",
 * "IsDisplayWcLogo" (absent: false), "DisplayNameOption" (1 full name, 2 username, 3 first initial;
 * absent: 2), "TaggingSettingsOption" (1 automatically, 2 nothing; absent: 1), "PartnersNotification"
 * (partner ids joined by commas; absent: "").
 * <p>
 * An employer program is a record of "employers": "Code", "Name", "EmailPattern" (a regular expression
 * that a member's whole e-mail matches), "TypeOfRewards" (bits: 1 standard, 2 employer's own),
 * "TypeOfActivities" ("OnlyPrivate" or other text). A special code is a record of "specialCodes": "Code",
 * "EmployerCode" (or none). The app version offered is the "CurrentVersion" of the first "appVersions" record.
 */
final class Accounts {

    private static final Pattern EMAIL = Pattern.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static final Pattern USERNAME = Pattern.compile("^[^\\s&*]+$");
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[^A-Za-z])[^&#<> ]{6,}$");
    private static final Pattern PHONE = Pattern.compile(
            "^(?:\\([2-9]\\d{2}\\)\\ ?|[2-9]\\d{2}(?:\\-?|\\ ?))[2-9]\\d{2}[- ]?\\d{4}$");
    private static final Pattern ZIP = Pattern.compile("^\\d{5}(-\\d{4})?$");
    private static final String PASSWORD_RULE = "The password should be at least 6 characters long, consisting "
            + "of at least one letter and at least one number or special character.";
    private static final String DEFAULT_TIMEZONE = "Eastern Standard Time";
    /** Days a new user may use the app before confirming a phone number. */
    private static final long CONFIRM_DAYS = 14;
    /** Seed users without "RegisteredOn" count as registered when the server started. */
    private static final long STARTED = System.currentTimeMillis();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("ValidateEmailOrUsername", call -> {
            String email = trim(call.str("email"));
            String username = trim(call.str("username"));
            JsonObject profileStep = profileStep(call.store);
            return obj("EmailTaken", email != null && takenBy(byEmail(call.store, email), profileStep),
                    "UsernameTaken", username != null && takenBy(byUsername(call.store, username), profileStep));
        });

        endpoints.put("ValidateEmailOrSpecialCode", call -> {
            String email = trim(call.str("email"));
            String code = trim(call.str("specialCode"));
            String problem = email == null || !EMAIL.matcher(email).matches()
                    ? "The email address provided is invalid. Please check the value and try again."
                    : takenBy(byEmail(call.store, email), profileStep(call.store))
                    ? "An account with the e-mail " + email + " already exists."
                    : code != null && specialCode(call.store, code) == null ? "The special code " + code + " is not valid."
                    : null;
            return obj("Email", email, "IsValid", problem == null, "Message", problem);
        });

        endpoints.put("RegisterV36", Accounts::registerUser);

        endpoints.put("LoginV211", call -> {
            JsonObject user = null;
            String facebookId = trim(call.str("facebookIdentifier"));
            String login = trim(call.str("username"));
            String password = call.str("password");
            if (facebookId != null) {
                user = call.store.first("users", u -> facebookId.equals(Store.text(u, "FacebookId")));
            }
            if (user == null && login != null && password != null) {
                JsonObject found = byUsername(call.store, login);
                found = found != null ? found : byEmail(call.store, login);
                user = found != null && password.equals(Store.text(found, "Password")) ? found : null;
            }
            if (user == null) {
                return obj("Succeeded", false, "NextStepToFollow", 0, "Message", facebookId != null && login == null
                        ? "There is no account for this Facebook user. Please sign up first."
                        : "The username or password is incorrect.");
            }
            if (!flag(user, "IsEnabled", true)) {
                return obj("Succeeded", false, "NextStepToFollow", 0, "Message", "This account has been disabled.");
            }
            if (Store.text(user, "MobileToken") == null) {
                user.addProperty("MobileToken", UUID.randomUUID().toString());
            }
            if (call.str("phoneId") != null) {
                user.addProperty("PhoneId", call.str("phoneId"));
            }
            int step = nextStep(user);
            // The profile step's calls name no account: they complete the one that was last sent there.
            call.store.where("users", u -> u.has("ProfileStepAt")).forEach(u -> u.remove("ProfileStepAt"));
            if (step == 1) {
                user.addProperty("ProfileStepAt", System.currentTimeMillis());
            }
            JsonObject answer = obj("Succeeded", step == 0, "NextStepToFollow", step,
                    "Message", step == 0 ? null : "Please complete your registration.",
                    "MobileUser", ownUser(call, user),
                    "IsTutorialCompleted", flag(user, "TutorialCompleted", false),
                    "LinkedMobileApps", Store.text(user, "LinkedMobileApps"));
            JsonObject employer = employer(call.store, Store.text(user, "EmployerCode"));
            if (employer != null) {
                answer.add("EmployerTypeOfActivities", employer.get("TypeOfActivities"));
                answer.add("EmployerTypeOfRewards", employer.get("TypeOfRewards"));
            }
            return answer;
        });

        endpoints.put("AddRegistrationPhoneNumber", call -> {
            JsonObject user = Records.user(call.store, call.str("userId"));
            String phone = trim(call.str("phoneNumber"));
            String problem = user == null ? "There is no such user."
                    : phone == null ? "Enter phone number."
                    : !PHONE.matcher(phone).matches() ? "The format of the phone number is incorrect."
                    : call.store.first("users", u -> u != user && flag(u, "PhoneConfirmed", false)
                            && digits(phone).equals(digits(Store.text(u, "Phone")))) != null
                    ? "This phone number is already used by another account." : null;
            if (problem != null) {
                return registration(call, user, false, problem);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            user.addProperty("RegisterPhone", phone);
            user.addProperty("SmsCode", code);
            user.addProperty("PhoneConfirmed", false);
            BackendServer.log("SMS to " + phone + " for user " + Records.id(user) + ": confirmation code " + code);
            return registration(call, user, true, "A confirmation code was sent to " + phone + ".");
        });

        endpoints.put("ConfirmRegistrationCode", call -> {
            JsonObject user = Records.user(call.store, call.str("userId"));
            String code = trim(call.str("confirmationCode"));
            String phone = trim(call.str("phoneNumber"));
            if (user == null) {
                return registration(call, null, false, "There is no such user.");
            }
            if (Store.text(user, "SmsCode") == null) {
                return registration(call, user, false, flag(user, "PhoneConfirmed", false)
                        ? "This phone number is already confirmed."
                        : "No confirmation code was sent yet. Please enter your phone number again.");
            }
            if (!Store.text(user, "SmsCode").equals(code)
                    || phone != null && !digits(phone).equals(digits(Store.text(user, "RegisterPhone")))) {
                return registration(call, user, false, "The confirmation code is not correct. Please try again.");
            }
            user.remove("SmsCode");
            user.addProperty("PhoneConfirmed", true);
            user.addProperty("IsRegistered", true);
            user.addProperty("Phone", Store.text(user, "RegisterPhone"));
            return registration(call, user, true, "Your phone number is confirmed.");
        });

        endpoints.put("SendResetPasswordLinkEmail", call -> {
            String email = trim(call.str("email"));
            JsonObject user = email == null ? null : byEmail(call.store, email);
            if (user == null) {
                return obj("Succeeded", false, "Message", "There is no account with this e-mail address.");
            }
            BackendServer.log("E-mail to " + Store.text(user, "Email") + ": link to reset the password of user "
                    + Records.id(user));
            return obj("Succeeded", true, "Message", "A link to reset your password was sent to "
                    + Store.text(user, "Email") + ".");
        });

        endpoints.put("ChangePasswordV34", call -> {
            JsonObject user = call.user();
            String current = call.str("currentPassword");
            String password = call.str("newPassword");
            String problem = current == null || !current.equals(Store.text(user, "Password"))
                    ? "The current password is incorrect."
                    : password == null || !PASSWORD.matcher(password).matches() ? PASSWORD_RULE
                    : password.equals(current) ? "The new password must differ from the current one." : null;
            if (problem != null) {
                return obj("Succeeded", false, "Message", problem);
            }
            user.addProperty("Password", password);
            return credentialsChanged(user, "Your password has been changed.");
        });

        endpoints.put("CreateUsernamePassword", call -> {
            JsonObject user = call.user();
            String username = trim(call.str("username"));
            String password = call.str("password");
            String problem = username == null || !USERNAME.matcher(username).matches() ? "Username not valid."
                    : takenBy(byUsername(call.store, username), user) ? "The username " + username + " is already taken."
                    : password == null || !PASSWORD.matcher(password).matches() ? PASSWORD_RULE : null;
            if (problem != null) {
                return obj("Succeeded", false, "Message", problem);
            }
            user.addProperty("Username", username);
            user.addProperty("Password", password);
            return credentialsChanged(user, "Your username and password have been saved.");
        });

        endpoints.put("GetUserDetails", call -> {
            JsonObject viewer = call.user();
            String viewedId = call.str("viewedUserId") != null ? call.str("viewedUserId") : Records.id(viewer);
            JsonObject viewed = Records.user(call.store, viewedId);
            if (viewed == null) {
                throw new Refusal(404, "There is no such user.");
            }
            return userDetails(call, viewer, viewed);
        });

        endpoints.put("UpdateUserDetailsV203", call -> {
            JsonObject me = call.user();
            JsonObject user = Records.user(call.store, call.str("userId") != null ? call.str("userId") : Records.id(me));
            if (user == null || user != me && !Records.id(me).equals(Store.text(user, "ParentUserId"))) {
                throw new Refusal(403, "You cannot edit this profile.");
            }
            String name = text(call.str("name"));
            if (name != null || !"CH".equals(Store.text(user, "UserRoleCode"))) {
                setName(user, name);
            }
            put(user, "Address", text(call.str("location")));
            put(user, "Sex", sex(call.str("gender")));
            put(user, "Birthdate", birthdate(call.str("birthDate")));
            put(user, "Occupation", text(call.str("occupation")));
            put(user, "Activities", text(call.str("activities")));
            put(user, "Interests", text(call.str("interests")));
            put(user, "Training", text(call.str("training")));
            put(user, "Specialities", text(call.str("specialities")));
            put(user, "About", text(call.str("tagline")));
            JsonObject answer = new JsonObject();
            for (String key : new String[] {"About", "Activities", "Address", "Birthdate", "Interests", "Occupation",
                    "Sex", "Specialities", "Training"}) {
                answer.add(key, user.get(key));
            }
            answer.add("BirthdateFormatted", Records.publicUser(user).get("BirthdateFormatted"));
            return answer;
        });

        endpoints.put("UpdateUserShippingAddressV3", call -> {
            JsonObject user = call.user();
            String address1 = trim(call.str("shippingAddress1"));
            String city = trim(call.str("shippingCity"));
            String state = trim(call.str("shippingState"));
            String zip = trim(call.str("shippingZipCode"));
            // The name step of a purchase sends no address: only the name is saved then.
            boolean nameOnly = address1 == null && city == null && state == null && zip == null
                    && trim(call.str("shippingAddress2")) == null;
            String problem = nameOnly ? null : address1 == null ? "The address is required."
                    : city == null ? "The city is required."
                    : state == null ? "The state is required."
                    : zip == null || !ZIP.matcher(zip).matches() ? "The zip code is not valid." : null;
            if (problem != null) {
                return obj("Succeeded", false, "Message", problem);
            }
            put(user, "ShippingFullName", trim(call.str("shippingFullName")));
            put(user, "ShippingFirstName", trim(call.str("shippingFirstName")));
            put(user, "ShippingLastName", trim(call.str("shippingLastName")));
            if (nameOnly) {
                return obj("Succeeded", true, "Message", "Your name has been saved.");
            }
            put(user, "ShippingAddress1", address1);
            put(user, "ShippingAddress2", trim(call.str("shippingAddress2")));
            put(user, "ShippingCity", city);
            put(user, "ShippingState", state);
            put(user, "ShippingZipCode", zip);
            return obj("Succeeded", true, "Message", "Your shipping address has been saved.");
        });

        endpoints.put("GetAccountSettingsV211", call -> accountSettings(call, call.user()));

        endpoints.put("SaveAccountSettingsV211", Accounts::saveAccountSettings);

        endpoints.put("CanJoinEmployerProgram", call -> {
            JsonObject user = Records.user(call.store, call.str("userId"));
            String code = trim(call.str("employerCode"));
            return new JsonPrimitive(user != null && employer(call.store, code) != null
                    && !code.equalsIgnoreCase(String.valueOf(Store.text(user, "EmployerCode"))));
        });

        endpoints.put("GetSocialMediaInformation", call -> {
            JsonObject user = call.user();
            JsonObject answer = obj("FacebookToken", Store.text(user, "FacebookId"),
                    "TwitterToken", Store.text(user, "TwitterToken"),
                    "FoursquareToken", Store.text(user, "FoursquareToken"),
                    "InstagramToken", Store.text(user, "InstagramToken"));
            for (String key : new String[] {"SharePurchasedRewardWithFacebook", "SharePurchasedRewardWithTwitter",
                    "ShareStatusUpdateWithFacebook", "ShareStatusUpdateWithTwitter", "ShareWithFacebook",
                    "ShareWithFoursquare", "ShareWithTwitter"}) {
                answer.addProperty(key, flag(user, key, false));
            }
            return answer;
        });

        endpoints.put("MarkTutorialAsCompleted", call -> {
            call.user().addProperty("TutorialCompleted", true);
            return obj("Succeeded", true, "Message", "The tutorial is marked as completed.");
        });

        endpoints.put("CheckIfCurrentVersionIsUpToDateV203", call -> {
            call.user();
            String current = currentVersion(call.store);
            boolean newer = current != null && compareVersions(current, call.str("currentAppVersion")) > 0;
            return obj("NewVersionExists", newer, "Message", newer
                    ? "Version " + current + " of the app is available. Would you like to update now?"
                    : "Your app is up to date.");
        });

        endpoints.put("UpdateUserMobileAppVersion", call -> {
            JsonObject user = call.user();
            String version = trim(call.str("currentAppVersion"));
            put(user, "CurrentMobileVersion", version);
            return new JsonPrimitive(version == null ? "No app version was given." : "App version " + version + " saved.");
        });

        endpoints.put("SaveDeviceMessageServiceCredentials", call -> {
            JsonObject user = call.user();
            put(user, "DeviceToken", trim(call.str("deviceToken")));
            return new JsonPrimitive(true);
        });

        // Path: /<android id>/<user id>/<latitude>/<longitude>/<millis>; "null" coordinates when no fix came.
        endpoints.put("SaveLocation", call -> {
            JsonObject user = Records.user(call.store, call.segment(1));
            if (user == null) {
                throw new Refusal(404, "There is no such user.");
            }
            Double latitude = coordinate(call.segment(2));
            Double longitude = coordinate(call.segment(3));
            if (latitude != null && longitude != null) {
                user.addProperty("Latitude", latitude);
                user.addProperty("Longitude", longitude);
            }
            put(user, "PhoneId", call.segment(0));
            user.addProperty("WelcomeSeen", true);
            return obj("Succeeded", true, "Message", latitude != null && longitude != null
                    ? "Your location has been saved." : "No location was given; the welcome step is done.");
        });
    }

    // ---- registration ----

    private static JsonElement registerUser(Call call) {
        Store store = call.store;
        String facebookId = trim(call.str("facebookIdentifier"));
        String username = trim(call.str("username"));
        String email = trim(call.str("email"));
        String password = call.str("password");
        String code = trim(call.str("specialCode"));
        JsonObject profileStep = facebookId == null ? profileStep(store) : null;
        String problem;
        if (facebookId != null) {
            problem = store.first("users", u -> facebookId.equals(Store.text(u, "FacebookId"))) != null
                    ? "This Facebook account is already registered. Please sign in."
                    : email != null && byEmail(store, email) != null
                    ? "An account with the e-mail " + email + " already exists. Please sign in with it."
                    : username != null && byUsername(store, username) != null
                    ? "The username " + username + " is already taken." : null;
        } else {
            problem = username == null ? "Username is required"
                    : !USERNAME.matcher(username).matches() ? "Username not valid."
                    : email == null ? "Email is required"
                    : !EMAIL.matcher(email).matches()
                    ? "The email address provided is invalid. Please check the value and try again."
                    : password == null ? "Password is required"
                    : !PASSWORD.matcher(password).matches() ? PASSWORD_RULE
                    : takenBy(byUsername(store, username), profileStep) ? "The username " + username + " is already taken."
                    : takenBy(byEmail(store, email), profileStep) ? "An account with the e-mail " + email + " already exists."
                    : code != null && specialCode(store, code) == null ? "The special code " + code + " is not valid."
                    : null;
        }
        if (problem != null) {
            return obj("Succeeded", false, "Message", problem, "NextStepToFollow", 0,
                    "IsSMSRegistrationAvailableOnReleasedMobileApp", true);
        }
        if (profileStep != null) {
            profileStep.remove("ProfileStepAt");
            profileStep.addProperty("Username", username);
            profileStep.addProperty("Email", email);
            profileStep.addProperty("Password", password);
            return registered(call, profileStep, code, email);
        }
        long now = System.currentTimeMillis();
        JsonObject user = obj("Username", username, "Email", email, "Password", password,
                "MobileToken", UUID.randomUUID().toString(), "CurrentWellcoins", 0, "TotalWellcoins", 0,
                "IsPrivate", false, "IsEnabled", true, "IsRegistered", false, "UserRoleCode", "US",
                "Timezone", DEFAULT_TIMEZONE, "CurrentMobileVersion", trim(call.str("currentAppVersion")),
                "RegisteredOn", now, "PhoneConfirmed", false, "WelcomeSeen", false, "TutorialCompleted", false,
                "FacebookId", facebookId, "ShowAmbassadorMessage", false);
        String first = trim(call.str("firstName"));
        String last = trim(call.str("lastName"));
        if (first != null || last != null) {
            setName(user, ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        }
        put(user, "Sex", sex(call.str("gender")));
        put(user, "Birthdate", birthdate(call.str("birthday")));
        put(user, "Address", trim(call.str("location")));
        put(user, "Training", trim(call.str("education")));
        put(user, "Occupation", trim(call.str("job")));
        store.add("users", user);
        if (facebookId != null && "true".equalsIgnoreCase(call.str("hasPicture"))) {
            user.addProperty("PhotoPath", Records.picture(call, "user" + Records.id(user) + ".png"));
        }
        return registered(call, user, code, email);
    }

    /** Gives the user the employer of its special code or e-mail, and answers the register call. */
    private static JsonElement registered(Call call, JsonObject user, String code, String email) {
        JsonObject special = code == null ? null : specialCode(call.store, code);
        JsonObject employer = special != null && Store.text(special, "EmployerCode") != null
                ? employer(call.store, Store.text(special, "EmployerCode")) : employerForEmail(call.store, email);
        if (employer != null) {
            user.addProperty("EmployerCode", Store.text(employer, "Code"));
        }
        return obj("Succeeded", true, "Message", "Welcome! Your account has been created.",
                "MobileUser", ownUser(call, user), "NextStepToFollow", nextStep(user), "IsOneStepSignup", false,
                "IsSMSRegistrationAvailableOnReleasedMobileApp", true);
    }

    /** The step a user's sign-in leads to: 1 profile, 2 phone number, 3 phone code, 7 welcome, 0 home. */
    static int nextStep(JsonObject user) {
        if (Store.text(user, "Username") == null || Store.text(user, "Email") == null) {
            return 1;
        }
        if (!flag(user, "PhoneConfirmed", false)) {
            return Store.text(user, "SmsCode") != null ? 3 : 2;
        }
        return flag(user, "WelcomeSeen", false) ? 0 : 7;
    }

    /** The answer of the phone number and code calls. */
    private static JsonObject registration(Call call, JsonObject user, boolean succeeded, String message) {
        return obj("Succeeded", succeeded, "Message", message, "DisplayHelpLink", false,
                "IsRegistered", user != null && flag(user, "PhoneConfirmed", false),
                "NextStepToFollow", user == null ? 0 : nextStep(user),
                "MobileUser", user == null ? null : ownUser(call, user));
    }

    private static JsonObject credentialsChanged(JsonObject user, String message) {
        long now = System.currentTimeMillis();
        String formatted = format("MM/dd/yyyy HH:mm:ss", now);
        user.addProperty("AccountCredentialsChange", Records.date(now));
        user.addProperty("FormattedAccountCredentialsChange", formatted);
        return obj("Succeeded", true, "Message", message, "UpdatedUTCTimeStamp", formatted);
    }

    // ---- users as the app sees them ----

    /** The signed-in user's own MobileUser, with its secrets and the registration keys. */
    private static JsonObject ownUser(Call call, JsonObject user) {
        JsonObject result = userDetails(call, user, user);
        for (String key : new String[] {"Password", "MobileToken", "Email", "Phone", "RegisterPhone",
                "ShippingAddress1", "ShippingAddress2", "ShippingCity", "ShippingState", "ShippingZipCode"}) {
            if (user.has(key)) {
                result.add(key, user.get(key));
            }
        }
        boolean confirmed = flag(user, "PhoneConfirmed", false);
        long limit = (user.has("RegisteredOn") ? user.get("RegisteredOn").getAsLong() : STARTED)
                + TimeUnit.DAYS.toMillis(CONFIRM_DAYS);
        result.addProperty("AskToConfirmAccount", !confirmed);
        result.addProperty("CanActivateAccountLater", !confirmed && System.currentTimeMillis() < limit);
        if (!confirmed) {
            result.addProperty("ConfirmAccountLimitDateFormatted",
                    "Please confirm your phone number by " + format("MMMM dd, yyyy", limit) + ".");
        }
        return result;
    }

    /** A user's MobileUser as the viewer may see it, with follow counts, follow status and family. */
    private static JsonObject userDetails(Call call, JsonObject viewer, JsonObject viewed) {
        Store store = call.store;
        String viewerId = Records.id(viewer);
        String id = Records.id(viewed);
        JsonObject result = Records.publicUser(viewed);
        result.addProperty("FollwersNo", store.where("follows", f -> id.equals(Store.text(f, "FollowedId"))
                && !flag(f, "IsPartner", false) && number(f, "Status", 0) == 1).size());
        result.addProperty("FollowingNo", store.where("follows", f -> id.equals(Store.text(f, "FollowerId"))
                && number(f, "Status", 0) == 1).size());
        result.addProperty("RequestsNo", store.where("follows", f -> id.equals(Store.text(f, "FollowedId"))
                && !flag(f, "IsPartner", false) && number(f, "Status", 0) == 2).size());
        boolean own = viewerId.equals(id);
        boolean parent = viewerId.equals(Store.text(viewed, "ParentUserId"));
        // As the app's screens show it: 1 following, 0 requested, 2 neither.
        int status = own ? 2 : Records.shownFollowStatus(store, viewerId, id, false);
        if (!own) {
            result.addProperty("FollowStatus", status);
            result.addProperty("IsFollowedByCurrentUser", status == 1);
            result.addProperty("IsFollowRequestPending", status == 0);
        }
        boolean allowed = own || parent || status == 1 || !flag(viewed, "IsPrivate", false);
        result.addProperty("UserIsAllowedToViewProfile", allowed);
        if (!allowed) {
            for (String key : new String[] {"Address", "Sex", "Birthdate", "BirthdateFormatted", "Occupation",
                    "Activities", "Interests", "Training", "Specialities"}) {
                result.remove(key);
            }
        }
        JsonArray children = new JsonArray();
        if (allowed && (own || flag(viewed, "IsKidsInformationPublic", false))) {
            for (JsonObject child : store.where("users", u -> id.equals(Store.text(u, "ParentUserId")))) {
                String name = Store.text(child, "FullName") != null ? Store.text(child, "FullName")
                        : Store.text(child, "FirstName");
                children.add(obj("Id", Records.id(child), "Name", name, "Photo", Store.text(child, "PhotoPath")));
            }
        }
        result.add("Children", children);
        return result;
    }

    // ---- account settings ----

    private static JsonObject accountSettings(Call call, JsonObject user) {
        Store store = call.store;
        String id = Records.id(user);
        JsonObject employer = employer(store, Store.text(user, "EmployerCode"));
        JsonArray employers = new JsonArray();
        for (JsonObject e : store.all("employers")) {
            employers.add(obj("Key", Store.text(e, "Code"), "Value", Store.text(e, "EmailPattern")));
        }
        JsonObject answer = obj("Name", Store.text(user, "FullName"), "Username", Store.text(user, "Username"),
                "Email", Store.text(user, "Email"), "TimeZone", Store.text(user, "Timezone"),
                "ZipCode", Store.text(user, "ZipCode"), "Photo", Store.text(user, "PhotoPath"),
                "IsFbRegistered", Records.publicUser(user).get("IsFacebookRegistered"),
                "EmployerName", employer == null ? null : Store.text(employer, "Name"), "OurEmployers", employers,
                "HasKids", store.first("users", u -> id.equals(Store.text(u, "ParentUserId"))) != null,
                "IsPrivate", flag(user, "IsPrivate", false),
                "IsKeepCopiesOfPhotos", flag(user, "IsKeepCopiesOfPhotos", false),
                "IsDefaultToCommunityVerification", flag(user, "IsDefaultToCommunityVerification", false),
                "IsKidsActivityStreamPublic", flag(user, "IsKidsInformationPublic", false),
                "IsDisplayWcLogo", flag(user, "IsDisplayWcLogo", false),
                "DoNotShowSpecialOffers", flag(user, "DoNotShowSpecialOffers", false),
                "DisplayNameOption", number(user, "DisplayNameOption", 2),
                "TaggingSettingsOption", number(user, "TaggingSettingsOption", 1),
                "PartnersNotification", Store.text(user, "PartnersNotification") == null
                        ? "" : Store.text(user, "PartnersNotification"),
                "ConnectedPartners", user.has("ConnectedPartners") ? user.get("ConnectedPartners") : new JsonArray(),
                "FacebookToken", Store.text(user, "FacebookId"), "TwitterToken", Store.text(user, "TwitterToken"),
                "FoursquareToken", Store.text(user, "FoursquareToken"),
                "InstagramToken", Store.text(user, "InstagramToken"));
        for (String key : new String[] {"AllowComment", "AllowLike", "AllowVerifiedByCommunity", "AllowVerifiedByFriend",
                "AllowVerifiedByDevice", "AllowVerifiedByEmployer", "AllowAwardedWellcoinsFitbit",
                "AllowAwardedWellcoinsStrava", "AllowAwardedWellcoinsRunKeeper", "AllowWeeklySummaryEmail"}) {
            answer.addProperty(key, flag(user, key, true));
        }
        for (String key : new String[] {"IsFitbitConnected", "IsStravaConnected", "IsRunKeeperConnected",
                "IsDeviceConnected", "ShareSelectedActivityWithFacebook", "ShareSelectedActivityWithFoursquare",
                "ShareSelectedActivityWithTwitter", "ShareStatusUpdateWithFacebook", "ShareStatusUpdateWithTwitter",
                "SharePurchasedRewardWithFacebook", "SharePurchasedRewardWithTwitter", "EditSocialMediaPost"}) {
            answer.addProperty(key, flag(user, key, false));
        }
        return answer;
    }

    private static JsonElement saveAccountSettings(Call call) {
        Store store = call.store;
        JsonObject user = call.user();
        String username = trim(call.str("username"));
        String email = trim(call.str("email"));
        String zip = trim(call.str("zipCode"));
        String timeZone = trim(call.str("timeZone"));
        String join = trim(call.str("joinEmployer"));
        JsonObject employer = join == null ? null : employer(store, join);
        String problem = username == null ? "Username is required!"
                : !USERNAME.matcher(username).matches() ? "Username not valid."
                : takenBy(byUsername(store, username), user) ? "The username " + username + " is already taken."
                : email == null ? "Email is required!"
                : !EMAIL.matcher(email).matches()
                ? "The email address provided is invalid. Please check the value and try again."
                : takenBy(byEmail(store, email), user) ? "An account with the e-mail " + email + " already exists."
                : timeZone == null ? "Timezone is required!"
                : zip == null ? "Zipcode is required!"
                : join != null && employer == null ? "There is no employer program " + join + "."
                : employer != null && !Pattern.compile(Store.text(employer, "EmailPattern")).matcher(email).matches()
                ? "Your e-mail address does not belong to the employer program " + join + "." : null;
        if (problem != null) {
            return obj("Succeeded", false, "Message", problem);
        }
        boolean credentials = !username.equals(Store.text(user, "Username")) || !email.equals(Store.text(user, "Email"));
        setName(user, text(call.str("name")));
        user.addProperty("Username", username);
        user.addProperty("Email", email);
        user.addProperty("Timezone", timeZone);
        user.addProperty("ZipCode", zip);
        user.addProperty("IsKeepCopiesOfPhotos", call.bool("isKeepCopiesOfPhotos"));
        user.addProperty("IsDefaultToCommunityVerification", call.bool("isDefaultToCommunityVerification"));
        user.addProperty("IsPrivate", call.num("isPrivateOpt") == 2);
        user.addProperty("DisplayNameOption", call.num("displayNameOpt"));
        user.addProperty("IsDisplayWcLogo", call.num("displayPhotoOpt") == 2);
        user.addProperty("TaggingSettingsOption", call.num("taggingSettingsOption"));
        user.addProperty("IsKidsInformationPublic", call.bool("isKidsActStreamPublic"));
        user.addProperty("PartnersNotification", call.str("partnersNotification") == null
                ? "" : call.str("partnersNotification"));
        for (String key : new String[] {"AllowComment", "AllowLike", "AllowVerifiedByCommunity", "AllowVerifiedByFriend",
                "AllowVerifiedByDevice", "AllowVerifiedByEmployer", "AllowAwardedWellcoinsFitbit",
                "AllowAwardedWellcoinsStrava", "AllowAwardedWellcoinsRunKeeper", "DoNotShowSpecialOffers",
                "AllowWeeklySummaryEmail"}) {
            user.addProperty(key, call.bool(Character.toLowerCase(key.charAt(0)) + key.substring(1)));
        }
        if (credentials) {
            credentialsChanged(user, null);
        }
        JsonObject answer = obj("Succeeded", true, "Message", "Your settings have been saved.");
        if (employer != null) {
            user.addProperty("EmployerCode", Store.text(employer, "Code"));
            answer.add("Employer", obj("Code", Store.text(employer, "Code"),
                    "TypeOfRewards", employer.get("TypeOfRewards"), "TypeOfActivities", employer.get("TypeOfActivities")));
        }
        return answer;
    }

    // ---- look-ups ----

    private static JsonObject byUsername(Store store, String username) {
        return store.first("users", u -> username.equalsIgnoreCase(Store.text(u, "Username")));
    }

    /** The account that the last sign-in sent to the profile step, which that step's calls complete. */
    private static JsonObject profileStep(Store store) {
        return store.first("users", u -> u.has("ProfileStepAt"));
    }

    private static JsonObject byEmail(Store store, String email) {
        return store.first("users", u -> email.equalsIgnoreCase(Store.text(u, "Email")));
    }

    /** True when found is another user than the given one. */
    private static boolean takenBy(JsonObject found, JsonObject user) {
        return found != null && found != user;
    }

    private static JsonObject specialCode(Store store, String code) {
        return store.first("specialCodes", c -> code.equalsIgnoreCase(Store.text(c, "Code")));
    }

    private static JsonObject employer(Store store, String code) {
        return code == null ? null : store.first("employers", e -> code.equalsIgnoreCase(Store.text(e, "Code")));
    }

    private static JsonObject employerForEmail(Store store, String email) {
        return email == null ? null : store.first("employers",
                e -> Pattern.compile(Store.text(e, "EmailPattern")).matcher(email).matches());
    }

    private static String currentVersion(Store store) {
        return store.all("appVersions").isEmpty() ? null : Store.text(store.all("appVersions").get(0), "CurrentVersion");
    }

    /** Compares dotted version texts part by part as numbers; a missing version is the oldest. */
    private static int compareVersions(String a, String b) {
        if (b == null) {
            return 1;
        }
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*$", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- values ----

    private static boolean flag(JsonObject record, String key, boolean absent) {
        String value = Store.text(record, key);
        return value == null ? absent : "true".equalsIgnoreCase(value);
    }

    private static int number(JsonObject record, String key, int absent) {
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsInt() : absent;
    }

    /** Puts the value, or removes the key when the value is null. */
    private static void put(JsonObject record, String key, String value) {
        if (value == null) {
            record.remove(key);
        } else {
            record.addProperty(key, value);
        }
    }

    /** Sets "FullName", "FirstName" and "LastName" from a full name; null clears them. */
    private static void setName(JsonObject user, String name) {
        int space = name == null ? -1 : name.indexOf(' ');
        put(user, "FullName", name);
        put(user, "FirstName", space < 0 ? name : name.substring(0, space));
        put(user, "LastName", space < 0 ? null : name.substring(space + 1).trim());
    }

    private static String trim(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** A profile text as the app sends it: "%A5" stands for "/", and a trailing "%20" for a space. */
    private static String text(String value) {
        return value == null ? null : trim(value.replace("%A5", "/").replace("%20", " "));
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("\\D", "");
    }

    /** "M"/"male" -> "Male", "F"/"female" -> "Female", the form the profile editor reads back. */
    private static String sex(String gender) {
        String g = trim(gender);
        return g == null ? null : g.toUpperCase(Locale.US).startsWith("M") ? "Male"
                : g.toUpperCase(Locale.US).startsWith("F") ? "Female" : g;
    }

    /** A birth date sent as "MMMM dd, yyyy" (profile), "yyyy-MM-dd" or "MM/dd/yyyy" (Facebook), as Records.date. */
    private static String birthdate(String value) {
        String v = trim(value);
        if (v == null) {
            return null;
        }
        for (String pattern : new String[] {"MMMM dd, yyyy", "yyyy-MM-dd", "MM/dd/yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return Records.date(format.parse(v).getTime());
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    private static Double coordinate(String value) {
        try {
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
