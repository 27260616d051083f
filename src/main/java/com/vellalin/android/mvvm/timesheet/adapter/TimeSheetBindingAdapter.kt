/*
 * Data binding adapters for the timesheet screens, each run by generated binding code when its
 * layout attribute's value changes. They format dates, times, week headers and totals into
 * TextViews and map a week's numeric status to a label, a colour and an enabled state. They also
 * toggle visibility, slide an updating banner by rewriting ConstraintLayout constraints, and load
 * images with Coil. Each theme adapter returns early unless its flag is true, then reads the
 * colour from the CompanyThemeHelper singleton. Besides that singleton, the only state kept
 * between binds is a view tag used by initialValue.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.transition.TransitionManager
import coil.Coil
import coil.request.LoadRequest
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.vellalin.android.R
import com.vellalin.android.base.extensions.dpToPx
import com.vellalin.android.base.extensions.toHHmm
import com.vellalin.android.base.extensions.toString
import com.vellalin.android.globals.GlobalConstant
import com.vellalin.android.helper.CompanyThemeHelper
import com.vellalin.android.mvvm.data.models.Resource
import com.vellalin.android.mvvm.data.models.Status
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.models.TSWeek
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoField
import java.io.File
import java.util.Date

@BindingAdapter("dateForTimeLog")
fun bindDateForTimeLog(view: TextView, date: LocalDate) {
    // The pattern gives the abbreviated weekday, a two-digit day of month and the abbreviated
    // month, separated by spaces.
    view.text = String.format(date.format(DateTimeFormatter.ofPattern("EEE dd MMM")))
}

@BindingAdapter("goneUnless")
fun goneUnless(view: View, visible: Boolean) {
    // GONE removes the view from layout, unlike invisibleUnless below, which keeps its space.
    view.visibility = if (visible) VISIBLE else GONE
}

@BindingAdapter("invisibleUnless")
fun invisibleUnless(view: View, visible: Boolean) {
    view.visibility = if (visible) VISIBLE else View.INVISIBLE
}

@BindingAdapter("goneUnlessLoading")
fun goneUnlessLoading(view: View, resource: Resource<Any?>?) {
    // A null resource leaves the current visibility untouched.
    if (resource != null) {
        // Shows only on a first load with nothing to display: LOADING with null data is VISIBLE,
        // LOADING with data already present is GONE, and any other status is GONE.
        view.visibility = if (resource.status == Status.LOADING && resource.data == null) {
            VISIBLE
        } else {
            GONE
        }
    }
}

@BindingAdapter("weekText")
fun weekText(view: TextView, week: TSWeek?) {
    // A null week keeps whatever text the view already had.
    if (week == null) return

    // ALIGNED_WEEK_OF_YEAR counts seven-day blocks from the first day of the year, not ISO weeks:
    // days 1 to 7 give 1 and day 8 gives 2. "%02d" pads it, so 3 becomes "03".
    val weekNumber = String.format(
        "%02d", week.weekStartDate.get(
            ChronoField.ALIGNED_WEEK_OF_YEAR
        )
    )
    val weekTitle = "Week $weekNumber  •  ${
        week.weekStartDate.format(DateTimeFormatter.ofPattern("dd MMM"))
    } - ${week.weekEndDate.format(DateTimeFormatter.ofPattern("dd MMM"))}"
    view.text = weekTitle
}

@BindingAdapter("weekStatus")
fun weekStatus(view: TextView, week: TSWeek?) {
    if (week == null) {
        view.visibility = GONE
        return
    }

    // Visibility is reset first because an earlier bind with an unknown status may have set it to
    // GONE.
    view.visibility = VISIBLE
    ContextCompat.getColor(view.context, R.color.color_status_submitted)
    view.context.resources.getString(R.string.label_submitted)
    // 1 = submitted, 2 = approved, 3 = rejected; any other status hides the label
    when (week.status) {
        2 -> {
            view.setText(R.string.label_approved)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.color_status_approved))
        }
        3 -> {
            view.setText(R.string.label_rejected)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.color_status_rejected))
        }
        1 -> {
            view.setText(R.string.label_submitted)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.color_status_submitted))
        }
        else -> {
            // Hiding leaves the text and colour from the previous bind in place.
            view.visibility = GONE
        }
    }
}

@BindingAdapter("styleByWeekStatus")
fun weekStatusButton(view: MaterialButton, week: TSWeek?) {
    if (week == null) {
        // INVISIBLE rather than GONE, so the button's space in the layout stays reserved until the
        // week arrives.
        view.visibility = View.INVISIBLE
        return
    }

    view.visibility = VISIBLE
    when (week.status) {
        2 -> {
            // Statuses 1, 2 and 3 lock the button. Only the else branch enables it as a gray
            // submit action.
            view.isEnabled = false
            view.setText(R.string.label_approved)
            view.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.color_status_approved
                )
            )
        }
        3 -> {
            view.isEnabled = false
            view.setText(R.string.label_rejected)
            view.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.color_status_rejected
                )
            )
        }
        1 -> {
            view.isEnabled = false
            view.setText(R.string.label_submitted)
            view.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.color_status_submitted
                )
            )
        }
        else -> {
            view.isEnabled = true
            view.setText(R.string.label_submit)
            view.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.gray_color2
                )
            )
        }
    }
}

@BindingAdapter(
    value = ["javaDate", "dateFormat"],
    requireAll = true
)
/**
 * A null date clears the text. Otherwise the project's Date.toString(format) extension produces
 * it.
 */
fun formatDate(view: TextView, date: Date?, format: String) {
    view.text = if (date != null) date.toString(format) else null
}

@BindingAdapter(
    value = ["localDate", "localTime"],
    requireAll = false
)
/**
 * Because requireAll is false, a missing attribute arrives as null. Both values give the combined
 * date-time format, one value gives its own format, and both null leave the text unchanged.
 */
fun formatLocalDateAndLocaltime(view: TextView, localDate: LocalDate?, localTime: LocalTime?) {
    if (localDate != null && localTime != null) {
        view.text = DateTimeFormatter
            .ofPattern(GlobalConstant.TIME_SHEET_DATE_TIME_FORMAT)
            .format(localDate.atTime(localTime))
    } else if (localDate != null) {
        view.text = DateTimeFormatter
            .ofPattern(GlobalConstant.TIME_SHEET_DATE_FORMAT)
            .format(localDate)
    } else if (localTime != null) {
        view.text = DateTimeFormatter
            .ofPattern(GlobalConstant.TIME_SHEET_TIME_FORMAT)
            .format(localTime)
    }
}

@BindingAdapter("disableWithAlpha")
fun disableWithAlpha(view: View, disable: Boolean) {
    view.run {
        isEnabled = !disable
        // A disabled view is dimmed to 40% opacity, and an enabled one is restored to full
        // opacity.
        alpha = if (disable) 0.4f else 1f
    }
}

@BindingAdapter("confirmButtonBackground")
fun confirmButtonBackground(view: MaterialCardView, tsTimeLog: TSTimeLog) {
    // An id of 0 that is not pending gets a white outlined card with gray text. Any saved or
    // pending log gets a filled card with white text and no stroke.
    if (tsTimeLog.id == 0L && !tsTimeLog.pending) {
        view.run {
            setCardBackgroundColor(ContextCompat.getColor(view.context, R.color.white))
            strokeWidth = dpToPx(1)
            (getChildAt(0) as TextView).setTextColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.gray_color1
                )
            )
        }
    } else {
        view.run {
            setCardBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.timesheet_status_submitted_color
                )
            )
            // The stroke is reset to 0 because a recycled card may still carry the 1 dp outline
            // from the other branch.
            strokeWidth = 0
            (getChildAt(0) as TextView).setTextColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.white
                )
            )
        }
    }
}

@BindingAdapter("totalHours")
fun setTotalHours(view: TextView, hours: String?) {
    // A null or empty value falls back to Duration.ZERO.toHHmm(), so the line is never left
    // without a time. Both branches give "<total label>: <time> <hrs label>".
    if (hours.isNullOrEmpty()) {
        view.text = String.format("%s: %s %s",
            view.resources.getString(R.string.label_total_time_for_week),
            Duration.ZERO.toHHmm(),
            view.resources.getString(R.string.label_hrs)
        )
    } else {
        view.text = String.format(
            "%s: %s %s",
            view.resources.getString(R.string.label_total_time_for_week),
            hours,
            view.resources.getString(R.string.label_hrs)
        )
    }
}

@BindingAdapter("animateUpdatingStatus")
fun animateUpdatingStatus(view: View, updating: Boolean) {
    // The parent must be a ConstraintLayout that also contains txt_updating_status and
    // layoutMainHeader, or the cast or constraint lookup fails.
    val root = (view.parent as ConstraintLayout)
    val constraint = ConstraintSet()
    // The constraints are cloned now, at bind time, so the delayed runnable applies a snapshot of
    // the layout taken at this moment.
    constraint.clone(root)
    if (updating) {
        // The opposite side is cleared before connecting, so the banner is anchored by one
        // vertical edge only. While updating, its top meets the header's bottom.
        constraint.clear(R.id.txt_updating_status, ConstraintSet.BOTTOM)
        constraint.connect(
            R.id.txt_updating_status,
            ConstraintSet.TOP,
            R.id.layoutMainHeader,
            ConstraintSet.BOTTOM
        )
    } else {
        // When not updating, its bottom is aligned with the header's bottom instead.
        constraint.clear(R.id.txt_updating_status, ConstraintSet.TOP)
        constraint.connect(
            R.id.txt_updating_status,
            ConstraintSet.BOTTOM,
            R.id.layoutMainHeader,
            ConstraintSet.BOTTOM
        )
    }
    // Showing happens at once, while hiding waits 1000 ms. beginDelayedTransition animates the
    // change that applyTo makes.
    root.postDelayed({
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(root)
        }
        constraint.applyTo(root)
    }, if (updating) 0L else 1000L)
}

@BindingAdapter(
    value = ["loadImage", "placeholder"],
    requireAll = false
)
fun loadImage(image: ImageView, loadImage: String, placeholder: Drawable?) {
    // Lowercasing first means "HTTP…" and "https…" both load as URLs. Any other string is treated
    // as a file path and wrapped in a File.
    if (loadImage.lowercase().startsWith("http")) {
        Coil.imageLoader(image.context).execute(
            LoadRequest.Builder(image.context).apply {
                data(loadImage).target(image)
                // A null placeholder means nothing is shown until the load completes.
                placeholder(placeholder)
            }.build()
        )
    } else {
        val path = File(loadImage)
        Coil.imageLoader(image.context).execute(
            LoadRequest.Builder(image.context).apply {
                data(path).target(image)
                placeholder(placeholder)
            }.build()
        )
    }
}

@BindingAdapter("initialValue")
fun initialValue(text: TextView, value: String) {
    // Text is set only when the tag is not yet true. It then flips to true, so later binds never
    // overwrite user edits. An unset tag (null) counts as not yet written.
    if ((text.getTag(R.id.tag_initial_value) as Boolean?) != true) {
        text.text = value
        text.setTag(R.id.tag_initial_value, true)
    }
}

@BindingAdapter("textColorTheme")
fun applyTextColorTheme(view: TextView, apply: Boolean) {
    // Each theme adapter below does nothing when the flag is false, so the view keeps its XML
    // styling.
    if (!apply) return
    val theme = CompanyThemeHelper.getInstance()
    view.setTextColor(theme.getColor())
}

@BindingAdapter("backgroundColorTheme")
fun applyBackgroundColorTheme(view: View, apply: Boolean) {
    if (!apply) return
    val theme = CompanyThemeHelper.getInstance()
    view.setBackgroundColor(theme.getColor())
}

@BindingAdapter("imageTintTheme")
fun applyBackgroundColorTheme(view: ImageView, apply: Boolean) {
    if (!apply) return
    val theme = CompanyThemeHelper.getInstance()
    theme.applyColorFilterOnImages(view.context, view)
}


@BindingAdapter("switchColorTheme")
fun applySwitchColorTheme(view: SwitchCompat, apply: Boolean) {
    if (!apply) return
    val theme = CompanyThemeHelper.getInstance()
    theme.setSwitchTheme(view)
}

@BindingAdapter("mdButtonBackgroundColorTheme")
fun applyMaterialButtonBackgroundTheme(view: MaterialButton, apply: Boolean) {
    if (!apply) return
    val theme = CompanyThemeHelper.getInstance()
    view.backgroundTintList = ColorStateList.valueOf(theme.getColor())
}

@BindingAdapter("mdCardStrokeColorTheme")
fun applyMaterialCardStrokeTheme(view: MaterialCardView, apply: Boolean) {
    if (!apply) return
    val theme = CompanyThemeHelper.getInstance()
    view.setStrokeColor(ColorStateList.valueOf(theme.getColor()))
}

@BindingAdapter("radioButtonColorTheme")
fun applyThemeOnRadioButton(radio: MaterialRadioButton, apply: Boolean) {
    if (!apply) return
    val theme = CompanyThemeHelper.getInstance()
    // buttonTintList needs API 21, so older devices keep the default radio tint.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        radio.buttonTintList = ColorStateList.valueOf(theme.getColor())
    }
}
