/*
 * Declares callbacks for an authorization flow: completion and cancel each receive a Bundle,
 * errors receive a WeiboAuthError, and a cancelled login receives nothing.
 */
package com.milelio.share.tt.listener;

import android.os.Bundle;

import com.milelio.share.exception.WeiboAuthError;

public interface TengXunAuthListener
{
    public void onAuthComplete(Bundle values);

    public void onAuthError(WeiboAuthError e);

    public void onAuthCancel(Bundle values);
    
    public void onAuthCancelLogin();
  }
