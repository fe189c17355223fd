/*
 * A dialog that inflates a progress layout and sets one message text. The message resource id is
 * taken from the field that show writes, then from the arguments bundle, then from a fixed
 * default. show stores the id in both places, sets cancelability and displays the dialog under a
 * fixed tag.
 */
package com.xy.calendar.weeks.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.xy.calendar.weeks.R

class SJProgressDialogFragment : DialogFragment() {

    var messageResId: Int? = null

    companion object {
        fun newInstance(): SJProgressDialogFragment {
            return SJProgressDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(2131493046, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        // The field wins while this instance lives; after recreation it is null, so the arguments
        // copy is used; with no arguments at all the default id applies.
        val resId = messageResId ?: arguments?.getInt("messageResId") ?: 2131755056
        tvMessage.text = getString(resId)
    }

    fun show(fragmentManager: FragmentManager, messageResId: Int, cancelable: Boolean = false) {
        this.messageResId = messageResId
        // Kept in the arguments too, so a recreated dialog shows the same message.
        arguments = Bundle().apply { putInt("messageResId", messageResId) }
        // Defaults to false, so back and outside touches do not dismiss the dialog unless the
        // caller asks.
        this.isCancelable = cancelable
        try {
            // Exceptions from showing, such as a commit after the host's state was saved, are
            // printed instead of crashing the caller; the dialog then stays hidden.
            show(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
