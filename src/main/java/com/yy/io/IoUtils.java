package com.yy.io;

/**
 * Final, with a private constructor; no instances and currently no members.
 */
public final class IoUtils {

  private IoUtils() {
    // Not intend to be instantiated
  }
}
