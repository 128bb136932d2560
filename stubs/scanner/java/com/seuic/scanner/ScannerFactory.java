// Stand-in for the Seuic scanner SDK class com.seuic.scanner.ScannerFactory.
package com.seuic.scanner;

import android.content.Context;

public class ScannerFactory {

    public static Scanner getScanner(Context context) {
        return new Scanner();
    }
}
