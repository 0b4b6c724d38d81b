package random.compat

import java.io.Serializable
import java.util.Random
import kotlin.random.AbstractPlatformRandom

/**
 * Wrapper for a [Random] class to be used as in [kotlin.random.Random].
 */
internal class JavaRandomWrapper(override val impl: Random) : AbstractPlatformRandom(), Serializable {
    /**
     * A fixed serialVersionUID keeps serialized wrappers compatible while the class shape is
     * unchanged.
     */
    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
