package com.ixvavel.IxvavelMobileApp.util;

import com.ixvavel.IxvavelMobileApp.api.model.response.GetIdAndNameRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Server codes and fixed option lists used by the screens.
 */
public class Enums {

    /**
     * Post types ("Type" and "InvolvedSelectedActivityType" of a stream post) that the app can
     * show. Types 1 and 8 wrap another post, whose type is the involved one.
     */
    public enum SelectedActivityType {
        ACTIVITY(1),
        REWARD(2),
        PARTNER_ACTIVITY(3),
        STATUS(4),
        CHECK_IN(5),
        STREAM_POST(6),
        VERIFICATION(7),
        SHARED_ACTIVITY(8),
        CHALLENGE(10),
        IXVAVEL_MESSAGE(11),
        BONUS(12),
        ADJUSTMENT(33),
        AWARD(34),
        REFERRAL(35);

        private final int value;

        SelectedActivityType(int value) {
            this.value = value;
        }

        /**
         * True when the code is one of the types above; posts of any other type are left out.
         */
        public static boolean contains(int value) {
            for (SelectedActivityType type : values()) {
                if (type.value == value) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Values of the login's "EmployerTypeOfActivities", a text.
     */
    public static final class EmployerTypeOfActivities {
        /** The employer's members see only the employer's own activities. */
        public static final String ONLY_PRIVATE = "OnlyPrivate";

        private EmployerTypeOfActivities() {}
    }

    /**
     * Bits of the login's "EmployerTypeOfRewards": STANDARD offers the public rewards,
     * CUSTOM_EMPLOYER the employer's own ones.
     */
    public enum EmployerTypeOfRewards {
        STANDARD(1),
        CUSTOM_EMPLOYER(2);

        private final int value;

        EmployerTypeOfRewards(int value) {
            this.value = value;
        }

        public static boolean isFlagSet(int flags, EmployerTypeOfRewards flag) {
            return (flags & flag.value) != 0;
        }
    }

    /**
     * Lists of the Find friends screen, sent as the request type (3, a typed search, is not in the
     * spinner). FACEBOOK, CONTACTS and COWORKERS list people with their follow status, so a followed
     * person stays in them. COWORKERS is offered only to members of an employer program.
     */
    public enum FindUsersRequestType {
        SUGGESTED(1, "Suggested for you"),
        MOST_ACTIVE(2, "Most active members"),
        FACEBOOK(4, "Facebook friends"),
        CONTACTS(5, "Contacts"),
        COWORKERS(6, "Coworkers");

        private final int value;
        private final String label;

        FindUsersRequestType(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * Spinner entries (id = request type, name = label) in display order. The third one,
         * where a user who follows nobody starts, needs no follows.
         */
        public static List<GetIdAndNameRequest> getSpinnerValues(String employerCode) {
            List<GetIdAndNameRequest> list = new ArrayList<>();
            FindUsersRequestType[] order = { SUGGESTED, FACEBOOK, MOST_ACTIVE, CONTACTS };
            for (FindUsersRequestType type : order) {
                list.add(new GetIdAndNameRequest(String.valueOf(type.value), type.label));
            }
            if (employerCode != null && employerCode.length() > 0) {
                list.add(new GetIdAndNameRequest(String.valueOf(COWORKERS.value), COWORKERS.label));
            }
            return list;
        }
    }

    /**
     * Sort choices of the marketplace; the names are the ones RewardComparator knows.
     */
    public enum MarketplaceSortOrder {
        DATE_ADDED(1, "Date Added"),
        NAME(2, "Name"),
        PRICE_ASC(3, "Price - Asc"),
        PRICE_DESC(4, "Price - Desc");

        private final int value;
        private final String label;

        MarketplaceSortOrder(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * A new list each call, in spinner order.
         */
        public static List<GetIdAndNameRequest> getSortOrderArray() {
            List<GetIdAndNameRequest> list = new ArrayList<>();
            for (MarketplaceSortOrder order : values()) {
                list.add(new GetIdAndNameRequest(String.valueOf(order.value), order.label));
            }
            return list;
        }
    }

    /**
     * Dashboard colour of each activity category. "None" is the grey ring shown before anything is
     * earned; a category not listed gets a colour of its own from PALETTE, picked by its name.
     */
    public enum MyDashboardCategoryColors {
        FITNESS("Fitness", 0xFF2E9FD8),
        NUTRITION("Nutrition", 0xFF7CB342),
        MINDFULNESS("Mindfulness", 0xFF8E6CC9),
        PREVENTION("Prevention", 0xFFE5533D),
        TAKE_PART("Take Part", 0xFFF5B700),
        NONE("None", 0xFFCCCCCC);

        private static final int[] PALETTE = {
                0xFF26A69A, 0xFFEF6C00, 0xFF5C6BC0, 0xFFD81B60, 0xFF8D6E63, 0xFF00ACC1, 0xFFC0CA33
        };

        private final String categoryName;
        private final int color;

        MyDashboardCategoryColors(String categoryName, int color) {
            this.categoryName = categoryName;
            this.color = color;
        }

        public static int getColor(String categoryName) {
            if (categoryName == null) {
                return NONE.color;
            }
            for (MyDashboardCategoryColors category : values()) {
                if (category.categoryName.equalsIgnoreCase(categoryName.trim())) {
                    return category.color;
                }
            }
            int index = (categoryName.trim().toLowerCase().hashCode() & Integer.MAX_VALUE) % PALETTE.length;
            return PALETTE[index];
        }
    }

    /**
     * Values of a reward's "LimitType".
     */
    public static final class RewardLimitTypeEnum {
        /** Each location has its own monthly stock, checked when a location is picked. */
        public static final int LIMITED_BY_NUMBER_AVAILABLE_PER_LOCATION_PER_MONTH = 1;

        private RewardLimitTypeEnum() {}
    }

    /**
     * Periods of an activity's earning limit, as the server's "TimePeriod" text names them.
     */
    public enum TimePeriod {
        DAY("Day", "today"),
        WEEK("Week", "this week"),
        MONTH("Month", "this month"),
        YEAR("Year", "this year");

        private final String value;
        private final String text;

        TimePeriod(String value, String text) {
            this.value = value;
            this.text = text;
        }

        /**
         * The words that end "You have earned the maximum amount of Wellcoins for X ..."; an
         * unknown period gives "in this period".
         */
        public static String getPeriod(String value) {
            if (value != null) {
                for (TimePeriod period : values()) {
                    if (period.value.equalsIgnoreCase(value.trim())) {
                        return period.text;
                    }
                }
            }
            return "in this period";
        }
    }

    /**
     * Unit types of activities by id; the names are those the amount pickers switch on.
     */
    public enum UnitTypeEnum {
        MINUTES(1, "Minutes"),
        STEPS(2, "Steps"),
        MILES(3, "Miles"),
        OUNCES(4, "Ounces"),
        DOLLARS(5, "Dollars");

        private final int value;
        private final String label;

        UnitTypeEnum(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * The unit's name, or "" for an unknown id (no unit).
         */
        public static String getUnitType(int value) {
            for (UnitTypeEnum unit : values()) {
                if (unit.value == value) {
                    return unit.label;
                }
            }
            return "";
        }
    }

    /**
     * OAuth client of the app at Strava. These are stand-in values: the app's registered ids are
     * not part of this project.
     */
    public static final class StravaOptions {
        public static final String clientId = "strava-client-id";
        public static final String callbackUrl = "https://callback.service.example/strava";

        private StravaOptions() {}
    }

    /** OAuth client of the app at RunKeeper (stand-in value). */
    public static final class RunKeeperOptions {
        public static final String clientId = "runkeeper-client-id";

        private RunKeeperOptions() {}
    }

    /** OAuth client of the app at Foursquare (stand-in value). */
    public static final class FoursquareOptions {
        public static final String clientId = "foursquare-client-id";

        private FoursquareOptions() {}
    }

    /** OAuth consumer of the app at Twitter (stand-in values). */
    public static final class TwitterOptions {
        public static final String clientId = "twitter-consumer-key";
        public static final String clientSecret = "twitter-consumer-secret";

        private TwitterOptions() {}
    }
}
