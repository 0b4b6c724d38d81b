package com.zendara.mcframework

import com.brivono.fs.trframework.TRError

/**
 * What went wrong, in the terms of the MC framework; errors of the TR framework keep their own
 * code and message in the text.
 */
enum class MCFrameworkErrorType {
    /** initializeFramework ran before setApplicationContext. */
    missingApplicationContext,
    /** An open needs a user PIN: neither MCFrameworkConfig.userPin nor an authorization gave one. */
    missingUserPin,
    /** The TR framework reported an error. */
    trFrameworkError
}

/**
 * Error handed to the app's callbacks; a null error means success.
 */
class MCFrameworkError(val type: MCFrameworkErrorType, private val message: String) {

    /**
     * The TR error's text carries its code (see TRError.toString), so nothing of it is lost.
     */
    internal constructor(error: TRError) : this(MCFrameworkErrorType.trFrameworkError, error.toString())

    override fun toString(): String = message
}
