// Stand-in for Anko support-v4 0.10 (org.jetbrains.anko.support.v4; no registry serves Anko): the support
// Fragment forms of startActivity/startActivityForResult (result comes back to the fragment), toast and makeCall.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.makeCall
import org.jetbrains.anko.toast

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

fun Fragment.toast(message: CharSequence) = requireActivity().toast(message)

fun Fragment.makeCall(number: String): Boolean = requireActivity().makeCall(number)
