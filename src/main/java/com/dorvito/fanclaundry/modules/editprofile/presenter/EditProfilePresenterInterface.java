package com.dorvito.fanclaundry.modules.editprofile.presenter;

import okhttp3.MultipartBody;

/**
 * Actions the edit-profile screen asks of its presenter. Each result comes back to the view under
 * the tag passed in.
 */
public interface EditProfilePresenterInterface {
    void handleUploaduserProfilePic(MultipartBody.Part image, String tag);

    void handleUploaduserProfile(String oldName, String oldEmail, String oldPhoneNumber, String oldLicenseImage, String oldProofImage, String oldProfilePic, String name, String mobileNo, String emailId, String drivingLicImage, String idProofImage, String selectedprofilePic, String tag, String streetAddress, String formattedAddress, String landmark, double latitude, double longitude, String addressType);
}
