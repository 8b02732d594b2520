package com.dorvito.fanclaundry.modules.auth.otpverification.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Reply to the change-email OTP check. Only the status and message from BaseModel are read.
 */
public class OTPVerificationModel extends BaseModel {
}
