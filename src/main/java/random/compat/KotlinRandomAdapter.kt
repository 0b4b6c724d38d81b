package random.compat

import kotlin.random.Random

/**
 * Adapts a [kotlin.random.Random] to the [java.util.Random] API.
 */
internal class KotlinRandomAdapter(val impl: Random) : java.util.Random() {
    var seeded = false

    override fun nextInt() = impl.nextInt()

    /** The superclass constructor sets the seed once; any later attempt is rejected. */
    override fun setSeed(seed: Long) {
        if (seeded) {
            throw UnsupportedOperationException("Setting seed is not supported.")
        } else {
            seeded = true
        }
    }

    override fun nextInt(bound: Int) = impl.nextInt(bound)
    /**
     * Inherited java.util.Random methods not overridden here that call next(bits) therefore also
     * draw from impl.
     */
    override fun next(bits: Int) = impl.nextBits(bits)
    override fun nextBoolean() = impl.nextBoolean()
    override fun nextBytes(bytes: ByteArray) {
        impl.nextBytes(bytes)
    }
    override fun nextDouble() = impl.nextDouble()
    override fun nextFloat() = impl.nextFloat()
    override fun nextLong() = impl.nextLong()

    /**
     * A fixed serialVersionUID keeps the serialized form stable, since java.util.Random is
     * Serializable.
     */
    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
