// Stand-in for the tmtemplate framework: one row of a table, with its place (line) in the table.
package tmtemplate.databox;

public class DataboxZeile {

  final int nr;
  final String[] werte;

  DataboxZeile(int nr, String[] werte) {
    this.nr = nr;
    this.werte = werte;
  }

  public int getWerteSize() {
    return werte.length;
  }

  public String get(int col) {
    return werte[col];
  }

  public void set(int col, String wert) {
    werte[col] = wert;
  }
}
