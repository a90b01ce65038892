// Stand-in for the tmtemplate framework: the rows of one table as Databox read them.
package tmtemplate.databox;

import java.util.List;

public class DataboxTabelle {

  private final List<DataboxZeile> zeilen;

  DataboxTabelle(List<DataboxZeile> zeilen) {
    this.zeilen = zeilen;
  }

  public List<DataboxZeile> getZeilenForUpdate() {
    return zeilen;
  }
}
