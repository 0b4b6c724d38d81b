/*
 * Gathers the static helpers that this package's code calls and an abstract base whose subclasses
 * turn a payload into a React Native map. Document checks such as existence, file type, virtual
 * flag, readability and writability all query a content URI through queryString or queryLong.
 * Those queries close their cursor through closeQuietly and return a default when the query fails.
 * Parcel marshalling shares recycleParcel in the same way, and the compact hash tables let
 * newHashArray choose the element width that getHashEntry and setHashEntry must then handle. The
 * rest are standalone routines for colour conversion, lattice-style sampling and hashing, QR run
 * penalties, flow helpers and delayed posts to the main looper.
 */
package app.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Point
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.provider.DocumentsContract
import android.text.TextUtils
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.core.graphics.ColorUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.common.base.Preconditions
import com.google.zxing.qrcode.encoder.ByteMatrix
import callbacks.DeferredCallback
import com.evrivo.developmentkit.BlockTransferState
import com.evrivo.developmentkit.UpdationJobService
import com.evrivo.developmentkit.Vcard
import com.onesignal.ResultCodeNotifier
import com.brivono.fs.trframework.UULogConfig
import common.DatabaseSql
import defaults.PrimaryDefault
import defaults.SecondaryDefault
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.math.BigInteger
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import javax.crypto.SecretKey
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import notifications.NullSentinel
import org.bouncycastle.crypto.digests.SHA3Digest
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.modes.GCMBlockCipher
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.DHParameters
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.util.Fingerprint
import org.bouncycastle.util.Pack
import org.codehaus.groovy.ast.ClassNode
import rx.Observer
import text.StringFormatter

// Shared helper functions and constants

abstract class SharedUtils {

    /**
     * Builds a two-slot argument array whose first slot is null and whose second slot is the map
     * that the subclass's toJSObject makes from obj. The null goes first, so the result always has
     * exactly two entries.
     */
    fun toJSCallback(obj: Any?): WritableArray {
        val array: WritableArray = Arguments.createArray()
        array.pushNull()
        array.pushMap(toJSObject(obj))
        return array
    }

    /**
     * javaClass is the runtime subclass, so its direct superclass must be declared with type
     * arguments. Otherwise Preconditions throws IllegalArgumentException with the superclass in
     * the message. Only the first type argument is returned, so with extra arguments, such as
     * Base<A, B>, you get A.
     */
    fun getGenericType(): java.lang.reflect.Type {
        val type: java.lang.reflect.Type = javaClass.genericSuperclass
        Preconditions.checkArgument(
            type is ParameterizedType,
            "%s isn't parameterized",
            type,
        )
        return (type as ParameterizedType).actualTypeArguments[0]
    }

    companion object {
        /**
         * These companion fields are JVM static fields shared by every caller. None of the code
         * shown here guards them with a lock.
         */
        @JvmField
        var resolverCache: UpdationJobService? = null
        @JvmField
        var pendingList: ArrayList<Any?>? = null
        @JvmField
        var enabled = true
        /**
         * These three values scale the X, Y and Z components in lstarToArgb before
         * ColorUtils.XYZToColor converts them. Y is 100, so a relative luminance of 1 maps to 100.
         */
        @JvmField
        val whitePoint = floatArrayOf(95.047f, 100.0f, 108.883f)
        /**
         * Each row of this 3x3 matrix holds the weights for one output component, applied to three
         * linear input components.
         */
        @JvmField
        val rgbToXyz = arrayOf(
            floatArrayOf(0.41233894f, 0.35762063f, 0.18051042f),
            floatArrayOf(0.2126f, 0.7152f, 0.0722f),
            floatArrayOf(0.01932141f, 0.11916382f, 0.9503448f),
        )
        @JvmField
        val xyzToSrgb = arrayOf(
            floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
            floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
            floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f),
        )
        @JvmField
        val srgbToXyz = arrayOf(
            floatArrayOf(0.401288f, 0.650173f, -0.051461f),
            floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
            floatArrayOf(-0.002079f, 0.048952f, 0.953127f),
        )
        @JvmField
        val primaryDefault = PrimaryDefault()
        @JvmField
        val secondaryDefault = SecondaryDefault()
        /**
         * emitNotification compares values with this object by identity, so callers pass this
         * instance in place of a real null notification.
         */
        @JvmField
        val nullSentinel = NullSentinel()

        /**
         * Returns a power of two big enough for cap at the given load factor. The value starts at
         * the highest power of two not above max(cap, 2) and doubles when cap exceeds loadFactor
         * times that power. For example, cap 6 at 0.75 starts at 4 and doubles to 8, because 6 >
         * 3. Cap 8 at 1.0 stays 8.
         */
        @JvmStatic
        fun tableSizeFor(cap: Int, loadFactor: Double): Int {
            val number: Int = maxOf(cap, 2)
            val initCapacity: Int = Integer.highestOneBit(number)
            if (number > (loadFactor * initCapacity).toInt()) {
                val largerInt: Int = initCapacity shl 1
                // When initCapacity is already 2^30, the shift reaches the sign bit and gives a
                // negative value, so the size is capped at 2^30 instead.
                return if (largerInt > 0) largerInt else 1 shl 30
            }
            return initCapacity
        }

        /**
         * The key, the IV and the additional data go into AEADParameters with a 128-bit tag. The
         * same forEncryption flag sets up both the AES engine and the GCM wrapper.
         */
        @JvmStatic
        fun createGcmCipher(secretKey: SecretKey, forEncryption: Boolean, iv: ByteArray?, aad: ByteArray?): GCMBlockCipher {
            val base: AESEngine = AESEngine()
            base.init(forEncryption, KeyParameter(secretKey.encoded))
            val cipher: GCMBlockCipher = GCMBlockCipher(base)
            cipher.init(forEncryption, AEADParameters(KeyParameter(secretKey.encoded), 128, iv, aad))
            return cipher
        }

        /**
         * A document counts as existing when a query for its ID column returns at least one row.
         * If the resolver, the URI or the query fails, the method logs a warning and returns
         * false. A null context throws before the try block.
         */
        @JvmStatic
        fun documentExists(context: android.content.Context?, uri: Uri?): Boolean {
            val resolver: android.content.ContentResolver? = context!!.contentResolver
            var cursor: Cursor? = null
            return try {
                cursor = resolver!!.query(
                    uri!!,
                    arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID),
                    null,
                    null,
                    null,
                )
                cursor!!.count > 0
            } catch (e: java.lang.Exception) {
                android.util.Log.w("DocumentFile", "Failed query: $e")
                false
            } finally {
                // This runs on both the success path and the failure path. closeQuietly accepts
                // the null cursor left when the query itself threw.
                closeQuietly(cursor)
            }
        }

        @JvmStatic
        fun formatDateSmart(utcMillis: Long): String {
            val today: Calendar? = com.google.android.material.datepicker.UtcDates.todayUtc()
            val selected: Calendar? = com.google.android.material.datepicker.UtcDates.utcCalendar(null)
            selected!!.timeInMillis = utcMillis
            val sameYear: Boolean = today!!.get(Calendar.YEAR) ==
                selected.get(Calendar.YEAR)
            return if (sameYear) {
                formatMonthDay(utcMillis, java.util.Locale.getDefault())
            } else {
                formatYearMonthDay(utcMillis, java.util.Locale.getDefault())
            }
        }

        @JvmStatic
        fun formatMonthDay(utcMillis: Long, locale: java.util.Locale?): String {
            val format = com.google.android.material.datepicker.UtcDates.utcSkeletonFormat(
                "MMMd",
                locale,
            )
            val utcDate: Date = Date(utcMillis)
            return format.format(utcDate)
        }

        @JvmStatic
        fun formatYearMonthDay(utcMillis: Long, locale: java.util.Locale?): String {
            val format = com.google.android.material.datepicker.UtcDates.utcSkeletonFormat(
                "yMMMd",
                locale,
            )
            val utcDate: Date = Date(utcMillis)
            return format.format(utcDate)
        }

        /**
         * Scans the camera's advertised capability list for an exact match. If the device reports
         * no list, the result is false.
         */
        @JvmStatic
        fun hasCapability(
            characteristics: CameraCharacteristicsCompat,
            capability: Int,
        ): Boolean {
            val availableCapabilities: IntArray? = characteristics.get(
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
            )
            if (availableCapabilities != null) {
                for (entry: Int in availableCapabilities) {
                    if (entry == capability) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * The result is true only when the document reports a MIME type that is neither empty nor
         * the directory type. A failed query gives a null type, so the answer is false.
         */
        @JvmStatic
        fun isFile(context: Context?, uri: Uri?): Boolean {
            val mimeType: String? = queryString(
                context,
                uri,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
            )
            val isDirectory: Boolean = DocumentsContract.Document.MIME_TYPE_DIR == mimeType
            return (!isDirectory) && (!TextUtils.isEmpty(mimeType))
        }

        /**
         * A URI that is not a document URI returns false without any query. A failed flags query
         * falls back to 0, which also reads as not virtual.
         */
        @JvmStatic
        fun isVirtualFile(context: Context?, uri: Uri?): Boolean {
            if (!DocumentsContract.isDocumentUri(context!!, uri)) {
                return false
            }
            val flags: Long = queryLong(
                context,
                uri,
                DocumentsContract.Document.COLUMN_FLAGS,
                0,
            )
            return (flags and DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT.toLong()) != 0L
        }

        /**
         * The range is clamped to the array bounds first, so out-of-range limits never throw. For
         * a 10-byte array, (-3, 100) checks indices 0 through 9. An empty or inverted range
         * returns true. Only the byte value 1 fails the check.
         */
        @JvmStatic
        fun allNotOneInRange(array: ByteArray, from: Int, toExclusive: Int): Boolean {
            val start: Int = maxOf(from, 0)
            val end: Int = minOf(toExclusive, array.size)
            var i: Int = start
            while (i < end) {
                if (array[i] == 1.toByte()) {
                    return false
                }
                i++
            }
            return true
        }

        /**
         * Only the row range is clamped to the matrix height. The column index must be valid in
         * every checked row, and every checked row must be non-null.
         */
        @JvmStatic
        fun allNotOneInColumn(
            matrix: Array<ByteArray?>,
            column: Int,
            from: Int,
            toExclusive: Int,
        ): Boolean {
            val start: Int = maxOf(from, 0)
            val end: Int = minOf(toExclusive, matrix.size)
            var i: Int = start
            while (i < end) {
                if (matrix[i]!![column] == 1.toByte()) {
                    return false
                }
                i++
            }
            return true
        }

        /**
         * Reads the first row's first column as a Long. defaultValue is returned when there is no
         * row, when the value is SQL NULL, or when any step throws, and the cursor is closed in
         * every case.
         */
        @JvmStatic
        fun queryLong(
            context: Context?,
            uri: Uri?,
            column: String?,
            defaultValue: Long,
        ): Long {
            val resolver: android.content.ContentResolver? = context!!.contentResolver
            var cursor: Cursor? = null
            return try {
                cursor = resolver!!.query(
                    uri!!,
                    arrayOf(column!!),
                    null,
                    null,
                    null,
                )
                if (cursor!!.moveToFirst() && (!cursor.isNull(0))) {
                    cursor.getLong(0)
                } else {
                    defaultValue
                }
            } catch (e: java.lang.Exception) {
                android.util.Log.w("DocumentFile", "Failed query: $e")
                defaultValue
            } finally {
                closeQuietly(cursor)
            }
        }

        @JvmStatic
        fun queryString(context: Context?, uri: Uri?, column: String?): String? {
            val resolver: android.content.ContentResolver? = context!!.contentResolver
            var cursor: Cursor? = null
            return try {
                cursor = resolver!!.query(
                    uri!!,
                    arrayOf(column!!),
                    null,
                    null,
                    null,
                )
                if (cursor!!.moveToFirst() && (!cursor.isNull(0))) {
                    cursor.getString(0)
                } else {
                    null
                }
            } catch (e: java.lang.Exception) {
                android.util.Log.w("DocumentFile", "Failed query: $e")
                null
            } finally {
                closeQuietly(cursor)
            }
        }

        /**
         * A null data array returns null without obtaining a Parcel. Any exception during parsing
         * is swallowed and also gives null, and the Parcel is recycled either way.
         */
        @JvmStatic
        fun unmarshall(creator: Parcelable.Creator<*>?, data: ByteArray?): Parcelable? {
            var parcelable: Parcelable? = null
            var parcel: Parcel? = null
            try {
                if (data != null) {
                    parcel = Parcel.obtain()
                    parcel!!.unmarshall(data, 0, data.size)
                    // Parcel.unmarshall leaves the read position at the end of the data, so the
                    // position is reset to 0 before the creator reads from it.
                    parcel.setDataPosition(0)
                    parcelable = (creator as Parcelable.Creator<Any?>).createFromParcel(parcel) as Parcelable?
                }
            } catch (e: java.lang.Exception) {
                UULogConfig.logLevel
                synchronized(UULogConfig::class.java) {}
            } finally {
                recycleParcel(parcel)
            }
            return parcelable
        }

        @JvmStatic
        fun getHashEntry(table: Any?, index: Int): Int {
            return when (table) {
                is ByteArray -> table[index].toInt() and 0xFF
                is ShortArray -> table[index].toInt() and 0xFFFF
                else -> (table as IntArray)[index]
            }
        }

        /**
         * A null parcel does nothing. Exceptions from recycle are swallowed, so the finally blocks
         * of marshall and unmarshall cannot throw from here.
         */
        @JvmStatic
        fun recycleParcel(parcel: Parcel?) {
            if (parcel != null) {
                try {
                    parcel.recycle()
                } catch (e: java.lang.Exception) {
                    UULogConfig.logLevel
                    synchronized(UULogConfig::class.java) {}
                }
            }
        }

        /**
         * Chooses the narrowest element type that can hold indexes below capacity: up to 256 slots
         * use bytes, up to 65536 use shorts, and larger tables use ints. For example, capacity 512
         * gives a ShortArray. A value that is not a power of two between 2 and 2^30, such as 100
         * or 1, throws IllegalArgumentException.
         */
        @JvmStatic
        fun newHashArray(capacity: Int): Any {
            return if ((capacity < 2) || (capacity > (1 shl 30)) ||
                (Integer.highestOneBit(capacity) != capacity)
            ) {
                throw kotlin.IllegalArgumentException(
                    StringFormatter.format(52, "must be power of 2 between 2^1 and 2^30: ", capacity),
                )
            } else if (capacity <= 256) {
                ByteArray(capacity)
            } else if (capacity <= 65536) {
                ShortArray(capacity)
            } else {
                IntArray(capacity)
            }
        }

        @JvmStatic
        fun setHashEntry(table: Any, index: Int, value: Int) {
            when (table) {
                is ByteArray -> table[index] = value.toByte()
                is ShortArray -> table[index] = value.toShort()
                else -> (table as IntArray)[index] = value
            }
        }

        /**
         * For command bytes 33, 64 and 65, the card at `retryCount - 1` is posted with the
         * session status. A failed lookup or cast posts null instead.
         */
        @JvmStatic
        fun postVcardNotify(
            stateTask: BlockTransferState?,
            context: Context?,
        ) {
            // A null stateTask throws here. The status post at the end runs for every command
            // byte, not only the three listed.
            val commandByte: Byte = stateTask!!.lastByte
            if ((commandByte == 33.toByte()) ||
                (commandByte == 64.toByte()) ||
                (commandByte == 65.toByte())
            ) {
                var notifyVcard: Vcard? = null
                try {
                    notifyVcard = stateTask.pendingItems[stateTask.retryCount - 1] as Vcard
                } catch (ignored: java.lang.Exception) {
                }
                postVcard(context, notifyVcard, stateTask.checksumByte.toInt())
            }
            val status: Byte = stateTask.checksumByte
            // The status code from checksumByte goes to a ResultCodeNotifier with the second
            // argument 1. It runs on the main thread after a 1 ms delay.
            Handler(context!!.getMainLooper()).postDelayed(ResultCodeNotifier(status.toInt(), 1), 1L)
        }

        /**
         * The check is true only when every bit of flag is set in flags. For example, flags 0b0110
         * with flag 0b0010 is true, but with flag 0b0011 it is false. A flag of 0 always gives
         * true.
         */
        @JvmStatic
        fun hasFlag(flags: Int, flag: Int): Boolean {
            return (flags and flag) == flag
        }

        /**
         * A null input gives null, and so does any exception while writing. The Parcel is always
         * recycled, so the returned bytes are the only thing that outlives the call.
         */
        @JvmStatic
        fun marshall(parcelable: Parcelable?): ByteArray? {
            var result: ByteArray? = null
            var parcel: Parcel? = null
            try {
                if (parcelable != null) {
                    parcel = Parcel.obtain()
                    parcelable.writeToParcel(parcel, 0)
                    result = parcel.marshall()
                }
            } catch (e: java.lang.Exception) {
                UULogConfig.logLevel
                synchronized(UULogConfig::class.java) {}
            } finally {
                recycleParcel(parcel)
            }
            return result
        }

        /**
         * Copies the whole array through copyOfRange with offset 0 and count source.size, so a
         * non-null source always yields a full copy. A null source gives null.
         */
        @JvmStatic
        fun copyOf(source: ByteArray?): ByteArray? {
            return if (source != null) {
                copyOfRange(source, 0, source.size)
            } else {
                null
            }
        }

        /**
         * The `length` bytes of `source` from `from` on; (data, 2, data.size - 2) drops a 2-byte
         * header. Unlike copyOfRange, a range outside the source throws instead of giving null,
         * because callers hand the result straight on.
         */
        @JvmStatic
        fun slice(source: ByteArray, from: Int, length: Int): ByteArray {
            return source.copyOfRange(from, from + length)
        }

        /**
         * The third argument is a byte count, not an end index. For a 10-byte source, (2, 5)
         * returns bytes 2 through 6. Null input, negative values, or from + to past the end all
         * give null.
         */
        @JvmStatic
        fun copyOfRange(source: ByteArray?, from: Int, to: Int): ByteArray? {
            val isValid: Boolean = (source != null) && (from >= 0) && (to >= 0) &&
                (from + to <= source.size)
            if (!isValid) {
                return null
            }
            val result: ByteArray = ByteArray(to)
            System.arraycopy(source, from, result, 0, to)
            return result
        }

        @JvmStatic
        fun emitNotification(target: Observer<Any?>, value: Any?) {
            if (value === nullSentinel) {
                target.onNext(null)
            } else if (value == null) {
                throw kotlin.IllegalArgumentException("The lite notification can not be null")
            } else {
                target.onNext(value)
            }
        }

        @JvmStatic
        fun redirectPlaceholder(original: ClassNode?, placeholder: ClassNode?): ClassNode? {
            if (original!!.isArray && placeholder!!.isArray && original.componentType.isGenericsPlaceHolder) {
                original.setRedirect(placeholder)
                original.componentType.setRedirect(placeholder.componentType)
            } else if (original.isGenericsPlaceHolder) {
                original.setRedirect(placeholder)
            }
            return original
        }

        /**
         * Runs block with the collector and the upstream cause. If block throws and cause is
         * non-null and a different object, cause is attached to the new exception as suppressed,
         * so neither failure is lost. With a null cause, or when block rethrows cause itself, the
         * exception passes through unchanged.
         */
        @JvmStatic
        suspend fun emitCatching(
            collector: FlowCollector<Any?>,
            block: suspend(FlowCollector<Any?>, Throwable?) -> Unit,
            cause: Throwable?,
        ) {
            try {
                block.invoke(collector, cause)
            } catch (e: Throwable) {
                if (cause == null) {
                    throw e
                }
                throw if (cause !== e) {
                    e.addSuppressed(cause)
                    e
                } else {
                    e
                }
            }
        }

        /**
         * Scans each row when isHorizontal is true, or else each column. It tracks runs of equal
         * cells, and each run of 5 or more updates the total through DatabaseSql.sum with the run
         * length, -5, 3 and the running penalty. The grid is indexed [row][column], with height
         * rows.
         */
        @JvmStatic
        fun runPenalty(matrix: ByteMatrix?, isHorizontal: Boolean): Int {
            var penalty: Int = 0
            val horizontal: Boolean = isHorizontal
            val outer: Int = if (horizontal) matrix!!.height else matrix!!.width
            val inner: Int = if (horizontal) matrix.width else matrix.height
            val grid: Array<ByteArray?> = matrix.array!!
            for (i in 0 until outer) {
                // The value -1 matches no cell that holds a real module value, so the first cell
                // of each line always starts a new run of length 1.
                var patternValue: Byte = -1
                var patternLength: Int = 0
                for (j in 0 until inner) {
                    val cellValue: Byte = if (horizontal) grid[i]!![j] else grid[j]!![i]
                    if (cellValue == patternValue) {
                        patternLength++
                    } else {
                        if (patternLength >= 5) {
                            penalty = DatabaseSql.sum(patternLength, -5, 3, penalty)
                        }
                        patternValue = cellValue
                        patternLength = 1
                    }
                }
                // A run is scored inside the loop only when the value changes, so the run that
                // reaches the end of a line must be scored here.
                if (patternLength >= 5) {
                    penalty = DatabaseSql.sum(patternLength, -5, 3, penalty)
                }
            }
            return penalty
        }

        /**
         * The byte offset is four times the sum of both indices. For example, group 8 and word 1
         * read bytes 36 through 39 as one little-endian int. The caller must make sure those four
         * bytes exist.
         */
        @JvmStatic
        fun readLeInt(data: ByteArray, groupIndex: Int, wordIndex: Int): Int {
            return Pack.littleEndianToInt(data, (groupIndex + wordIndex) shl 2)
        }

        /**
         * Uses the same offset rule as readLeInt, so a value written with given indices reads back
         * with the same indices.
         */
        @JvmStatic
        fun writeLeInt(data: ByteArray, groupIndex: Int, wordIndex: Int, value: Int) {
            Pack.intToLittleEndian(value, data, (groupIndex + wordIndex) shl 2)
        }

        @JvmStatic
        fun postEmojiWarmup(context: Context?) {
            // Posts CardSdkMainStep(12) to the main looper after a 1 ms delay, so it runs after
            // the current main-thread work. A null context throws.
            Handler(context!!.getMainLooper()).postDelayed(androidx.emoji2.text.CardSdkMainStep(12), 1L)
        }

        /**
         * Two checks must both pass. The caller or this app must hold read permission on the URI,
         * and the document must report a non-empty MIME type, which a failed query never does.
         */
        @JvmStatic
        fun canRead(context: Context?, uri: Uri?): Boolean {
            val perm: Int = context!!.checkCallingOrSelfUriPermission(
                uri!!,
                Intent.FLAG_GRANT_READ_URI_PERMISSION,
            )
            if (perm != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            val mimeType: String? = queryString(
                context,
                uri,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
            )
            return !TextUtils.isEmpty(mimeType)
        }

        /**
         * After the permission and MIME checks, any one of three things grants write access. These
         * are delete support, a directory that supports creating children, or write support. A
         * failed flags query gives 0, which grants none of them.
         */
        @JvmStatic
        fun canWrite(context: Context?, uri: Uri?): Boolean {
            val perm: Int = context!!.checkCallingOrSelfUriPermission(
                uri!!,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
            if (perm != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            val mimeType: String? = queryString(
                context,
                uri,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
            )
            val flags: Int = queryLong(
                context,
                uri,
                DocumentsContract.Document.COLUMN_FLAGS,
                0,
            ).toInt()
            if (TextUtils.isEmpty(mimeType)) {
                return false
            }
            if ((flags and DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
                return true
            }
            if ((DocumentsContract.Document.MIME_TYPE_DIR == mimeType) &&
                ((flags and DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0)
            ) {
                return true
            }
            return (!TextUtils.isEmpty(mimeType)) &&
                ((flags and DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0)
        }

        @JvmStatic
        fun checkAsmVersion(anyObject: Any?) {
            val clazz: Class<*>? = anyObject!!.javaClass
            val internalName: String = clazz!!.getName().replace('.', '/')
            val isTestClass: Boolean = internalName.startsWith("groovyjarjarasm/asm/") &&
            (
                internalName.contains("Test$") ||
                    Pattern.matches(
                        "groovyjarjarasm/asm/util/Trace(Annotation|Class|Field|Method|Module|RecordComponent|Signature)Visitor(\\\$.*)?",
                        internalName,
                    ) ||
                    Pattern.matches(
                        "groovyjarjarasm/asm/util/Check(Annotation|Class|Field|Method|Module|RecordComponent|Signature)Adapter(\\\$.*)?",
                        internalName,
                    )
                )
            if (!isTestClass) {
                val stream: InputStream? = clazz.classLoader.getResourceAsStream("$internalName.class")
                    ?: throw IllegalStateException("Bytecode not available, can't check class version")
                val minorVersion: Int
                try {
                    val dataStream: DataInputStream = DataInputStream(stream)
                    try {
                        // A class file begins with a 4-byte magic number, which is skipped here.
                        // The unsigned short that follows is the minor version.
                        dataStream.readInt()
                        minorVersion = dataStream.readUnsignedShort()
                    } catch (e: Throwable) {
                        // Closes the stream before rethrowing any read error. A failure to close
                        // is ignored so that it cannot hide the original error.
                        try {
                            dataStream.close()
                        } catch (e0: Throwable) {
                        }
                        throw e
                    }
                    dataStream.close()
                } catch (e: IOException) {
                    throw IllegalStateException("I/O error, can't check class version", e)
                }
                if (minorVersion != 0xFFFF) {
                    throw IllegalStateException(
                        "ASM9_EXPERIMENTAL can only be used by classes compiled with --enable-preview",
                    )
                }
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: java.lang.AutoCloseable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: kotlin.RuntimeException) {
                    throw ignored
                } catch (ignored: java.lang.Exception) {
                }
            }
        }

        @JvmStatic
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        fun withScope(below: Flow<Any?>?, scope: Function1<Any?, Any?>?): Flow<Any?> {
            return kotlinx.coroutines.flow.internal.scopedFlow { collector ->
                below!!.collect(collector)
            }
        }

        @JvmStatic
        fun sampleCoefficients(indices: IntArray, coeffs: ShortArray, seed: ByteArray) {
            val seen: ShortArray = ShortArray(1024)
            val buffer: ByteArray = ByteArray(168)
            var counter: Short = 0
            com.evrivo.developmentkit.SessionHelpers.cshake128Block(buffer, 168, counter++, seed, 0)
            var available: Int = 168
            var pos: Int = 0
            org.bouncycastle.util.Arrays.fill(seen, 0.toShort())
            var produced: Int = 0
            while (produced < 25) {
                // Each candidate uses 3 bytes, so the buffer is refilled once fewer than 3 remain.
                // Positions 0, 3, and so on up to 165 are read, and the refill happens at 168.
                if (pos > (available - 3)) {
                    com.evrivo.developmentkit.SessionHelpers.cshake128Block(buffer, 168, counter++, seed, 0)
                    pos = 0
                }
                val hi: Int = buffer[pos].toInt() and 0xFF
                val lo: Int = buffer[pos + 1].toInt() and 0xFF
                // The first two bytes are read big-endian and masked to 10 bits, and the third
                // byte's low bit chooses the sign. For example, bytes 0x07, 0xA5, 0x03 give 0x07A5
                // & 0x3FF = 933 with value -1. An index already in seen is skipped, which keeps
                // all 25 distinct.
                val candidate: Int = ((hi shl 8) or lo) and 0x03FF
                pos += 3
                if (seen[candidate].toInt() != 0) {
                    continue
                }
                seen[candidate] = if ((buffer[pos - 1].toInt() and 0x01) == 1) {
                    (-1).toShort()
                } else {
                    1.toShort()
                }
                indices[produced] = candidate
                coeffs[produced] = seen[candidate]
                produced++
            }
        }

        @JvmStatic
        fun sampleUniform(coeffs: ShortArray, rho: ByteArray) {
            val xof: org.bouncycastle.crypto.digests.SHAKEDigest = org.bouncycastle.crypto.digests.SHAKEDigest(128)
            xof.update(rho, 0, rho.size)
            var index: Int = 0
            while (true) {
                val block: ByteArray = ByteArray(256)
                xof.doOutput(block, 0, block.size)
                var i: Int = 0
                while (i < block.size) {
                    val lo: Int = block[i].toInt() and 0xFF
                    val hi: Int = block[i + 1].toInt() and 0xFF
                    // Values are read little-endian, and only those below 61445 are kept. For
                    // example, bytes 0x34, 0x12 give 4660, which is kept, while 0xFF, 0xFF gives
                    // 65535, which is skipped. Because of rejections, the number of blocks used
                    // varies from one rho to another.
                    val candidate: Int = (hi shl 8) or lo
                    if (candidate < 61445) {
                        coeffs[index++] = candidate.toShort()
                        if (index == 1024) {
                            return
                        }
                    }
                    i += 2
                }
            }
        }

        @JvmStatic
        fun fingerprint(publicValue: BigInteger?, parameters: DHParameters?): String {
            val input: ByteArray = org.bouncycastle.util.Arrays.concatenate(
                publicValue!!.toByteArray(),
                parameters!!.p.toByteArray(),
                parameters.g.toByteArray(),
            )
            return Fingerprint(input).toString()
        }

        @JvmStatic
        fun encodeCompressed(
            destination: ByteArray,
            coeffT: IntArray,
            publicSeed: ByteArray,
            publicSeedOffset: Int,
        ) {
            // The buffer holds one byte for each of 4 × 1024 coefficients, followed by 80 bytes of
            // publicSeed at offset 4096. All 4176 bytes then go to SessionHelpers.shake256,
            // together with destination, offset 0 and 32. coeffT needs 4096 entries.
            val compressed: ByteArray = ByteArray(4176)
            var coeffIndex: Int = 0
            var destIndex: Int = 0
            while (destIndex < 4) {
                var k: Int = 0
                while (k < 1024) {
                    // Centers the coefficient, then keeps the part above its low 22 bits
                    val coeff: Int = coeffT[coeffIndex]
                    // wrapMask is all ones when coeff exceeds 171788288, and then 343576577 is
                    // subtracted from it. For example, coeff 5000000 keeps its value: its low part
                    // is 805696, which is not above 2097152, so (5000000 - 805696) shr 22 stores
                    // 1.
                    val wrapMask: Int = (171788288 - coeff) shr 31
                    val centered: Int = (coeff and wrapMask.inv()) or ((coeff - 343576577) and wrapMask)
                    val low: Int = 0x3fffff and centered
                    val lowMask: Int = (2097152 - low) shr 31
                    compressed[coeffIndex] =
                        ((centered - ((low and lowMask.inv()) or ((low - 4194304) and lowMask))) shr 22).toByte()
                    coeffIndex++
                    k++
                }
                destIndex++
            }
            System.arraycopy(
                publicSeed,
                publicSeedOffset,
                compressed,
                4096,
                80,
            )
            com.evrivo.developmentkit.SessionHelpers.shake256(
                destination,
                0,
                32,
                compressed,
                4176,
            )
        }

        /**
         * Inputs below 1 return opaque black (0xFF000000), and inputs above 99 return opaque white
         * (-1). Between those limits, each component is scaled by whitePoint and converted through
         * ColorUtils.XYZToColor.
         */
        @JvmStatic
        fun lstarToArgb(lightness: Float): Int {
            if (lightness < 1.0f) {
                return -1 shl 24
            }
            if (lightness > 99.0f) {
                return -1
            }
            val l: Float = (lightness + 16.0f) / 116.0f
            var y: Float = l * l * l
            // At lightness 8 or below, Y comes from the linear branch lightness / 903.2963 and not
            // from the cube.
            if (lightness <= 8.0f) {
                y = lightness / 903.2963f
            }
            val compY: Float = l * l * l
            val compX: Float = l * l * l
            val finalComp: Float
            val outXxZ: Float
            // The X and Z factors each fall back to the linear formula when the cube is at or
            // below 0.008856452. Otherwise they use the cube.
            if (compY > 0.008856452f) {
                outXxZ = compY
            } else {
                outXxZ = (l * 116.0f - 16.0f) / 903.2963f
            }
            if (compX > 0.008856452f) {
                finalComp = compX
            } else {
                finalComp = (l * 116.0f - 16.0f) / 903.2963f
            }
            return ColorUtils.XYZToColor(
                (outXxZ * whitePoint[0]).toDouble(),
                (y * whitePoint[1]).toDouble(),
                (finalComp * whitePoint[2]).toDouble(),
            )
        }

        /**
         * Maps an 8-bit channel to a linear value in 0..100. For example, 255 gives 100. A channel
         * of 10 is 0.0392 after scaling, which is at or below 0.04045, so it takes the linear
         * branch: 0.0392 / 12.92 × 100 ≈ 0.30.
         */
        @JvmStatic
        fun gammaExpand(component: Int): Float {
            val normalized: Float = component.toFloat() / 255.0f
            return (
                (
                    if (normalized <= 0.04045f)
                {
                        normalized / 12.92f
                    } else {
                        Math.pow(
                            ((normalized + 0.055f) / 1.055f).toDouble(),
                            2.4000000953674316,
                        ).toFloat()
                    }
                    ) * 100.0f
                )
        }

        @JvmStatic
        fun hashSha3InPlace(data: ByteArray) {
            val digest: SHA3Digest = SHA3Digest(256)
            digest.update(data, 0, 32)
            digest.doFinal(data, 0)
        }

        @JvmStatic
        fun murmurMix(hashCode: Int): Int {
            val initialHash: Long = (hashCode.toLong() * -862048943L).toInt().toLong()
            val rotated: Int = Integer.rotateLeft(initialHash.toInt(), 15)
            val finalHash: Long = (rotated.toLong() * 461845907L).toInt().toLong()
            return finalHash.toInt()
        }

        @JvmStatic
        fun murmurHash(value: Any?): Int {
            val rawHash: Int = value?.hashCode() ?: 0
            return murmurMix(rawHash)
        }

        @JvmStatic
        fun postEmojiLoad(context: Context?) {
            // Works like postEmojiWarmup, but posts CardSdkMainStep(13).
            Handler(context!!.getMainLooper()).postDelayed(androidx.emoji2.text.CardSdkMainStep(13), 1L)
        }

        @JvmStatic
        fun midGrayLuminance(): Float {
            val fy: Double = (50.0f + 16.0) / 116.0
            return fy.pow(3.0).toFloat() * 100.0f
        }

        @JvmStatic
        fun postDelayedInt(context: Context?, code: Int) {
            // Posts a ResultCodeNotifier built from code and the second argument 2 to the main
            // looper after a 1 ms delay.
            Handler(context!!.getMainLooper()).postDelayed(ResultCodeNotifier(code, 2), 1L)
        }

        @JvmStatic
        fun postVcard(
            context: Context?,
            vCard: Vcard?,
            result: Int,
        ) {
            // Posts a DeferredCallback built from the card, the result and 7 to the main looper
            // after 1 ms. postVcardNotify sends its cards through this method.
            Handler(context!!.getMainLooper()).postDelayed(DeferredCallback(vCard, result, 7), 1L)
        }

        @JvmStatic
        fun boundingRect(corners: List<Point?>): Rect {
            var minX: Int = Int.MAX_VALUE
            var maxX: Int = Int.MIN_VALUE
            var minY: Int = Int.MAX_VALUE
            var maxY: Int = Int.MIN_VALUE
            for (corner: Point? in corners) {
                minX = min(minX, corner!!.x)
                maxX = max(maxX, corner.x)
                minY = min(minY, corner.y)
                maxY = max(maxY, corner.y)
            }
            val right: Int = maxX
            val bottom: Int = maxY
            val left: Int = minX
            return Rect(left, minY, right, bottom)
        }

        @JvmStatic
        fun exceedsNormBound(poly: IntArray, offset: Int): Boolean {
            val magnitudes: IntArray = IntArray(1 shl 10)
            for (i in magnitudes.indices) {
                val coeff: Int = poly[offset + i]
                val bias: Int = coeff shr 31
                // This computes the absolute value without a branch. bias is -1 for a negative
                // coeff, so -7 becomes (-7 xor -1) + 1 = 7, while non-negative values pass through
                // unchanged.
                magnitudes[i] = (coeff xor bias) - bias
            }
            // Sums the 25 largest magnitudes, each bubbled to the end of the shrinking range
            var total: Int = 0
            var size: Int = magnitudes.size
            for (round in 0 until 25) {
                for (j in 0 until (size - 1)) {
                    val a: Int = magnitudes[j]
                    val b: Int = magnitudes[j + 1]
                    // mask is all ones when b < a. The two assignments then swap the pair so that
                    // the larger value moves to j + 1, with no branch on the data.
                    val mask: Int = (b - a) shr 31
                    magnitudes[j + 1] = (a and mask) or (b and mask.inv())
                    magnitudes[j] = (b and mask) or (a and mask.inv())
                }
                total += magnitudes[size - 1]
                size -= 1
            }
            return (total > 554)
        }
    }

    /**
     * Subclasses turn obj into the map that toJSCallback places in the second slot.
     */
    abstract fun toJSObject(obj: Any?): WritableMap

    /**
     * Subclasses define what the payload is. setPayload is expected to store the value that
     * getPayload returns.
     */
    abstract fun getPayload(): Any?

    abstract fun setPayload(payload: Any?)
}
