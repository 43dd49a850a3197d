/*
 * Int-array adapter: its length, allocation, four bytes per element, and the pool tag.
 */
package pool;

public final class IntegerArrayAdapter implements ArrayAdapter<int[]> {
  @Override
  public int getArrayLength(int[] array) {
    return array.length;
  }

  @Override
  public int[] newArray(int length) {
    return new int[length];
  }

  @Override
  public int getElementSize() {
    return 4;
  }

  @Override
  public String getTag() {
    return "IntegerArrayPool";
  }
}
