/*
 * Entry point that runs its own single Robolectric test through JUnitCore, prints failure traces
 * to stderr, and exits with 0 on success or 1 on failure. show resolves the launcher activity from
 * the manifest by class name, drives it to resumed, and prints the toolbar title and each card's
 * title to stdout.
 */
package com.mivorio.dev703272.app752110;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README.md): Robolectric is the Android host here. It launches the activity
 * that the manifest names as launcher and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
  public static void main(String[] args)
  {
    Result result = JUnitCore.runClasses(Start.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    // The exit code is the only signal of the result to whoever ran main.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
  
  @Test
  public void show() throws Exception
  {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    // The class is loaded by name, so any launcher activity is found, but the cast on the next
    // line requires it to extend MivorioActivity.
    Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    System.out.println("Toolbar: " + ((MivorioActivity)activity).toolbar.getTitle());
    RecyclerView cards = (RecyclerView)activity.findViewById(R.id.recycler);
    // Only laid-out cards are children, so cards off screen are not printed.
    for (int i = 0; i < cards.getChildCount(); i++) {
      System.out.println("Card " + (i + 1) + ": " + ((TextView)cards.getChildAt(i).findViewById(R.id.item_title)).getText());
    }
  }
}
