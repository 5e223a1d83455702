/* Stand-in for AppLovin MAX (an ad service that cannot run here): called members only. */
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
