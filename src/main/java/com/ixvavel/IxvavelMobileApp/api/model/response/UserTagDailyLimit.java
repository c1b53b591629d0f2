/*
 * Declares an empty class with no fields or methods to hold data.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

public class UserTagDailyLimit {
}
