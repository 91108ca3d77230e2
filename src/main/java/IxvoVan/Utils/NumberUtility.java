/*
 * Computes one shared fraction-digit count from the assigned branch lengths, and formats every
 * length with it.
 */
package IxvoVan.Utils;

import IxvoVan.Core.Branch;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Vector;

/**
 * Writes branch lengths with as many fraction digits as the longest
 * assigned length needs.
 */
public class NumberUtility
{
   /**
    * Shared static state, so format uses the count from the latest setNumFractionDigits call.
    */
   private static int numFractionDigits = 0;

   public static void setNumFractionDigits(Vector<Branch> branches)
   {
      numFractionDigits = 0;
      for (Branch branch : branches)
      {
         // Unassigned, negative lengths are skipped. 2.0 strips to scale 0 and 100.0 to scale -2,
         // and the max with 0 keeps both from lowering the count.
         if (branch.getUserAssignedLength() >= 0)
            numFractionDigits = Math.max(numFractionDigits,
               BigDecimal.valueOf(branch.getUserAssignedLength())
                  .stripTrailingZeros().scale());
      }
   }

   public static String format(double number)
   {
      // Locale.ROOT always gives a dot separator, so with two digits 0.5 becomes "0.50".
      return (String.format(Locale.ROOT, "%." + numFractionDigits + "f", number));
   }
}
