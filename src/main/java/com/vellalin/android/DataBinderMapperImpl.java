/*
 * Turns a layout resource id and an inflated root view into the matching generated binding, and
 * answers the mapper's reverse lookups. getDataBinder first maps the resource id to a small
 * LAYOUT_* number through INTERNAL_LAYOUT_ID_LOOKUP, then switches on that number, checks the root
 * view's tag and constructs that layout's *BindingImpl. getLayoutId goes the other way, from a
 * root tag string to the resource id, and convertBrIdToString turns a BR variable id into its
 * name. All the tables are static and filled once when their class is initialized, so a layout
 * must be entered consistently in each of them.
 */
package com.vellalin.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.databinding.FragmentAddNoteBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's data-binding mapper, in the form the data-binding processor writes it: each
 * data-binding layout gets a LAYOUT_* number, a line in INTERNAL_LAYOUT_ID_LOOKUP, a case in
 * getDataBinder that checks the root tag and builds its *BindingImpl, and a line in
 * InnerLayoutIdLookup. androidx.databinding.DataBinderMapperImpl merges it in.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Numbering starts at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as "not one of this app's layouts". Each number must be distinct and
   * must have its own case in getDataBinder. Otherwise a listed layout falls through the switch
   * and gets null instead of a binding.
   */
  private static final int LAYOUT_FRAGMENTADDNOTE = 1;
  private static final int LAYOUT_DIALOGTIMESHEETDATETIMEPICKER = 2;
  private static final int LAYOUT_FRAGMENTADDEXPENSE = 3;
  private static final int LAYOUT_FRAGMENTADDTIMELOG = 4;
  private static final int LAYOUT_FRAGMENTJOBTIMESHEET = 5;
  private static final int LAYOUT_FRAGMENTOPENTIMESHEET = 6;
  private static final int LAYOUT_FRAGMENTSELECTJOB = 7;
  private static final int LAYOUT_FRAGMENTSELECTQUOTE = 8;
  private static final int LAYOUT_FRAGMENTSELECTTIMESHEETLOGTYPE = 9;
  private static final int LAYOUT_FRAGMENTSUBMITTEDTIMESHEET = 10;
  private static final int LAYOUT_FRAGMENTTIMESHEETCATEGORYLIST = 11;
  private static final int LAYOUT_FRAGMENTTIMESHEETDATETIMEPICKERDIALOG = 12;
  private static final int LAYOUT_FRAGMENTTIMESHEETDURATIONDIALOG = 13;
  private static final int LAYOUT_FRAGMENTTIMESHEETNAVIGATION = 14;
  private static final int LAYOUT_FRAGMENTTIMESHEETVIEWPAGER = 15;
  private static final int LAYOUT_ITEMLISTEXPENSEDOCUMENT = 16;
  private static final int LAYOUT_ITEMLISTTIMESHEET = 17;
  private static final int LAYOUT_ITEMLISTTIMESHEETEXPENSE = 18;
  private static final int LAYOUT_ITEMLISTTIMESHEETEXPENSEHEADER = 19;
  private static final int LAYOUT_ITEMLISTTIMESHEETTIMELOGJOBQUOTE = 20;
  private static final int LAYOUT_ITEMLISTTIMESHEETTIMELOGTEMPLATE = 21;
  private static final int LAYOUT_ITEMLISTTIMESHEETJOB = 22;
  private static final int LAYOUT_ITEMLISTTIMESHEETQUOTE = 23;
  private static final int LAYOUT_ITEMTIMESHEETCATEGORYLIST = 24;
  private static final int LAYOUT_LAYOUTCALENDARVIEW = 25;
  private static final int LAYOUT_LAYOUTCALENDARVIEWDAY = 26;
  private static final int LAYOUT_FRAGMENTSITEJOBHISTORY = 27;
  private static final int LAYOUT_FRAGMENTSITEJOBHISTORYPAGER = 28;
  private static final int LAYOUT_VIEWSITEJOBSHISTORYLISTROWITEM = 29;

  /**
   * The 29 is only an initial capacity matching the 29 LAYOUT_* numbers; the array grows if more
   * are put. Keys are R.layout resource ids and values are the LAYOUT_* numbers above, so lookups
   * by resource id turn into small switch labels.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Each put ties one resource id to its number. A new data-binding layout needs a line here, a
    // case in getDataBinder and a tag line in InnerLayoutIdLookup. Missing only this line makes
    // getDataBinder return null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_add_note, LAYOUT_FRAGMENTADDNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.dialog_timesheet_date_time_picker, LAYOUT_DIALOGTIMESHEETDATETIMEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_add_expense, LAYOUT_FRAGMENTADDEXPENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_add_timelog, LAYOUT_FRAGMENTADDTIMELOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_job_timesheet, LAYOUT_FRAGMENTJOBTIMESHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_open_timesheet, LAYOUT_FRAGMENTOPENTIMESHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_select_job, LAYOUT_FRAGMENTSELECTJOB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_select_quote, LAYOUT_FRAGMENTSELECTQUOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_select_timesheet_log_type, LAYOUT_FRAGMENTSELECTTIMESHEETLOGTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_submitted_timesheet, LAYOUT_FRAGMENTSUBMITTEDTIMESHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_timesheet_category_list, LAYOUT_FRAGMENTTIMESHEETCATEGORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_timesheet_date_time_picker_dialog, LAYOUT_FRAGMENTTIMESHEETDATETIMEPICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_timesheet_duration_dialog, LAYOUT_FRAGMENTTIMESHEETDURATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_timesheet_navigation, LAYOUT_FRAGMENTTIMESHEETNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_timesheet_view_pager, LAYOUT_FRAGMENTTIMESHEETVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.item_list_expense_document, LAYOUT_ITEMLISTEXPENSEDOCUMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.item_list_time_sheet, LAYOUT_ITEMLISTTIMESHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.item_list_time_sheet_expense, LAYOUT_ITEMLISTTIMESHEETEXPENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.item_list_time_sheet_expense_header, LAYOUT_ITEMLISTTIMESHEETEXPENSEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.item_list_time_sheet_time_log_job_quote, LAYOUT_ITEMLISTTIMESHEETTIMELOGJOBQUOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.item_list_time_sheet_time_log_template, LAYOUT_ITEMLISTTIMESHEETTIMELOGTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.item_list_timesheet_job, LAYOUT_ITEMLISTTIMESHEETJOB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.item_list_timesheet_quote, LAYOUT_ITEMLISTTIMESHEETQUOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.item_timesheet_category_list, LAYOUT_ITEMTIMESHEETCATEGORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.layout_calendar_view, LAYOUT_LAYOUTCALENDARVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.layout_calendar_view_day, LAYOUT_LAYOUTCALENDARVIEWDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_site_job_history, LAYOUT_FRAGMENTSITEJOBHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.fragment_site_job_history_pager, LAYOUT_FRAGMENTSITEJOBHISTORYPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vellalin.android.R.layout.view_site_jobs_history_list_row_item, LAYOUT_VIEWSITEJOBSHISTORYLISTROWITEM);
  }

  /**
   * Finds the binding for a single-root layout in two steps, resource id to LAYOUT_* number and
   * then the number to a constructor. The constructor is chosen only after the root view's tag
   * matches the exact expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that is not in the table, such as a layout from a library module, gives 0. In that
    // case the method returns null without touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for the app's own layouts. A missing tag fails hard with a
      // RuntimeException rather than returning null, so a listed layout's root without a tag is an
      // error, not a fallthrough.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTADDNOTE: {
          // For example, layoutId R.layout.fragment_add_note looks up to 1 and selects this case.
          // The tag "layout/fragment_add_note_0" then builds FragmentAddNoteBindingImpl. equals is
          // called on the literal, so a tag that is not a String, or any other text, skips the
          // return.
          if ("layout/fragment_add_note_0".equals(tag)) {
            return new FragmentAddNoteBindingImpl(component, view);
          }
          // A tag that is present but wrong throws IllegalArgumentException naming the layout and
          // the tag received, instead of building a binding against the wrong view tree.
          throw new IllegalArgumentException("The tag for fragment_add_note is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTIMESHEETDATETIMEPICKER: {
          if ("layout/dialog_timesheet_date_time_picker_0".equals(tag)) {
            // Fully qualified because only FragmentAddNoteBindingImpl is imported. Both forms name
            // classes in the same databinding package, so the choice has no effect on behaviour.
            return new com.vellalin.android.databinding.DialogTimesheetDateTimePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_timesheet_date_time_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDEXPENSE: {
          if ("layout/fragment_add_expense_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentAddExpenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_expense is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDTIMELOG: {
          if ("layout/fragment_add_timelog_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentAddTimelogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_timelog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJOBTIMESHEET: {
          if ("layout/fragment_job_timesheet_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentJobTimesheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_job_timesheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOPENTIMESHEET: {
          if ("layout/fragment_open_timesheet_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentOpenTimesheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_open_timesheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTJOB: {
          if ("layout/fragment_select_job_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentSelectJobBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_job is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTQUOTE: {
          if ("layout/fragment_select_quote_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentSelectQuoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_quote is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTTIMESHEETLOGTYPE: {
          if ("layout/fragment_select_timesheet_log_type_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentSelectTimesheetLogTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_timesheet_log_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBMITTEDTIMESHEET: {
          if ("layout/fragment_submitted_timesheet_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentSubmittedTimesheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_submitted_timesheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMESHEETCATEGORYLIST: {
          if ("layout/fragment_timesheet_category_list_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentTimesheetCategoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timesheet_category_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMESHEETDATETIMEPICKERDIALOG: {
          // The tag checked here and the key in InnerLayoutIdLookup are the same string. Changing
          // one without the other breaks either the constructor lookup or getLayoutId for this
          // layout.
          if ("layout/fragment_timesheet_date_time_picker_dialog_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentTimesheetDateTimePickerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timesheet_date_time_picker_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMESHEETDURATIONDIALOG: {
          if ("layout/fragment_timesheet_duration_dialog_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentTimesheetDurationDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timesheet_duration_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMESHEETNAVIGATION: {
          if ("layout/fragment_timesheet_navigation_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentTimesheetNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timesheet_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMESHEETVIEWPAGER: {
          if ("layout/fragment_timesheet_view_pager_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentTimesheetViewPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timesheet_view_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTEXPENSEDOCUMENT: {
          if ("layout/item_list_expense_document_0".equals(tag)) {
            return new com.vellalin.android.databinding.ItemListExpenseDocumentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_expense_document is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTTIMESHEET: {
          if ("layout/item_list_time_sheet_0".equals(tag)) {
            return new com.vellalin.android.databinding.ItemListTimeSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_time_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTTIMESHEETEXPENSE: {
          if ("layout/item_list_time_sheet_expense_0".equals(tag)) {
            return new com.vellalin.android.databinding.ItemListTimeSheetExpenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_time_sheet_expense is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTTIMESHEETEXPENSEHEADER: {
          if ("layout/item_list_time_sheet_expense_header_0".equals(tag)) {
            return new com.vellalin.android.databinding.ItemListTimeSheetExpenseHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_time_sheet_expense_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTTIMESHEETTIMELOGJOBQUOTE: {
          if ("layout/item_list_time_sheet_time_log_job_quote_0".equals(tag)) {
            return new com.vellalin.android.databinding.ItemListTimeSheetTimeLogJobQuoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_time_sheet_time_log_job_quote is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTTIMESHEETTIMELOGTEMPLATE: {
          if ("layout/item_list_time_sheet_time_log_template_0".equals(tag)) {
            return new com.vellalin.android.databinding.ItemListTimeSheetTimeLogTemplateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_time_sheet_time_log_template is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTTIMESHEETJOB: {
          if ("layout/item_list_timesheet_job_0".equals(tag)) {
            return new com.vellalin.android.databinding.ItemListTimesheetJobBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_timesheet_job is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTTIMESHEETQUOTE: {
          if ("layout/item_list_timesheet_quote_0".equals(tag)) {
            return new com.vellalin.android.databinding.ItemListTimesheetQuoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_timesheet_quote is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTIMESHEETCATEGORYLIST: {
          if ("layout/item_timesheet_category_list_0".equals(tag)) {
            return new com.vellalin.android.databinding.ItemTimesheetCategoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_timesheet_category_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCALENDARVIEW: {
          if ("layout/layout_calendar_view_0".equals(tag)) {
            return new com.vellalin.android.databinding.LayoutCalendarViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_calendar_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCALENDARVIEWDAY: {
          if ("layout/layout_calendar_view_day_0".equals(tag)) {
            return new com.vellalin.android.databinding.LayoutCalendarViewDayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_calendar_view_day is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSITEJOBHISTORY: {
          if ("layout/fragment_site_job_history_0".equals(tag)) {
            return new com.vellalin.android.databinding.FragmentSiteJobHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_site_job_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSITEJOBHISTORYPAGER: {
          if ("layout/fragment_site_job_history_pager_0".equals(tag)) {
            // Each case follows the same pattern. A constructor is reached only after the tag
            // matches, and every other tag throws, so a listed layout never gets null from its
            // case.
            return new com.vellalin.android.databinding.FragmentSiteJobHistoryPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_site_job_history_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSITEJOBSHISTORYLISTROWITEM: {
          if ("layout/view_site_jobs_history_list_row_item_0".equals(tag)) {
            return new com.vellalin.android.databinding.ViewSiteJobsHistoryListRowItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_site_jobs_history_list_row_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id was not in INTERNAL_LAYOUT_ID_LOOKUP, because every number
    // in that table (1 to 29) has a case that either returns or throws.
    return null;
  }

  /**
   * Array form, used when the views to bind come as an array; the tag is read from the first
   * element only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before the lookup, which also keeps views[0] below from
    // failing on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For one of the app's layouts a null first tag still throws. A tagged first view reaches a
    // switch with no cases and the method returns null, so no layout here gets a binding through
    // this path.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of getDataBinder's tag check: maps a root tag string to its R.layout resource id
   * through InnerLayoutIdLookup. A null tag returns 0 before the map is touched.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/fragment_select_job_0" gives R.layout.fragment_select_job. A tag not in
    // the map gives null, which becomes 0 instead of failing when the Integer is unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a BR variable id to its field name. SparseArray.get returns null for an id with no entry,
   * so an unknown id such as 17 gives null, and 6 gives "doc".
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a fresh one-element list on each call. It names the base adapters mapper, which the
   * merging mapper in androidx.databinding adds alongside this one, so their layouts and adapters
   * resolve as well.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class so its static block runs only when sKeys is first read, on the first
   * convertBrIdToString call, not when the outer mapper loads.
   */
  private static class InnerBrLookup {
    /**
     * The 17 matches BR's fields, ids 0 through 16, and is only an initial capacity.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(17);

    static {
      // Keys are read from the BR constants rather than written as numbers, so renumbering BR
      // moves these entries with it. The string values must stay equal to the variable names for
      // the ids to convert correctly.
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.timeType, "timeType");
      sKeys.put(BR.addTimeLogClick, "addTimeLogClick");
      sKeys.put(BR.category, "category");
      sKeys.put(BR.clickListener, "clickListener");
      sKeys.put(BR.dialog, "dialog");
      sKeys.put(BR.doc, "doc");
      sKeys.put(BR.expense, "expense");
      sKeys.put(BR.fragment, "fragment");
      sKeys.put(BR.job, "job");
      sKeys.put(BR.permissions, "permissions");
      sKeys.put(BR.quote, "quote");
      sKeys.put(BR.timeLog, "timeLog");
      sKeys.put(BR.timesheetViewmodel, "timesheetViewmodel");
      sKeys.put(BR.viewModel, "viewModel");
      sKeys.put(BR.viewmodel, "viewmodel");
      sKeys.put(BR.vm, "vm");
    }
  }

  /**
   * Also a lazy holder: the map is built on the first getLayoutId call with a non-null tag.
   * getDataBinder never reads it, because it compares tags as literals.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With the default 0.75 load factor, a requested capacity of 29 gives a 32-slot table with a
     * threshold of 24. The 29 entries below therefore cause one resize while the block runs, with
     * no effect on the results.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Each key is the exact tag string getDataBinder checks for the same layout, and each value
      // is that layout's resource id. A layout added to INTERNAL_LAYOUT_ID_LOOKUP without a line
      // here makes getLayoutId return 0 for its tag.
      sKeys.put("layout/fragment_add_note_0", com.vellalin.android.R.layout.fragment_add_note);
      sKeys.put("layout/dialog_timesheet_date_time_picker_0", com.vellalin.android.R.layout.dialog_timesheet_date_time_picker);
      sKeys.put("layout/fragment_add_expense_0", com.vellalin.android.R.layout.fragment_add_expense);
      sKeys.put("layout/fragment_add_timelog_0", com.vellalin.android.R.layout.fragment_add_timelog);
      sKeys.put("layout/fragment_job_timesheet_0", com.vellalin.android.R.layout.fragment_job_timesheet);
      sKeys.put("layout/fragment_open_timesheet_0", com.vellalin.android.R.layout.fragment_open_timesheet);
      sKeys.put("layout/fragment_select_job_0", com.vellalin.android.R.layout.fragment_select_job);
      sKeys.put("layout/fragment_select_quote_0", com.vellalin.android.R.layout.fragment_select_quote);
      sKeys.put("layout/fragment_select_timesheet_log_type_0", com.vellalin.android.R.layout.fragment_select_timesheet_log_type);
      sKeys.put("layout/fragment_submitted_timesheet_0", com.vellalin.android.R.layout.fragment_submitted_timesheet);
      sKeys.put("layout/fragment_timesheet_category_list_0", com.vellalin.android.R.layout.fragment_timesheet_category_list);
      sKeys.put("layout/fragment_timesheet_date_time_picker_dialog_0", com.vellalin.android.R.layout.fragment_timesheet_date_time_picker_dialog);
      sKeys.put("layout/fragment_timesheet_duration_dialog_0", com.vellalin.android.R.layout.fragment_timesheet_duration_dialog);
      sKeys.put("layout/fragment_timesheet_navigation_0", com.vellalin.android.R.layout.fragment_timesheet_navigation);
      sKeys.put("layout/fragment_timesheet_view_pager_0", com.vellalin.android.R.layout.fragment_timesheet_view_pager);
      sKeys.put("layout/item_list_expense_document_0", com.vellalin.android.R.layout.item_list_expense_document);
      sKeys.put("layout/item_list_time_sheet_0", com.vellalin.android.R.layout.item_list_time_sheet);
      sKeys.put("layout/item_list_time_sheet_expense_0", com.vellalin.android.R.layout.item_list_time_sheet_expense);
      sKeys.put("layout/item_list_time_sheet_expense_header_0", com.vellalin.android.R.layout.item_list_time_sheet_expense_header);
      sKeys.put("layout/item_list_time_sheet_time_log_job_quote_0", com.vellalin.android.R.layout.item_list_time_sheet_time_log_job_quote);
      sKeys.put("layout/item_list_time_sheet_time_log_template_0", com.vellalin.android.R.layout.item_list_time_sheet_time_log_template);
      sKeys.put("layout/item_list_timesheet_job_0", com.vellalin.android.R.layout.item_list_timesheet_job);
      sKeys.put("layout/item_list_timesheet_quote_0", com.vellalin.android.R.layout.item_list_timesheet_quote);
      sKeys.put("layout/item_timesheet_category_list_0", com.vellalin.android.R.layout.item_timesheet_category_list);
      sKeys.put("layout/layout_calendar_view_0", com.vellalin.android.R.layout.layout_calendar_view);
      sKeys.put("layout/layout_calendar_view_day_0", com.vellalin.android.R.layout.layout_calendar_view_day);
      sKeys.put("layout/fragment_site_job_history_0", com.vellalin.android.R.layout.fragment_site_job_history);
      sKeys.put("layout/fragment_site_job_history_pager_0", com.vellalin.android.R.layout.fragment_site_job_history_pager);
      sKeys.put("layout/view_site_jobs_history_list_row_item_0", com.vellalin.android.R.layout.view_site_jobs_history_list_row_item);
    }
  }
}
