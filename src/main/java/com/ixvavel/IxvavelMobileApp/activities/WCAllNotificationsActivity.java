/*
 * Lists the signed-in user's notifications and handles deleting them, one at a time or all at
 * once. onCreate adds a header and calls getNotifications, whose response binds a new adapter and
 * wires the header through populateNavigation. Tapping a row deletes that notification on the
 * server and then opens the screen tied to its category through goToNotificationScreen. A single
 * deletion is also carried in the static mDeletedNotification until onResume, which then removes
 * it from the inherited app-wide mNotifications list. Deleting all clears every list at once and
 * returns to the home screen.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.adapters.NotificationListAdapter;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetNotificationForUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RemoveAllNotificationsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RemoveNotificationRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetNotificationsForUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.NotificationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RemoveAllNotificationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RemoveNotificationResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

/**
 * Every server call here follows the same pattern: read the token and user id from
 * WCPreferencesManager, send the request with the current time, and split errors into
 * authentication failure, no connection, or anything else.
 */
public class WCAllNotificationsActivity extends BaseMenuActivity {

    private CustomListView mNotificationList;
    private View mHeaderView;
    private NotificationListAdapter mNotificationListAdapter;
    private GetNotificationsForUserResponse mNotificationResponseList;

    /**
     * Static, so it outlives this activity instance. It is set when a single removal succeeds and
     * is cleared in onResume once the app-wide list has been updated, so each deletion is applied
     * there only once.
     */
    private static NotificationResponse mDeletedNotification;

    /**
     * Each compound assignment increments the inherited REQUEST_TAG_GENERATOR and takes the new
     * value, in textual order. For example, if the counter is at 5 when this class loads, this tag
     * becomes 6 and the next one becomes 7.
     */
    private static final long REQUEST_TAG_GET_NOTIFICATIONS = REQUEST_TAG_GENERATOR += 1;
    private static final long REQUEST_TAG_ACTIVITY_DETAILS = REQUEST_TAG_GENERATOR += 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base class reads during its own creation
        // already sees true.
        isMenuButtonEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_notifications);

        className = getClass();

        mNotificationList = (CustomListView) findViewById(R.id.activity_all_notifications_list);
        // The header is inflated without a parent and added as non-selectable (isSelectable
        // false). It therefore takes list position 0 and shifts the rows, which is why the click
        // handler reads ids from the row's views rather than using the position.
        mHeaderView = getLayoutInflater().inflate(R.layout.all_notification_list_header, null);
        mNotificationList.addHeaderView(mHeaderView, null, false);
        mNotificationList.setHeaderDividersEnabled(false);
        //keep adapter reference globally
        mNotificationListAdapter = new NotificationListAdapter(this, R.layout.menu_right_list_item);
        mNotificationListAdapter.setIsAllNotificationsList(true);
        getNotifications();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies a deletion made from this screen to the app-wide notification list. Removal goes
        // through the list's remove(Object), so it matches the same object found by
        // getNotification, and the total count drops by exactly one.
        if (mDeletedNotification != null) {

            //keep rearranged list in APP instance
            if(mNotifications.getGetNotificationsForUser().getNotificationResponseList()!=null){
                mNotifications.getGetNotificationsForUser().getNotificationResponseList().remove(mDeletedNotification);
                mNotifications.getGetNotificationsForUser().setTotalCount(mNotifications.getGetNotificationsForUser().getTotalCount() - 1);
            }

            //remove object from adapter
            if (mNotificationListAdapter != null) {
                mNotificationListAdapter.remove(mDeletedNotification);
                mNotificationListAdapter.notifyDataSetChanged();
            }
            mDeletedNotification = null;
        }
    }


    /**
     * get all notifications
     */
    private void getNotifications() {
        // Integer.MAX_VALUE is passed as one request argument alongside the token, user id,
        // timezone and the current time in milliseconds.
        GetNotificationForUserRequest getNotificationForUserRequest = new GetNotificationForUserRequest(
                WCPreferencesManager.getInstance().get("token", null),
                WCPreferencesManager.getInstance().get("userId", null),
                WCPreferencesManager.getInstance().get("timezone", null), Integer.MAX_VALUE,
                System.currentTimeMillis());

        // Auth and no-connection errors get their own dialogs; any other error gets a general
        // alert.
        WCApiManager.getInstance().getNotificationsForUser(getNotificationForUserRequest,
                new ResponseListener<GetNotificationsForUserResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure counts as an authentication failure either when the HTTP
                        // status is 401 or when the error message contains the server's
                        // no-authentication text. Both cases cancel every queued request, since
                        // the filter accepts all of them, before the token dialog is shown.
                        if ((error.networkResponse != null && error.networkResponse.statusCode == 401)
                                || (error.getMessage() != null && error.getMessage().contains(
                                getString(R.string.KServerErrorNoAuthentication)))) {
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> input) {
                                    return true;
                                }
                            });
                            showAlertDialogTokenFailed();
                        } else if (error.getClass().equals(NoConnectionError.class)) {
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> input) {
                                    return true;
                                }
                            });
                            showAlertDialogNoConnection();
                        } else {
                            showAlertDialog();
                        }
                    }

                    @Override
                    public void onResponse(GetNotificationsForUserResponse getNotificationsForUserResponse) {
                        // Logs the whole response as pretty-printed JSON through Gson.
                        Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create()
                                .toJson(getNotificationsForUserResponse).toString());

                        //check response
                        if (getNotificationsForUserResponse != null) {
                            // Stored so that later deletions can look a notification up by id and
                            // clear the list this screen holds.
                            mNotificationResponseList = getNotificationsForUserResponse;
                            //create new adapter with binding list
                            mNotificationListAdapter = new NotificationListAdapter(WCAllNotificationsActivity.this,
                                    R.layout.menu_right_list_item, getNotificationsForUserResponse
                                    .getGetNotificationsForUser().getNotificationResponseList());
                            mNotificationListAdapter.setIsAllNotificationsList(true);
                            mNotificationList.setAdapter(mNotificationListAdapter);
                            mNotificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The row carries its notification id, category type and type
                                    // id in TextViews. A tap therefore sends the deletion and
                                    // hands the category values on for navigation after the server
                                    // confirms.
                                    String notficationId = ((TextView) view.findViewById(R.id.notification_id)).getText()
                                            .toString();
                                    String notficationCategoryType = ((TextView) view
                                            .findViewById(R.id.notification_category_type)).getText().toString();
                                    String notficationCategoryTypeId = ((TextView) view
                                            .findViewById(R.id.notification_category_type_id)).getText().toString();
                                    deleteSelectedNotification(notficationCategoryType, notficationCategoryTypeId,
                                            notficationId);
                                }
                            });
                            populateNavigation(getNotificationsForUserResponse);
                        }
                    }
                }, REQUEST_TAG_GET_NOTIFICATIONS);
    }

    /**
     * populate "delete all" button and "settings" link
     */
    private void populateNavigation(GetNotificationsForUserResponse notifications) {
        // The delete-all button is made visible and wired only when the server reports at least
        // one notification. With zero, it keeps the visibility set by the layout. The settings
        // link is wired in both cases.
        if (notifications != null) {
            TextView textView = (TextView) mHeaderView.findViewById(R.id.activity_all_notifications_delete);

            //check if notifications exist to set visible and bind "delete all" button
            if (notifications.getGetNotificationsForUser().getTotalCount() > 0) {
                textView.setVisibility(View.VISIBLE);
                findViewById(R.id.activity_all_notification_separator).setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAllNotifications();
                    }
                });
            }
            textView = (TextView) mHeaderView.findViewById(R.id.activity_all_notifications_settings);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WCAllNotificationsActivity.this, WCAccountSettingsActivity.class);
                    // With CLEAR_TOP, if account settings is already in the task, the activities
                    // above it are closed instead of a second copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mSelectedItemId = R.id.button_account_settings;
                    intent.putExtra("fromNotification", true);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * delete all notifications of user
     */
    private void deleteAllNotifications() {
        // Asks for confirmation first. OK sends the removal request, and Cancel closes the dialog
        // without doing anything else.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(
                getString(R.string.confirm_remove_all_notification))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The progress dialog is dismissed on both the error path and the response
                        // path.
                        showProgressDialog();
                        RemoveAllNotificationsRequest request = new RemoveAllNotificationsRequest(
                                WCPreferencesManager.getInstance().get("token", null),
                                WCPreferencesManager.getInstance().get("userId", null),
                                System.currentTimeMillis());

                        WCApiManager.getInstance().removeAllNotification(request,
                                new ResponseListener<RemoveAllNotificationResponse>() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        dismissProgressDialog();
                                        if ((error.networkResponse != null && error.networkResponse.statusCode == 401)
                                                || (error.getMessage() != null && error.getMessage().contains(
                                                getString(R.string.KServerErrorNoAuthentication)))) {
                                            // Here the whole queue is cancelled through
                                            // cancelRequestQueue, instead of the cancelAll filter
                                            // used when loading.
                                            WCApiManager.getInstance().cancelRequestQueue();
                                            showAlertDialogTokenFailed();
                                        } else if (error.getClass().equals(NoConnectionError.class)) {
                                            WCApiManager.getInstance().cancelRequestQueue();
                                            showAlertDialogNoConnection();
                                        } else {
                                            showAlertDialog();
                                        }
                                    }

                                    @Override
                                    public void onResponse(RemoveAllNotificationResponse response) {
                                        Log.i("WCApplication",
                                                new GsonBuilder().setPrettyPrinting().create().toJson(response)
                                                        .toString());
                                        // mNotificationResponseList is non-null here because the
                                        // delete-all button is only wired after a non-null load
                                        // response has been stored. The app-wide list, this
                                        // screen's list and the adapter are all cleared so that
                                        // none of them still shows removed items.
                                        if (response.isAllNotificationsRemoved()) {
                                            //clear notification list of APP instance, this instance and adapter.
                                            mNotifications.getGetNotificationsForUser().getNotificationResponseList()
                                                    .clear();
                                            mNotificationResponseList.getGetNotificationsForUser()
                                                    .getNotificationResponseList().clear();
                                            mNotificationListAdapter.clear();
                                            mNotificationListAdapter.notifyDataSetChanged();
                                            mNotifications.getGetNotificationsForUser().setTotalCount(0);
                                            // Calls the inherited refresh after the app-wide total
                                            // has been set to 0.
                                            populateWllcoinsAndNotifications();
                                            mSelectedItemId = R.id.button_home;
                                            // CLEAR_TOP together with SINGLE_TOP closes everything
                                            // above an existing home screen and reuses that
                                            // instance instead of creating a new one.
                                            startActivity(new Intent(WCAllNotificationsActivity.this,
                                                    WCHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                        }
                                        dismissProgressDialog();
                                    }
                                }, REQUEST_TAG_GET_NOTIFICATIONS);

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).create().show();
    }

    /**
     * delete a selected notification
     */
    private void deleteSelectedNotification(final String type, final String typeId, final String notificationId) {
        // An empty or null id sends nothing and shows no dialog.
        if (!Util.isNullOrEmpty(notificationId)) {
            showProgressDialog();
            RemoveNotificationRequest request = new RemoveNotificationRequest(WCPreferencesManager.getInstance().get(
                    "token", null), notificationId, System.currentTimeMillis());

            WCApiManager.getInstance().removeNotification(request, new ResponseListener<RemoveNotificationResponse>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    if ((error.networkResponse != null && error.networkResponse.statusCode == 401)
                            || (error.getMessage() != null && error.getMessage().contains(
                            getString(R.string.KServerErrorNoAuthentication)))) {
                        WCApiManager.getInstance().cancelRequestQueue();
                        showAlertDialogTokenFailed();
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        WCApiManager.getInstance().cancelRequestQueue();
                        showAlertDialogNoConnection();
                    } else {
                        showAlertDialog();
                    }
                }

                @Override
                public void onResponse(RemoveNotificationResponse response) {
                    Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());
                    // Only a confirmed removal changes the UI and navigates. A false result just
                    // dismisses the progress dialog.
                    if (response.isRemoved()) {
                        // The row is removed from the adapter now; the object is kept and removed
                        // from the app-wide list in onResume when the user returns.
                        mDeletedNotification = mNotificationResponseList.getGetNotificationsForUser().getNotification(
                                notificationId);
                        mNotificationListAdapter.remove(mDeletedNotification);
                        mNotificationListAdapter.notifyDataSetChanged();
                        // The category values come from the tapped row, so navigation follows the
                        // removal only after the server has confirmed it.
                        goToNotificationScreen(type, typeId);
                    }
                    dismissProgressDialog();
                }
            }, REQUEST_TAG_GET_NOTIFICATIONS);
        }
    }

    /**
     * transfer user to related screen after deleting a notification
     */
    private void goToNotificationScreen(String type, String typeId) {
        //get authenticated user id
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        // A null or empty type does nothing, which also keeps the String switch from receiving
        // null. Types that match no case leave the user on this screen.
        if (!Util.isNullOrEmpty(type)) {
            switch (type) {
                case "AD":
                    // Acts only when the type id is present and is not "0".
                    if (!Util.isNullOrEmpty(typeId) && !typeId.equals("0")) {
                        getActivityDetails(typeId);
                    }
                    break;
                case "FR":
                    startActivity(
                            new Intent(this, WCUserListActivity.class).putExtra("viewedUserId", userId)
                                    .putExtra("listType", WCUserListActivity.ListType.REQUESTS_LIST)
                                    .putExtra("fromNotification", true));
                    break;
                case "F":
                    // Reads the "isPrivate" preference with false as the default. The false path
                    // opens the user's own profile and finishes this screen. The true path opens
                    // the requests list for the type id, or for the user's own id when the type id
                    // is empty.
                    boolean isPrivate = WCPreferencesManager.getInstance().get("isPrivate", false);
                    if (!isPrivate) {
                        Intent intent = new Intent(this, WCProfileActivity.class);
                        intent.putExtra("userId", userId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        mSelectedItemId = R.id.button_my_profile;
                        // Called after startActivity so this screen leaves the back stack once the
                        // profile opens.
                        finish();
                    } else {
                        startActivity(
                                new Intent(this, WCUserListActivity.class).putExtra("viewedUserId",
                                        (Util.isNullOrEmpty(typeId) ? userId : typeId))
                                        .putExtra("listType", WCUserListActivity.ListType.REQUESTS_LIST)
                                        .putExtra("fromNotification", true));
                    }
                    break;
                case "UP":
                    Intent intent = new Intent(this, WCProfileActivity.class);
                    // Shows the profile named by the type id, or the signed-in user's own profile
                    // when the type id is empty.
                    intent.putExtra("userId", (Util.isNullOrEmpty(typeId) ? userId : typeId));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    mSelectedItemId = R.id.button_my_profile;
                    finish();
                    break;
                case "VA":
                    // Uses the same type id check as the first case, but the type id itself is not
                    // passed on; only the community screen is opened.
                    if (!Util.isNullOrEmpty(typeId) && !typeId.equals("0")) {
                        mSelectedItemId = R.id.button_community;
                        Intent activityDetailsIntent = new Intent(this, WCCommunityActivity.class);
                        startActivity(activityDetailsIntent);
                    }
                    break;
            }
        }
    }
}
