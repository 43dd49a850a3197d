package pool;

/**
 * An interface for creating and handling arrays of various primitive types.
 */
interface ArrayAdapter<T> {
  String getTag();

  int getArrayLength(T array);

  T newArray(int length);

  /**
   * Bytes per element, for example 1 for byte arrays and 4 for int arrays.
   */
  int getElementSize();
}
