package com.elmeno.library.common.feedback;

/**
 * Sends a feedback: the sender's e-mail, the problem text and its type.
 */
public interface FeedbackSubmitter {

    void submit(String mail, String problem, int type);
}
