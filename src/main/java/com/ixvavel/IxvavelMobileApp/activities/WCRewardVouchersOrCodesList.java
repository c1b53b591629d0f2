/*
 * Lists the vouchers, reward codes or e-gift cards passed in the launching intent as a serialized
 * list. The title and list come from the first of those extras present, and an optional header
 * shows the reward name. Each row shows the code id or voucher number and the purchase date in the
 * user's timezone. Tapping a row opens WCMyRewardActivity with that item.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetVouchersOrCodesForRewardResponse;
import com.ixvavel.IxvavelMobileApp.util.TimeZonesUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WCRewardVouchersOrCodesList extends BaseMenuActivity {
    public static final String REWARD_NAME = "rewardName";
    public static final String VOUCHERS = "vouchers";
    public static final String CODES = "codes";
    public static final String E_GIFT_CARDS = "eGiftCards";

    /**
     * Builds one row per voucher or code, binding its click handler, id and date only when a row
     * is first created for its position.
     */
    private class VoucherCodeAdapter extends ArrayAdapter<GetVouchersOrCodesForRewardResponse.VoucherOrCode> {
        public VoucherCodeAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public VoucherCodeAdapter(Context context, int resource, List<GetVouchersOrCodesForRewardResponse.VoucherOrCode> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled view is reused only if its tag matches this position; otherwise a fresh
            // row is inflated and bound, because each row's listener captures its own item.
            if (v == null || (Integer)v.getTag() != position) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                // Inflated with no parent, so the root's layout parameters from the XML are not
                // applied against the list.
                v = vi.inflate(R.layout.my_rewards_list_item_layout, null);

                final GetVouchersOrCodesForRewardResponse.VoucherOrCode p = getItem(position);
                // A null item yields a blank row that is still tagged with its position.
                if (p != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent voucherIntent = new Intent(WCRewardVouchersOrCodesList.this, WCMyRewardActivity.class);
                            Bundle bundle = new Bundle();
                            // A voucher number sends the item under "rewardVoucher", and an
                            // item without one under "rewardCode".
                            if (!Util.isNullOrEmpty(p.getVoucherNumber())) {
                                bundle.putSerializable("rewardVoucher", p);
                            } else {
                                bundle.putSerializable("rewardCode", p);
                            }
                            voucherIntent.putExtras(bundle);
                            startActivity(voucherIntent);
                        }
                    });

                    TextView rewardId = (TextView) v.findViewById(R.id.my_rewards_list_item_id);
                    TextView rewardName = (TextView) v.findViewById(R.id.my_rewards_list_item_name);
                    TextView rewardVendorTime = (TextView) v.findViewById(R.id.my_rewards_list_item_vendor_time);

                    if (rewardId != null) {
                        // Prefers the reward code id and falls back to the voucher number when the
                        // id is empty.
                        rewardId.setText(Util.isNullOrEmpty(p.getRewardCodeId()) ? p.getVoucherNumber() : p.getRewardCodeId());
                    }

                    // Despite its name, this view shows the purchase date.
                    if (rewardName != null) {
                        // Millisecond timestamp between "(" and the "+" offset or ")"
                        long timestamp = Long.parseLong(p.getPurchaseDateAsDate().substring(p.getPurchaseDateAsDate().indexOf("(") + 1, p.getPurchaseDateAsDate().contains("+") ? p.getPurchaseDateAsDate().indexOf("+") : p.getPurchaseDateAsDate().indexOf(")")));
                        // Shifts the instant into the user's stored timezone before formatting.
                        Date userDate = TimeZonesUtil.userTimezoneDate(timestamp, WCPreferencesManager.getInstance().get("timezone", null));
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        rewardName.setText(dateFormat.format(userDate));
                    }

                    // The vendor and time line is always hidden in this list.
                    rewardVendorTime.setVisibility(View.GONE);
                }

                // Recording the position here is what lets the reuse check above recognise this
                // row later.
                v.setTag(Integer.valueOf(position));
            }
            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_vouchers_or_codes_list);
        CustomListView listView = (CustomListView) findViewById(R.id.reward_vouchers_or_codes_list);
        View headerView = getLayoutInflater().inflate(R.layout.activity_my_rewards_header, null);

        List<GetVouchersOrCodesForRewardResponse.VoucherOrCode> voucherOrCodes = new ArrayList<>();

        Intent intent = getIntent();

        // The extras are checked in the order vouchers, codes, e-gift cards; with none of them the
        // list stays empty and the title is unchanged.
        if (intent.hasExtra(VOUCHERS)) {
            setTitle("Vouchers");
            // Unchecked cast: the extra must be a serialized List of VoucherOrCode.
            voucherOrCodes = (List<GetVouchersOrCodesForRewardResponse.VoucherOrCode>) intent.getSerializableExtra(VOUCHERS);
        } else if (intent.hasExtra(CODES)) {
            setTitle("Reward Codes");
            voucherOrCodes = (List<GetVouchersOrCodesForRewardResponse.VoucherOrCode>) intent.getSerializableExtra(CODES);
        } else if (intent.hasExtra(E_GIFT_CARDS)) {
            setTitle("e-Gift Cards");
            voucherOrCodes = (List<GetVouchersOrCodesForRewardResponse.VoucherOrCode>) intent.getSerializableExtra(E_GIFT_CARDS);
        }

        // The header is added only when a reward name was passed, and before the adapter is set.
        if (intent.hasExtra(REWARD_NAME)) {
            ((TextView)headerView.findViewById(R.id.my_rewards_message)).setText(intent.getStringExtra(REWARD_NAME));
            listView.addHeaderView(headerView);
        }

        // The adapter is backed by the received list, and each row uses the same item layout.
        VoucherCodeAdapter voucherCodeAdapter = new VoucherCodeAdapter(this, R.layout.my_rewards_list_item_layout, voucherOrCodes);
        listView.setAdapter(voucherCodeAdapter);
    }
}
