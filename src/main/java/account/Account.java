/*
 * Immutable value pairing an account type with a name. Equality and hashing cover both fields, and
 * toMap exposes them under the keys "type" and "name".
 */
package account;

import tuples.KeyValuePair;

import java.util.Map;

import collections.MapUtils;

import app.util.AppUtils;

public final class Account {
   public final String type;
   public final String name;

   public Account(String type, String name) {
      this.type = type;
      this.name = name;
   }

   public final Map<String, String> toMap() {
      return MapUtils.mapOf(new KeyValuePair<String, String>("type", this.type), new KeyValuePair<String, String>("name", this.name));
   }

   public String toString() {
      return "Account(type=" + this.type + ", name=" + this.name + ")";
   }

   /**
    * Combines both hashes as type*31 + name. For example, hashes 3 and 5 give 98. Equal accounts
    * therefore hash equally, which matches equals comparing the same two fields.
    */
   public int hashCode() {
      int result = this.type.hashCode();
      return result * 31 + this.name.hashCode();
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Account)) {
         return false;
      } else {
         Account account = (Account)other;
         if (!AppUtils.objectsEqual(this.type, account.type)) {
            return false;
         } else {
            return AppUtils.objectsEqual(this.name, account.name);
         }
      }
   }
}
