// Stand-in for kizitonwose CalendarView 0.3.x (served by no registry): holds the view of one day cell.
package com.kizitonwose.calendarview.ui

import android.view.View

open class ViewContainer(val view: View)
