/*
 * Lists the device's contacts that have an e-mail address, lets the user tap to select some, and
 * sends them invitations. On creation it gets permission to read contacts where needed, collects
 * every contact e-mail into one comma list, and asks the server which of those addresses belong to
 * existing members. It then fills the list with the remaining contacts, leaving those members out.
 * The adapter keeps the full contact list plus a filtered view searched by name prefix, and taps
 * add or remove e-mails in the shared static selection list, which the Done button joins and
 * sends. On a successful invite the screen sets a result carrying the user's current coin balance,
 * shows a success dialog and closes one second later.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetMutualIxvavelMembersRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SendInviteFriendEmailRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetMutulaIxvavelMembersResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SendInviteFriendEmailResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.model.Contact;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class WCFindFriendsContactsActivity extends BaseModalActivity {

    /**
     * Each tag is the next value of the inherited counter, incremented in place, so the invite tag
     * and the mutual-members tag always differ; each is passed with its API call.
     */
    private static final long REQUEST_TAG_INVITE_FRIENDS = REQUEST_TAG_GENERATOR+=1;
    private static final long REQUEST_TAG_GET_MUTUAL_MEMBERS = REQUEST_TAG_GENERATOR+=1;

    /**
     * A final field with a constant initializer, so it can serve as a case label in both
     * permission switches below.
     */
    private final int REQUEST_PERMISSION_READ_CONTACTS = 0;
    /**
     * E-mails of the selected contacts. It is read by every row to draw its marker and by Done to
     * build the invite. Being static, it outlives the activity, so onCreate resets it.
     */
    private static ArrayList<String> taggedUserEmails;

    private UserListAdapter mListAdapter;

    /**
     * Anchor for the permission snackbars.
     */
    private CoordinatorLayout mCoordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends_contacts);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // Starts each screen with no selection; without this, a static list would carry selections
        // over from an earlier screen.
        taggedUserEmails = new ArrayList<>();

        // The adapter starts empty and gets its rows from getContacts once the contact query has
        // run.
        mListAdapter = new UserListAdapter(WCFindFriendsContactsActivity.this,
                R.id.activity_friends_list, new ArrayList<Contact>());

        CustomListView listView = (CustomListView)findViewById(R.id.activity_friends_list);
        listView.setAdapter(mListAdapter);

        EditText editTextSearch = (EditText)findViewById(R.id.activity_friends_edit_search);
        // The border under the search box turns yellow while the box has focus and black when it
        // loses it.
        editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                View searchBorder = findViewById(R.id.activity_friends_search_border);
                if (hasFocus) {
                    searchBorder.setBackgroundColor(getResources().getColor(R.color.KColorYellow));
                } else {
                    searchBorder.setBackgroundColor(getResources().getColor(R.color.KColorBlack));
                }
            }
        });



        editTextSearch.addTextChangedListener(new TextWatcher() {
            // Trimmed text from just before each change, so onTextChanged can tell whether the
            // text got shorter.
            String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filtering starts only once the trimmed text has 3 or more characters. Because &&
                // binds tighter than ||, the list is reset in two cases: the text shrinks to
                // exactly 2 characters, or to 1 or none after having held more than 2. For
                // example, "abc" to "ab" or "a" resets the list, but "a" to "ab" does nothing.
                if (s.toString().trim().length() > 2) {
                    // Filtering runs asynchronously and the list updates in
                    // ItemFilter.publishResults. The untrimmed text is passed, so "ann " with a
                    // trailing space only matches names that start with "ann ".
                    mListAdapter.getFilter().filter(s.toString());

                } else if ((beforeText.length() > s.toString().trim().length()) && (s.toString().trim().length() == 2) ||
                        (beforeText.length() > s.toString().trim().length()) && (beforeText.length() > 2) && (s.toString().trim().length() <= 1)) {

                    // An empty constraint matches every name, since every string starts with "",
                    // so this brings back the full list.
                    mListAdapter.getFilter().filter("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // One listener serves both buttons and branches on the view id.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = v.getId();

                switch (id) {

                    case R.id.activity_friends_cancel: {
                        finish();
                        break;
                    }
                    case R.id.activity_friends_done: {

                        // With nothing selected, nothing is sent. The guard also keeps the
                        // substring below from getting an end index of -1.
                        if (taggedUserEmails.size() > 0) {
                            String emails = "";
                            for (String email : taggedUserEmails) {
                                emails += email + ",";
                            }
                            // Drops the trailing comma: ["a@x", "b@y"] gives "a@x,b@y," and then
                            // "a@x,b@y".
                            emails = emails.substring(0, emails.length()-1);
                            inviteFriends(emails);
                            break;
                        } else {
                            showAlertDialog("Please select at least one contact!");
                            break;
                        }
                    }
                    default:
                        break;
                }
            }
        };

        findViewById(R.id.activity_friends_cancel).setOnClickListener(clickListener);
        findViewById(R.id.activity_friends_done).setOnClickListener(clickListener);

        // On Android 6.0 and above request the permission at runtime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestUserPermission(Manifest.permission.READ_CONTACTS, REQUEST_PERMISSION_READ_CONTACTS);
        } else {
            // Below Android 6.0 the permission is granted at install time, so contacts load at
            // once.
            getUsersToFollow();
        }
    }

    /**
     * mutualMembers is either null or empty, or a comma list of already quoted SQL strings such as
     * "'a@x','b@y'". Each matching e-mail row becomes a Contact that is appended to the adapter.
     */
    private void getContacts(String mutualMembers) {

        // get contacts
        List<Contact> contacts = new ArrayList<>();
        ContentResolver cr = getContentResolver();

        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
        };

        // Sorts by display name, ignoring case.
        String order = ContactsContract.Contacts.DISPLAY_NAME
                + " COLLATE NOCASE";
        // With members given, the filter reads DATA NOT LIKE '' and DATA NOT IN ('a@x','b@y').
        // Rows with an empty address and rows whose address is a member are both left out.
        String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''"
                + (Util.isNullOrEmpty(mutualMembers)?"": " and " + ContactsContract.CommonDataKinds.Email.DATA+ " NOT IN ("+ mutualMembers + ")" );

        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                PROJECTION, filter, null, order);

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {

                Contact contact = new Contact();
                contact.setId(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID)));
                contact.setName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                contact.setEmail(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));

                contacts.add(contact);
            }
        }
        // The cursor is closed only after every row has been copied into contacts.
        cur.close();

        TextView textView = (TextView)findViewById(R.id.no_results_message);

        if (contacts.size() > 0) {

            for (Contact contact : contacts) {
                // ArrayAdapter.add appends to the list given at construction, which is also
                // originalData and, until a filter first runs, filteredData. The new rows
                // therefore become both visible and searchable.
                mListAdapter.add(contact);
            }

            mListAdapter.notifyDataSetChanged();
            textView.setVisibility(View.GONE);
        }
        else {
            // No usable rows, whether because no contact has an e-mail or all are members, shows
            // the no-e-mail message instead.
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.KTextFindFriendsContactsNoEmailMessage));
        }
    }

    /**
     * Returns every non-empty contact e-mail joined by commas, such as "a@x,b@y", or "" when there
     * are none. The result is sent to the server to find existing members.
     */
    private String getContactsString() {

        String contacts = "";

        // get contacts
        ContentResolver cr = getContentResolver();

        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
        };

        // Contacts whose display name is not an e-mail address come first
        String order = "CASE WHEN " + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
                + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
                + ", "
                + ContactsContract.CommonDataKinds.Email.DATA
                + " COLLATE NOCASE";
        // Only rows with a non-empty address are read, so no empty entries appear between commas.
        String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''" ;

        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                PROJECTION, filter, null, order);

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {

                contacts += cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)) + ",";
            }
        }
        cur.close();

        // The trailing comma is cut only when at least one address was appended, so an empty
        // result stays "".
        if (contacts.length() > 0)
            contacts = contacts.substring(0, contacts.length() - 1);

        return contacts;
    }

    /**
     * getCount and getItem read filteredData, so the list shows the current search result while
     * originalData keeps every contact for the next search.
     */
    public class UserListAdapter extends ArrayAdapter<Contact> implements Filterable {

        /**
         * Caches the row's child views; it is stored in the row's tag so recycled rows skip the
         * lookups.
         */
        private class ViewHolder {

            public TextView userId;
            public ImageView userPhoto;
            public ImageView tagFriendPhoto;
            public TextView userName;
            public TextView userEmail;
        }

        private List<Contact> originalData = null;
        /**
         * Replaced by each filter result; the list view sees only this list.
         */
        private List<Contact> filteredData = null;
        private ItemFilter mFilter = new ItemFilter();

        public UserListAdapter(Context context, int textViewResourceId) {

            super(context, textViewResourceId);
            filteredData = new ArrayList<>();
            originalData = new ArrayList<>();
        }


        /**
         * Both fields point at the list passed in, so contacts added later through add() land in
         * both until a filter replaces filteredData.
         */
        public UserListAdapter(Context context, int resource, List<Contact> items) {

            super(context, resource, items);
            filteredData = items;
            originalData = items;
        }

        @Override
        public int getCount() {
            return filteredData.size();
        }

        @Override
        public Contact getItem(int position) {
            return filteredData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given. Each bind redraws the marker and sets a new click
         * listener for this position's contact, so a recycled row never shows or toggles the
         * previous contact.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            ViewHolder viewHolder;

            if (v == null) {

                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.activity_user_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.userId = (TextView) v.findViewById(R.id.activity_user_list_id);
                viewHolder.userPhoto = (ImageView) v.findViewById(R.id.activity_user_list_photo);
                viewHolder.tagFriendPhoto = (ImageView) v.findViewById(R.id.activity_user_list_tag);
                viewHolder.userName = (TextView) v.findViewById(R.id.activity_user_list_name);
                viewHolder.userEmail = (TextView) v.findViewById(R.id.activity_user_list_email);
            }
            else {
                // Recycled rows carry the holder set at the end of this method.
                viewHolder = (ViewHolder) v.getTag();
            }

            final Contact contact = getItem(position);

            if (contact != null) {

                if (viewHolder.userId != null) {
                    viewHolder.userId.setText(contact.getId());
                }

                if (viewHolder.userName != null) {
                    viewHolder.userName.setText(contact.getName());
                }

                if (viewHolder.userEmail != null) {
                    viewHolder.userEmail.setVisibility(View.VISIBLE);
                    viewHolder.userEmail.setText(contact.getEmail());
                }

                if (viewHolder.userPhoto != null) {

                    // Every row shows the placeholder photo; contact photos are not loaded.
                    viewHolder.userPhoto.setImageResource(R.drawable.no_user_photo);
                }

                if (viewHolder.tagFriendPhoto != null) {

                    viewHolder.tagFriendPhoto.setVisibility(View.VISIBLE);
                }

                // The marker is gold when this contact's e-mail is selected and dark otherwise;
                // redrawing it on every bind keeps recycled rows correct.
                if (taggedUserEmails != null && taggedUserEmails.contains(contact.getEmail())) {

                    viewHolder.tagFriendPhoto.setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_gold));
                }
                else {
                    viewHolder.tagFriendPhoto.setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_dark));
                }

                final ViewHolder holder = viewHolder;

                // Toggle the contact's selection on tap
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Selection is kept by e-mail, so two rows with the same address share one
                        // selected state.
                        if (taggedUserEmails != null && !taggedUserEmails.contains(contact.getEmail())) {

                            holder.tagFriendPhoto.setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_gold));

                            taggedUserEmails.add(contact.getEmail());
                        }
                        else {

                            holder.tagFriendPhoto.setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_dark));

                            taggedUserEmails.remove(contact.getEmail());
                        }
                    }
                });
            }

            // Stored on each bind so the next reuse of this view finds its holder.
            v.setTag(viewHolder);

            return v;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
         */
        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                // Matching is a case-insensitive name prefix: "jo" matches "John" and "joan" but
                // not "Bjorn".
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                // Each search starts from the full list, so typing "john" and then deleting back
                // to "jo" widens the results again.
                final List<Contact> list = originalData;

                int count = list.size();
                final ArrayList<Contact> nlist = new ArrayList<>(count);

                String filterableString;

                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i).getName();

                    if (filterableString.toLowerCase().startsWith(filterString)) {
                        nlist.add(list.get(i));
                    }
                }

                results.values = nlist;
                results.count = nlist.size();


                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {


                // Swapping this list changes what getCount and getItem return, and
                // notifyDataSetChanged then redraws the rows.
                filteredData = (ArrayList<Contact>) results.values;

                // A search that leaves nothing shows "No records found."; any match hides the
                // message.
                TextView textView = (TextView)findViewById(R.id.no_results_message);
                if (filteredData == null || filteredData.isEmpty()) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("No records found.");
                } else {
                    textView.setVisibility(View.GONE);
                }

                notifyDataSetChanged();
            }
        }
    }


    /**
     * Sends the comma list with the stored token, the username and the current time. The progress
     * dialog stays up until either callback runs.
     */
    private void inviteFriends(String emailAdresses) {

        showProgressDialog();

        String token = WCPreferencesManager.getInstance().get("token", null);
        String username = WCPreferencesManager.getInstance().get("username", null);
        SendInviteFriendEmailRequest sendInviteFriendEmailRequest = new SendInviteFriendEmailRequest(token, emailAdresses, username, System.currentTimeMillis());

        WCApiManager.getInstance().sendInviteFriendEmail(sendInviteFriendEmailRequest,
                new ResponseListener<SendInviteFriendEmailResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        dismissProgressDialog();

                        // && binds tighter than ||, so either an HTTP 401 or an error message
                        // containing the no-authentication text counts as an authentication
                        // failure.
                        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 ||
                                volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

                            // A filter that returns true cancels every pending request in the
                            // shared queue, not just this one.
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    return true;
                                }
                            });

                            // Show alert
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(NoConnectionError.class)) {

                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    return true;
                                }
                            });

                            // Show alert
                            showAlertDialogNoConnection();
                        } else {
                            // Show alert
                            showAlertDialog();
                        }
                    }

                    @Override
                    public void onResponse(SendInviteFriendEmailResponse sendInviteFriendEmailResponse) {

                        // Logs the whole response as indented JSON.
                        Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(sendInviteFriendEmailResponse).toString());

                        // A null response shows no dialog, but the progress dialog is still
                        // dismissed below.
                        if ((sendInviteFriendEmailResponse != null)) {

                            if (sendInviteFriendEmailResponse.isSucceeded()) {
                                // The invite screen shows the new wellcoins balance from this result.
                                setResult(RESULT_OK, new Intent().putExtra(WCInviteFriendsActivity.WELLCOINS_EARNED,
                                        sendInviteFriendEmailResponse.getCurrentUserWellcoins()));
                                // The earned amount goes to the dialog as text. A false flag makes
                                // the dialog show its extra request-sent message.
                                showSuccessDialog(String.valueOf(sendInviteFriendEmailResponse.getWellcoinsEarned()), sendInviteFriendEmailResponse.isGotFullWcForInvite());
                            }
                            else {
                                // A refused invite shows the server's own message.
                                showAlertDialog(sendInviteFriendEmailResponse.getMessage());
                            }
                        }

                        dismissProgressDialog();
                    }
                }, REQUEST_TAG_INVITE_FRIENDS);
    }

    /**
     * Shows the earned amount in a translucent full-screen dialog. One second later it finishes
     * the activity with a fade and dismisses the dialog.
     */
    private void showSuccessDialog(String wellcoinsEarned, boolean isFullWC) {

        final CustomDialog dialog = new CustomDialog(WCFindFriendsContactsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.invite_friends_success_layout, null);

        TextView inviteFriendsWellcoins = (TextView)dialogLayout.findViewById(R.id.invite_friends_success_wellcoins);
        inviteFriendsWellcoins.setText(wellcoinsEarned);
        if (!isFullWC) {
            View requestSentMessage =(View)dialogLayout.findViewById(R.id.request_sent_message);
            requestSentMessage.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(dialogLayout);

        // A transparent window background, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);

        dialog.show();

        // Close the screen shortly after showing the success dialog
        Handler handler = new Handler();
        // Finishes the activity before dismissing the dialog. Any exception from dismiss is
        // printed rather than thrown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                WCFindFriendsContactsActivity.this.finish();
                WCFindFriendsContactsActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.fade_out);

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Two steps. If any contact has an e-mail, the server is asked which addresses are members,
     * and the reply decides what getContacts excludes. With no e-mails, getContacts(null) runs at
     * once and shows the no-e-mail message. On an error neither path runs, so the list stays
     * empty.
     */
    private void getUsersToFollow() {

        // Get contacts
        String emails = getContactsString();

        // Get users to follow
        if (emails.length() > 0) {

            showProgressDialog();

            String token = WCPreferencesManager.getInstance().get("token", null);
            GetMutualIxvavelMembersRequest getMutualIxvavelMembersRequest = new GetMutualIxvavelMembersRequest(token, emails, System.currentTimeMillis());

            WCApiManager.getInstance().getMutulaIxvavelMembers(getMutualIxvavelMembersRequest,
                    new ResponseListener<GetMutulaIxvavelMembersResponse>() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            dismissProgressDialog();

                            if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 ||
                                    volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

                                WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                    @Override
                                    public boolean apply(Request<?> request) {
                                        return true;
                                    }
                                });

                                // Show alert
                                showAlertDialogTokenFailed();
                            } else if (volleyError.getClass().equals(NoConnectionError.class)) {

                                WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                    @Override
                                    public boolean apply(Request<?> request) {
                                        return true;
                                    }
                                });

                                // Show alert
                                showAlertDialogNoConnection();
                            } else {
                                // Show alert
                                showAlertDialog();
                            }
                        }

                        @Override
                        public void onResponse(GetMutulaIxvavelMembersResponse getMutulaIxvavelMembersResponse) {

                            Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getMutulaIxvavelMembersResponse).toString());

                            if ((getMutulaIxvavelMembersResponse != null) && (!getMutulaIxvavelMembersResponse.getMutulaIxvavelMembers().isEmpty()) && (getMutulaIxvavelMembersResponse.getMutulaIxvavelMembers().size() > 0)) {

                                // Build a quoted SQL list of the members to exclude from the contacts
                                String mutualMembers = "";
                                for (String email : getMutulaIxvavelMembersResponse.getMutulaIxvavelMembers() ) {

                                    // Quotes each address for SQL and doubles inner quotes, so
                                    // "o'ne@x" becomes 'o''ne@x'. A null entry becomes 'null'.
                                    mutualMembers += "'" + (email == null ? null : email.replace("'", "''")) + "',";
                                }

                                // Removes the trailing comma, giving for example "'a@x','o''ne@x'"
                                // for the NOT IN clause.
                                mutualMembers = mutualMembers.substring(0, mutualMembers.length()-1);
                                getContacts(mutualMembers);

                            } else {

                                // With no members reported, every contact with an e-mail is
                                // listed.
                                getContacts(null);
                            }



                            dismissProgressDialog();
                        }
                    }, REQUEST_TAG_GET_MUTUAL_MEMBERS);
        } else {

            getContacts(null);
        }
    }

    /**
     * If the permission is missing, this hands off to the inherited requestPermission with a
     * rationale text and the snackbar anchor, and shows the empty message meanwhile. If it is
     * already granted, contacts load directly.
     */
    private void requestUserPermission(String permission, final int permissionRequest) {

        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            requestPermission(permission,
                    permissionRequest,
                    "Allow permissions to be able to invite contacts",
                    mCoordinatorLayout);

            TextView textView = (TextView)findViewById(R.id.no_results_message);
            textView.setVisibility(View.VISIBLE);
            textView.setText("No records found.");

        } else {
            // Permission has already been granted
            switch (permissionRequest) {

                // The switch has this single case, so other request codes do nothing here.
                case REQUEST_PERMISSION_READ_CONTACTS: {
                    getUsersToFollow();
                    break;
                }
            }
        }
    }

    /**
     * An empty grantResults array, as when the request is cancelled, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted
                    getUsersToFollow();

                } else {

                    // Permission denied
                    TextView textView = (TextView)findViewById(R.id.no_results_message);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("No records found.");

                    // Snackbar
                    Snackbar snackbar = Snackbar.make(mCoordinatorLayout,
                            "Allow permissions to be able to invite contacts",
                            Snackbar.LENGTH_LONG);
                    // The snackbar's text view is looked up so its text can be made white.
                    View view = snackbar.getView();
                    TextView textView2 = (TextView) view.findViewById(R.id.snackbar_text);
                    textView2.setTextColor(Color.WHITE);
                    snackbar.show();
                }
                return;
            }

            default: {
                // Any other request code goes to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
