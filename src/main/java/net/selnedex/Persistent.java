/*
 * Contract for objects that write their state to a byte array and rebuild it from one.
 */
package net.selnedex;

import java.io.IOException;

public interface Persistent {
  public byte[] persist() throws IOException;
  public void resurrect(byte[] b) throws IOException;
}
