// Stand-in for the Seuic scanner SDK class com.seuic.scanner.DecodeInfo.
package com.seuic.scanner;

public class DecodeInfo {

    public String barcode;
}
