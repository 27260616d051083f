// Stand-in for stripe-android's Stripe (the legacy token API, served only on the old support library): card
// payments need the Stripe service and a publishable key, so this answers unpaid — createToken issues no token and
// calls the callback's onError. Only tests may give it a TokenSource (their own code) to issue a token.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

    /** Where a token could come from; none in the app. */
    public interface TokenSource {
        Token createToken(Card card, String publishableKey) throws Exception;
    }

    private static TokenSource tokenSource;

    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    /** Answers on the main thread, as Stripe does: onError unless a TokenSource was set. */
    public void createToken(final Card card, final TokenCallback callback) {
        final TokenSource source = tokenSource;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (source == null) {
                callback.onError(new IllegalStateException("No card payment service is connected"));
                return;
            }
            Token token;
            try {
                token = source.createToken(card, publishableKey);
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(token);
        });
    }

    /** For tests only: null (the default) answers every card with onError. */
    public static void setTokenSource(TokenSource source) {
        tokenSource = source;
    }
}
