/*
 * Contract for pooling primitive arrays by requested size and class, with memory trimming.
 */
package pool;

public interface ArrayPool {
  void trimMemory(int level);

  void clearMemory();

  <T> T get(int size, Class<T> arrayClass);

  <T> T getExact(int size, Class<T> arrayClass);

  <T> void put(T array);
}
