/*
 * Holds two process-wide static fields that any screen can read or write without an instance.
 */
package com.mivorio.dev703272.app752110;

/**
 * Navigation state of the dashboard, reset once a gallery has been started.
 */
public final class DashboardConfig
{
  public static boolean isNavigating;
  public static int navigationIndex;
}
