/*
 * Shows one contest's reward, thresholds, entry status and HTML sections. onCreate chooses the
 * source of the data: a serialized Contest in the intent is shown directly, a contest id is
 * fetched from the server through validateActivityByPhoto, and with neither the default screen is
 * shown. The fetch calls populateScreen on success, or showDefaultScreen when the response holds
 * no contest. Both paths fill or hide the same set of views from the layout.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetContestDescriptionRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.ContestResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

public class WCContestDetailsActivity extends BaseMenuActivity {

    /**
     * Intent extra key for a serialized ContestResponse.Contest. When present and non-null, it
     * takes priority over CONTEST_ID.
     */
    public static final String CONTEST_DETAILS = "contestDetails";
    /**
     * Intent extra key for a contest id string, used only when no contest object is supplied.
     */
    public static final String CONTEST_ID = "contestId";

    /**
     * Takes the next value from the inherited counter when the class loads, just as the other
     * activities' tags do.
     */
    private static final long REQUEST_TAG_GET_CONTEST = REQUEST_TAG_GENERATOR += 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_details);
        setTitle("Contest Details");
        Toolbar topToolBar = (Toolbar) findViewById(R.id.main_toolbar);

        // The toolbar is optional. Without it, no action bar is set and no up arrow is shown.
        if (topToolBar != null) {
            setSupportActionBar(topToolBar);

            topToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        // hasExtra alone is not enough here, because the extra may be present but null. That case
        // falls through to the id check and then to the default screen.
        if (intent.hasExtra(CONTEST_DETAILS) && intent.getSerializableExtra(CONTEST_DETAILS) != null) {
            ContestResponse.Contest contestResponse = (ContestResponse.Contest) intent.getSerializableExtra(
                    CONTEST_DETAILS);

            populateScreen(contestResponse);

        } else if (intent.hasExtra(CONTEST_ID)) {
            validateActivityByPhoto(intent.getStringExtra(CONTEST_ID));
        } else {
            showDefaultScreen();
        }
    }

    /**
     * Hides every section that populateScreen would fill, shows the placeholder image, and shows a
     * message saying the reward is not available.
     */
    private void showDefaultScreen() {
        findViewById(R.id.contest_details_title).setVisibility(View.GONE);
        findViewById(R.id.contest_details_frequency_layout).setVisibility(View.GONE);
        findViewById(R.id.contest_details_when_entered).setVisibility(View.GONE);
        findViewById(R.id.contest_details_when_not_entered).setVisibility(View.GONE);
        findViewById(R.id.contest_details_winners_announced).setVisibility(View.GONE);
        findViewById(R.id.contest_details_separator).setVisibility(View.GONE);

        findViewById(R.id.contest_details_description).setVisibility(View.GONE);
        findViewById(R.id.contest_details_how_to_enter_layout).setVisibility(View.GONE);
        findViewById(R.id.contest_details_how_to_redeem_layout).setVisibility(View.GONE);
        findViewById(R.id.contest_details_rules_layout).setVisibility(View.GONE);

        ImageView image = (ImageView) findViewById(R.id.contest_details_image);
        image.setImageResource(R.drawable.nophoto);

        TextView sizeMessage = (TextView) findViewById(R.id.contest_details_size_message);
        sizeMessage.setVisibility(View.VISIBLE);
        sizeMessage.setText("The reward is not available.");
    }

    /**
     * Unlike showDefaultScreen, this never hides the title, frequency or description. It only
     * picks one of the two entry-status blocks and hides any HTML section that has no content.
     */
    private void populateScreen(ContestResponse.Contest contestResponse) {
        ((TextView) findViewById(R.id.contest_details_title)).setText(contestResponse.getRewardName());
        ((TextView) findViewById(R.id.contest_details_frequency)).setText(contestResponse.getFrequency());
        ((TextView) findViewById(R.id.contest_details_treshold)).setText(
                String.valueOf(contestResponse.getWellcoinsThreshold()));

        // A chance above zero means the user has entries. The period word is "week" only for the
        // exact frequency "Weekly"; any other value, such as "Monthly", produces "Entries this
        // month".
        if (contestResponse.getChanceOfWinning() > 0) {
            findViewById(R.id.contest_details_when_entered).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.contest_details_entries)).setText(
                    String.valueOf(contestResponse.getChanceOfWinning()));
            ((TextView) findViewById(R.id.contest_details_entries_period)).setText("Entries this " +
                    (contestResponse.getFrequency().equals("Weekly") ? "week" : "month"));
            ((TextView) findViewById(R.id.contest_details_wellcoins_till_next)).setText(
                    String.valueOf(contestResponse.getNumberOfWCTillNextChance()));
        } else {
            // With zero or fewer entries, the same next-chance count is shown as the number of
            // coins still needed for a first entry.
            findViewById(R.id.contest_details_when_not_entered).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.contest_details_wellcoins_till_first)).setText(
                    String.valueOf(contestResponse.getNumberOfWCTillNextChance()));
        }
        ((TextView) findViewById(R.id.contest_details_winners_announced)).setText(
                "Winners announced " + contestResponse.getNextWinnersAnnouncedDate());

        //set image
        ImageView image = (ImageView) findViewById(R.id.contest_details_image);
        // Hands the photo URL to the shared image loader, which fills the ImageView.
        WCImageLoader.getInstance().getImageLoader().displayImage(contestResponse.getRewardPhoto(), image);

        ((TextView) findViewById(R.id.contest_details_description)).setText(contestResponse.getRewardDescription());

        // The server text is rendered as HTML, and LinkMovementMethod makes any links in it
        // tappable. Null or empty text hides the whole section, including its label layout. The
        // two sections below follow the same rule.
        if (!Util.isNullOrEmpty(contestResponse.getHowToEnter())) {
            TextView how = (TextView) findViewById(R.id.contest_details_how_to_enter);
            how.setText(Html.fromHtml(contestResponse.getHowToEnter()));
            how.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            findViewById(R.id.contest_details_how_to_enter_layout).setVisibility(View.GONE);
        }
        if (!Util.isNullOrEmpty(contestResponse.getHowToRedeem())) {
            TextView how = (TextView) findViewById(R.id.contest_details_how_to_redeem);
            how.setText(Html.fromHtml(contestResponse.getHowToRedeem()));
            how.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            findViewById(R.id.contest_details_how_to_redeem_layout).setVisibility(View.GONE);
        }
        if (!Util.isNullOrEmpty(contestResponse.getFinePrint())) {
            TextView how = (TextView) findViewById(R.id.contest_details_official_rules);
            how.setText(Html.fromHtml(contestResponse.getFinePrint()));
            how.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            findViewById(R.id.contest_details_rules_layout).setVisibility(View.GONE);
        }
    }

    /**
     * get contest details for the given contestId
     */
    private void validateActivityByPhoto(String contestId) {

        // The progress dialog is dismissed on both the error path and the response path.
        showProgressDialog();

        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);
        GetContestDescriptionRequest mContestRequest = new GetContestDescriptionRequest(token, userId, contestId,
                System.currentTimeMillis());
        WCApiManager.getInstance().getContestDescription(mContestRequest, new ResponseListener<ContestResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // The error handling is the same as in the other activities: an authentication
                // failure or a lost connection cancels the request queue and shows its own dialog,
                // and any other error shows the general alert.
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
            public void onResponse(ContestResponse response) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());
                // A response without a contest falls back to the same default screen used when the
                // intent carries no data.
                if (response.getContest() != null) {

                    populateScreen(response.getContest());
                } else {
                    showDefaultScreen();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONTEST);
    }
}
