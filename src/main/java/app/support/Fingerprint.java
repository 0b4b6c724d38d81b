/*
 * Encodes a name and a set of byte arrays into one byte array, and decodes it again, so the bytes
 * act as an identity that equals and hashCode compare. create sorts the parts and writes the name,
 * a count and length-prefixed parts. The bytes-only constructor leaves name and parts null until
 * parse() fills them.
 */
package app.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Fingerprint {
    /**
     * Encoded form. Equality and hash look only at this array, so name and parts never affect
     * identity.
     */
    public final byte[] bytes;
    public String name;
    public ArrayList parts;

    public Fingerprint(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Each part is copied, so later changes to the caller's arrays do not reach parts, while bArr
     * is kept as passed.
     */
    public Fingerprint(byte[] bArr, String str, List list) {
        this.bytes = bArr;
        this.name = str;
        ArrayList arrayList = new ArrayList(list.size());
        this.parts = arrayList;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            byte[] bArr2 = (byte[]) it.next();
            arrayList.add(Arrays.copyOf(bArr2, bArr2.length));
        }
    }

    public static Fingerprint create(String str, List list) throws IOException {
        // Sorts the caller's list in place, so the same parts given in any order encode to
        // identical bytes.
        Collections.sort(list, MultiComparator.BYTE_ARRAY);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        dataOutputStream.writeUTF(str);
        dataOutputStream.writeInt(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            byte[] bArr = (byte[]) it.next();
            dataOutputStream.writeInt(bArr.length);
            dataOutputStream.write(bArr);
        }
        dataOutputStream.flush();
        return new Fingerprint(byteArrayOutputStream.toByteArray(), str, list);
    }

    public final void parse() throws IOException {
        // A non-null name means the fields are already set by the three-argument constructor or an
        // earlier call, so decoding is skipped.
        if (this.name != null) {
            return;
        }
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(this.bytes));
        this.name = dataInputStream.readUTF();
        int readInt = dataInputStream.readInt();
        this.parts = new ArrayList(readInt);
        int index = 0;
        while (index < readInt) {
            int readInt2 = dataInputStream.readInt();
            byte[] bArr = new byte[readInt2];
            // A truncated encoding makes read return fewer bytes or -1, which raises
            // IllegalStateException instead of storing a partial part. A zero-length part reads 0
            // and is accepted.
            if (dataInputStream.read(bArr) == readInt2) {
                this.parts.add(bArr);
                index++;
            } else {
                throw new IllegalStateException("Could not read fingerprint");
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Fingerprint.class != obj.getClass()) {
            return false;
        }
        return Arrays.equals(this.bytes, ((Fingerprint) obj).bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }
}
