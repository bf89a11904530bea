/*
 * Bottom sheet that lists pay accounts in a RecyclerView and reports the tapped one to a listener.
 * The public flags are read only inside onCreateView, so callers must set them before the sheet's
 * view is created. The list holds repository accounts first, then the optional empty, undefined
 * and custom entries in that order. A tap notifies the listener and then dismisses the sheet after
 * a short delay.
 */
package com.velneria.accountbook.ui.dialog

import app.adapter.PayAccountSpinnerAdapter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velneria.accountbook.R
import com.velneria.accountbook.model.DatabaseEntity.PayAccount
import app.repository.AccountRepository

class PayAccountPickerSheet : BottomSheetDialogFragment() {

    interface OnPayAccountSelectedListener {
        fun onPayAccountSelected(payAccount: PayAccount, position: Int)
    }

    /**
     * Null is allowed; a tap then still dismisses the sheet without notifying anyone.
     */
    var listener: OnPayAccountSelectedListener? = null
    var showEmptyItem = false
    var showCustomItem = false
    var showUndefinedItem = false
    var onlyEnabled = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pay_account_selector_dialog, container, false)
        view.findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(view.context)
            val list =
                AccountRepository.getInstance().getPayAccounts(
                    onlyEnabled,
                    false
                ).toMutableList();
            if (showEmptyItem) {
                // Appended entries follow the repository accounts, so their positions depend on
                // how many accounts the repository returned.
                list?.add(PayAccount.getEmptyPayAccount());
            }
            if (showUndefinedItem) {
                list?.add(
                    PayAccount.getUnderfinedPayAccount(
                        this@PayAccountPickerSheet.context?.getString(R.string.pay_account_undefined),
                        this@PayAccountPickerSheet.context?.getString(R.string.pay_account_undefined)
                    )
                )
            }
            if (showCustomItem) {
                val customSelection = PayAccount()
                // This is the only entry built here rather than by a PayAccount factory; it gets
                // id -2L, and its name and remark come from string resources.
                customSelection.id = -2L;
                customSelection.name =
                    view.context.getString(R.string.custom_selection);
                customSelection.remark =
                    view.context.getString(R.string.pay_account_custom_selection);
                list?.add(customSelection)
            }
            val adapter = PayAccountSpinnerAdapter(list)
            setAdapter(adapter)
            adapter.setOnItemClickListener { adapter, view, position ->
                onItemClicked(adapter, view, position)
            };

        };

        dialog?.window?.setWindowAnimations(R.style.BottomSheetDialogAnimation_Style);
        return view;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Position is the index in the adapter's data, appended entries included.
        listener?.onPayAccountSelected(adapter.data[position] as PayAccount, position)
        // Dismissal waits 200 ms after notifying, and by then the fragment may already be gone,
        // hence the checks in dismissSafely.
        Handler().postDelayed({ dismissSafely() }, 200L);
    }


    private fun dismissSafely() {
        try {
            // Dismisses only while the fragment is added and not detached; any exception from
            // dismiss is printed rather than thrown.
            if (isAdded && !isDetached) dismiss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
        }

    }
}
