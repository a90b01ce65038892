/*
 * Checks CharsetRepair on a temporary data folder: repair mends table 2200 once and sets
 * reze_zs_rep, and fixMojibake gives mended text or null.
 */
package dravirel.charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dravirel.ReportContext;

import tmtemplate.databox.Databox;

public class CharsetRepairTest {

  @Rule
  public TemporaryFolder ordner = new TemporaryFolder();

  @Test
  public void repairMendsMojibakeOnce() throws Exception {
    Path tabelle = ordner.getRoot().toPath().resolve("2200.tsv");
    // Written as UTF-8, so the file holds the doubly encoded bytes to mend; the second line needs
    // no change.
    Files.write(tabelle, "MÃ¼ller\tKÃ¶ln\nMeier\tBonn\n".getBytes(StandardCharsets.UTF_8));
    ReportContext context = new ReportContext(new Databox(ordner.getRoot().getPath()));
    CharsetRepair.repair(context);
    assertEquals("Müller\tKöln\nMeier\tBonn\n", Files.readString(tabelle));
    assertEquals("1", context.getDBEinstellung("reze_zs_rep"));

    // With reze_zs_rep already 1, a second run is expected to leave fresh mojibake as it is.
    Files.write(tabelle, "MÃ¼ller\n".getBytes(StandardCharsets.UTF_8));
    CharsetRepair.repair(context);
    assertEquals("MÃ¼ller\n", Files.readString(tabelle));
  }

  @Test
  public void fixMojibakeRules() {
    assertNull(CharsetRepair.fixMojibake("Ã"));
    assertNull(CharsetRepair.fixMojibake("Müller"));
    assertEquals("ü €", CharsetRepair.fixMojibake("Ã¼ â‚¬"));
    // Ÿ is byte 9F in Windows-1252, so C3 9F decodes as UTF-8 to ß.
    assertEquals("Straße", CharsetRepair.fixMojibake("StraÃŸe"));
    assertNull(CharsetRepair.fixMojibake("Ã¼Ã"));
    assertNull(CharsetRepair.fixMojibake("Ã¼Ω"));
  }
}
