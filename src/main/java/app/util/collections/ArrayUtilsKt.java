/*
 * Small array helpers: allocate a null-filled array, resize by copying, and null out one slot or a
 * range.
 */
package app.util.collections;

import java.util.Arrays;

import r4.g_2;

public final class ArrayUtilsKt {
   public static final Object[] arrayOfNulls(int capacity) {
      if (capacity < 0) {
         String message = "capacity must be non-negative.".toString();
         throw new IllegalArgumentException(message);
      } else {
         return new Object[capacity];
      }
   }

   public static final Object[] copyOfArray(Object[] array, int newSize) {
      g_2.e(array, "<this>");
      // Arrays.copyOf truncates or pads with null; e.g. length 3 to 5 keeps three elements and
      // adds two nulls.
      Object[] copy = Arrays.copyOf(array, newSize);
      g_2.d(copy, "copyOf(this, newSize)");
      return copy;
   }

   public static final void clearElement(Object[] array, int index) {
      g_2.e(array, "<this>");
      array[index] = null;
   }

   public static final void clearRange(Object[] array, int fromIndex, int toIndex) {
      g_2.e(array, "<this>");

      // Half-open range: (2, 5) clears indexes 2, 3 and 4, and from >= to clears nothing.
      while(fromIndex < toIndex) {
         clearElement(array, fromIndex);
         ++fromIndex;
      }

   }
}
