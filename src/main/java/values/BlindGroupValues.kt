package values

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * The values that the blind live-data parser works out for one group, or for the global blinds
 * (index -1), before they are copied into the public live-data classes.
 */
data class BlindGroupValues(
        val index: Int,
        val level: Int,
        val rotation: Int,
        val levelAutoMode: AutoMode,
        val rotationAutoMode: AutoMode
)
