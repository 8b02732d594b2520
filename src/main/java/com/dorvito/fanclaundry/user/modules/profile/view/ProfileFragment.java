package com.dorvito.fanclaundry.user.modules.profile.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.utils.Utility;

/**
 * User-side profile screen built on the shared ProfileFragment. The edit menu opens "Edit
 * profile" and the change-password button opens "Change password", each in a new
 * CommonActivity; the profile reloads on return through onResume.
 */
public class ProfileFragment extends com.dorvito.fanclaundry.modules.myprofile.view.ProfileFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setClickListner();
        setData();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.edit_profile) {
            if (!new Utility().isInValidClick()) {
                openScreen("Edit profile");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The change-password button is only listened to for password logins (see
        // setClickListner). Other clicks, such as retry, go to the base class.
        if (v.getId() == R.id.custom_text_view) {
            if (!new Utility().isInValidClick()) {
                openScreen("Change password");
            }
        } else {
            super.onClick(v);
        }
    }

    private void openScreen(String tag) {
        Intent intent = new Intent(mContext, CommonActivity.class);
        intent.putExtra("Title", tag);
        intent.putExtra("FragmentTag", tag);
        startActivity(intent);
    }
}
