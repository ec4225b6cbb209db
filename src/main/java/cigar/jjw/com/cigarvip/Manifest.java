/*
 * Declares the app's custom permission name for push-message delivery.
 */
package cigar.jjw.com.cigarvip;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "cigar.jjw.com.cigarvip.permission.JPUSH_MESSAGE";
  }
}
