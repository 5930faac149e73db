/*
 * A Writer that collects everything written into an in-memory StringBuilder, so toString returns
 * the text written so far. close and flush do nothing, so writing can continue after close.
 */
package buffer;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {

   private final StringBuilder builder;

   public StringBuilderWriter(final int capacity) {
      this.builder = new StringBuilder(capacity);
   }

   @Override
   public Writer append(final char value) {
      this.builder.append(value);
      return this;
   }

   @Override
   public Writer append(final CharSequence value) {
      this.builder.append(value);
      return this;
   }

   @Override
   public Writer append(final CharSequence value, final int start, final int end) {
      this.builder.append(value, start, end);
      return this;
   }

   @Override
   public void close() {
   }

   @Override
   public void flush() {
   }

   @Override
   public String toString() {
      return this.builder.toString();
   }

   @Override
   public void write(final String value) {
      // A null String is skipped, while append(CharSequence) with null goes to
      // StringBuilder.append, which writes the four characters "null".
      if (value != null) {
         this.builder.append(value);
      }
   }

   @Override
   public void write(final char[] value, final int off, final int len) {
      if (value != null) {
         this.builder.append(value, off, len);
      }
   }
}
