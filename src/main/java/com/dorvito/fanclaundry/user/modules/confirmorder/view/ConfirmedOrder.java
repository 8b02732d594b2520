/*
 * Shows a fixed order-confirmed screen with an image, two messages and a Done button that returns
 * to the home screen. When the view is created it binds the views, fills them from resources and
 * attaches the click handler, in that order, because the later steps use the fields the first step
 * sets. It also hides the host activity's action bar and reads an optional JSON string argument
 * into a field.
 */
package com.dorvito.fanclaundry.user.modules.confirmorder.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.Objects;

public class ConfirmedOrder extends Fragment implements View.OnClickListener {

    private AppCompatImageView mOrderConfirmedIV;
    private CustomTextView mOrderThanksTV, mOrderConfirmedTV, mOrderDoneTV;
    private Context mContext;
    private String fragKey;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oder_confirmed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setData();
        setClickListner();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero-length anonymous animation makes this fragment appear and leave without any
        // visible transition.
        Animation animation = new Animation() {
        };
        animation.setDuration(0);
        return animation;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for init, which runs from onViewCreated after attachment, and for the Done handler.
        mContext = context;
    }

    private void setClickListner() {
        mOrderDoneTV.setOnClickListener(this);
    }

    private void setData() {
        mOrderConfirmedIV.setImageResource(R.drawable.done);
        mOrderThanksTV.setText(R.string.thanks);
        mOrderConfirmedTV.setText(R.string.your_order_has_been_confirmed);
        mOrderDoneTV.setText(R.string.done);

    }

    /**
     * Objects.requireNonNull from java.util needs API level 19, hence the KITKAT requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void init(View view) {
        // Hide action bar
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(mContext)).getSupportActionBar()).hide();
        mOrderConfirmedIV = view.findViewById(R.id.image_view);
        mOrderThanksTV = view.findViewById(R.id.order_thanks_text_view);
        mOrderConfirmedTV = view.findViewById(R.id.order_confirmed_text_view);
        mOrderDoneTV = view.findViewById(R.id.custom_text_view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String s = bundle.getString("SEND_DATA");
            // The argument holds a JSON-encoded string, so Gson unwraps it; a missing key leaves
            // the value null.
            fragKey = new Gson().fromJson(s, String.class);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_text_view:
                // finishAffinity then closes this activity and those beneath it with the same
                // affinity, so pressing back does not return to the order flow.
                startActivity(new Intent(mContext, HomeActivity.class));
                ((Activity) mContext).finishAffinity();
                break;
        }
    }
}
