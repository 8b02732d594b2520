/*
 * Base activity that drives in-app updates through the Play Core AppUpdateManager. onCreate
 * creates the manager and registers this activity as its install listener, so onResume, which
 * queries update info each time the screen returns, depends on onCreate having run first. An
 * update that is already downloaded shows a restart snackbar, while an available or
 * developer-triggered update starts the immediate flow. Install progress callbacks reuse the same
 * snackbar, and the listener is unregistered once the update is installed, when the user taps
 * restart, or in onDestroy.
 */
package com.dorvito.fanclaundry.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.dorvito.fanclaundry.R;

public abstract class BaseActivity extends AppCompatActivity implements
        InstallStateUpdatedListener {

    /**
     * Request code passed to startUpdateFlowForResult; the flow's result comes back to
     * onActivityResult tagged with this value.
     */
    private final int APP_UPDATE_CODE=1;
    private AppUpdateManager appUpdateManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instantiate UpdateManager
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task completes asynchronously. getResult() throws when the task failed, which is
        // caught and only logged, so a failed query leaves the screen unchanged.
        appUpdateManager.getAppUpdateInfo()
                .addOnCompleteListener(task -> {
                    try {
                        checkAppUpdateInfo(task.getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void checkAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // Checked first so that a finished download prompts for a restart instead of starting
        // another update flow.
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackBarForCompleteUpdate();
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // IMMEDIATE runs Play's full-screen update flow, which keeps the user in the
                // update until it finishes.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        BaseActivity.this, APP_UPDATE_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStateUpdate(@NonNull InstallState installState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackBarForCompleteUpdate();
        } else if (installState.installStatus() == InstallStatus.INSTALLED) {
            // After installation there is nothing more to report, so this activity stops receiving
            // install callbacks.
            appUpdateManager.unregisterListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appUpdateManager.unregisterListener(this);
    }

    private void popupSnackBarForCompleteUpdate() {
        try {
            // Anchored on the window's content view. LENGTH_INDEFINITE keeps it on screen until
            // the action is tapped or it is dismissed.
            Snackbar snackbar = Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content),
                    getString(R.string.update_downloaded),
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(getString(R.string.restart), view -> {
                // completeUpdate installs the downloaded update and restarts the app, so the
                // listener is dropped right after.
                appUpdateManager.completeUpdate();
                appUpdateManager.unregisterListener(BaseActivity.this);
            });
            snackbar.setActionTextColor(ContextCompat.getColor(this, android.R.color.holo_orange_light));
            snackbar.show();
        } catch (Exception e) {
            // If the snackbar cannot be built or shown, the update is completed at once and a
            // toast explains the restart instead.
            appUpdateManager.completeUpdate();
            appUpdateManager.unregisterListener(BaseActivity.this);
            Toast.makeText(this, getString(R.string.update_downloaded_restart),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
