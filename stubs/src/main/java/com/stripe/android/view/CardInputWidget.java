// Stand-in for stripe-android's view.CardInputWidget (see com.stripe.android.Stripe): card number, expiry (MM/YY)
// and CVC fields; getCard() gives the card when all three are valid (Luhn check, a month not past, 3-4 digits), else null.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;

public class CardInputWidget extends LinearLayout {
    private EditText numberInput;
    private EditText expiryInput;
    private EditText cvcInput;

    public CardInputWidget(Context context) {
        super(context);
        init();
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardInputWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        numberInput = addInput("Card number", 2f);
        expiryInput = addInput("MM/YY", 1f);
        cvcInput = addInput("CVC", 1f);
    }

    private EditText addInput(String hint, float weight) {
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(hint.equals("MM/YY") ? InputType.TYPE_CLASS_DATETIME : InputType.TYPE_CLASS_NUMBER);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return input;
    }

    /** The card typed in, or null when any field is missing or invalid. */
    public Card getCard() {
        String number = numberInput.getText().toString().replaceAll("[\\s-]", "");
        String[] expiry = expiryInput.getText().toString().trim().split("/");
        String cvc = cvcInput.getText().toString().trim();
        // Here any 12 to 19 digits that pass the Luhn check, and any 3 or 4 digit CVC, are
        // accepted. stripe-android checks the number length and CVC length against the card brand,
        // with 4 digits only for American Express.
        if (!number.matches("\\d{12,19}") || !luhn(number) || !cvc.matches("\\d{3,4}") || expiry.length != 2
                || !expiry[0].trim().matches("\\d{1,2}") || !expiry[1].trim().matches("\\d{2}")) {
            return null;
        }
        int month = Integer.parseInt(expiry[0].trim());
        int year = 2000 + Integer.parseInt(expiry[1].trim());
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year < thisYear || (year == thisYear && month < thisMonth)) {
            return null;
        }
        return new Card(number, month, year, cvc);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
