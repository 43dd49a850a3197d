/*
 * Unchecked exception that carries a checked exception as its cause.
 */
package app.error;

public class WrappedException extends RuntimeException
{
  public WrappedException(Throwable cause)
  {
    super(cause);
  }
}
