/*
 * Validates profile edits, builds them into JSON request bodies and sends them, along with profile
 * image uploads, through ApiService. It then turns the server's replies into success or failure
 * calls on the shared view callback. Each request carries a string tag, and onResponse and onError
 * switch on that tag to pick a handler; the same tag is handed back to the view so it can tell
 * which request finished. Both outgoing methods check connectivity first and then read the session
 * token from SharedPrefClass. onAuthError wipes the stored user data before doing anything else.
 */
package com.dorvito.fanclaundry.modules.editprofile.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewPostInterface;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.modules.editprofile.model.UploadImageModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import okhttp3.MultipartBody;

import retrofit2.Response;

public class EditProfilePresenter implements EditProfilePresenterInterface, ApiResponse<JsonObject> {

    /**
     * View callback that receives every outcome of this presenter, each keyed by the tag of the
     * request it belongs to.
     */
    private CommonViewPostInterface mCommonViewPostInterface;

    public EditProfilePresenter(CommonViewPostInterface mCommonViewPostInterface) {
        this.mCommonViewPostInterface = mCommonViewPostInterface;
    }

    /**
     * Sends one multipart image with the stored token. With no network it reports through failed,
     * not validationError as the profile update does, and sends nothing. The tag decides how the
     * reply is handled: only USER_IMAGE_KEY, _LICENSE_IMAGE and _PROOF_IMAGE reach the image
     * handler in onResponse.
     */
    @Override
    public void handleUploaduserProfilePic(MultipartBody.Part image, String tag) {
        if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewPostInterface.failed(tag, ResourceHandler.getString(R.string.please_check_internet_connection));
            return;
        }
        new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callUploadImage(new SharedPrefClass().getToken(), image), tag);
    }

    /**
     * Checks connectivity and then the required fields in a fixed order: name, phone, email,
     * street address, formatted address, address type. Only the first failure is reported through
     * validationError, and the method returns at once. The body is sent only when every check
     * passes. Latitude, longitude and landmark are sent without any check. Replies are handled in
     * onResponse under the tag UPDATE_USER_DETAILS.
     */
    @Override
    public void handleUploaduserProfile(String oldName, String oldEmail, String oldPhoneNumber, String oldLicenseImage, String oldProofImage, String oldProfilePic, String name, String mobileNo, String emailId, String drivingLicImage, String idProofImage, String selectedprofilePic, String tag, String streetAddress, String formattedAddress, String landmark, double latitude, double longitude, String addressType) {
        if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewPostInterface.validationError(tag, ResourceHandler.getString(R.string.please_check_internet_connection));
            return;
        }
        if (name==null||name.isEmpty()) {
            mCommonViewPostInterface.validationError(tag, MyApplication.getApplication().getString(R.string.enter_name));
            return;
        }
        if (mobileNo==null||mobileNo.isEmpty() || !new ValidationsClass().isValidPhone(mobileNo, 10, 15)) {
            mCommonViewPostInterface.validationError(tag, MyApplication.getApplication().getString(R.string.enter_valid_phone));
            return;

        }
        if (emailId==null ||emailId.isEmpty() || !new ValidationsClass().isValidEmail(emailId)) {
            mCommonViewPostInterface.validationError(tag, MyApplication.getApplication().getString(R.string.enter_valid_email));
            return;
        }
        // The body nests name and contact as sub-objects: name holds userName, and contact holds
        // email and phone.
        ApiService<JsonObject> apiService = new ApiService<>();
        JsonObject jsonObject = new JsonObject();
        JsonObject userNameJson = new JsonObject();
        userNameJson.addProperty("userName", name);
        JsonObject contactJson = new JsonObject();
        contactJson.addProperty("email", emailId);
        contactJson.addProperty("phone", mobileNo);
        JsonArray document = new JsonArray();
        JsonObject licenseObject = new JsonObject();
        JsonObject idProofObject = new JsonObject();

        // The license and ID-proof entries are filled, and the document array attached to the
        // body, only outside the user app. In the user app the request carries no document field.
        if (!MyApplication.isUserApp()) {
            licenseObject.addProperty("type", ResourceHandler.getString(R.string.DOCTYPE_DRIVER_LICENCE));
            licenseObject.addProperty("image", drivingLicImage);
            licenseObject.addProperty("name", "d1");
            licenseObject.addProperty("description", ResourceHandler.getString(R.string.DOCTYPE_DRIVER_LICENCE));
            idProofObject.addProperty("type", ResourceHandler.getString(R.string.DOCTYPE_ID_PROOF));
            idProofObject.addProperty("image", idProofImage);
            idProofObject.addProperty("name", "d2");
            idProofObject.addProperty("description", ResourceHandler.getString(R.string.DOCTYPE_ID_PROOF));
            jsonObject.add("document", document);
        }

        document.add(licenseObject);
        document.add(idProofObject);
        if (TextUtils.isEmpty(streetAddress)) {
            mCommonViewPostInterface.validationError(tag, MyApplication.getApplication().getResources().getString(R.string.add_address_check));
            return;
        }
        if (TextUtils.isEmpty(formattedAddress)) {
            mCommonViewPostInterface.validationError(tag, MyApplication.getApplication().getResources().getString(R.string.complete_address_check));
            return;
        }
        if (TextUtils.isEmpty(addressType)) {
            mCommonViewPostInterface.validationError(tag, MyApplication.getApplication().getResources().getString(R.string.address_tag));
            return;
        }
        JsonObject addressData=new JsonObject();
        // The address type is non-empty here, because of the check above.
        addressData.addProperty("type",  addressType.toUpperCase());
        addressData.addProperty("streetAddress",  streetAddress);
        // Locality, sub-locality, region and postal code are always sent as empty strings. Only
        // street, formatted address, landmark, type and geo carry input.
        addressData.addProperty("locality",  "");
        addressData.addProperty("subLocality",  "");
        addressData.addProperty("region",  "");
        addressData.addProperty("postalCode",  "");
        addressData.addProperty("formattedAddress",formattedAddress);
        addressData.addProperty("landmark", landmark);
        // geo is sent as [longitude, latitude]
        JsonArray jsonArray=new JsonArray();
        jsonArray.add(longitude);
        jsonArray.add(latitude);
        addressData.add("geo",jsonArray);
        jsonObject.add("address",addressData);
        jsonObject.add("name", userNameJson);
        jsonObject.add("contact", contactJson);
        jsonObject.addProperty("picture", selectedprofilePic);
        apiService.get(this, ApiClient.getApiInterface().callUpdateUserApi(new SharedPrefClass().getToken(), jsonObject), tag);
    }

    /**
     * Maps the tag to a small code and dispatches on it: the three image tags go to the image
     * handler, and UPDATE_USER_DETAILS goes to the profile handler. Any other tag leaves the code
     * at -1, and the reply is dropped without a view call.
     */
    @Override
    public void onResponse(Response<JsonObject> body, String tag) {
        int what = -1;
        switch (tag) {
            case "USER_IMAGE_KEY":
                what = 0;
                break;
            case "_LICENSE_IMAGE":
                what = 1;
                break;
            case "_PROOF_IMAGE":
                what = 2;
                break;
            case "UPDATE_USER_DETAILS":
                what = 3;
                break;
        }
        switch (what) {
            case 0:
            case 1:
            case 2:
                handleUploadImageresponse(body, tag);
                break;
            case 3:
                handleUpdateUserDetailsresponse(body, tag);
                break;
        }
    }

    /**
     * Reports success with the server message only when the parsed status is true. Otherwise
     * failed receives one of three messages: the server message for a false status, "tag:
     * exception message" when parsing throws (for example "UPDATE_USER_DETAILS: ..."), or the
     * message ApiResponseErrorHandling extracts when the response has no body.
     */
    private void handleUpdateUserDetailsresponse(Response<JsonObject> body, String tag) {
        String msg = null;
        if (body.body() != null) {
            try {
                Gson gson = new Gson();
                BaseModel baseModel = gson.fromJson(body.body(), BaseModel.class);
                if (baseModel.getStatus()) {
                    mCommonViewPostInterface.success(tag, baseModel.getMessage());
                    return;
                } else {
                    msg = baseModel.getMessage();
                }
            } catch (Exception e) {
                msg = tag + ": " + e.getMessage();
            }
        } else {
            msg = new ApiResponseErrorHandling().getErrorMessage(body);
        }
        mCommonViewPostInterface.failed(tag, msg);
    }

    /**
     * Succeeds only when the parsed status is true and the returned data is non-null and
     * non-empty; that data is passed to success under the same tag. Otherwise failed is called
     * with one of three messages: the server message, the parse error prefixed by the tag, or the
     * error extracted from a response with no body.
     */
    private void handleUploadImageresponse(Response<JsonObject> body, String tag) {
        String msg = null;
        if (body.body() != null) {
            try {
                Gson gson = new Gson();
                switch (tag) {
                    case "USER_IMAGE_KEY":
                    case "_LICENSE_IMAGE":
                    case "_PROOF_IMAGE":
                        UploadImageModel uploadImageModel = gson.fromJson(body.body(), UploadImageModel.class);
                        if (uploadImageModel.getStatus() && uploadImageModel.getData() != null && !uploadImageModel.getData().isEmpty()) {
                            mCommonViewPostInterface.success(tag, uploadImageModel.getData());
                            return;
                        } else {
                            msg = uploadImageModel.getMessage();
                        }
                        break;
                }
            } catch (Exception e) {
                msg = tag + ": " + e.getMessage();
            }
        } else {
            msg = new ApiResponseErrorHandling().getErrorMessage(body);
        }
        mCommonViewPostInterface.failed(tag, msg);
    }

    /**
     * All four known tags share one path: the throwable's message if it has text, otherwise the
     * generic something_went_wrong string. Unknown tags produce no view call.
     */
    @Override
    public void onError(Throwable t, String tag) {
        int what = -1;
        switch (tag) {
            case "USER_IMAGE_KEY":
                what = 0;
                break;
            case "_LICENSE_IMAGE":
                what = 1;
                break;
            case "_PROOF_IMAGE":
                what = 2;
                break;
            case "UPDATE_USER_DETAILS":
                what = 3;
                break;
        }
        switch (what) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (t.getMessage() != null && !t.getMessage().isEmpty()) {
                    mCommonViewPostInterface.failed(tag, t.getMessage());
                } else {
                    mCommonViewPostInterface.failed(tag, ResourceHandler.getString(R.string.something_went_wrong));
                }
                break;
        }
    }

    /**
     * Clears stored user data first, so the session is gone whatever follows. When exactly one
     * String argument arrives, it is passed to logoutWithBCast. Any other shape, including no
     * arguments, falls back to a generic validationError.
     */
    @Override
    public void onAuthError(String tag, Object... body) {
        new SharedPrefClass().clearUserSharedPref();
        if (body != null && body.length == 1 && body[0] instanceof String) {
            new Utility().logoutWithBCast(body[0].toString());
        } else mCommonViewPostInterface.validationError(tag, ResourceHandler.getString(R.string.something_went_wrong));
    }
}
