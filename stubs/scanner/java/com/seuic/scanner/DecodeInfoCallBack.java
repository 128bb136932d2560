// Stand-in for the Seuic scanner SDK interface com.seuic.scanner.DecodeInfoCallBack.
package com.seuic.scanner;

public interface DecodeInfoCallBack {

    void onDecodeComplete(DecodeInfo info);
}
