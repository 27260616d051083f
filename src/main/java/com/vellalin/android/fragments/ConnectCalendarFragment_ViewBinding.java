/*
 * Connects the fragment's layout to its view fields and click methods, and undoes that link on
 * unbind. The constructor looks up each required view by id and casts it into the matching
 * fragment field. For each clickable view it installs a debouncing listener that forwards to the
 * fragment's handler, and it keeps that view here so unbind can detach the listener later. Unbind
 * sets the fragment's view fields and this object's target to null, so a second call throws.
 */
package com.vellalin.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class ConnectCalendarFragment_ViewBinding implements Unbinder
{
    private ConnectCalendarFragment target;
    /**
     * These views are held only so that unbind can remove their click listeners.
     */
    private View btnBackView;
    private View btnConnectCalendarView;
    private View buttonSelectCalendarView;
    private View btnSaveSettingsView;

    public ConnectCalendarFragment_ViewBinding(final ConnectCalendarFragment target, View source)
    {
        this.target = target;

        View view;
        // If the id is missing, an error is raised whose message uses this description, naming the
        // field and method that need the view.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onBtnBackClicked'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", RelativeLayout.class);
        btnBackView = view;
        // DebouncingOnClickListener filters out rapid repeat taps before forwarding the click to
        // the fragment.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onBtnBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnConnectCalendar, "field 'btnConnectCalendar' and method 'onBtnConnectCalendarClicked'");
        target.btnConnectCalendar = Utils.castView(view, R.id.btnConnectCalendar, "field 'btnConnectCalendar'", RelativeLayout.class);
        btnConnectCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onBtnConnectCalendarClicked();
            }
        });
        target.layoutConnectCalendar = Utils.findRequiredViewAsType(source, R.id.layout_connect_calendar, "field 'layoutConnectCalendar'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.buttonSelectCalendar, "field 'buttonSelectCalendar' and method 'onViewClicked'");
        target.buttonSelectCalendar = Utils.castView(view, R.id.buttonSelectCalendar, "field 'buttonSelectCalendar'", LinearLayout.class);
        buttonSelectCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked();
            }
        });
        target.checkboxJob = Utils.findRequiredViewAsType(source, R.id.checkboxJob, "field 'checkboxJob'", AppCompatCheckBox.class);
        target.checkboxQuotes = Utils.findRequiredViewAsType(source, R.id.checkboxQuotes, "field 'checkboxQuotes'", AppCompatCheckBox.class);
        target.checkboxEvents = Utils.findRequiredViewAsType(source, R.id.checkboxEvents, "field 'checkboxEvents'", AppCompatCheckBox.class);
        target.layoutCalendarSettings = Utils.findRequiredViewAsType(source, R.id.layout_calendar_settings, "field 'layoutCalendarSettings'", LinearLayout.class);
        target.txtCalendarName = Utils.findRequiredViewAsType(source, R.id.txtCalendarName, "field 'txtCalendarName'", TextView.class);
        // The save button has a click handler but no field in the fragment, so only its view is
        // kept here.
        view = Utils.findRequiredView(source, R.id.btnSaveSettings, "method 'onSaveSettingsClick'");
        btnSaveSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onSaveSettingsClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        ConnectCalendarFragment target = this.target;
        // target also serves as the bound flag: a null value means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.btnConnectCalendar = null;
        target.layoutConnectCalendar = null;
        target.buttonSelectCalendar = null;
        target.checkboxJob = null;
        target.checkboxQuotes = null;
        target.checkboxEvents = null;
        target.layoutCalendarSettings = null;
        target.txtCalendarName = null;

        // The listeners are removed so the views stop calling into a fragment whose view fields
        // are now null.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnConnectCalendarView.setOnClickListener(null);
        btnConnectCalendarView = null;
        buttonSelectCalendarView.setOnClickListener(null);
        buttonSelectCalendarView = null;
        btnSaveSettingsView.setOnClickListener(null);
        btnSaveSettingsView = null;
    }
}
