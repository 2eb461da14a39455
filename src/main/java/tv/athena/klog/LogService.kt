/*
 * Sets KLog's level in two steps: logLevel only records a level in the config object, and apply
 * writes it to KLog.
 */
package tv.athena.klog

import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog

@ServiceRegister(serviceInterface = ILogService::class)
class LogService : ILogService {

    override fun config(): ILogService.ILogConfig = object : ILogService.ILogConfig {
        // Starts from KLog's current level, so apply without logLevel changes nothing.
        private var level = KLog.level

        override fun logLevel(level: Int): ILogService.ILogConfig {
            this.level = level
            return this
        }

        override fun apply() {
            KLog.level = level
        }
    }
}
