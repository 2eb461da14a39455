/*
 * Rewrites http: URLs to https: when a shared static map flags the URL's host, or a "force" entry,
 * with the value 1. With no map, or an empty one, every URL comes back unchanged.
 */
package com.dorvarex.callme.framework.util;

import java.net.URI;
import java.util.concurrent.ConcurrentMap;

public class HttpsUrlUtil {

  private static ConcurrentMap<String, Integer> flagMap;
  private static final String HTTP = "http";
  private static final String HTTPS = "https";
  private static final String FORCE_KEY = "force";

  /**
   * Returns null for null or non-"http" URLs. URLs that fail to parse, or parse without a host,
   * return the whole URL, which then serves as the map key.
   */
  public static String extractHost(String url) {
    if (url == null || !url.startsWith(HTTP)) {
      return null;
    }
    try {
      URI uri = new URI(url);
      return uri.getHost() != null ? uri.getHost() : url;
    } catch (Throwable ignored) {
      return url;
    }
  }

  public static boolean isFlagEnabled(String host) {
    if (flagMap == null || flagMap.size() <= 0) {
      return false;
    }
    // A host's own entry decides alone: a host mapped to 0 stays on http even when "force" is 1.
    if (flagMap.containsKey(host)) {
      return flagMap.get(host) == 1;
    }
    return flagMap.containsKey(FORCE_KEY) && flagMap.get(FORCE_KEY) == 1;
  }

  public static String upgradeToHttps(String url) {
    // "https:" URLs leave here unchanged, since they do not start with "http:".
    if (url == null || url.isEmpty() || !url.startsWith(HTTP + ":")) {
      return url;
    }
    String host = extractHost(url);
    if (host == null || host.isEmpty() || host.startsWith(HTTPS + ":")) {
      return url;
    }
    if (isFlagEnabled(host)) {
      return url.replaceFirst(HTTP + ":", HTTPS + ":");
    }
    return url;
  }
}
