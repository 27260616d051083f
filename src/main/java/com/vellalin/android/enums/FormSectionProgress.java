/*
 * Lists the progress states a form section can have, each with an integer code. getProgress and
 * toString convert between the states and the strings "completed", "inProgress" and "notStarted".
 * Unknown strings become NOT_STARTED. DEACTIVATED and CURRENT are written as "notStarted", so they
 * do not survive a round trip. Both methods throw NullPointerException on null input, because Java
 * switch does.
 */
package com.vellalin.android.enums;

public enum FormSectionProgress {
    COMPLETED(1),
    DEACTIVATED(2),
    IN_PROGRESS(3),
    CURRENT(4),
    NOT_STARTED(5);

    private final int code;

    FormSectionProgress(int code) {
        this.code = code;
    }

    /**
     * A string switch matches exactly, so "Completed" or "in_progress" fall to the default
     * NOT_STARTED.
     */
    public static FormSectionProgress getProgress(String progress) {
        switch (progress) {
            case "completed": {
                return COMPLETED;
            }
            case "inProgress": {
                return IN_PROGRESS;
            }
            case "notStarted": {
                return NOT_STARTED;
            }
            default: {
                return NOT_STARTED;
            }
        }
    }

    /**
     * Every state other than COMPLETED and IN_PROGRESS is written as "notStarted".
     */
    public static String toString(FormSectionProgress progress) {
        switch (progress) {
            case COMPLETED: {
                return "completed";
            }
            case IN_PROGRESS: {
                return "inProgress";
            }
            default: {
                return "notStarted";
            }
        }
    }
}
