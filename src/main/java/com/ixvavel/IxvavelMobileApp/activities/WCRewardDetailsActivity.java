/*
 * Shows the details of one reward, whose id comes in the launching intent under REWARD_DETAILS.
 * onCreate starts getRewardDescription, which sends the stored user id, token and timezone with
 * the id through the shared API manager. On success, populateScreen fills the views; if the
 * response has no reward, the sections are hidden instead. Errors pick one of three dialogs.
 * populateScreen decides from the enabled flag, the expiration date, the limit messages, the
 * user's balance and the version counts whether the buy button shows, and the button opens
 * WCBuyRewardActivity with the reward.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardDescriptionRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardDescriptionV210Response;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.TimeZonesUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.text.DecimalFormat;

public class WCRewardDetailsActivity extends BaseMenuActivity {
    /**
     * Takes the next value of the inherited tag counter when the class loads, so this request is
     * tagged apart from other activities' requests.
     */
    private static final long REQUEST_TAG_GET_REWARD_DESCRIPTION = ++REQUEST_TAG_GENERATOR;
    public static final String REWARD_DETAILS = "rewardDetailsId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_details);
        Intent intent = getIntent();
        // Without the extra no request is sent, and the inflated layout stays as it is.
        if (intent.hasExtra(REWARD_DETAILS)) {
            getRewardDescription(intent.getStringExtra(REWARD_DETAILS));
        }
    }

    private void getRewardDescription(String rewardId) {
        showProgressDialog();

        // A value that was never stored comes back as null and is passed into the request as null.
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);
        // Final because the success callback reuses it for the expiration check in populateScreen.
        final String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        GetRewardDescriptionRequest getRewardDescriptionRequest = new GetRewardDescriptionRequest(token, userId, timezone, rewardId, System.currentTimeMillis());
        WCApiManager.getInstance().getRewardDescription(getRewardDescriptionRequest, new ResponseListener<GetRewardDescriptionV210Response>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                // An authentication failure is recognised either by an HTTP 401 or by an error
                // message containing the no-authentication text.
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401)
                        || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // The filter returns true for every request, so this cancels all pending
                    // requests in the shared queue, not only this activity's tag.
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    WCRewardDetailsActivity.this.showAlertDialogTokenFailed();
                } else if(volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                } else {
                    WCRewardDetailsActivity.this.showAlertDialog();
                }
            }

            @Override
            public void onResponse(GetRewardDescriptionV210Response getRewardWithCoordinatesResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getRewardWithCoordinatesResponse).toString());

                // A null reward leaves only the placeholder image and the "not available" text
                // visible.
                if (getRewardWithCoordinatesResponse.getReward() != null) {
                    populateScreen(getRewardWithCoordinatesResponse.getReward(), timezone);
                } else {
                    findViewById(R.id.reward_details_title).setVisibility(View.GONE);
                    findViewById(R.id.reward_details_partner_price_layout).setVisibility(View.GONE);
                    findViewById(R.id.reward_details_buy_button).setVisibility(View.GONE);
                    findViewById(R.id.reward_details_limit_message_layout).setVisibility(View.GONE);
                    findViewById(R.id.reward_details_description).setVisibility(View.GONE);
                    findViewById(R.id.reward_details_how_to_redeem_layout).setVisibility(View.GONE);
                    findViewById(R.id.reward_details_official_rules_layout).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.reward_details_image)).setImageResource(R.drawable.nophoto);
                    ((TextView)findViewById(R.id.reward_details_size_message)).setText("The reward is not available.");
                }

                // Dismissed only after the screen is filled, so the dialog covers the whole
                // population step.
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_REWARD_DESCRIPTION);
    }

    /**
     * Fills every section from the reward; timezone is the user's stored zone and is used to judge
     * expiration.
     */
    private void populateScreen(final GetRewardDescriptionV210Response.Reward rewardDetails, String timezone) {
        ((TextView) findViewById(R.id.reward_details_title)).setText(rewardDetails.getName());
        String partnerName = "";
        // The partner prefix is the name, the round-circle string and a space, and only when a
        // name is present; otherwise the price stands alone.
        if (!Util.isNullOrEmpty(rewardDetails.getPartnerName()))
            partnerName = rewardDetails.getPartnerName() + " " + getString(R.string.KTextRoundCircle) + " ";
        DecimalFormat formatter = new DecimalFormat(getString(R.string.KTextDecimalFormat));
        TextView partnerPriceText = ((TextView) findViewById(R.id.reward_details_partner_price));
        String parterPrice = partnerName + formatter.format(rewardDetails.getIxvavelWorth());
        Drawable drawable = getResources().getDrawable(R.drawable.ixvavel_small_dark);
        // The left bound of 3 shifts the icon right and makes its drawn width 3 pixels less than
        // its intrinsic width.
        drawable.setBounds(3, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imagespan = new ImageSpan(drawable);
        // Trailing spaces hold the ixvavel icon placed after the price
        SpannableString spannedText = new SpannableString(parterPrice + "    ");
        // The span covers exactly the four added spaces: for a price text of length 12 it runs
        // from 12 to 16.
        spannedText.setSpan(imagespan, parterPrice.length(), (parterPrice + "    ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        partnerPriceText.setText(spannedText);
        final TextView buyButton = (TextView) findViewById(R.id.reward_details_buy_button);
        TextView sisezMessageTextView = (TextView) findViewById(R.id.reward_details_size_message);
        LinearLayout limitMessageLayout = (LinearLayout)findViewById(R.id.reward_details_limit_message_layout);

        // A null enabled flag counts as disabled; an empty expiration date means the reward never
        // expires.
        if (rewardDetails.getIsEnabled() != null && rewardDetails.getIsEnabled()
                && (Util.isNullOrEmpty(rewardDetails.getExpirationDate()) || TimeZonesUtil.isGreaterThanCurrent(rewardDetails.getExpirationDate(), timezone))) {
            // Priority is availability-limit message, then redemption-limit message, then the
            // normal case; both limit cases show the message and hide the buy button.
            if (!Util.isNullOrEmpty(rewardDetails.getAvailabilityLimitExceededMessage())) {
                String errorMessage = rewardDetails.getAvailabilityLimitExceededMessage();
                limitMessageLayout.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.reward_details_limit_message)).setText(errorMessage);
                buyButton.setVisibility(View.GONE);
            } else if (!Util.isNullOrEmpty(rewardDetails.getRedemptionLimitMessage())) {
                limitMessageLayout.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.reward_details_limit_message)).setText(rewardDetails.getRedemptionLimitMessage());
                buyButton.setVisibility(View.GONE);
            } else {
                limitMessageLayout.setVisibility(View.GONE);
                // A remaining-count message replaces the sizes and colours text entirely.
                if (!Util.isNullOrEmpty(rewardDetails.getRemainingNumberRewardsMessage())) {
                    sisezMessageTextView.setText(rewardDetails.getRemainingNumberRewardsMessage());
                } else {
                    String sizesColorsText = "";
                    if (!Util.isNullOrEmpty(rewardDetails.getAvailableSizesString())) {
                        sizesColorsText += String.format(getString(R.string.KTextRewardAvailableSizes),rewardDetails.getAvailableSizesString());
                    }
                    if (!Util.isNullOrEmpty(rewardDetails.getAvailableColorsString())) {
                        // The newline is added only when a sizes line came first, so sizes "S, M"
                        // with colours "Red" give two lines, and colours alone give one.
                        sizesColorsText += (Util.isNullOrEmpty(rewardDetails.getAvailableSizesString()) ? "" : "\n") + String.format(getString(R.string.KTextRewardAvailableColors), rewardDetails.getAvailableColorsString());
                    }
                    if (!Util.isNullOrEmpty(sizesColorsText)) {
                        sisezMessageTextView.setText(sizesColorsText);
                    } else {
                        // Hidden only when neither sizes nor colours exist; the view otherwise
                        // keeps its layout text.
                        sisezMessageTextView.setVisibility(View.GONE);
                    }
                }
                // All three must hold. For example, a balance of 900 against a worth of 1000 hides
                // the button. A reward with versions also needs at least one available version.
                buyButton.setVisibility((rewardDetails.getUserCurrentWellcoinsAvailable() >= rewardDetails.getIxvavelWorth()
                        && (!rewardDetails.getHasVersions() || rewardDetails.getNumberOfAvailableVersions() >= 1) && rewardDetails.getIsRewardAvailableForClaim())? View.VISIBLE: View.GONE);
            }

            // The listener is attached only when the button ended up visible.
            if (buyButton.getVisibility() == View.VISIBLE) {
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putSerializable("reward", rewardDetails);
                        // The reward travels inside a Bundle that is itself the "reward" extra, so
                        // the receiver must unwrap the bundle first.
                        startActivity(new Intent(WCRewardDetailsActivity.this, WCBuyRewardActivity.class).putExtra("reward", b));
                    }
                });
            }
        } else {
            sisezMessageTextView.setVisibility(View.VISIBLE);
            // An enabled reward reaching this branch has passed its expiration date; a disabled or
            // null-flag reward is shown as unavailable.
            if (rewardDetails.getIsEnabled() != null && rewardDetails.getIsEnabled()) {
                sisezMessageTextView.setText(R.string.KTextRewardExpired);
            } else {
                sisezMessageTextView.setText(R.string.KTextRewardUnavailable);
            }
            buyButton.setVisibility(View.GONE);
        }
        ImageView rewardDetailsImage = (ImageView) findViewById(R.id.reward_details_image);
        WCImageLoader.getInstance().getImageLoader().displayImage(rewardDetails.getPhoto(), rewardDetailsImage);
        ((TextView) findViewById(R.id.reward_details_description)).setText(rewardDetails.getDescription());
        if (!Util.isNullOrEmpty(rewardDetails.getHowToRedeem())) {
            TextView howToRedeemText = ((TextView) findViewById(R.id.reward_details_how_to_redeem));
            // Rendered as HTML, and LinkMovementMethod makes its links tappable; the same is done
            // for the fine print.
            howToRedeemText.setText(Html.fromHtml(rewardDetails.getHowToRedeem()));
            howToRedeemText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // An empty value hides the whole section, including its heading layout.
            findViewById(R.id.reward_details_how_to_redeem_layout).setVisibility(View.GONE);
        }
        if (!Util.isNullOrEmpty(rewardDetails.getFinePrint())) {
            TextView finePrintText = ((TextView) findViewById(R.id.reward_details_official_rules));
            finePrintText.setText(Html.fromHtml(rewardDetails.getFinePrint()));
            finePrintText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            findViewById(R.id.reward_details_official_rules_layout).setVisibility(View.GONE);
        }
    }
}
