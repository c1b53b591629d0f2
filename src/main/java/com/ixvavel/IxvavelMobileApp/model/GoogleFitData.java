/*
 * Holds one fitness record (source app, completion time, activity name, amount and a stored coin
 * count) as a serializable bean. It works out the coins a record earns from its activity name, so
 * the stored coin value is returned only for names it does not recognise.
 */
package com.ixvavel.IxvavelMobileApp.model;

import java.io.Serializable;

public class GoogleFitData implements Serializable {

    private String sourceApp;
    private String timeCompleted;
    private String activityName;
    private long wellcoins;
    private long amount;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * Fixed logging activities earn 5, steps earn through round(), and every other name returns
     * whatever setWellcoins stored. A null activityName makes the string switch throw
     * NullPointerException.
     */
    public long getWellcoins() {
        switch (activityName) {
            case "Weigh In":
            case "Log Breakfast":
            case "Log Snack":
            case "Log Lunch":
            case "Log Dinner": {
                return 5;
            }
            case "Count Steps": {
                // amount / 100 is long division before widening, so 2599 steps give 25, and round
                // then gives floor(25 / 5 / 2) * 5 = 10.
                return (long) round((amount / 100), 5);
            }
            default: {
                return wellcoins;
            }
        }
    }

    public void setWellcoins(long wellcoins) {
        this.wellcoins = wellcoins;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    private double round(double d, int multiple) {
        double wellcoins = 0;

        try {
            wellcoins = (Math.floor(d / multiple / 2) * multiple);
        } catch (Exception e) {
        }

        return wellcoins;
    }

    public String getSourceApp() {
        return sourceApp;
    }

    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }

    public String getTimeCompleted() {
        return timeCompleted;
    }

    public void setTimeCompleted(String timeCompleted) {
        this.timeCompleted = timeCompleted;
    }
}
