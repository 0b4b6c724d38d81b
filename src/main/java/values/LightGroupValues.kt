package values

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * The values that the light live-data parser works out for one group, or for the global lights
 * (index -1), before they are copied into the public live-data classes. color is null when the
 * group reports none.
 */
data class LightGroupValues(
        val index: Int,
        val intensity: Int,
        val autoMode: AutoMode,
        val color: Long?
)
