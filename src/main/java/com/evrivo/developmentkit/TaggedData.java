/*
 * Pairs a record tag with its value bytes; the array is kept by reference.
 */
package com.evrivo.developmentkit;

import java.io.Serializable;

public final class TaggedData implements Serializable {
   public int tag;
   public byte[] data;

   public TaggedData(int tag, byte[] data) {
      this.tag = tag;
      this.data = data;
   }
}
