package dravirel;

import tmtemplate.databox.Databox;

/** Zugang eines Laufs zur Datenbank und zu ihren Einstellungen. */
public class ReportContext {

  private final Databox data;

  public ReportContext(Databox data) {
    this.data = data;
  }

  public Databox getData() {
    return data;
  }

  /** Liefert die Einstellung oder null, wenn sie nicht gesetzt ist. */
  public String getDBEinstellung(String name) throws Exception {
    return data.getEinstellung(name);
  }

  /**
   * Passes straight to the Databox; this class keeps no copy of any setting.
   */
  public void setDBEinstellung(String name, String wert) throws Exception {
    data.setEinstellung(name, wert);
  }
}
