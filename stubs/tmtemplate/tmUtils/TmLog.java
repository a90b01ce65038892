// Stand-in for the tmtemplate framework: the log prints each message as one line.
package tmtemplate.tmUtils;

public class TmLog {

  public static void log(String message) {
    System.out.println(message);
  }
}
