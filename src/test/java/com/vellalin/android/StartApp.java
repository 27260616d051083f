package com.vellalin.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalin.android.activities.MainActivity;

import org.junit.Test;

/**
 * The README's start command: the stand-in server with a user, the app launched from its
 * launcher under Robolectric, signed in as that user, and what the main screen shows printed.
 * Not a test: run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("stand-in server: " + server.baseUrl() + ", user alice / secret");
        MainActivity main = signedIn();
        System.out.println("main screen:");
        print(main.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
