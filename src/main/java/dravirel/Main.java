/*
 * Runs the charset repair once on the data folder given as the first argument.
 */
package dravirel;

import dravirel.charset.CharsetRepair;

import tmtemplate.databox.Databox;

/** Start: java dravirel.Main DATENORDNER */
public class Main {

  public static void main(String[] args) {
    CharsetRepair.repair(new ReportContext(new Databox(args[0])));
  }
}
