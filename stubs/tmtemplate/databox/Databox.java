// Stand-in for the tmtemplate framework: a folder with one UTF-8 file <tableId>.tsv per table
// (one row a line, values split by tabs) and the settings in einstellungen.properties.
package tmtemplate.databox;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Databox {

  private final Path ordner;
  private final Path einstellungsDatei;

  public Databox(String ordner) {
    this.ordner = Paths.get(ordner);
    this.einstellungsDatei = this.ordner.resolve("einstellungen.properties");
  }

  public DataboxTabelle getTabelle(int tableId, int modus) throws IOException {
    List<String> zeilen = Files.readAllLines(tabelle(tableId), StandardCharsets.UTF_8);
    List<DataboxZeile> rows = new ArrayList<DataboxZeile>();
    for (int i = 0; i < zeilen.size(); i++) {
      rows.add(new DataboxZeile(i, zeilen.get(i).split("\t", -1)));
    }
    return new DataboxTabelle(rows);
  }

  public void updateTabelle(int tableId, DataboxZeile row) throws IOException {
    List<String> zeilen = Files.readAllLines(tabelle(tableId), StandardCharsets.UTF_8);
    zeilen.set(row.nr, String.join("\t", row.werte));
    Files.write(tabelle(tableId), zeilen, StandardCharsets.UTF_8);
  }

  public String getEinstellung(String name) throws IOException {
    return einstellungen().getProperty(name);
  }

  public void setEinstellung(String name, String wert) throws IOException {
    Properties p = einstellungen();
    p.setProperty(name, wert);
    try (Writer w = Files.newBufferedWriter(einstellungsDatei)) {
      p.store(w, null);
    }
  }

  private Path tabelle(int tableId) {
    return ordner.resolve(tableId + ".tsv");
  }

  private Properties einstellungen() throws IOException {
    Properties p = new Properties();
    if (Files.exists(einstellungsDatei)) {
      try (Reader r = Files.newBufferedReader(einstellungsDatei)) {
        p.load(r);
      }
    }
    return p;
  }
}
