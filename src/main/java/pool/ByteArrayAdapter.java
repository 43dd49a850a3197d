/*
 * Byte-array adapter: its length, allocation, one byte per element, and the pool tag.
 */
package pool;

public final class ByteArrayAdapter implements ArrayAdapter<byte[]> {
  @Override
  public int getArrayLength(byte[] array) {
    return array.length;
  }

  @Override
  public byte[] newArray(int length) {
    return new byte[length];
  }

  @Override
  public int getElementSize() {
    return 1;
  }

  @Override
  public String getTag() {
    return "ByteArrayPool";
  }
}
