package com.elmeno.library.common.model;

/**
 * Answer of the feedback service: whether it took the feedback.
 */
public class FeedbackResponse {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
