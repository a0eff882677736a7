/*
 * Closes the manager's loading dialog; dismissLoading posts it only when that dialog exists.
 */
package com.talratro.sdk.plugin.wanw.pament;

final class DismissLoadingTask
  implements Runnable
{
  DismissLoadingTask(PaymentManager manager) {
	this.manager = manager;
}

final PaymentManager manager;

  @Override
  public final void run()
  {
    manager.loadingDialog.dismiss();
  }
}
