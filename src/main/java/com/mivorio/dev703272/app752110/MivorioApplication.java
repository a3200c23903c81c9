/*
 * Keeps a static reference to the running Application, so code without a context can reach it.
 */
package com.mivorio.dev703272.app752110;

import android.app.Application;

/**
 * The application object, reachable from code that has no context of its own.
 */
public class MivorioApplication
  extends Application
{
  private static MivorioApplication instance;
  
  public static MivorioApplication getInstance()
  {
    return instance;
  }
  
  public void onCreate()
  {
    super.onCreate();
    // getInstance returns null until this has run.
    instance = this;
  }
}
