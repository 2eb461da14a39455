package com.yy.api;

/**
 * Final, with a private constructor; no instances and currently no members.
 */
public final class ApiUtils {

  // Not intend to be instantiated
  private ApiUtils() {
  }

}
