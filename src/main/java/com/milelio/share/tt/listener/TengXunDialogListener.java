/*
 * Declares callbacks for a page's start, begin, finish and load errors, plus three int status
 * constants valued 0, 1 and 2.
 */
package com.milelio.share.tt.listener;

public interface TengXunDialogListener
{
    public final  static int PROCCESSED = 1;
    public final static int DIALOG_PROCCESS = 2;
    public final  static int UNPROCCESS = 0;
    
    public void onPageFinished(String url);

    public void onReceivedError(int errorCode, String description, String failingUrl);

    public boolean onPageStart(String url);
    
    public int onPageBegin(String url);
}
