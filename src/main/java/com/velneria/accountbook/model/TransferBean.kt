/*
 * Turns a transfer note into a display bean by looking up both of its accounts in the repository.
 * It takes the current account's name, and builds a localized description from the other account's
 * name, chosen by the sign of the note's difference.
 */
package com.velneria.accountbook.model

import app.core.AppContextHolder
import app.repository.AccountRepository
import app.ui.SerializableEntity
import com.velneria.accountbook.R
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote
import com.velneria.accountbook.model.DatabaseEntity.PayAccount

data class TransferBean(
        var balanceChangeNote: BalanceChangeNote,
        var payAccountName: String,
        var remark: String?,
        var money: Double,
        var description: String) : SerializableEntity() {

    companion object {
        @JvmStatic
        fun fromBalanceChangeNote(note: BalanceChangeNote): TransferBean {
            var currentPayAccount = AccountRepository.getInstance().getPayAccount(note.payAccountId)
            if (currentPayAccount == null) {
                // A missing current account falls back to the empty account instead of failing.
                currentPayAccount = PayAccount.getEmptyPayAccount()
            }
            val otherPayAccount = AccountRepository.getInstance().getPayAccount(note.otherPayAccountId)
            // A note whose other account cannot be found is rejected as not being a transfer.
            if (currentPayAccount == null || otherPayAccount == null) {
                throw IllegalArgumentException("这个 BalanceChangeNote 不是转账")
            }
            val context = AppContextHolder.getContext()
            var description: String
            // A negative difference such as -50 selects the from-string, while zero or a positive
            // value selects the to-string.
            if (note.difference.toDouble() < 0) {
                description = context.getString(R.string.transferring_accounts_from_s, otherPayAccount.name)
            } else {
                description = context.getString(R.string.transfer_to_s, otherPayAccount.name)
            }
            // money keeps the sign of the difference.
            return TransferBean(note, currentPayAccount.name, note.remark, note.difference.toDouble(), description)
        }
    }
}
