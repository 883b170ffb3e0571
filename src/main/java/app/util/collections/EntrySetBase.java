/*
 * Set base for map entries: contains and remove answer false for any argument that is not a
 * Map.Entry, and pass entries on to the subclass's hasEntry and removeEntry.
 */
package app.util.collections;

import java.util.Map;

import r4.g_2;

public abstract class EntrySetBase extends h4.e_2 {
   @Override
   public final boolean contains(Object element) {
      return !(element instanceof Map.Entry) ? false : this.containsEntry((Map.Entry) element);
   }

   /**
    * Entry-typed path to hasEntry, also callable directly.
    */
   public final boolean containsEntry(Map.Entry element) {
      g_2.e(element, "element");
      return this.hasEntry(element);
   }

   @Override
   public final boolean remove(Object element) {
      return !(element instanceof Map.Entry) ? false : this.removeEntry((Map.Entry) element);
   }

   public abstract boolean hasEntry(Map.Entry element);

   public abstract boolean removeEntry(Map.Entry element);
}
