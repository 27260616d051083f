package com.vellalin.android.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.UserData;

/**
 * The main screen: the signed-in user's header over the tabs, each tab holding its own stack of
 * screens.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserData user = WorkforceApp.getInstance().getUser(false);
        if (user == null) {
            doLogout();
            return;
        }
        setContentView(R.layout.activity_main);
        CompanyThemeHelper theme = CompanyThemeHelper.getInstance();
        theme.updateStatusBarColor(this);
        theme.applyBackgroundColor(findViewById(R.id.layoutHeader));
        theme.applyLogo((ImageView) findViewById(R.id.imgCompanyLogo));
        ((TextView) findViewById(R.id.txtUserName)).setText(user.getFullName());
        ((TextView) findViewById(R.id.txtCompanyName)).setText(user.getCompanyName());
    }
}
