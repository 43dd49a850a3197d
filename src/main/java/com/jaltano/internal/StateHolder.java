/*
 * Publishes a connection-allowed flag to ApiBuilder as a Flowable. BehaviorProcessor replays the
 * latest value, so new subscribers see the current state at once.
 */
package com.jaltano.internal;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import socket.ApiBuilder;

public class StateHolder implements ApiBuilder.Lifecycle {

  public StateHolder() {
    // Field initializers run before the constructor body, so subject already exists here, and the
    // initial state is true.
    subject.onNext(true);
  }

  private final BehaviorProcessor<Boolean> subject = BehaviorProcessor.create();

  public void reset() {
    subject.onNext(false);
  }

  public void connect() {
    subject.onNext(true);
  }

  @Override
  public Flowable<Boolean> states() {
    return subject;
  }
}
