// Stand-in for stripe-android's model.Card (see com.stripe.android.Stripe): the card details CardInputWidget read.
package com.stripe.android.model;

/**
 * Stripe's Card also offers validateCard(); this one keeps four fields.
 */
public class Card {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public String getCvc() {
        return cvc;
    }
}
