/*
 * Reference counts asset-pair names so a shared resource is stopped only when its last user
 * releases it. Named instances live in a static map, created on first request by key, and each
 * keeps its own count map. Callers pair increment calls with release calls, and a release reports
 * the name once its count reaches zero.
 */
package com.jaltano.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefCounter {

  /**
   * One RefCounter per key for the life of the process. Entries are never removed.
   */
  private static HashMap<String, RefCounter> instances = new HashMap<>();

  private RefCounter() {
  }

  /**
   * Synchronized on the class, so two threads asking for the same new key still get one shared
   * instance.
   */
  public static synchronized RefCounter getInstance(String key) {
    RefCounter instance = instances.get(key);
    if (instance == null) {
      instance = new RefCounter();
      instances.put(key, instance);
    }
    return instance;
  }

  private HashMap<String, Integer> counts = new HashMap<>();

  /**
   * A missing entry counts as 0, so the first increment stores 1.
   */
  public synchronized void increment(String assetPairName) {
    Integer c = counts.get(assetPairName);
    if (c == null) {
      counts.put(assetPairName, 1);
    } else {
      counts.put(assetPairName, c + 1);
    }
  }

  /**
   * Calls the synchronized increment while already holding this lock. Java monitors are reentrant,
   * so this does not block.
   */
  public synchronized void incrementAll(String... assetPairNames) {
    for (String assetPairName : assetPairNames) {
      increment(assetPairName);
    }
  }

  /**
   * @return the asset pair name if it is no longer referenced, otherwise null
   */
  public synchronized String release(String assetPairName) {
    // Trace: after two increments of "A", the first release stores 1 and returns null, and the
    // second removes "A" and returns "A". Releasing a name never counted also returns it.
    Integer c = counts.get(assetPairName);
    if (c == null) {
      return assetPairName;
    } else if (c == 1) {
      counts.remove(assetPairName);
      return assetPairName;
    } else {
      counts.put(assetPairName, c - 1);
      return null;
    }
  }

  /**
   * Returns only the names whose count dropped to zero, in argument order. Duplicated names each
   * release one reference.
   */
  public synchronized List<String> releaseAll(String... assetPairNames) {
    List<String> pairsToStop = new ArrayList<>();
    for (String assetPairName : assetPairNames) {
      String pair = release(assetPairName);
      if (pair != null) {
        pairsToStop.add(pair);
      }
    }
    return pairsToStop;
  }
}
