package logging

import com.virgilsecurity.keyknox.utils.unwrapCompanionClass
import java.util.logging.Logger

// Kind 0 yields a logger named after the value's class; any other kind yields the value itself.
internal class LoggerProvider(val value: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // The logger is named from the value's class after unwrapCompanionClass.
        0 -> Logger.getLogger(value.javaClass.unwrapCompanionClass().name)
        else -> value
    }
}
