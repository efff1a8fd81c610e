/*
 * Base for yes/no dialogs: a subclass passes the message and sets listener through its own setter.
 * Each button calls yes or no, or nothing while no listener is set.
 */
package com.sr.cejuyiczclds.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.sr.cejuyiczclds.R

/** A message with yes/no buttons that hand on to the listener set after show(). */
abstract class ConfirmDialog(private val message: String) : DialogFragment() {
    interface Listener {
        fun yes()
        fun no()
    }

    /**
     * Protected so that the subclasses' typed setters can fill it.
     */
    protected var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.yes) { _, _ -> listener?.yes() }
            .setNegativeButton(R.string.no) { _, _ -> listener?.no() }
            .create()
}
