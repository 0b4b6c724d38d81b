/*
 * Splits length-prefixed records into TaggedData entries. Per tag, handlers may list
 * SessionProviders: the first provider returning a non-null session supplies the entry, and the
 * parsed value is dropped. Otherwise the tag and value are wrapped as they are. INSTANCE shares
 * one handlers map among all its users.
 */
package com.evrivo.developmentkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ResponseParser {
   public static final ResponseParser INSTANCE = new ResponseParser();
   public final HashMap handlers = new HashMap();  // Map<Integer, List<SessionProvider>>

   // Splits length-prefixed entries: [length][tag][value...]
   public final List parse(byte[] data) {
      if (data == null) {
         return null;
      } else {
         int length = data.length;
         int position = 0;
         ArrayList entries = new ArrayList();
         if (length >= 0 && data.length > 0) {
            // The length byte counts the tag plus the value, so the next record starts at position
            // + length + 1. For example, 03 10 AA BB 02 11 CC yields tag 0x10 with AA BB, then at
            // position 4 tag 0x11 with CC, and parsing stops at 7.
            for(int end = Math.min(0 + length, data.length); position < end; position += (length & 255) + 1) {
               length = data[position] & 255;
               // A zero length or a record running past the end stops parsing and returns the
               // entries found so far.
               if (length == 0 || end - position - 1 < length) {
                  return entries;
               }

               int tag = data[position + 1] & 255;
               // A length of 1 gives an empty value.
               byte[] value = Arrays.copyOfRange(data, position + 2, position + length + 1);
               TaggedData entry = null;
               List providers = (List)this.handlers.get(tag);
               if (providers != null) {
                  Iterator iterator = providers.iterator();

                  while(iterator.hasNext()) {
                     SessionProvider provider = (SessionProvider)iterator.next();
                     TaggedData session = provider.getSession();
                     if (session != null) {
                        entry = session;
                        break;
                     }
                  }

                  if (entry == null) {
                     entry = new TaggedData(tag, value);
                  }
               } else {
                  entry = new TaggedData(tag, value);
               }

               entries.add(entry);
            }
         }

         return entries;
      }
   }
}
