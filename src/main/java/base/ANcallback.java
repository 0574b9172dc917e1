/*
 * Callback contract that takes any object and returns a boolean; its single abstract method lets a
 * lambda implement it.
 */
package base;

public interface ANcallback {

  public boolean cb(Object value);
}
