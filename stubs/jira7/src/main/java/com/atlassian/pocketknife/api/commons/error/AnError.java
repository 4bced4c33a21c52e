// Stand-in for the pocketknife type com.atlassian.pocketknife.api.commons.error.AnError (Jira 7 world): an error with a message.
package com.atlassian.pocketknife.api.commons.error;

import java.util.Objects;

public class AnError {
    private final String message;

    public AnError(String message) {
        this.message = Objects.requireNonNull(message, "message");
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AnError[" + message + "]";
    }
}
