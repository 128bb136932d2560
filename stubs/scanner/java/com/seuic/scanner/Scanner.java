// Stand-in for the Seuic scanner SDK class com.seuic.scanner.Scanner.
// Scan results reach the app as a broadcast (action "yegs", extra "scannerdata"),
// so opening and triggering the scanner need no work here.
package com.seuic.scanner;

public class Scanner {

    Scanner() {
    }

    public void open() {
    }

    public void startScan() {
    }
}
