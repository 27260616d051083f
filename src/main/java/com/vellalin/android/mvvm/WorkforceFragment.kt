package com.vellalin.android.mvvm

import androidx.fragment.app.Fragment

/**
 * The base of the app's mvvm screens.
 */
open class WorkforceFragment : Fragment()
