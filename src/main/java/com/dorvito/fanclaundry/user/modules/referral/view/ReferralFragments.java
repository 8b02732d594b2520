/*
 * Shows the user's referral screen: it inflates the referral layout, looks up its views, fills
 * them with fixed image and string resources and a fixed code value, and wires the share label to
 * launch a plain-text send intent. The host context is captured in onAttach and used both to set
 * the toolbar title and to read the share message. onViewCreated runs view lookup, listener setup,
 * resource text and code value in that order, so every view field is assigned before it is used.
 */
package com.dorvito.fanclaundry.user.modules.referral.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.dorvito.fanclaundry.activities.CommonActivity;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

public class ReferralFragments extends Fragment {


    /**
     * Assigned in onAttach, which runs before onViewCreated, so init and the click handler can
     * read it.
     */
    private Context mContext;
    private CustomTextView mYourReferralCodeTV;
    private CustomTextView mReferralCodeTv;
    private CustomTextView mShareReferralCodeTV;
    private CustomTextView mShareButton;
    private AppCompatImageView mReferralImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_referral, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setClickListner();
        setData();
        setDummyData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void init(View view) {
        mReferralImageView = view.findViewById(R.id.image_view);
        mYourReferralCodeTV = view.findViewById(R.id.tv_your_referral_code);
        mReferralCodeTv = view.findViewById(R.id.tv_referral_code);
        mShareReferralCodeTV = view.findViewById(R.id.tv_share_referral_code);
        mShareButton = view.findViewById(R.id.custom_text_view);
        // The toolbar title is set only when the host is a CommonActivity; other hosts keep their
        // own title.
        if (mContext instanceof CommonActivity) {
            ((CommonActivity) mContext).setToolBarText("Referral code");
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An empty Animation with zero duration makes every transition for this fragment finish at
        // once, whatever nextAnim asks for.
        Animation anim = new Animation() {
        };
        anim.setDuration(0);
        return anim;
    }

    private void setDummyData() {
        mReferralCodeTv.setText("1H8K6L");
    }

    private void setData() {
        mReferralImageView.setImageResource(R.drawable.referral_img);
        mYourReferralCodeTV.setText(R.string.your_referral_code_is);
        mShareReferralCodeTV.setText(R.string.share_referral_code_with_your_friend_to_get_coupons);
        mShareButton.setText(R.string.share);
    }

    private void setClickListner() {
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is the share_message string, a space, and the same code that
                // setDummyData puts on screen.
                String sendMessage = mContext.getResources().getString(R.string.share_message) + " " + "1H8K6L";
                // The action passed to the constructor is replaced by ACTION_SEND on the next
                // line, so the result is a plain-text send intent.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, sendMessage);
                intent.setType("text/plain");
                startActivity(intent);

            }
        });
    }
}
