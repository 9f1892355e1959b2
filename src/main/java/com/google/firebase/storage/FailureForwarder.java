package com.google.firebase.storage;

import tasks.OnFailureListener;
import tasks.TaskCompletion;

/** A failure listener chosen by kind; kind 1 passes the exception on to the completion. */
public final class FailureForwarder implements OnFailureListener {
    public final TaskCompletion completion;
    public final int kind;

    public FailureForwarder(TaskCompletion completion, int kind) {
        this.completion = completion;
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        completion.setException(e);
    }
}
