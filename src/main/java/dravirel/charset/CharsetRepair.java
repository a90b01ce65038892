package dravirel.charset;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import dravirel.ReportContext;

import tmtemplate.databox.DataboxZeile;
import tmtemplate.tmUtils.TmLog;

/**
 * Einmalige Bestandsbereinigung.
 *
 * Konvertiert falsch gespeicherte Texte (Mojibake: UTF-8-Bytes, die als
 * Latin-1/windows-1252 gelesen wurden) in den Tabellen 2200-2204, 2210-2212
 * und 2220-2222 zurueck. Idempotent ueber die Einstellung "reze_zs_rep".
 *
 * Toleranz: Werte OHNE Mojibake-Zweibytemuster bleiben unveraendert (kein
 * Datenverlust); nur klare, fehlerfreie Mojibake-Faelle werden berichtigt.
 */
public class CharsetRepair {

  private static final List<Integer> tableIds = Arrays.asList(
      2200, 2201, 2202, 2203, 2204, 2210, 2211, 2212, 2220, 2221, 2222);

  private static final Charset windows1252 = Charset.forName("windows-1252");

  /** Bereinigt alle Spalten aller Zeilen der obigen Tabellen (einmalig). */
  public static void repair(ReportContext context) {
    try {
      // The flag is set only after all tables have run. If the run is interrupted before that, it
      // repeats, which is harmless because the fix is a no-op on values that are already correct.
      if ("1".equals(context.getDBEinstellung("reze_zs_rep"))) {
        return;
      }
      int berichtigt = 0;
      int konvertiert = 0;
      for (int tableId : tableIds) {
        try {
          List rows = context.getData().getTabelle(tableId, 0).getZeilenForUpdate();
          for (Iterator it = rows.iterator(); it.hasNext();) {
            DataboxZeile row = (DataboxZeile) it.next();
            boolean changed = false;
            for (int col = 0; col < row.getWerteSize(); col++) {
              String value = row.get(col);
              String fixed = fixMojibake(value);
              // A null result means the cell is left untouched, and only changed rows are written
              // back.
              if (fixed != null) {
                row.set(col, fixed);
                changed = true;
                konvertiert++;
              }
            }
            if (changed) {
              context.getData().updateTabelle(tableId, row);
              berichtigt++;
            }
          }
        } catch (Exception e) {
          // ein Fehler in einer Tabelle darf die uebrigen nicht aufhalten
          TmLog.log("ZeichensatzReparatur Tabelle " + tableId + ": " + e);
        }
      }
      // Reached even when single tables failed, since their errors are only logged. Those tables
      // are not retried later.
      context.setDBEinstellung("reze_zs_rep", "1");
      TmLog.log("ZeichensatzReparatur: " + konvertiert + " Werte in " + berichtigt + " Zeilen berichtigt.");
    } catch (Exception e) {
      TmLog.log("ZeichensatzReparatur: " + e);
    }
  }

  /**
   * Versucht einen gespeicherten Mojibake-Text zurueckzuwandeln; liefert
   * null, wenn kein klarer Mojibake vorliegt oder die Rueckwandlung
   * scheitert (dann bleibt der Wert unveraendert — kein Datenverlust).
   */
  static String fixMojibake(String s) {
    // The pattern needs at least two chars, so shorter values cannot qualify.
    if (s == null || s.length() < 2) {
      return null;
    }
    // Heuristik: ein klarer Mojibake-Fall liegt vor, sobald auf "Ã", "Â",
    // "Ð" oder "Ñ" ein Zeichen aus 0x80-0xBF folgt (als Latin-1 gelesene
    // UTF-8-Mehrbytefolge); als windows-1252 gelesene Bytes 0x80-0x9F (z. B.
    // "Ÿ" aus dem 0x9F von "ß") zaehlen mit ihrem Byte.
    boolean verdaechtig = false;
    for (int i = 0; i < s.length() - 1; i++) {
      char a = s.charAt(i);
      char b = s.charAt(i + 1);
      if (b > 0xFF) {
        b = (char) (String.valueOf(b).getBytes(windows1252)[0] & 0xFF);
      }
      if ((a == 'Ã' && b >= 0x80 && b <= 0xBF)
          || (a == 'Â' && b >= 0x80 && b <= 0xBF)
          || ((a == 'Ð' || a == 'Ñ') && b >= 0x80 && b <= 0xBF)) {
        verdaechtig = true;
        break;
      }
    }
    if (!verdaechtig) {
      return null;
    }
    // Each char becomes exactly one byte, which reverses the mistaken single-byte read. Example:
    // "Ã¼" gives 0xC3 0xBC, which decodes as UTF-8 to "ü".
    byte[] bytes = new byte[s.length()];
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c <= 0xFF) {
        bytes[i] = (byte) c;
      } else {
        // Chars above 0xFF can only come from windows-1252 positions 0x80-0x9F (for example '€',
        // the 0x80 byte). Anything not encodable there means the text was never such a misreading,
        // so it is left unchanged.
        if (windows1252.newEncoder().canEncode(c)) {
          bytes[i] = String.valueOf(c).getBytes(windows1252)[0];
        } else {
          return null;
        }
      }
    }
    String decoded = new String(bytes, StandardCharsets.UTF_8);
    // A real UTF-8 decode never produces U+FFFD for valid input, so its presence marks a broken
    // sequence. A pre-existing U+FFFD in the text is rejected the same way.
    if (decoded.indexOf('\uFFFD') >= 0 || decoded.equals(s)) {
      return null; // ungueltige UTF-8-Sequenz oder unveraendert -> nicht anfassen
    }
    // nur uebernehmen, wenn dadurch wirklich ein Nicht-ASCII-Zeichen entstand
    // (also ein echter Mehrbyte-Rest) — sonst bleibt der Originalwert.
    boolean hatNichtAscii = false;
    for (int i = 0; i < decoded.length(); i++) {
      if (decoded.charAt(i) > 0x7F) {
        hatNichtAscii = true;
        break;
      }
    }
    return hatNichtAscii ? decoded : null;
  }
}
