package com.google.firebase.storage;

import tasks.OnSuccessListener;
import tasks.TaskCompletion;

/** A success listener chosen by kind; kind 1 passes the result on to the completion. */
public final class SuccessForwarder implements OnSuccessListener {
    public final int kind;
    public final TaskCompletion completion;

    public SuccessForwarder(int kind, TaskCompletion completion) {
        this.kind = kind;
        this.completion = completion;
    }

    @Override
    public void onSuccess(Object result) {
        completion.setResult(result);
    }
}
