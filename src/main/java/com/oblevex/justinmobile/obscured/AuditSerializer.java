/*
 * Converts between a list of TlvElement objects and one byte array of back-to-back BER-style tag,
 * length, value records. encode builds each record's identifier bytes from class, type and tag
 * number, then a short or long form length, then copies the value bytes, and joins the records in
 * list order. decodeRange walks the array from an offset, rebuilding one element per record and
 * advancing by the record's full size until the bytes run out or a requested count is reached;
 * decode and decodeFrom are its unlimited forms. Malformed input makes decoding throw
 * IllegalArgumentException.
 */
package com.oblevex.justinmobile.obscured;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides serialization feature into/from TLV elements into/from Byte array.
 */
public class AuditSerializer {

    /**
     * Indexed by the byte position k in encode, each mask isolates the bits that the k-th left
     * shift moves into their own 7-bit group; with four masks, a tag number spanning a fifth input
     * byte would have no mask.
     */
    public static List bitMasks = Arrays.asList(
            new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x7F},
            new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x3F, (byte) 0x80},
            new byte[]{(byte) 0x00, (byte) 0x1F, (byte) 0xC0, (byte) 0x00},
            new byte[]{(byte) 0x0F, (byte) 0xE0, (byte) 0x00, (byte) 0x00}
    );

    /**
     * Rounds up to a power of two through logarithms, e.g. 3 gives 4, 1 gives 1 and 0 gives 0;
     * decodeRange uses it to size the zero padding before reading big-endian numbers.
     */
    public final int nextPowerOfTwo(int x) {
        return (int) Math.pow(2, Math.ceil(Math.log(x)/Math.log(2)));

    }

    /**
     * Returns the tail from the first non-zero byte, e.g. {0, 0, 5, 0} becomes {5, 0}; an all-zero
     * or empty input gives an empty array, which callers turn into a single zero byte.
     */
    public static byte[] stripLeadingZeros(byte[] arr) {
        int firstNonZeroIndex = -1;
        for (int index = 0; index < arr.length; index++) {
            if (arr[index] != 0) {
                firstNonZeroIndex = index;
                break;
            }
        }
        return firstNonZeroIndex != -1 ? Arrays.copyOfRange(arr, firstNonZeroIndex, arr.length) : new byte[0];
    }

    /**
     * Encode a list of TlvElements into a byte array, writing tag, length and value of each element.
     *
     * @param tlvElements list of TLV elements
     * @return encoded entry representing the input TLV elements.
     */
    public byte[] encode( List<TlvElement> tlvElements ) {
        ArrayList<byte[]> values = new ArrayList<>();
        for ( int index = 0; index < tlvElements.size(); index++ ) {

            TlvElement tlvElement = tlvElements.get( index );

            // Class goes in the top two bits and the constructed flag in bit 5 of the first
            // identifier byte; the masks drop any higher bits of getBits and getBit.
            byte classBits = (byte) ( tlvElement.getTagClass().getBits() << 6 & (byte) 0xC0 );
            byte typeBits = (byte) ( tlvElement.getType().getBit() << 5 & (byte) 0x20 );

            byte[] inputBytes = BitUtils.toBytes( (int) tlvElement.getTagNumber() );
            byte[] result = new byte[inputBytes.length];
            Arrays.fill( result, (byte) 0 );
            // spread the tag number into 7-bit groups, one per byte
            for ( int k = 0; k < inputBytes.length; k++ ) {
                // Each pass keeps the bits picked by mask k and shifts them k places left, so
                // every 7-bit group of the tag number lands in its own byte with a free top bit.
                byte[] bs = BitUtils.and( inputBytes, (byte[]) bitMasks.get( k ) );
                bs = BitUtils.shiftLeft( bs, k );
                result = ByteUtils.or( bs, result );
            }
            byte[] encodedBytes = stripLeadingZeros( result );
            // A zero tag strips to nothing, so it is written as one zero byte.
            if ( encodedBytes.length == 0 ) {
                encodedBytes = new byte[]{0};
            }
            else if ( encodedBytes.length == 1 && encodedBytes[0] <= 30 ) {
                // Tags up to 30 fit in the low five bits of the identifier byte itself, e.g. tag 5
                // becomes 0x05 before class and type bits are added.
                encodedBytes = new byte[]{encodedBytes[0]};
            }
            else {
                // Larger tags use long form: every group except the last gets the continuation bit
                // 0x80, the last has it cleared, and a leading 0x1F byte marks the long form;
                // decodeRange reverses exactly this.
                for ( int k = 0; k < encodedBytes.length - 1; k++ )
                    encodedBytes[k] |= (byte) 0x80;
                encodedBytes[encodedBytes.length - 1] &= (byte) 0x7F;
                encodedBytes = ByteUtils.prependByte( (byte) 0x1F, encodedBytes );
            }

            // Class and type bits go into whichever byte comes first: the tag itself in short
            // form, or the 0x1F marker in long form.
            encodedBytes[0] = (byte) ( classBits | encodedBytes[0] );
            encodedBytes[0] |= typeBits;


            // Value lengths below 128 take one byte; longer ones take 0x80 ORed with the count of
            // length bytes, followed by those bytes, and a length of 0 strips to nothing and
            // becomes a single zero byte.
            byte[] encodedLength = stripLeadingZeros( BitUtils.toBytes( tlvElement.getValue().length ) );
            if ( encodedLength.length == 0 ) {
                encodedLength = new byte[]{0};
            }
            else if ( encodedLength.length == 1 && ( (int) encodedLength[0] & 0xFF ) < 128 ) {
                encodedLength = new byte[]{encodedLength[0]};
            }
            else {
                encodedLength = ByteUtils.concat( new byte[]{(byte) ( encodedLength.length | (byte) 0x80 )}, encodedLength );
            }


            byte[] elValue = tlvElement.getValue();


            // Record layout is identifier bytes, then length bytes, then the value, each copied at
            // the running offset.
            byte[] encodedValues = new byte[encodedBytes.length + encodedLength.length + elValue.length];
            Arrays.fill( encodedValues, (byte) 0 );
            System.arraycopy( encodedBytes, 0, encodedValues, 0, encodedBytes.length );
            System.arraycopy( encodedLength, 0, encodedValues, 0 + encodedBytes.length, encodedLength.length );
            System.arraycopy( elValue, 0, encodedValues, 0 + encodedBytes.length + encodedLength.length, elValue.length );

            values.add( encodedValues );
        }

        // Records are written in list order, so an empty list gives an empty array.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        for ( byte[] value : values ) {
            outputStream.write( value, 0, value.length );
        }

        return outputStream.toByteArray();

    }

    /**
     * Decode value starting from index 0 and until no more bytes to create TlvElement
     *
     * @param value entry to decode
     * @return List of the decoded tlvelements.
     */
    public List<TlvElement> decode( byte[] value ) {
        return decodeRange( value, 0, -1 );
    }

    /**
     * Decode value starting from <code>offset</code> and until no more bytes to create TlvElement
     *
     * @param value      entry to decode
     * @param fromOffset offset to the byte array
     * @return List of the decoded tlvelements.
     */
    public List<TlvElement> decodeFrom( byte[] value, int fromOffset ) {
        return decodeRange( value, fromOffset, -1 );
    }

    /**
     * Decode value starting from <code>from</code> until <code>to</code> elements are created or
     * no more bytes to create TlvElement
     *
     * @param value entry to decode
     * @param from  offset to the byte array
     * @param to    limits the max number of tlvelements to be created.
     * @return List of the decoded tlvelements.
     */
    public List<TlvElement> decodeRange( byte[] value, int from, int to ) {
        ArrayList<TlvElement> result = new ArrayList<>();
        int index = from;

        // A positive to caps the number of elements; zero or negative, as decode and decodeFrom
        // pass, never ends the loop here, so decoding runs until the bytes run out.
        while ( !( to > 0 && to == result.size() ) ) {
            // First holds whether a record was read; second holds the element and the count of
            // bytes its record used.
            Pair2<Boolean, Pair2<TlvElement, Integer>> bigPair;
            // Reaching the end, including a from beyond the array, ends decoding normally with the
            // elements read so far.
            if ( index >= value.length ) {
                bigPair = new Pair2<>( false, new Pair2<>( null, 0 ) );
            }
            else {
                TagClass tagClass;
                // The top two bits give the class; masking with 3 leaves only cases 0 to 3, so the
                // default branch cannot be reached.
                switch ( (byte) ( value[index] >> 6 & 3 ) ) {
                    case 0:
                        tagClass = TagClass.Universal;
                        break;
                    case 1:
                        tagClass = TagClass.Application;
                        break;
                    case 2:
                        tagClass = TagClass.ContextSpecific;
                        break;
                    case 3:
                        tagClass = TagClass.Private;
                        break;
                    default:
                        throw new IllegalArgumentException( "this should never happen." );
                }
                TagType tagType = ( value[index] >> 5 & 1 ) == 0 ? TagType.Primitive : TagType.Constructed;

                int tagIndex = index + 1;
                // Low five bits of 31 mean the tag number follows in extra bytes; any other value
                // is the tag number itself.
                byte tagBits = (byte) ( value[index] & 0x1F );
                Pair2<byte[], Integer> tagPair;
                if ( tagBits == 31 ) {
                    // long form: 7-bit groups follow while the high bit is set
                    ArrayList<Byte> tagBytes = new ArrayList<>();
                    while ( true ) {
                        // A continuation bit on the last byte of the array means the tag never
                        // ends, which throws.
                        if ( tagIndex >= value.length ) {
                            throw new IllegalArgumentException( "truncated tag at offset " + tagIndex );
                        }
                        tagBytes.add( (byte) ( value[tagIndex] & 0x7F ) );
                        int nextIndex = tagIndex + 1;
                        if ( ( value[tagIndex] >> 7 & 1 ) != 1 ) {
                            byte[] copy = new byte[tagBytes.size()];
                            for ( int i = 0; i < copy.length; i++ ) {
                                copy[i] = tagBytes.get( i );
                            }
                            tagPair = new Pair2<>( copy, nextIndex );
                            break;
                        }
                        tagIndex = nextIndex;
                    }
                }
                else {
                    tagPair = new Pair2<>( new byte[]{tagBits}, tagIndex );
                }

                int lengthIndex = tagPair.getSecond();
                byte[] tagGroups = tagPair.getFirst();
                byte[] tagNumberBytes = new byte[tagGroups.length];
                int groupIndex = tagGroups.length - 1;
                int shift = 0;
                // pack the 7-bit groups back into contiguous bytes
                while ( shift < tagGroups.length ) {
                    byte[] group = new byte[tagGroups.length];
                    group[groupIndex] = tagGroups[groupIndex];
                    tagNumberBytes = ByteUtils.or( ByteUtils.shiftBitsRight( group, shift ), tagNumberBytes );
                    shift++;
                    groupIndex--;
                }
                // Zero bytes are added in front up to a power-of-two width, e.g. three bytes
                // become four, which leaves the value unchanged for the big-endian read.
                int tagPadding = nextPowerOfTwo( tagNumberBytes.length ) - tagNumberBytes.length;
                if ( tagPadding > 0 ) {
                    byte[] padded = new byte[tagNumberBytes.length + tagPadding];
                    System.arraycopy( tagNumberBytes, 0, padded, tagPadding, tagNumberBytes.length );
                    tagNumberBytes = padded;
                }
                long tagNumber = ByteUtils.bytesToLongBigEndian( tagNumberBytes );

                // A record needs at least one length byte after its tag.
                if ( lengthIndex >= value.length ) {
                    throw new IllegalArgumentException( "missing length at offset " + lengthIndex );
                }
                int lengthEnd = lengthIndex + 1;
                byte lengthByte = value[lengthIndex];
                byte lengthBits = (byte) ( lengthByte & 0x7F );
                Pair2<byte[], Integer> lengthPair;
                // High bit clear means the low seven bits are the length itself, 0 to 127.
                if ( ( lengthByte & 0x80 ) >> 7 == 0 ) {
                    lengthPair = new Pair2<>( new byte[]{lengthBits}, lengthEnd );
                }
                else {
                    // long form: the low bits give the count of length bytes
                    byte[] lengthBytes = new byte[lengthBits];
                    int k = 0;
                    while ( k < lengthBits ) {
                        // Running past the array end while collecting the announced length bytes
                        // throws rather than returning a partial element.
                        if ( lengthEnd >= value.length ) {
                            throw new IllegalArgumentException( "truncated length at offset " + lengthEnd );
                        }
                        lengthBytes[k] = value[lengthEnd];
                        k++;
                        lengthEnd++;
                    }
                    lengthPair = new Pair2<>( lengthBytes, lengthEnd );
                }

                int valueStart = lengthPair.getSecond();
                byte[] lengthBytes = lengthPair.getFirst();
                // Same padding as for the tag number, e.g. 0x82 0x01 0x2C reads two length bytes
                // and gives 300.
                int lengthPadding = nextPowerOfTwo( lengthBytes.length ) - lengthBytes.length;
                if ( lengthPadding > 0 ) {
                    byte[] padded = new byte[lengthBytes.length + lengthPadding];
                    System.arraycopy( lengthBytes, 0, padded, lengthPadding, lengthBytes.length );
                    lengthBytes = padded;
                }
                long valueLength = ByteUtils.bytesToLongBigEndian( lengthBytes );
                // The value must fit in the bytes left after the length field, which also keeps
                // the int cast below from overflowing.
                if ( valueLength < 0 || valueLength > value.length - valueStart ) {
                    throw new IllegalArgumentException( "invalid value length " + valueLength + " at offset " + valueStart );
                }
                int valueEnd = (int) valueLength + valueStart;
                byte[] elementValue = Arrays.copyOfRange( value, valueStart, valueEnd );

                TlvElement tlvElement = new TlvElement( tagClass, tagType, tagNumber, elementValue );
                // Bytes consumed run from the identifier byte to the end of the value, so index
                // moves straight to the next record.
                bigPair = new Pair2<>( true, new Pair2<>( tlvElement, valueEnd - index ) );
            }
            if ( !bigPair.getFirst() ) {
                break;
            }
            else {
                index = index + bigPair.getSecond().getSecond();
                result.add( bigPair.getSecond().getFirst() );
            }
        }
        return result;

    }
}
