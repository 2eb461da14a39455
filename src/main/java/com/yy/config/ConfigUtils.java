package com.yy.config;

/**
 * Final, with a private constructor; no instances and currently no members.
 */
public final class ConfigUtils {

  // Not intend to be instantiated
  private ConfigUtils() {
  }

}
