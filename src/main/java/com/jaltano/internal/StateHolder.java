package com.jaltano.internal;

public class StateHolder implements if_.c_2 {

  public StateHolder() {
    subject.d(if_.c_2.a_2.b_2.a);
  }

  /**
   * Field initializers run before the constructor body, so subject already exists when the
   * constructor uses it.
   */
  private of.d_2 subject = new of.d_2(0L);

  public void reset() {
    subject.d(if_.c_2.a_2.b_2.a);
  }

  public void connect() {
    subject.d(if_.c_2.a_2.c_3.a_3.a);
  }

  @Override
  public void c(qn.b_2<? super if_.c_2.a_2> observer) {
    subject.c(observer);
  }
}
