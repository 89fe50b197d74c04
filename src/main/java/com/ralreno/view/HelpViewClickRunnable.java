/*
 * Posted by the help view's gesture listener; when run, it performs a normal click on that view.
 */
package com.ralreno.view;

class HelpViewClickRunnable implements Runnable {
  final IjkPlayerHelpView.GestureListener outer;

  HelpViewClickRunnable(IjkPlayerHelpView.GestureListener outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    outer.view.performClick();
  }
}
