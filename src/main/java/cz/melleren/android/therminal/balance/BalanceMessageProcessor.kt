/*
 * Reads balance data from incoming messages. A "USSD:" reply goes to the store and opens the
 * balance dialog, and a "BALANCE:" figure is stored through the repository. Both patterns are
 * tried on every message.
 */
package cz.melleren.android.therminal.balance

import cz.melleren.android.therminal.BalanceStatus
import cz.melleren.android.therminal.State
import cz.melleren.android.therminal.communication.Message
import cz.melleren.android.therminal.communication.MessageProcessor
import cz.melleren.android.therminal.logger.log
import cz.melleren.android.therminal.reducers.AppAction
import redux.api.Store
import java.math.BigDecimal

class BalanceMessageProcessor(private val store: Store<State>, private val balanceRepository: BalanceRepository) : MessageProcessor {


    companion object {
        /**
         * DOT_MATCHES_ALL keeps a multi-line USSD reply whole instead of stopping at the first
         * line break.
         */
        private val BALANCE_USSD = Regex("USSD:(.+)", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        private val BALANCE_REGEX = Regex("BALANCE:([-0-9.]+)")
    }

    override fun onMessageReceived(message: Message) {
        BALANCE_USSD.process(message.text) {
            store.dispatch(AppAction.BalanceUpdated(it))
            store.dispatch(AppAction.ShowBalanceDialog(true))
        }
        BALANCE_REGEX.process(message.text) {
            try {
                // A capture such as "1.2.3" fits the character class but fails BigDecimal parsing,
                // so an invalid status is stored instead.
                balanceRepository.update(BalanceStatus(true, BigDecimal(it)))
            } catch (e: NumberFormatException) {
                log("Wrong balance format: $it")
                balanceRepository.update(BalanceStatus(false))
            }
        }
    }
}
