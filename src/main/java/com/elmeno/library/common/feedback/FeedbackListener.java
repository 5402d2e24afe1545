/*
 * Receives the outcome of one feedback submission: success or failure.
 */
package com.elmeno.library.common.feedback;

public interface FeedbackListener {

    void onFeedbackSuccess();

    void onFeedbackFailure();
}
