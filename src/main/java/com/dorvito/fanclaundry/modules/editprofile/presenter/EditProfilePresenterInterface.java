package com.dorvito.fanclaundry.modules.editprofile.presenter;

import okhttp3.MultipartBody;

/**
 * Actions the edit-profile screen asks of its presenter. Each result comes back to the view under
 * the tag passed in.
 */
public interface EditProfilePresenterInterface {
    void handleUploaduserProfilePic(MultipartBody.Part imagg, String upload_proof_image);

    void handleUploaduserProfile(String city, String drivingLicType, String vehicle_number, String vehicle_name, String vehicle_colour, String zip_code, String name, String mobileNo, String emailId, String drivingLicImage, String idProdImage, String selectedprofilePic, String update_user_details, String streetAddress, String formattedAddress, String landmark, double latitude, double longitude, String tag);
}
