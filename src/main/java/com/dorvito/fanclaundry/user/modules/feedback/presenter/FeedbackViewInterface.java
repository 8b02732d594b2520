/*
 * Requests the feedback screen makes of its presenter: load earlier feedback and submit new
 * feedback.
 */
package com.dorvito.fanclaundry.user.modules.feedback.presenter;

public interface FeedbackViewInterface {

    public void getFeedBackDetails(String bookingId);
    public void handleFeedback(String uid, String bookingID, String feedback, int rating);


}
