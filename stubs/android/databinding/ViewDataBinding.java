/*
 * Stand-in for the data binding runtime's android.databinding.ViewDataBinding, which no registry
 * here serves (only its annotations jar). It holds just what the hand-written ItemBinding and the
 * dashboard adapter use: the root view of the bound layout.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding
{
  private final View root;
  
  /**
   * Unlike this stub, the library's constructor also takes a component and a field count.
   */
  protected ViewDataBinding(View root)
  {
    this.root = root;
  }
  
  public View getRoot()
  {
    return this.root;
  }
}
