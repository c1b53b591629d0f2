/*
 * An empty model type with no fields, so any JSON mapped onto it keeps no data.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

public class Goal {
}
